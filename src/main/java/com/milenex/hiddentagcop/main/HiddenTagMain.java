/*
 * Main screen that hosts a web page and a drawer menu and updates them from server replies.
 * onCreate sets up both, reads one GPS fix and its address into static fields, then starts four
 * HttpConnection requests. Their replies come back as messages on mHandler, which runs them on the
 * main thread. Launch intents and later intents both go through openNotification. It either shows
 * the saved push popup or opens a page in AdvertisePageActivity. mContext and mPushHandler are
 * static and point at the most recently created instance.
 */
package com.milenex.hiddentagcop.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.gson.Gson;
import com.milenex.hiddentagcop.R;
import com.milenex.hiddentagcop.main.menu.MainMenuActivity;
import com.milenex.hiddentagcop.network.CommonPromotionAPIClass;
import com.milenex.hiddentagcop.network.ConfigURL;
import com.milenex.hiddentagcop.network.HttpConnection;
import com.milenex.hiddentagcop.network.PushTokenReqModel;
import com.milenex.hiddentagcop.popup.ClosePopupAd;
import com.milenex.hiddentagcop.popup.NoticePopup;
import com.milenex.hiddentagcop.popup.PointEarnedPopup;
import com.milenex.hiddentagcop.popup.PushPopup;
import com.milenex.hiddentagcop.service.Gpsinfo;
import com.milenex.hiddentagcop.utills.DateUtil;
import com.milenex.hiddentagcop.utills.PrintLog;
import com.milenex.hiddentagcop.utills.ReturnSystemData;
import com.milenex.hiddentagcop.utills.SmartHologramSharedPrefrerence;
import com.milenex.hiddentagcop.vo.MainDataList;
import com.milenex.hiddentagcop.webviews.AdvertisePageActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * 메인 화면: 드로워 메뉴(MainMenuActivity)와 메인 웹뷰(MainWebViewClient).
 * 시작 시 서버 확인(checkHiddenTagServer) 후 메인 페이지를 열고, 실행 정보(sendExecuteInfo),
 * 메인 정보(mainPushBadgeInfo), 새 공지(requestNotice)를 요청해 그 응답을 mHandler 로 받는다.
 */
public class HiddenTagMain extends Activity implements MainMenuActivity.OnStartListener, MainMenuActivity.OnStopListener {

    /* 스캔 위치가 메인 위치에서 200m 이상이면 1 (GpsUpdate) */
    public static int gps_update_flag = 0;
    /**
     * Set once per onCreate from Gpsinfo and sent to the server as "lat,lng"; both stay 0.0 until
     * an instance has been created.
     */
    public static double main_gps_lat = 0.0;
    public static double main_gps_lng = 0.0;
    /* 주소: 국가, 시/도, 전체 주소 */
    public static String address = "";
    public static String address_n = "";
    public static String address_a = "";

    /**
     * Static and replaced on every onCreate. The handler cases and the ad-id thread use it as
     * their Context.
     */
    public static Context mContext;
    /**
     * The same object as mHandler, published so it can be reached without an instance.
     */
    public static Handler mPushHandler;

    public ProgressBar progress;
    /**
     * Set when the server check fails (message 9) and cleared by loadMainPage before each load.
     */
    public boolean checkWebviewError = false;

    private WebView m_webView;
    private DrawerLayout m_drawerLayout;
    private MainMenuActivity m_mainMenu;
    private View m_menuButton;
    private Gpsinfo gpsinfo;

    @SuppressLint("HandlerLeak")
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:     // 서버 연결됨: 메인 페이지 로드
                    loadMainPage();
                    break;
                case 2:     // 서버 날짜 (yyyyMMdd)
                    // obj must be a String; anything else throws ClassCastException here.
                    SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext, SmartHologramSharedPrefrerence.TODAY, (String) msg.obj);
                    break;
                case 3:     // 콘텐츠 조회 포인트 (getPointHistory, obj: 콘텐츠 id): 적립하고 알린다.
                    // The reply to postMyPoint also comes to this handler. The popup shows the
                    // same "100" that is passed as the last argument.
                    new HttpConnection(mContext, mHandler).postMyPoint((String) msg.obj, "21", "100");
                    new PointEarnedPopup(mContext, "100").show();
                    break;
                case 4:     // 로딩 표시 (arg1: View 의 visibility)
                    // arg1 must be View.VISIBLE, INVISIBLE or GONE.
                    progress.setVisibility(msg.arg1);
                    break;
                case 6:     // 공지 목록 페이지
                    if (msg.obj != null) {
                        Intent intent = new Intent(mContext, AdvertisePageActivity.class);
                        intent.putExtra("url", (String) msg.obj);
                        startActivity(intent);
                    }
                    break;
                case 8:     // 새 공지
                    showNotice((String) msg.obj);
                    break;
                case 9:     // 서버 연결 안 됨
                    // checkNetwork shows a dialog only when there is no network. A working network
                    // with an unreachable server gives no dialog.
                    progress.setVisibility(View.GONE);
                    checkWebviewError = true;
                    checkNetwork();
                    break;
                case 19:    // 메인 정보 (사용자, 포인트, 배지)
                    setMainData((String) msg.obj);
                    break;
            }
        }
    };

    /**
     * Order matters. The views and the WebView client must exist before any reply reaches
     * mHandler, because message 1 loads a page and 19 refreshes the menu. The location is read
     * before sendExecuteInfo uses it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hiddentag_main);
        mContext = this;
        mPushHandler = mHandler;

        progress = findViewById(R.id.main_progress);
        m_drawerLayout = findViewById(R.id.main_drawer_layout);
        m_menuButton = findViewById(R.id.main_menu_button);
        m_webView = findViewById(R.id.main_webview);

        WebSettings l_webSetting = m_webView.getSettings();
        // JavaScript and DOM storage are enabled for the page that loadMainPage loads.
        l_webSetting.setJavaScriptEnabled(true);
        l_webSetting.setDomStorageEnabled(true);
        l_webSetting.setUseWideViewPort(true);
        m_webView.setWebViewClient(new MainWebViewClient(this));

        // The menu is a fragment declared in the layout, so it exists once setContentView returns.
        // setup gets the drawer that the menu opens and closes.
        m_mainMenu = (MainMenuActivity) getFragmentManager().findFragmentById(R.id.main_menu);
        m_mainMenu.setup(R.id.main_menu, m_drawerLayout);
        m_menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                m_mainMenu.openDrawer();
            }
        });

        // 위치와 주소는 스캔 결과, 신고 등의 파라미터로 쓰인다.
        gpsinfo = new Gpsinfo(this);
        main_gps_lat = gpsinfo.getLatitude();
        main_gps_lng = gpsinfo.getLongitude();
        // The address array is read at indexes 0 to 2, so getCountryAndCity must return at least
        // three entries.
        String[] l_address = gpsinfo.getCountryAndCity(main_gps_lat, main_gps_lng);
        address_n = l_address[0];
        address_a = l_address[1];
        address = l_address[2];

        // HttpConnection 은 연결을 필드 하나에 두므로, 동시에 도는 요청마다 따로 만든다.
        new HttpConnection(this, mHandler).checkHiddenTagServer();
        // The coordinates go as one string: 37.5 and 127.0 become "37.5,127.0".
        new HttpConnection(this, mHandler).sendExecuteInfo(main_gps_lat + "," + main_gps_lng, ReturnSystemData.getInstance(this).getAppVersion());
        new HttpConnection(this, mHandler).mainPushBadgeInfo();
        new HttpConnection(this, mHandler).requestNotice();
        // 홍보 API 에 이 기기의 푸시 토큰을 알린다 (홍보 목록의 푸시 탭). 첫 실행에는 회원 번호가 아직 없다.
        String l_masterNo = SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(this, "user_master_no");
        // gpschecknetwork stores "0" before login, which is not empty, so a token request is then
        // sent for member 0. A non-numeric value makes parseInt throw NumberFormatException.
        if (!l_masterNo.isEmpty()) {
            // Both callbacks return null, so the reply and any error are ignored.
            new CommonPromotionAPIClass().getPushToken(new PushTokenReqModel(Integer.parseInt(l_masterNo), 2,
                    SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(this, "channelId")), r -> null, (code, msg) -> null);
        }

        openNotification(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this newer intent.
        setIntent(intent);
        openNotification(intent);
    }

    /**
     * 알림으로 시작된 경우: 광고 알림은 url 페이지, 홍보 알림은 path 페이지를 연다.
     * 그 밖의 푸시는 저장된 푸시 팝업을 띄운다(push_popup_visible).
     */
    private void openNotification(Intent intent) {
        // The url extra is used only when the popup branch is not taken. A promotion notification
        // replaces it with path.
        String url = intent.getStringExtra("url");
        if (intent.getBooleanExtra("isPromotionNoti", false)) {
            url = intent.getStringExtra("path");
        } else if (!"Y".equals(intent.getStringExtra("isAdNotification"))
                && SmartHologramSharedPrefrerence.getSharePrefrerenceBooleanData(this, "push_popup_visible")
                && !isHiddenAd(SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(this, "id"))) {
            new PushPopup.Builder(this)
                    .gubun(SmartHologramSharedPrefrerence.getSharePrefrerenceIntData(this, "gubun"))
                    .message(SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(this, "body_text"))
                    .url(SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(this, "url"))
                    .img_path(SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(this, "img_path"))
                    .adId(SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(this, "id"))
                    .term(SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(this, "term"))
                    .build().show();
            return;
        }
        // A blank value or the literal text "null" counts as no page.
        if (url != null && !url.trim().isEmpty() && !url.equals("null")) {
            Intent goweb = new Intent(this, AdvertisePageActivity.class);
            goweb.putExtra("url", url);
            startActivity(goweb);
        }
    }

    /**
     * PushPopup 에서 "오늘 하루 보지 않기"를 체크한 광고(ad_list: id, term 일, checkDate "yyyyMMdd HH:mm:ss")면
     * 체크한 날부터 term 일(없으면 그날 하루) 동안 true.
     */
    private boolean isHiddenAd(String adId) {
        try {
            JSONArray adList = new JSONArray(SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(this, "ad_list"));
            for (int i = 0; i < adList.length(); i++) {
                JSONObject ad = adList.getJSONObject(i);
                // term must be all digits, otherwise it counts as 1. The boundary is getDate(1 -
                // term): term 1 passes 0 and term 3 passes -2. The comparison is string order,
                // which works because checkDate starts with yyyyMMdd. A checkDate on the boundary
                // day is longer than the bare date and sorts after it, so that day still counts.
                int term = ad.optString("term").matches("\\d+") ? Integer.parseInt(ad.getString("term")) : 1;
                if (ad.optString("id").equals(adId)
                        && ad.optString("checkDate").compareTo(DateUtil.getDate(1 - term, DateUtil.DATE_FORMAT_YYYYMMDD)) >= 0) {
                    return true;
                }
            }
        } catch (Exception e) {
            // 저장된 목록이 없다
        }
        return false;
    }

    private void loadMainPage() {
        // The language value follows ConfigURL.COMMON_PARAM with no key of its own, so that
        // constant supplies the key. user_master_no is empty until gpschecknetwork saves one.
        String l_param = ConfigURL.COMMON_PARAM + ReturnSystemData.getInstance(this).getSystemLanguage()
                + "&uniq=" + ReturnSystemData.getInstance(this).getUniq()
                + "&user_master_no=" + SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(this, "user_master_no");
        checkWebviewError = false;
        m_webView.loadUrl(ConfigURL.HIDDENTAG_MAIN_URL + "?" + l_param);
    }

    /**
     * appExecute.asp 응답 (백그라운드 스레드에서 호출): 기기 사용자 번호를 저장한다.
     * 응답이 없으면 서버 연결 안 됨으로 처리한다.
     */
    public void gpschecknetwork(String jsonString) {
        // sendEmptyMessage may be called from any thread; case 9 then runs on the main thread.
        if (jsonString == null) {
            mHandler.sendEmptyMessage(9);
            return;
        }
        try {
            JSONObject json = new JSONObject(jsonString);
            // An empty or missing device_user_no keeps the stored value.
            String userNo = json.optString("device_user_no", "");
            if (!userNo.equals("")) {
                SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(this, "user_number", userNo);
            }
            // 로그인 회원 번호 (로그인 전이면 "0"). GPS 없이 보낸 빈 요청의 응답에는 없다: 저장된 번호를 두고, 없으면 "0".
            String masterNo = json.optString("user_master_no",
                    SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(this, "user_master_no").isEmpty() ? "0" : "");
            if (!masterNo.equals("")) {
                SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(this, "user_master_no", masterNo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs for message 19 on the main thread. Null fields leave their stored values, so a partial
     * reply updates only the fields it names. If parsing fails partway, keys already written stay
     * written.
     */
    private void setMainData(String jsonString) {
        try {
            // Gson returns null for a null string, so the first getter throws and the catch skips
            // the rest. The menu is still refreshed below.
            MainDataList data = new Gson().fromJson(jsonString, MainDataList.class);
            putIfSet("user_nickname", data.getUser_nickname());
            putIfSet("user_total_point", data.getTotal_point());
            putIfSet("user_use_point", data.getUse_point());
            putIfSet("user_schduled_point", data.getScheduled_point());
            putIfSet("user_my_rank", data.getRank());
            putIfSet("user_g_rank", data.getGrank());
            putIfSet("user_birthday", data.getUser_birthyear());
            putIfSet("user_gender_check", data.getUser_gender());
            putIfSet("user_country_code", data.getUser_country());
            putIfSet("user_nickname_check", data.getNickname_yn());
            putIfSet("user_birthday_check_yn", data.getBirthyear_yn());
            putIfSet("user_gender_check_yn", data.getGender_yn());
            putIfSet("user_image_check_yn", data.getImg_yn());
            putIfSet("user_country_check_yn", data.getCountry_yn());
            putIfSet("user_daily_yn", data.getDaily_yn());
            // The image path is saved only when Img_yn is exactly "1".
            if ("1".equals(data.getImg_yn())) {
                putIfSet("user_image", data.getImg_path());
            }
            // 공지 배지: 공지 수를 전체 배지에 더한다.
            if (data.getNotice_count() != null && !data.getNotice_count().equals("")) {
                // Example: a notice count of "2" with bell_badge 3 stores alert_badge 2 and
                // full_badge 5, and sets the launcher badge to 5. A non-numeric count throws and
                // skips this block.
                int notice = Integer.parseInt(data.getNotice_count().trim());
                int bell = SmartHologramSharedPrefrerence.getSharePrefrerenceIntData(this, "bell_badge");
                SmartHologramSharedPrefrerence.putSharePrefrerenceIntData(this, "alert_badge", notice);
                SmartHologramSharedPrefrerence.putSharePrefrerenceIntData(this, "full_badge", notice + bell);
                ShortcutBadger.applyCount(this, notice + bell);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even after a parse failure, so the menu shows whatever is stored.
        m_mainMenu.setChangeInfo();
    }

    /**
     * Only null is skipped; an empty string is stored and replaces the old value.
     */
    private void putIfSet(String key, String value) {
        if (value != null) {
            SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(this, key, value);
        }
    }

    /** newNotice.asp 응답: 보여줄 공지의 url 이 있으면 공지 팝업을 띄운다. */
    private void showNotice(String jsonString) {
        // Skipped on a finishing activity, where showing a dialog would fail.
        if (jsonString == null || isFinishing()) {
            return;
        }
        try {
            String url = new JSONObject(jsonString).optString("url", "");
            if (!url.equals("")) {
                new NoticePopup(this, url).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 네트워크가 없으면 네트워크 확인 안내를 띄운다. */
    public void checkNetwork() {
        if (!ReturnSystemData.getInstance(this).checkNetwork()) {
            ReturnSystemData.getInstance(this).showAlertNetworkDialog(this);
        }
    }

    /** 광고 ID 를 받아 user_adid 에 저장한다 (Play 서비스가 없으면 저장하지 않는다). */
    public void setAdid() {
        // getAdvertisingIdInfo blocks and must not run on the main thread. It therefore runs on
        // its own thread and uses the static mContext.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String adid = AdvertisingIdClient.getAdvertisingIdInfo(mContext).getId();
                    SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext, "user_adid", adid);
                } catch (Exception e) {
                    // On failure, user_adid keeps its previous value.
                    PrintLog.PrintDebug("setAdid : " + e);
                }
            }
        }).start();
    }

    /* 드로워가 열리기 시작하면 메뉴 버튼을 숨기고, 닫히면 다시 보여준다. */
    @Override
    public void onStartListener() {
        m_menuButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onStopListener() {
        m_menuButton.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first closes the drawer, then steps back through the WebView history, and opens
        // ClosePopupAd only at the first page. It always returns true, so the default back action
        // never runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (m_mainMenu.isDrawerOpen()) {
                m_mainMenu.closeDrawer();
            } else if (m_webView.canGoBack()) {
                m_webView.goBack();
            } else {
                startActivity(new Intent(this, ClosePopupAd.class));
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // gpsinfo is null only if onCreate stopped before creating it.
        if (gpsinfo != null) {
            gpsinfo.stopUsingGPS();
        }
    }
}
