/*
 * Central table of server endpoint strings for the network layer. Most entries join a path onto
 * either the primary host constant or the backup host constant, so the two hosts expose matching
 * sets of scripts and a caller chooses the host by choosing the constant. A few entries are bare
 * paths or query fragments that callers must join to a host or append to a query string
 * themselves. All fields are static final compile-time constants, so Java inlines them into
 * callers and any change needs those callers recompiled.
 */
package com.milenex.hiddentagcop.network;

public class ConfigURL {
    //운영서버
    public final static String HIDDENTAG_URL  = "https://www.primary-host.example";
    /**
     * Ends with the query key and its equals sign, so a caller appends the search term directly.
     */
    public final static String BARCODE_URL  = "http://www.google.com/search?q=";

    //보조서버
    public final static String HIDDENTAG_SUB_URL  = "http://www.backup-host.example:8416";

    /**
     * Holds the same host string as the primary host, so endpoints built on either one resolve to
     * the same server.
     */
    public final static String HIDDENTAG_URL_CN  = "https://www.primary-host.example";

    public final static String CKNB_QR_OLD_URL  = "http://www.code-site.example/qr.asp";
    public final static String WATER_MARK_OLD_URL  = "https://code-site.example/mark_result.asp";
    public final static String CKNB_QR_NEW_URL  = "https://short-code.example/qrmobile_result.asp";
    /**
     * A path only, with no host, so a caller must put the host it targets in front of it.
     */
    public final static String CKNB_QR_LATEST_URL  = "/index.asp";
    public final static String IMAGE_QR_NEW_URL  = "http://www.code-site.example/app/mobile_result.asp";
    public final static String WATER_MARK_NEW_URL  = "http://www.mark-site.example/app/mark_result.asp";
    public final static String QR_URL  = "https://short-code.example/otherQR.asp";

    /**
     * Has no leading separator and ends with the language key, so it must come first in a query
     * and the caller appends a language code; the ad parameter below instead starts with an
     * ampersand so it can follow existing parameters.
     */
    public final static String COMMON_PARAM = "os=1&version=05.08.07/299&app_gubun=2&lang=";
    public final static String COMMON_AD_PARAM = "&app_gubun=2&os=1";

    /**
     * The two connectivity checks use the same path on each host, which lets a caller probe the
     * primary host before trying the backup.
     */
    public final static String CHECK_HIDDENTAG = HIDDENTAG_URL + "/check_connectivity.html";
    public final static String CHECK_HIDDENTAG_SUB = HIDDENTAG_SUB_URL + "/check_connectivity.html";

    public final static String VERSION_CHECK = HIDDENTAG_URL + "/version_check.asp";

    public final static String APP_EXECUTE = HIDDENTAG_URL + "/appExecute.asp";
    public final static String APP_SUB_EXECUTE = HIDDENTAG_SUB_URL + "/appExecute.asp";

    /**
     * Here the plain names sit on the backup host and the IQR names on the primary host, the
     * reverse of the SUB naming used elsewhere.
     */
    public final static String AD_CLICK = HIDDENTAG_SUB_URL + "/adClick.asp";
    public final static String AD_CLICK_IQR = HIDDENTAG_URL + "/adClick.asp";
    public final static String AD_EXPOSURE = HIDDENTAG_SUB_URL + "/adExposure.asp";
    public final static String AD_EXPOSURE_IQR = HIDDENTAG_URL + "/adExposure.asp";
    public final static String AD_POPUP = HIDDENTAG_SUB_URL + "/adPopup.asp";
    public final static String AD_POPUP_IQR = HIDDENTAG_URL + "/adPopup.asp";

    public final static String GET_APP_HISTORY = HIDDENTAG_URL + "/getAppHistory.asp";
    /**
     * Same script name as the entry above but with the app extension, so the two are separate
     * endpoints.
     */
    public final static String GET_APP_HISTORYER = HIDDENTAG_URL + "/getAppHistory.app";
    public final static String GET_APP_SUB_HISTORY = HIDDENTAG_SUB_URL + "/getAppHistory.asp";

    public final static String GET_LOGINUSER_INFO = HIDDENTAG_URL + "/getUserInfo.app";
    public final static String GET_USER_INFO = HIDDENTAG_URL + "/getUserInfo.asp";
    public final static String GET_USER_SUB_INFO = HIDDENTAG_SUB_URL + "/getUserInfo.asp";
    public final static String GET_USER_DATA = HIDDENTAG_URL + "/getUserData.asp";
    public final static String GET_USER_SUB_DATA = HIDDENTAG_SUB_URL + "/getUserData.asp";

    public final static String UPDATE_LOGINUSER_INFO = HIDDENTAG_URL + "/updateUserInfo.app";
    public final static String UPDATE_USER_INFO = HIDDENTAG_URL + "/updateUserInfo.asp";
    public final static String UPDATE_USER_SUB_INFO = HIDDENTAG_SUB_URL + "/updateUserInfo.asp";

    public final static String INSERT_LOGINUSER_HISTORY = HIDDENTAG_URL + "/insertUserHistory.app";
    public final static String INSERT_USER_HISTORY = HIDDENTAG_URL + "/insertUserHistory.asp";
    public final static String INSERT_USER_SUB_HISTORY = HIDDENTAG_SUB_URL + "/insertUserHistory.asp";

    public final static String HISTORY_INFO = HIDDENTAG_URL + "/history.asp";
    public final static String HISTORY_SUB_INFO = HIDDENTAG_SUB_URL + "/history.asp";
    public final static String HISTORY_WEBVIEW = HIDDENTAG_URL + "/history_landing.asp";
    public final static String HISTORY_WEBVIEW_SUB = HIDDENTAG_SUB_URL + "/history_landing.asp";

    public final static String SEND_USER_PW = HIDDENTAG_URL + "/getUserPW.asp";
    public final static String SEND_USER_SUB_PW = HIDDENTAG_SUB_URL + "/getUserPW.asp";
    public final static String MOVE_USER_PW = HIDDENTAG_URL + "/moveUserData.asp";
    public final static String MOVE_USER_SUB_PW = HIDDENTAG_SUB_URL + "/moveUserData.asp";
    public final static String MOVE_LOGIN = HIDDENTAG_URL + "/main.acc";

    public final static String NOTICE_LIST = HIDDENTAG_URL + "/newNotice.asp";
    public final static String NOTICE_SUB_LIST = HIDDENTAG_SUB_URL + "/newNotice.asp";
    public final static String NOTICE_DETAIL = HIDDENTAG_URL + "/newNoticeList.asp";

    public final static String PUSH_INFO = HIDDENTAG_URL + "/noticeDevice.asp";
    /**
     * Same string as the entry above.
     */
    public final static String PUSH_INFO_INSERT = HIDDENTAG_URL + "/noticeDevice.asp";
    public final static String PUSH_SUB_INFO = HIDDENTAG_SUB_URL + "/noticeDevice.asp";
    /**
     * Ends with a question mark, so a caller appends parameters without one; the link entries
     * below follow the same rule.
     */
    public final static String PUSH_LIST = HIDDENTAG_URL + "/push_list.asp?";

    public final static String MY_RANKING = HIDDENTAG_URL + "/getMyRank.asp";
    /**
     * Same path as the user data entry above, plus the question mark for appended parameters.
     */
    public final static String MY_PRODUCT = HIDDENTAG_URL + "/getUserData.asp?";
    public final static String MY_PRODUCT_LINK_URL = HIDDENTAG_URL + "/getUserData2.asp?";
    public final static String MYINFO_LINK_URL = HIDDENTAG_URL + "/myinfo.asp?";
    public final static String MAP_LINK_URL = HIDDENTAG_URL + "/main.map?";
    public final static String NEW_MAP_LINK_URL = HIDDENTAG_URL + "/world.smap?";
    public final static String STORE_LINK_URL = HIDDENTAG_URL + "/getProductAdvMain2.store?";

    /**
     * Kept as a bare path so it can be joined to a host; the next entry joins it to the primary
     * host.
     */
    public final static String ALL_NOTICE = "/noticeList2.asp";
    public final static String MAIN_ALL_NOTICE = HIDDENTAG_URL + ALL_NOTICE;

    /*메인 */
    public final static String HIDDENTAG_MAIN_URL = HIDDENTAG_URL + "/app_main3.app";
    public final static String HIDDENTAG_MAIN_URL_TEST = HIDDENTAG_URL + "/app_main3_test.app";

    public final static String MAIN_AD_URL = HIDDENTAG_URL + "/mobile/mainAd.asp";

}
