/*
 * Bridges JavaScript in hosted WebView pages to native screens, popups, stored preferences and
 * server requests; most exposed methods either start an activity, cast mContext to the hosting
 * activity type and delegate, or post a javascript: call back into a static webView field. The
 * location path runs setGpsHandler first, fills gps_lat and gps_long from the fused client or from
 * GpsProvider polling, and calls isGpsOn once, whose report reply ends in sendServer opening
 * GoneWebViewLayout. Profile edits chain UserInfoFetchTask, UserInfoUpdateTask and
 * PointHistoryTask, which share the userInfo field and the request codes "2" gender, "3" image,
 * "4" birth year and "6" country.
 */
package com.milenex.smarthologram.webviews;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.DatePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import com.b.a.g_2;
import com.claires.R;
import com.milenex.smarthologram.IntroActivity;
import com.milenex.smarthologram.database.CardDatabase;
import com.milenex.smarthologram.database.model.CardRecord;
import com.milenex.smarthologram.main.HiddenTagMain;
import com.milenex.smarthologram.main.myinfo.BirthYearPickerDialog;
import com.milenex.smarthologram.main.myinfo.nicknameActivity;
import com.milenex.smarthologram.main.settingActivity;
import com.milenex.smarthologram.network.GpsUpdater;
import com.milenex.smarthologram.network.HttpClient;
import com.milenex.smarthologram.popup.LanguagePopup;
import com.milenex.smarthologram.popup.LogoutPopup;
import com.milenex.smarthologram.popup.MyTagPopup;
import com.milenex.smarthologram.popup.PointPopup;
import com.milenex.smarthologram.popup.ReviewPopup;
import com.milenex.smarthologram.popup.SnsPopup;
import com.milenex.smarthologram.result.ResultWebChromActivity;
import com.milenex.smarthologram.scan.ScanActivity;
import com.milenex.smarthologram.service.GpsProvider;
import com.milenex.smarthologram.utills.AppInfo;
import com.milenex.smarthologram.utills.AppLog;
import com.milenex.smarthologram.utills.DateUtil;
import com.milenex.smarthologram.utills.PrefUtil;
import com.milenex.smarthologram.utills.RequestSigner;
import com.milenex.smarthologram.vo.UserInfo;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.pelrazo.distributionaar.DistributionActivity;
import com.nhn.android.naverlogin.OAuthLogin;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every cast of mContext assumes a particular host; a method called from a host of another type
 * either does nothing, where an instanceof chain guards it, or throws ClassCastException, where
 * the cast is direct, as in callMap, callReport and the login methods.
 */
public class WebViewJSInterface {

    /**
     * Set in getGps when Google Play services are absent and replaced on every sendServer call;
     * the LOCATION_INFO_CHECK case dereferences it, so that message may only be sent once this
     * field holds a provider.
     */
    private GpsProvider gps;
    private FusedLocationProviderClient mFusedLocationClient;
    /**
     * Registered with requestLocationUpdates and later passed to removeLocationUpdates; both
     * getGps and locationCallback overwrite it, and removal only works on the reference currently
     * held.
     */
    private LocationCallback mLocationCallback;
    private GpsUpdater gpsUpdate;
    /**
     * Only the two-argument constructor sets this; updateCountry reads its resources and fragment
     * manager, so that method needs an instance built with an activity.
     */
    private FragmentActivity activity;
    Context mContext;
    Dialog mDialog;
    LogoutPopup logoutPopup;
    com.c.a.c countryPicker;
    OAuthLogin mOAuthLogin;
    public Map<String, String> mUserInfoMap;
    public int APP_PERMISSION_CAMERA_LOCATION = 12345600;
    // Google sign in
    int RC_SIGN_IN = 1000;
    /**
     * Set to true by updateNickName to record whether the nickname screen was opened from
     * GoneWebViewLayout or ResultWebChromActivity; this class only ever sets them and never clears
     * them.
     */
    public static boolean goneW = false;
    public static boolean resultW = false;


    //카메라 이미지 저장
    File imageFile = null; //Uri 를 저장하기 위한 경로명 및 파일명이 저장된 변수
    Uri imageFileUri = null;
    String filePath = null;
    private final int APP_PERMISSION_CAMERA = 2;
    private final int CALL_CAMERA = 3;
    private final int CROP_IMAGE = 4;
    private final int APP_PERMISSION_GALLERY = 5;
    private final int CALL_GALLERY = 6;

    int type = -1;

    /**
     * Recreated by every setGpsHandler call; messages already queued on an earlier instance are
     * still handled by that earlier instance, and removeMessages on the new one cannot cancel
     * them.
     */
    public Handler gpsHandler;
    /**
     * Guards isGpsOn so the location paths request the report at most once per instance;
     * start_report and isGpsOn set it to true and nothing in this class resets it.
     */
    public boolean isGpsOnCheck = false;

    /**
     * Message codes handled by setGpsHandler: LOCATION_INFO_CHECK polls GpsProvider, OPEN_REPORT
     * expects msg.obj in the form "g&&url", ERROR shows the network alert, and LOADING_TIMER shows
     * the location failure alert after the 15-second timeout armed in setGoogleLocationSetting.
     */
    public final int LOCATION_INFO_CHECK = 10;
    public final int OPEN_REPORT = 2;
    public final int ERROR = 30;
    public final int LOADING_TIMER = 40;
    private final int LOCATION_CHECK_TIME = 2000;		// 2초 단위로 위치값을 확인한다.

    /**
     * Polling delay for LOCATION_INFO_CHECK while GPS is enabled; LOCATION_CHECK_TIME (2000 ms) is
     * used when it is not, so an enabled GPS is checked four times as often.
     */
    private final int LOCATION_VALUE_CHECK_TIME = 500;
    /**
     * A value of 0 means no fix yet: sendServer falls back to GpsProvider coordinates when gps_lat
     * is 0, and LOCATION_INFO_CHECK only reports without a provider fix when gps_lat is non-zero,
     * so a real latitude of exactly 0 is treated as missing.
     */
    private double gps_lat = 0;
    private double gps_long = 0;
    private final int REQUEST_CHECK_SETTINGS = 100;

    String saveImage;

    public final int SAVE_DB = 3;

    /**
     * Leaves activity null, so updateCountry cannot be used on instances built this way.
     */
    public WebViewJSInterface(Context context) {
        mContext = context;
    }

    public WebViewJSInterface(Context context, FragmentActivity activity) {
        mContext = context;
        this.activity = activity;
    }

    @JavascriptInterface
    public void callSns() {
        Intent snsPop = new Intent(mContext, SnsPopup.class);
        mContext.startActivity(snsPop);
    }

    @JavascriptInterface
    public void callAppContent(String content){
        // The reply is delivered to the static HiddenTagMain.pushHandler rather than to any
        // handler of this class, so nothing here sees the response.
        new HttpClient(mContext, HiddenTagMain.pushHandler).requestAppContent(3, content);
    }

    @JavascriptInterface
    public void callLanguage(){
        LanguagePopup languagePopup = new LanguagePopup(mContext);

        // Dialog.show() builds the dialog itself when it has not been created yet, so older
        // releases still get a working popup without the explicit create().
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            languagePopup.create();
        }

        languagePopup.show();

    }

    @JavascriptInterface
    public void callDist() {

        Intent intent = new Intent(mContext, DistributionActivity.class);
        mContext.startActivity(intent);

    }

    @JavascriptInterface
    public void callMap(){
        ((HiddenTagMain)mContext).openMapPage();
    }

    /**
     * 카메라 호출
     */
    @JavascriptInterface
    public void callCamera() {
        // ResultWebChromActivity and GoneWebViewLayout are tested before BaseWebActivity, so if a
        // host matches more than one type the earlier test wins; a context of none of these types
        // makes the call a no-op.
        if (mContext instanceof ResultWebChromActivity) {
            ((ResultWebChromActivity) mContext).callCamera();
        }else if(mContext instanceof GoneWebViewLayout){
            ((GoneWebViewLayout) mContext).callCamera();
        }else if (mContext instanceof BaseWebActivity) {
            ((BaseWebActivity) mContext).callCamera();
        }
    }

    /**
     * 화면 캡처 호출
     */
    @JavascriptInterface
    public void callCapture() {
        // From API 23 the host captures directly; older releases ask the host's own handler
        // instead, and the message codes differ per host (6 and 20) because they belong to each
        // host's handler, not to this class.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (mContext instanceof ResultWebChromActivity) {
                ((ResultWebChromActivity) mContext).captureScreen();
            }else if (mContext instanceof BaseWebActivity) {
                ((BaseWebActivity) mContext).captureScreen();
            }
        }else{
            // 하위 버전은 각 화면의 핸들러로 캡처를 요청한다.
            if (mContext instanceof ResultWebChromActivity) {
                ((ResultWebChromActivity) mContext).mHandler.sendEmptyMessage(6);
            }else if (mContext instanceof BaseWebActivity) {
                ((BaseWebActivity) mContext).mHandler.sendEmptyMessage(20);
            }
        }
    }

    @JavascriptInterface
    public void start_report(){
        // The flag is set before the request so that a location fix arriving later does not call
        // isGpsOn and send a second report; setGpsHandler must run first because HttpClient is
        // handed gpsHandler.
        isGpsOnCheck = true;
        setGpsHandler();
        new HttpClient(mContext, gpsHandler).requestReport();
    }

    @JavascriptInterface
    public void callSetting(String pm) {
        // login_push holds the value the page passes in; the login methods below write the same
        // key before starting their own flows.
        PrefUtil.setValue(mContext, "login_push",pm);
        Intent setting = new Intent(mContext, settingActivity.class);
        mContext.startActivity(setting);
    }

    @JavascriptInterface
    public void callGoHome() {
        // Hosts other than BaseWebActivity ignore this call.
        if(mContext instanceof BaseWebActivity){
            ((BaseWebActivity) mContext).finish();
        }
    }

    @JavascriptInterface
    public void callReview() {
        Log.e("callReview","callReview");
        ReviewPopup reviewPopup = new ReviewPopup(mContext);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            reviewPopup.create();
        }

        reviewPopup.show();

    }

    @JavascriptInterface
    public void callReport() {
        ((ResultWebChromActivity)mContext).openReport();
    }

    @JavascriptInterface
    public void getAuthMapMore() {
        Intent intent = new Intent(mContext, AdvertisePageActivity.class);
        // The coordinates in the query are fixed constants, not the device location held in
        // gps_lat and gps_long.
        intent.putExtra("url", "https://203.0.113.15/more.map?lat=" + 37.11169 + "&lng=" + 126.875535 + "&auth=1");
        mContext.startActivity(intent);
    }

    @JavascriptInterface
    public void getMyTag() {
        MyTagPopup myTagPopup = new MyTagPopup(mContext);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            myTagPopup.create();
        }

        myTagPopup.show();

        // Cancelling the popup steps the host page back one entry; the goBack calls are posted to
        // the static webView fields because WebView methods must run on the UI thread, and hosts
        // of other types stay where they are.
        myTagPopup.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if(mContext instanceof GoneWebViewLayout) {
                    GoneWebViewLayout.webView.post(new Runnable() {
                        @Override
                        public void run() {
                            GoneWebViewLayout.webView.goBack();
                        }
                    });
                }else if(mContext instanceof ResultWebChromActivity){
                    ResultWebChromActivity.webView.post(new Runnable() {
                        @Override
                        public void run() {
                            ResultWebChromActivity.webView.goBack();
                        }
                    });
                }
            }
        });
    }

    @JavascriptInterface
    public void goHome() {
        Intent intent = new Intent(mContext, HiddenTagMain.class);
        mContext.startActivity(intent);
    }

    @JavascriptInterface
    public void loadUrlWithTitleImag(String title, String url) {
        Intent intent = new Intent(mContext, AdvertisePageActivity.class);
        intent.putExtra("url", url);
        mContext.startActivity(intent);
    }


    /**
     * 스캔화면 호출
     */
    @JavascriptInterface
    public void scanCallCamera() {

        Intent intent = new Intent(mContext, ScanActivity.class);
        mContext.startActivity(intent);
    }

    /**
     * 페이스북 로그인
     */
    @JavascriptInterface
    public void loginfacebook(String pm) {
        // Each login method stores pm under login_push and then delegates to BaseWebActivity by
        // direct cast, so calling it from any other host throws ClassCastException after the
        // preference is written and before any login screen opens.
        PrefUtil.setValue(mContext, "login_push",pm);
        ((BaseWebActivity)mContext).loginFacebook();
    }

    /**
     * 카카오 로그인
     */
    @JavascriptInterface
    public void loginkakao(String pm) {
        PrefUtil.setValue(mContext, "login_push",pm);
        ((BaseWebActivity)mContext).loginKakao();
    }

    /**
     * 네이버 로그인
     */
    @JavascriptInterface
    public void loginnaver(String pm) {
        Log.d("CKNB_DBG", "loginnaver");
        Log.e("loginnaver",pm);
        PrefUtil.setValue(mContext, "login_push",pm);
        ((BaseWebActivity)mContext).loginNaver();
    }

    /**
     * 구글 로그인
     */
    @JavascriptInterface
    public void logingoogle(String pm) {
        Log.e("CKNB_DBG", "logingoogle");
        Log.e("logingoogle",pm);
        PrefUtil.setValue(mContext, "login_push",pm);
        ((BaseWebActivity)mContext).loginGoogle();

    }

    /**
     * QQ 로그인
     */
    @JavascriptInterface
    public void loginqq() {
        // Takes no argument, so login_push keeps whatever an earlier call stored.
        Log.d("CKNB_DBG", "loginqq");
        ((BaseWebActivity)mContext).loginQq();
    }

    /**
     * 라인로그인
     */
    @JavascriptInterface
    public void loginline(String pm) {
        Log.e("loginline",pm);
        PrefUtil.setValue(mContext, "login_push",pm);
        ((BaseWebActivity)mContext).loginLine();
    }

    /**
     * 로그인 성공 시 사용자 정보 저장
     */
    @JavascriptInterface
    public void loginsuccess(String json) {
        try {
            // Keeps only the text from the first '{' to the last '}', so a wrapped payload such as
            // abc{"userInfo":"..."}xyz parses as the object alone; input without braces makes
            // substring throw an unchecked exception that the JSONException catch does not take,
            // and the restart below is then skipped.
            JSONObject jsonObject = new JSONObject(json.substring(json.indexOf("{"), json.lastIndexOf("}") + 1));
            // getString coerces a nested object to its JSON text, so userInfo may arrive either as
            // an embedded object or as a string holding JSON; an absent or empty value skips every
            // preference write but still restarts HiddenTagMain.
            if (jsonObject.has("userInfo") && !"".equals(jsonObject.getString("userInfo"))) {
                JSONObject userObject = new JSONObject(jsonObject.getString("userInfo"));
                // Only "no" uses optString and becomes "" when absent; every other key uses
                // getString, and since all values are read before the first write, one missing key
                // aborts with no preference changed.
                String masterNo = userObject.optString("no");
                String country = userObject.getString("user_country");
                String image = userObject.getString("user_img");
                String birthYear = userObject.getString("user_birthyear");
                String nickname = userObject.getString("user_nickname");
                String gender = userObject.getString("user_gender");
                String countryYn = userObject.getString("country_yn");
                String genderYn = userObject.getString("gender_yn");
                String imageYn = userObject.getString("img_yn");
                String birthYearYn = userObject.getString("birthyear_yn");
                String nicknameYn = userObject.getString("nickname_yn");
                String loginType = userObject.getString("type");
                String loginId = userObject.getString("id");

                PrefUtil.setValue(mContext, "user_master_no", masterNo);
                PrefUtil.setValue(mContext, "user_country_code", country);
                PrefUtil.setValue(mContext, "user_image", image);
                PrefUtil.setValue(mContext, "user_birthday", birthYear);
                PrefUtil.setValue(mContext, "user_nickname", nickname);
                PrefUtil.setValue(mContext, "user_gender_check", gender);
                PrefUtil.setValue(mContext, "user_gender_check_yn", genderYn);
                PrefUtil.setValue(mContext, "user_country_check_yn", countryYn);
                PrefUtil.setValue(mContext, "user_image_check_yn", imageYn);
                PrefUtil.setValue(mContext, "user_birthday_check_yn", birthYearYn);
                PrefUtil.setValue(mContext, "user_nickname_check", nicknameYn);
                // Marks the session as logged in; the user_master_no written above is what the
                // tasks below compare with "0" to choose between the logged-in and guest
                // endpoints.
                PrefUtil.setValue(mContext, "user_login_yn", "Y");

                // 로그인 종류별 계정 표시
                switch (loginType) {
                    // Type "0" stores the account id itself, the other listed codes store a fixed
                    // label (for example "1" becomes "GOOGLE"), and unlisted codes such as "5" or
                    // "7" leave the previous account value in place.
                    case "0":
                        PrefUtil.setValue(mContext, "user_sns_login_account", loginId);
                        break;
                    case "1":
                        PrefUtil.setValue(mContext, "user_sns_login_account", "GOOGLE");
                        break;
                    case "2":
                        PrefUtil.setValue(mContext, "user_sns_login_account", "NAVER");
                        break;
                    case "3":
                        PrefUtil.setValue(mContext, "user_sns_login_account", "KAKAO");
                        break;
                    case "4":
                        PrefUtil.setValue(mContext, "user_sns_login_account", "FACEBOOK");
                        break;
                    case "6":
                        PrefUtil.setValue(mContext, "user_sns_login_account", "QQ");
                        break;
                    case "8":
                        PrefUtil.setValue(mContext, "user_sns_login_account", "LINE");
                        break;
                    default:
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs whether or not parsing succeeded; CLEAR_TOP with SINGLE_TOP reuses an existing
        // HiddenTagMain in the task and finishes the activities above it instead of stacking a new
        // copy.
        Intent intent = new Intent(mContext, HiddenTagMain.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        mContext.startActivity(intent);
    }

    @JavascriptInterface
    public void saveMobileDB(String json) {
        saveImageQRData(json);
    }

    /**
     * 이미지를 받아 DB에 저장
     */
    private void saveImageQRData(String json) {
        try {
            // The "image" value is appended to a fixed base address, and a missing key throws
            // JSONException so nothing is saved; the cast means only a ResultWebChromActivity host
            // can save, and the load is started on its UI thread.
            String imageUrl = "http://www.companyfiles.example/company/" + new JSONObject(json).getString("image");
            ((ResultWebChromActivity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    g_2.b(mContext).a(imageUrl).d().a(new com.b.a.h.b.c<Bitmap>() {
                        @Override
                        public void a(Bitmap bitmap, com.b.a.h.a.c<? super Bitmap> transition) {
                            // The callback receives the decoded bitmap and passes it, with the
                            // original json, to saveDB; nothing is written if the load never
                            // delivers.
                            saveDB(bitmap, json);
                        }
                    });
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void saveDB(Bitmap bitmap, String json) {
        String lang = AppInfo.getInstance(mContext).getLanguage();
        // The current language is remembered under save_lang at each save, overwriting the
        // previous value.
        PrefUtil.setValue(mContext, "save_lang", lang);
        CardRecord record = new CardRecord();
        record.source = ((ResultWebChromActivity) mContext).resultSource;
        record.image = bitmap;
        record.savedAt = DateUtil.getDate() + "-" + DateUtil.getTime();
        record.content = "NVcard" + json;
        // The table is created before every insert and the database is closed right after it, so
        // each save opens and closes its own handle.
        SQLiteDatabase db = CardDatabase.getInstance(mContext).getWritableDatabase();
        CardDatabase.createTable(db);
        CardDatabase.insert(db, record);
        db.close();
    }

    /**
     * 유저 로그아웃
     */
    @JavascriptInterface
    public void userLogout() {
        // A new popup replaces logoutPopup on every call.
        logoutPopup = new LogoutPopup(mContext);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            logoutPopup.create();
        }

        logoutPopup.show();

        // Cancelling the popup performs the logout: a stored user_master_no other than "0" is
        // reset to "0", the value every task below treats as a guest, and HiddenTagMain is
        // restarted; an already logged-out user sees nothing happen.
        logoutPopup.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if(!PrefUtil.getValue(mContext, "user_master_no").equals("0")) {
                    PrefUtil.setValue(mContext, "user_master_no", "0");
                    PrefUtil.setValue(mContext, "user_login_yn", "Y");
                    Intent restart = new Intent(mContext, HiddenTagMain.class);
                    mContext.startActivity(restart);
                }
            }
        });

        logoutPopup.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
            }
        });
    }

    /**
     * 주소 정보 업데이트
     */
    @JavascriptInterface
    public void updateGps(String address_n,String address_a,String address) {
        // These static fields are read by sendServer and sent as address_n, address_a and address
        // with the next report.
        HiddenTagMain.gpsAddressA = address_a;
        HiddenTagMain.gpsAddressN = address_n;
        HiddenTagMain.gpsAddress = address;
    }

    /**
     * user_gender 업데이트
     */
    @JavascriptInterface
    public void updateGender() {
        // Online, a fetch with code "2" starts the gender chain, which awards points only when the
        // server reports gender_yn "0"; offline, the request is skipped and the shared network
        // dialog is shown.
        if (AppInfo.getInstance(mContext).isNetworkConnected()) {
            // GENDER
            UserInfoFetchTask userInfoFetchTask = new UserInfoFetchTask();
            String[] params = new String[1];
            params[0] = "2";
            userInfoFetchTask.execute(params);
        } else {
            genderState(3);
            //네트워크 연결 체크
            AppInfo.getInstance(mContext).showNetworkDialog(mContext);
        }
    }

    @JavascriptInterface
    public void httpConnect(String url) {
        // Splits at '?': for " path?a=1&b=2 " the trimmed text gives pureUrl "path" and signs
        // "a=1&b=2"; with no '?' the parameter is null, and any text after a second '?' is dropped
        // because only urlData[1] is signed.
        String data = "";
        String pureUrl = "";
        String parameter = "";

        // 데이터 split
        url = url.trim();
        data = url;
        String[] urlData = data.split("\\?");
        pureUrl = urlData[0];

        // http 연결
        HttpClient httpClient = new HttpClient(mContext);
        if (urlData.length >= 2) {
            parameter = RequestSigner.sign(mContext, urlData[1]);
        }else{
            parameter = null;
        }
        httpClient.sendRequest(pureUrl, parameter);
    }

    /**
     * user_nickname 업데이트
     */
    @JavascriptInterface
    public void updateNickName() {
        Intent nickname = null;
        // Only GoneWebViewLayout and ResultWebChromActivity hosts open the nickname screen, each
        // setting its own static flag first; any other host returns without launching.
        if(mContext instanceof GoneWebViewLayout) {
            goneW = true;
            nickname = new Intent(mContext, nicknameActivity.class);
        }else if(mContext instanceof ResultWebChromActivity){
            resultW = true;
            nickname = new Intent(mContext, nicknameActivity.class);
        }else{
            return;
        }
        mContext.startActivity(nickname);
    }

    @JavascriptInterface
    public void getUserInfo() {
        Log.d("cknb_dbg", "sns_login :: " + PrefUtil.getValue(mContext, "user_sns_login_account"));
        // Always answers through GoneWebViewLayout.webView whatever the host, passing the account
        // label stored by loginsuccess to the page's setUserInfo.
        GoneWebViewLayout.webView.post(new Runnable() {
            @Override
            public void run() {
                GoneWebViewLayout.webView.loadUrl("javascript:setUserInfo('" + PrefUtil.getValue(mContext, "user_sns_login_account") + "')");
            }
        });
    }

    @JavascriptInterface
    public void gotoKakaoTalk(String msgId) {
        // Copies the id to the clipboard and opens the messenger app with that package name, or
        // its store page through a market: URI when the app is absent; any exception, such as no
        // store app being installed, finishes the host through a cast to Activity.
        try {
            ((ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("label", msgId));
            Toast.makeText(mContext, mContext.getString(R.string.copy_id), Toast.LENGTH_SHORT).show();
            Intent intent = mContext.getPackageManager().getLaunchIntentForPackage("com.kakao.talk");
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(intent);
            } else {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.kakao.talk"));
                mContext.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ((Activity)mContext).finish();
        }
    }

    @JavascriptInterface
    public void gotoLine(String lineId) {
        // Same flow as gotoKakaoTalk with a different package name.
        try {
            ((ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("label", lineId));
            Toast.makeText(mContext, mContext.getString(R.string.copy_id), Toast.LENGTH_SHORT).show();
            Intent intent = mContext.getPackageManager().getLaunchIntentForPackage("jp.naver.line.android");
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(intent);
            } else {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=jp.naver.line.android"));
                mContext.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ((Activity)mContext).finish();
        }
    }

    /**
     * 위도 경도 가져오기
     */
    @JavascriptInterface
    public void getGps() {
        // setGpsHandler must run before the posted work, since both branches send messages to
        // gpsHandler; the work is posted to BaseWebActivity.webView so it runs on the UI thread.
        setGpsHandler();
        BaseWebActivity.webView.post(new Runnable() {
            @Override
            public void run() {
                // With Google Play services the fused provider is used; otherwise GpsProvider is
                // created and polled through LOCATION_INFO_CHECK.
                if (AppInfo.getInstance(mContext).isGooglePlayServicesAvailable()) {
                    setGoogleLocationSetting();
                } else {
                    gps = new GpsProvider(mContext);
                    gpsHandler.sendEmptyMessage(LOCATION_INFO_CHECK);
                }

                // 콜백을 선언한다.
                mLocationCallback = new LocationCallback() {
                    // One-shot callback: the first result stores its last location, pushes it to
                    // the page's getGps and then stops further updates.
                    @Override
                    public void onLocationResult(LocationResult locationResult) {
                        gps_lat = locationResult.getLastLocation().getLatitude();
                        gps_long = locationResult.getLastLocation().getLongitude();

                        BaseWebActivity.webView.post(new Runnable() {
                            @Override
                            public void run() {
                                // The bridge registered as "Mobile", the same name toString
                                // returns, is removed before the coordinates are pushed, so pages
                                // loaded afterwards no longer reach these methods under that name.
                                BaseWebActivity.webView.removeJavascriptInterface("Mobile");
                                BaseWebActivity.webView.loadUrl("javascript:getGps('" + gps_lat + "','" + gps_long + "')");
                            }
                        });

                        stopLocationUpdates();

                    }
                };
            }
        });
    }

    /**
     * 날짜 업데이트
     */
    @JavascriptInterface
    public void updateBirthYear() {
        // Style 0 keeps the dialog's default theme below API 24; from API 24 the custom style and
        // a transparent window background are applied.
        int style = 0;
        if (Build.VERSION.SDK_INT >= 24) {
            style = R.style.MyDatePicker;
        }

        //업데이트한 날짜를 shared 에 저장
        DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int month, int day) {

                // Only the chosen year is kept, so picking 1990 stores "1990" under user_birthday;
                // showAlertView(1, 0) then asks for confirmation, and code 0 sends it with request
                // code "4".
                PrefUtil.setValue(mContext, "user_birthday", Integer.toString(year));
                showAlertView(1, 0);
            }
        };

        final Calendar c = new GregorianCalendar();
        Date currentTime = Calendar.getInstance().getTime();

        SimpleDateFormat df = new SimpleDateFormat("yyyy", Locale.getDefault());
        String formattedDate = df.format(currentTime);
        // The initial selection is the current year, month 0 (January, since Calendar months count
        // from zero) and day 1.
        int year = Integer.valueOf(formattedDate).intValue();
        final int month = 0;
        final int day = 1;

        // 특정 년도만 선택할 수 있게 한다
        final int xy=year;
        final BirthYearPickerDialog dialog = new BirthYearPickerDialog(mContext, style, mDateSetListener, year, month, day);
        // The listener only re-applies the fixed title on every change, so the title never
        // switches to the picked date.
        dialog.getDatePicker().init(xy, month, day, new DatePicker.OnDateChangedListener() {

            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                dialog.setTitle(mContext.getString(R.string.txt_select_the_birth_year));
            }
        });

        // DatePicker Max Date 생성
        dialog.getDatePicker().setMaxDate(c.getTimeInMillis());
        // The maximum was already taken from c above; moving the same calendar to 1900 makes the
        // minimum the same month, day and time of day in 1900.
        c.set(Calendar.YEAR, 1900);
        // DatePicker 다이얼로그 백그라운드 투명
        if (Build.VERSION.SDK_INT >= 24) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // 최대 최소 년도 한정을 위한 DatePicker Min Date 생성
        dialog.getDatePicker().setMinDate(c.getTimeInMillis());
        dialog.setTitle(mContext.getString(R.string.txt_select_the_birth_year));

        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * 언어&국가 업데이트
     */
    @JavascriptInterface
    public void updateCountry() {

        // 타이틀을 설정, 자국코드 설정
        String strTitle = activity.getResources().getString(R.string.txt_select_country);
        // Reads resources and the fragment manager from activity, so this needs the two-argument
        // constructor.
        String strLocale = AppInfo.getInstance(mContext).getLanguage();
        countryPicker = com.c.a.c.a(strTitle, mContext, strLocale);

        // The callback stores the picked code, closes and drops the picker, echoes the stored code
        // to the host page's setCountry, then starts the "6" chain.
        countryPicker.a(new com.c.a.d() {
            @Override
            public void a(String name, String code, String dialCode, int flagDrawableResID) {

                PrefUtil.setValue(mContext,"user_country_code",code);

                // The field is cleared after dismissal, so a later callback skips the dismiss step
                // and the next updateCountry call builds a new picker.
                if(countryPicker!=null) {
                    if(countryPicker.isVisible()) {
                        countryPicker.dismiss();
                    }
                    countryPicker=null;
                }

                if(mContext instanceof GoneWebViewLayout) {
                    GoneWebViewLayout.webView.post(new Runnable() {
                        @Override
                        public void run() {
                            GoneWebViewLayout.webView.loadUrl("javascript:setCountry('"+PrefUtil.getValue(mContext, "user_country_code")+"')");
                        }
                    });
                }else if(mContext instanceof ResultWebChromActivity){
                    ResultWebChromActivity.webView.post(new Runnable() {
                        @Override
                        public void run() {
                            ResultWebChromActivity.webView.loadUrl("javascript:setCountry('"+PrefUtil.getValue(mContext, "user_country_code")+"')");
                        }
                    });
                }

                // Code "6" is neither "2" nor "7", so UserInfoFetchTask passes it on to
                // UserInfoUpdateTask, which posts user_country_code.
                UserInfoFetchTask userInfoFetchTask = new UserInfoFetchTask();
                String[] params = new String[1];
                params[0] = "6";
                userInfoFetchTask.execute(params);
            }
        });

        countryPicker.show(activity.getSupportFragmentManager(), "COUNTRY_PICKER");

    }

    /**
     * 사용자 이미지 업데이트
     */
    @JavascriptInterface
    public void updateUserImg() {
        // Choices are matched by their localized text against the same resource strings, so camera
        // and album must keep distinct labels; the third entry only dismisses.
        final CharSequence[] items = {mContext.getString(R.string.txt_camera), mContext.getString(R.string.txt_photo_album), mContext.getString(R.string.scan_activity_cancel)};

        // 대화상자 만들기
        AlertDialog.Builder builder = null;
        // 대화상자 (Dialog) 만들기
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // API 23 and later use the light device alert theme, older releases the dark one;
            // every builder in this class makes the same choice.
            builder = new AlertDialog.Builder(mContext, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
        }

        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(mContext instanceof GoneWebViewLayout) {
                    if (items[which].equals(mContext.getString(R.string.txt_camera))) {
                        ((GoneWebViewLayout) mContext).callCamera();
                    } else if (items[which].equals(mContext.getString(R.string.txt_photo_album))) {
                        ((GoneWebViewLayout) mContext).callGallery();
                    } else {
                        dialog.dismiss();
                    }

                    // setUserImg('1') is posted for every choice, including cancel, and before any
                    // picture is actually taken or picked.
                    GoneWebViewLayout.webView.post(new Runnable() {
                        @Override
                        public void run() {
                            GoneWebViewLayout.webView.loadUrl("javascript:setUserImg('1')");
                        }
                    });
                }else if(mContext instanceof ResultWebChromActivity) {
                    if (items[which].equals(mContext.getString(R.string.txt_camera))) {
                        ((ResultWebChromActivity) mContext).callCamera();
                    } else if (items[which].equals(mContext.getString(R.string.txt_photo_album))) {
                        ((ResultWebChromActivity) mContext).callGallery();
                    } else {
                        dialog.dismiss();
                    }

                    ResultWebChromActivity.webView.post(new Runnable() {
                        @Override
                        public void run() {
                            ResultWebChromActivity.webView.loadUrl("javascript:setUserImg('1')");
                        }
                    });
                }else{
                    return;
                }

            }
        });

        builder.show();
    }

    /**
     * 구글 위치 세팅..
     */
    public void setGoogleLocationSetting() {
        // Created once and reused by getFusedLastLocation and stopLocationUpdates.
        if (mFusedLocationClient == null) {
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(mContext);
        }

        // 위치 요청 설정
        final LocationRequest locationRequest = new LocationRequest().setInterval(5000).setFastestInterval(2500).setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Updates every 5000 ms, at most every 2500 ms, at high accuracy; the settings check below
        // tests whether the device settings allow this request.
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);

        // GPS 확인
        Task<LocationSettingsResponse> result = LocationServices.getSettingsClient(mContext).checkLocationSettings(builder.build());

        // Listeners are scoped to the host Activity, so mContext must be one, and they are dropped
        // when that activity stops.
        result.addOnSuccessListener((Activity)mContext, new OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                // Arms the 15-second (15000 ms) timeout first; a fix from getFusedLastLocation or
                // locationCallback removes it, otherwise the gps_failed alert appears, including
                // when permission is missing and only a log line is written.
                gpsHandler.sendEmptyMessageDelayed(LOADING_TIMER, 15000);
                // 위치 설정에 문재없으면 바로 반환됩니다.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && androidx.core.content.a_2.b(mContext,
                        Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // 권한 확인
                    AppLog.debug("location state permission not granted");
                } else {
                    //업데이트 요청
                    mFusedLocationClient.requestLocationUpdates(locationRequest, mLocationCallback, null);
                    // The cached last location is read right after the update request, so a stored
                    // fix can arrive before the first fresh update.
                    getFusedLastLocation();
                }
            }
        });

        result.addOnFailureListener((Activity)mContext, new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // A resolvable failure is only logged; no timeout is armed on this path, so
                // nothing is shown to the user.
                if (e instanceof ResolvableApiException) {
                    // 업데이트 가능
                    AppLog.debug("onFailed");
                }
            }
        });
    }

    /**
     * 위도 경도 확인
     */
    private void getFusedLastLocation() { // 위치 가져오기

        // Either fine or coarse permission is enough to read the cached location.
        if (androidx.core.app.a_2.b(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || androidx.core.app.a_2.b(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            mFusedLocationClient.getLastLocation().addOnSuccessListener((Activity)mContext, new OnSuccessListener<Location>() {
                @Override
                public void onSuccess(Location location) {
                    if (location != null) {
                        gpsHandler.removeMessages(LOADING_TIMER);
                        gps_lat = location.getLatitude();
                        gps_long = location.getLongitude();
                    }
                // isGpsOn runs even when the cached location is null; sendServer then falls back
                // to GpsProvider coordinates because gps_lat is still 0.
                if(!isGpsOnCheck) {
                    isGpsOn();
                }
                }
            });
        }
    }

    /**
     * Sets the guard before requesting, so later fixes from any path skip this; gpsHandler is
     * handed over so a reply can reach its OPEN_REPORT and ERROR cases.
     */
    private void isGpsOn() {
        isGpsOnCheck = true;
        new HttpClient(mContext, gpsHandler).requestReport();
    }

    private void genderState(int gender) {
    }

    private void genderStateServer(int gender) {
        genderState(gender);
    }

    /**
     * Annotated so page script can call it as well; the returned "Mobile" matches the name getGps
     * removes from the WebView.
     */
    @Override
    @JavascriptInterface
    public String toString() {
        return "Mobile";
    }

    /**
     * 위치 콜백
     */
    private void locationCallback() {
        // Unlike the callback in getGps, this one keeps running: each location in a batch clears
        // the timeout and overwrites the coordinates, so the last location wins, and only the
        // first one triggers isGpsOn.
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                for (Location location : locationResult.getLocations()) {
                    gpsHandler.removeMessages(LOADING_TIMER);
                    gps_lat = location.getLatitude();
                    gps_long = location.getLongitude();

                    AppLog.debug("location callback lat : " + location.getLatitude());
                    AppLog.debug("location callback lon : " + location.getLongitude());

                    if(!isGpsOnCheck) {
                        isGpsOn();
                    }
                }
            }
        };
    }

    /**
     * 위치 업데이트 제거
     */
    private void stopLocationUpdates() {
        // The null check covers the GpsProvider path, where no fused client was ever created.
        if (mFusedLocationClient != null) {
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
        }
    }

    /**
     * Rolls back local state for a failed request code: "4", "2" and "3" clear the stored value
     * and set its _yn flag to "0"; "6" only touches user_country_check_yn, ending at "0" and
     * keeping the country code; any other code, such as "7", changes nothing.
     */
    private void dofailed(String mmode){
        try {

            String mode = mmode;

            if(mode.equals("4")||mode == "4"){
                PrefUtil.setValue(mContext, "user_birthday", "");
                PrefUtil.setValue(mContext, "user_birthday_check_yn", "0");
            }else if(mode.equals("2")||mode == "2"){
                PrefUtil.setValue(mContext, "user_gender_check", "");
                PrefUtil.setValue(mContext, "user_gender_check_yn", "0");
            }else if(mode.equals("3")||mode == "3"){
                PrefUtil.setValue(mContext, "user_image_bytearray", "");
                PrefUtil.setValue(mContext, "user_image_check_yn", "0");
            }else if(mode.equals("6")||mode == "6"){
                PrefUtil.setValue(mContext, "user_country_check_yn", "");
                PrefUtil.setValue(mContext, "user_country_check_yn", "0");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 유니크
     */
    private String unincodingIMEI() {
        // Supplies the uniqno parameter of sendServer from AppInfo.getImei().
        String uniqnumber = "";
        AppInfo appInfo = AppInfo.getInstance(mContext);
        uniqnumber = appInfo.getImei();
        return uniqnumber;
    }

    /**
     * 핸들러 위치 값 정보 등 가져오는 핸들러
     */
    private void setGpsHandler(){
        // Each call installs a new Handler; its cases read and write gps, gps_lat and gps_long, so
        // every location path shares the same coordinate fields.
        gpsHandler = new Handler(){
            @Override
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);

                switch(msg.what){
                    case LOADING_TIMER:
                        try {
                            // Removes any further queued timeouts before showing a non-cancellable
                            // gps_failed alert; exceptions while showing it are only printed.
                            gpsHandler.removeMessages(LOADING_TIMER);
                            AlertDialog.Builder builder = null;
                            // 대화상자 (Dialog) 만들기
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                builder = new AlertDialog.Builder(mContext, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
                            }else{
                                builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
                            }

                            builder.setCancelable(false);
                            builder.setIcon(android.R.drawable.ic_dialog_alert);
                            builder.setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.setMessage(mContext.getString(R.string.gps_failed));
                            builder.show();
                        }catch(Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    case OPEN_REPORT:

                        try{
                            // msg.obj must be a String of the form "g&&url": "1&&base" calls
                            // sendServer("1", "base"); a null object or a string without "&&"
                            // throws, and the catch turns that into an ERROR message, which shows
                            // the network alert.
                            String errMessage=(String) msg.obj;
                            String[] splitStr = errMessage.split("&&");
                            sendServer(splitStr[0],splitStr[1]);
                        } catch (Exception e) {
                            e.printStackTrace();
                            gpsHandler.sendEmptyMessage(ERROR);
                            return;
                        }
                        break;

                    case ERROR:
                        showAlertView();
                        break;
                    case LOCATION_INFO_CHECK:
                        // While GpsProvider can locate but has no last fix, the case re-sends
                        // itself, every 500 ms when GPS is enabled and every 2000 ms otherwise,
                        // with no upper bound on retries.
                        if(gps.getLastLocation() == null && gps.canGetLocation()){
                            int waitTime = 0;
                            if(gps.isGpsEnabled()){
                                waitTime = LOCATION_VALUE_CHECK_TIME;
                            }else{
                                waitTime = LOCATION_CHECK_TIME;
                            }
                            gpsHandler.sendEmptyMessageDelayed(LOCATION_INFO_CHECK, waitTime);
                        } else {
                            // When no location source is available, a report is sent only if an
                            // earlier fix already set gps_lat; otherwise polling simply stops.
                            if(!gps.canGetLocation()){
                                if(gps_lat != 0) {
                                    if (!isGpsOnCheck) {
                                        isGpsOn();
                                    }
                                }
                            }else{
                                // A last fix exists here, so the provider's current location is
                                // copied into the shared fields and the report is sent once.
                                Location location = gps.getLocation();
                                gps_lat = location.getLatitude();
                                gps_long = location.getLongitude();

                                AppLog.debug("lat : " + gps_lat + " lon : " + gps_long);

                                if(!isGpsOnCheck) {
                                    isGpsOn();
                                }
                            }
                        }
                        break;

                }
            }
        };
    }

    /**
     * 서버와 통신하기 위한 파라미터
     */
    private void sendServer(String g, String url) {

        // Replaces the gps field with a new provider; within this method it serves only as the
        // fallback when gps_lat is 0.
        gps = new GpsProvider(mContext);
        gpsUpdate = new GpsUpdater();
        String g_state = g;

        String uniq = AppInfo.getInstance(mContext).getUniqueId();

        if(gps_lat==0) {
            gps_lat = gps.getLatitude();
            gps_long = gps.getLongitude();
        }

        // Each coordinate is encoded separately and joined by a comma; when both encodings are
        // empty the result is exactly "," and a fixed default pair is sent instead.
        String gps = RequestSigner.encode(String.valueOf(gps_lat))+","+RequestSigner.encode(String.valueOf(gps_long));
        String temp = gps;
        if(temp.equals(",")){
            gps = "9@9,9@9";
        }
        // The updater receives the raw, unencoded coordinate strings.
        gpsUpdate.update(String.valueOf(gps_lat),String.valueOf(gps_long),mContext);
        // Combines the server mode g, device identifiers, stored user values and the static
        // address fields last set by updateGps into one query, which is then signed; the url
        // passed in is used as a prefix with no separator added.
        String params = "os=1&g=" + gps + "&uniq=" + uniq + "&app_gubun=2&lang=" +
                AppInfo.getInstance(mContext).getLanguage() + "&server_gubun=" + g_state + "&reg_gubun=1&user_no=" + PrefUtil.getValue(mContext, "user_master_no") +
                "&uniqno=" + unincodingIMEI() + "&user_country="+PrefUtil.getValue(mContext, "user_country_code")+"&tpmn_id="+PrefUtil.getValue(mContext, "user_adid") + "&version=05.01.00"+
                "&gps_update_flag="+HiddenTagMain.startMode+"&address_n="+HiddenTagMain.gpsAddressN+"&address_a="+HiddenTagMain.gpsAddressA+"&address="+HiddenTagMain.gpsAddress;

        params = RequestSigner.sign(mContext, params);

        // The signed query is opened in GoneWebViewLayout; every successful report path ends here.
        Intent intent = new Intent(mContext, GoneWebViewLayout.class);
        intent.putExtra("url", url+ params);
        intent.putExtra("reg_gubun", "reg_gubun");

        mContext.startActivity(intent);
    }

    /**
     * 셋팅알람뷰
     */
    private void showAlertView(){
        // Non-cancellable network alert shown for the ERROR message; a failure to show it is only
        // printed.
        AlertDialog.Builder builder = null;
        // 대화상자 (Dialog) 만들기
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builder = new AlertDialog.Builder(mContext, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        }else{
            builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
        }

        // 네트워크 연결
        builder.setMessage(R.string.please_chek_network);
        builder.setTitle(R.string.network_connect_check);

        builder.setCancelable(false);
        builder.setIcon(android.R.drawable.ic_dialog_alert);

        // 예
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });


        try {
            builder.show();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 성별 , 셋팅알람뷰
     */
    private void showAlertView(int step, int code){

        // step 1 asks whether to apply and step 2 whether to really change, any other step shows
        // no message; code 0 confirms a birth year, codes 1 and 2 store gender "M" or "W" first,
        // and every non-zero code starts the gender chain.
        AlertDialog.Builder builder = null;
        // 대화상자 (Dialog) 만들기
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builder = new AlertDialog.Builder(mContext, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        }else{
            builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
        }

        if(step==1)
            builder.setMessage(mContext.getString(R.string.txt_will_you_apply));
        else if(step==2)
            builder.setMessage(mContext.getString(R.string.txt_really_change_it));
        builder.setCancelable(false);

        // 예
        builder.setPositiveButton(R.string.ok,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mDialog = null;
                // Gender is written locally before any request, so the new value stays stored even
                // when the device is offline.
                if(code==1) {
                    PrefUtil.setValue(mContext, "user_gender_check", "M");
                    genderStateServer(1);
                }else if(code==2) {
                    PrefUtil.setValue(mContext, "user_gender_check", "W");
                    genderStateServer(2);
                }

                if(code==0){
                    dialog.dismiss();
                    if (AppInfo.getInstance(mContext).isNetworkConnected()) {
                        // The check flag is set to "1" before the request; dofailed("4") sets it
                        // back to "0" if the chain fails.
                        PrefUtil.setValue(mContext, "user_birthday_check_yn", "1");
                        UserInfoFetchTask userInfoFetchTask = new UserInfoFetchTask();
                        String[] params = new String[1];
                        params[0] = "4";
                        userInfoFetchTask.execute(params);
                    } else {
                        //네트워크 연결 체크
                        AppInfo.getInstance(mContext).showNetworkDialog(mContext);
                    }
                }else{
                    dialog.dismiss();
                    if (AppInfo.getInstance(mContext).isNetworkConnected()) {
                        // GENDER
                        UserInfoFetchTask userInfoFetchTask = new UserInfoFetchTask();
                        String[] params = new String[1];
                        params[0] = "2";
                        userInfoFetchTask.execute(params);
                    } else {
                        // Offline, the request is skipped and only the shared network dialog is
                        // shown.
                        genderState(3);
                        //네트워크 연결 체크
                        AppInfo.getInstance(mContext).showNetworkDialog(mContext);
                    }
                }
            }
        });

        // 아니오
        builder.setNegativeButton(R.string.scan_activity_cancel, new DialogInterface.OnClickListener() {
            public void onClick(android.content.DialogInterface dialog, int which) {
                mDialog = null;
                dialog.dismiss();
            }
        });
        try {
            // mDialog keeps at most one of these dialogs open: a new one is shown only while the
            // field is null, and both buttons and a show failure clear it again.
            if(mDialog == null) {
                mDialog = builder.create();
                mDialog.show();
            }
        }catch (Exception e) {
            mDialog = null;
            e.printStackTrace();
        }
    }

    private void showAlertView(int step){

        // step 0 reports success and reloads GoneWebViewLayout.webView whatever the host, step 1
        // reports a system error, and step 2 reports a missing password with an extra cancel
        // button.
        AlertDialog.Builder builder = null;
        // 대화상자 (Dialog) 만들기
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builder = new AlertDialog.Builder(mContext, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        }else{
            builder = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
        }

        if(step==0) {
            builder.setMessage(R.string.txt_it_is_applied);
            GoneWebViewLayout.webView.reload();
        }
        else if(step==1){
            builder.setTitle(R.string.hiddentag_system_error);
            builder.setMessage(R.string.hiddentag_system_is_not);
        }
        else if(step==2){
            builder.setTitle(R.string.txt_no_password);
            builder.setMessage(R.string.txt_no_password_2);
        }
        builder.setCancelable(false);
        builder.setIcon(android.R.drawable.ic_dialog_alert);

        // 예
        builder.setPositiveButton(R.string.ok,new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // For step 2 the OK handler itself does nothing.
                if(step != 2) {
                    dialog.dismiss();
                }
            }
        });

        if (step ==2){
            // 아니오
            builder.setNegativeButton(R.string.scan_activity_cancel, new DialogInterface.OnClickListener() {
                public void onClick(android.content.DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        try {
            builder.show();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Raw AsyncTask taking a one-element String array with the request code; doInBackground posts
     * the award and onPostExecute handles the reply on the UI thread.
     */
    public class PointHistoryTask extends AsyncTask {
        String requestType;
        final int zeroCode = 0;
        final int oneCode = 1;

        protected String sendPointHistory(String... params) {
            boolean chinaYn = false;
            boolean internetYn = false;
            String result = null;

            requestType = params[0];

            HttpClient httpClient = new HttpClient(mContext);

            if(IntroActivity.gpsNotFoundMessage.contains("China")) {
                chinaYn = true;
            }

            // When the connectivity check fails, result stays null and handlePointResult shows the
            // system error and rolls back with dofailed.
            internetYn = httpClient.isReachable("https://www.appservice.example/check_connectivity.html");

            // Every award request carries fixed app_point and use_yn values; a logged-in user
            // (user_master_no not "0") adds user_master_no and posts to the .app endpoint, while a
            // guest posts to the .asp endpoint.
            String postData = "uniq=" + AppInfo.getInstance(mContext).getUniqueId()
                    + "&app_gubun=" + "2"
                    + "&point_gubun=" + requestType
                    + "&app_point=" + "100"
                    + "&use_yn=" + "0"
                    + "&version=" + "05.01.00";
            String jsonParams = "";

            if (internetYn == true && !PrefUtil.getValue(mContext, "user_master_no").equals("0")) {
                postData = postData  + "&user_master_no=" + PrefUtil.getValue(mContext, "user_master_no");

                if (chinaYn) {
                    jsonParams = RequestSigner.sign(mContext, postData);
                    result = httpClient.post("https://www.appservice.example/insertUserHistory.app", jsonParams);
                } else {
                    jsonParams = RequestSigner.sign(mContext, postData);
                    result = httpClient.post("https://www.appservice.example/insertUserHistory.app", jsonParams);
                }
            } else if (internetYn == true && PrefUtil.getValue(mContext, "user_master_no").equals("0")) {
                if (chinaYn) {
                    jsonParams = RequestSigner.sign(mContext, postData);
                    result = httpClient.post("https://www.appservice.example/insertUserHistory.asp", jsonParams);
                } else {
                    jsonParams = RequestSigner.sign(mContext, postData);
                    result = httpClient.post("https://www.appservice.example/insertUserHistory.asp", jsonParams);
                }
            }

            return result;
        }

        protected void handlePointResult(String json) {
            try {
                if (json != null) {
                    JSONObject jsonObject = new JSONObject(json);
                    String result = jsonObject.getString("result");
                    String point = jsonObject.getString("point");

                    if (result.equals("1") || result == "1") {
                        // Adds the server's point to the stored scheduled total, so stored "200"
                        // plus point "100" stores "300"; a non-numeric stored value throws, and
                        // the catch skips the rest, including the popup.
                        int schedule = Integer.parseInt(PrefUtil.getValue(mContext, "user_schduled_point")) + Integer.parseInt(point);
                        PrefUtil.setValue(mContext, "user_schduled_point", Integer.toString(schedule));
                        // Total and used points come from the shared userInfo, that is from the
                        // latest fetch or update response, not from this reply.
                        PrefUtil.setValue(mContext, "user_total_point", userInfo.getTotal_point());
                        PrefUtil.setValue(mContext, "user_use_point", userInfo.getUse_point());

                        // Every accepted code shows the awarded point; "2" and "6" also mark their
                        // _yn flag as "1".
                        if (requestType.equals("4")||requestType == "4") {//req birth
                            PointPopup pointPopup = new PointPopup(mContext, point);
                            pointPopup.show();
                            // birthday popup
                        } else if (requestType.equals("2")||requestType == "2") { // req gender
                            PrefUtil.setValue(mContext, "user_gender_check_yn", "1");
                            PointPopup pointPopup = new PointPopup(mContext, point);
                            pointPopup.show();
                            // gender popup
                        } else if (requestType.equals("3")||requestType == "3") {//req image
                            PointPopup pointPopup = new PointPopup(mContext, point);
                            pointPopup.show();
                            // image popup
                        } else if (requestType.equals("6")||requestType == "6") {// req country
                            PrefUtil.setValue(mContext, "user_country_check_yn", "1");
                            PointPopup pointPopup = new PointPopup(mContext, point);
                            pointPopup.show();
                        }
                    } else {
                        // A result other than "1" shows the system error and rolls back the local
                        // value for this code.
                        showAlertView(1);
                        dofailed(requestType);
                    }
                } else {
                    showAlertView(1);
                    dofailed(requestType);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPostExecute(json);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return sendPointHistory((String[]) params);
        }

        @Override
        protected void onPostExecute(Object json) {
            handlePointResult((String) json);
        }
    }

    /**
     * Same request pattern as the other tasks, but sends one profile field chosen by the code.
     */
    public class UserInfoUpdateTask extends AsyncTask {
        String requestType;
        final int zeroCode = 0;
        final int oneCode = 1;

        protected String sendUserInfoUpdate(String... params) {
            boolean chinaYn = false;
            boolean internetYn = false;
            String result = null;

            try {
                requestType = params[0];
                HttpClient httpClient = new HttpClient(mContext);

                if(IntroActivity.gpsNotFoundMessage.contains("China")) {
                    chinaYn = true;
                }

                internetYn = httpClient.isReachable("https://www.appservice.example/check_connectivity.html");

                String uniq = AppInfo.getInstance(mContext).getUniqueId();
                String distributeKind = null;
                String distributeValue = null;

                // "2" sends user_gender_check, "3" user_image_bytearray, "4" user_birthday and "6"
                // user_country_code, each under its server field name.
                if (requestType.equals("2") || requestType == "2") {
                    distributeKind = "&user_gender";
                    distributeValue = PrefUtil.getValue(mContext, "user_gender_check");
                } else if (requestType.equals("3") || requestType == "3") {
                    distributeKind = "&user_img";
                    distributeValue = PrefUtil.getValue(mContext, "user_image_bytearray");
                } else if (requestType.equals("4") || requestType == "4") {
                    distributeKind = "&user_birthyear";
                    distributeValue = PrefUtil.getValue(mContext, "user_birthday");
                } else if (requestType.equals("6") || requestType == "6") {
                    distributeKind = "&user_country";
                    distributeValue = PrefUtil.getValue(mContext, "user_country_code");
                }

                String jsonParams = "";
                // Logged-in users post with user_master_no to the .app endpoint and guests without
                // it to the .asp endpoint; user_login_yn is set to "Y" after either post.
                if (internetYn == true && !PrefUtil.getValue(mContext, "user_master_no").equals("0")) {
                    String postData = "uniq=" + uniq + "&user_master_no=" + PrefUtil.getValue(mContext, "user_master_no") + distributeKind + "=" + distributeValue;
                    if (chinaYn) {
                        jsonParams = RequestSigner.sign(mContext, postData);
                        result = httpClient.post("https://www.appservice.example/updateUserInfo.app", jsonParams);
                        PrefUtil.setValue(mContext, "user_login_yn", "Y");
                    } else {
                        jsonParams = RequestSigner.sign(mContext, postData);
                        result = httpClient.post("https://www.appservice.example/updateUserInfo.app", jsonParams);
                        PrefUtil.setValue(mContext, "user_login_yn", "Y");
                    }
                } else if (internetYn == true && PrefUtil.getValue(mContext, "user_master_no").equals("0")) {
                    String postData = "uniq=" + uniq + distributeKind + "=" + distributeValue;
                    if (chinaYn) {
                        jsonParams = RequestSigner.sign(mContext, postData);
                        result = httpClient.post("https://www.appservice.example/updateUserInfo.asp", jsonParams);
                        PrefUtil.setValue(mContext, "user_login_yn", "Y");
                    } else {
                        jsonParams = RequestSigner.sign(mContext, postData);
                        result = httpClient.post("https://www.appservice.example/updateUserInfo.asp", jsonParams);
                        PrefUtil.setValue(mContext, "user_login_yn", "Y");
                    }
                }
            } catch (Exception e1) {
                // Any exception leaves result null, which the handler treats as failure.
                e1.printStackTrace();
            }

            return result;
        }

        protected void handleUserInfoUpdate(String json) {
            try {
                if (json != null) {
                    JSONObject jsonObject = new JSONObject(json);
                    String result = jsonObject.getString("result");

                    // On "1" the whole reply is mapped into the shared userInfo and the three
                    // point values are stored before the code-specific step.
                    if (result.equals("1") || result == "1") {
                        Gson gson = new Gson();
                        userInfo = gson.fromJson(json, UserInfo.class);
                        PrefUtil.setValue(mContext, "user_schduled_point", userInfo.getScheduled_point());
                        PrefUtil.setValue(mContext, "user_total_point", userInfo.getTotal_point());
                        PrefUtil.setValue(mContext, "user_use_point", userInfo.getUse_point());

                        // For "4" a birthyear_yn of "0" starts the point award and shows the
                        // applied alert; any other value shows nothing.
                        if (requestType.equals("4")||requestType == "4") {
                            if(userInfo != null) {
                                if (userInfo.getBirthyear_yn().equals("0") || userInfo.getBirthyear_yn() == "0") {
                                    PointHistoryTask pointHistoryTask = new PointHistoryTask();
                                    String[] histoty_params = new String[1];
                                    histoty_params[0] = requestType;
                                    pointHistoryTask.execute(histoty_params);
                                    showAlertView(0);
                                }
                            }else {
                                showAlertView(0);
                            }

                        }else if(requestType.equals("6")||requestType == "6") {
                            // For "6" the server's country replaces the local one; a country_yn
                            // other than "0" shows the applied alert, while "0" starts the point
                            // award instead.
                            PrefUtil.setValue(mContext, "user_country_code", userInfo.getUser_country());
                            if (userInfo != null) {
                            if(!userInfo.getCountry_yn().equals("0"))
                                showAlertView(0);
                            else {
                                PointHistoryTask histoty = new PointHistoryTask();
                                String[] his_params = new String[1];
                                his_params[0] = requestType;
                                histoty.execute(his_params);
                            }
                            } else {
                                showAlertView(0);
                            }
                        } else if (requestType.equals("3")||requestType == "3") {//req image
                            // For "3" the server's image value is stored; img_yn "0" starts the
                            // point award and anything else shows the applied alert. Code "2" has
                            // no branch here because UserInfoFetchTask never forwards it.
                            PrefUtil.setValue(mContext, "user_image", userInfo.getUser_img());
                            if (userInfo != null) {
                                if (!userInfo.getImg_yn().equals("0") && !(userInfo.getImg_yn()=="0")) {
                                    showAlertView(0);
                                } else {
                                        PointHistoryTask pointHistoryTask = new PointHistoryTask();
                                        String[] histoty_params = new String[1];
                                        histoty_params[0] = requestType;
                                        pointHistoryTask.execute(histoty_params);
                                    }
                            }else {
                                showAlertView(0);
                            }
                        }
                    } else {
                        showAlertView(1);
                        dofailed(requestType);
                    }
                } else {
                    showAlertView(1);
                    dofailed(requestType);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPostExecute(json);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return sendUserInfoUpdate((String[]) params);
        }

        @Override
        protected void onPostExecute(Object json) {
            handleUserInfoUpdate((String) json);
        }
    }

    /**
     * Shared by all three tasks: written by UserInfoFetchTask and UserInfoUpdateTask and read by
     * PointHistoryTask, so stored point totals follow the most recent response of either.
     */
    UserInfo userInfo;

    /**
     * First step of the profile chains: it reads the server's view of the user and then awards
     * points directly, warns about a missing password, or forwards the code to UserInfoUpdateTask.
     */
    public class UserInfoFetchTask extends AsyncTask {
        String requestType;
        final int zeroCode = 0;
        final int oneCode = 1;

        protected String sendUserInfoFetch(String... params) {
            boolean chinaYn = false;
            boolean internetYn = false;
            String result = null;

            requestType = params[0];
            HttpClient httpClient = new HttpClient(mContext);

            if(IntroActivity.gpsNotFoundMessage.contains("China")) {
                chinaYn = true;
            }

            internetYn = httpClient.isReachable("https://www.appservice.example/check_connectivity.html");

            String uniq = AppInfo.getInstance(mContext).getUniqueId();

            String jsonParams = "";

            if (internetYn == true && !PrefUtil.getValue(mContext, "user_master_no").equals("0")) {
                String postData = "uniq=" + uniq + "&user_master_no=" + PrefUtil.getValue(mContext, "user_master_no");
                if (chinaYn) {
                    jsonParams = RequestSigner.sign(mContext, postData);
                    result = httpClient.post("https://www.appservice.example/getUserInfo.app", jsonParams);
                } else {
                    jsonParams = RequestSigner.sign(mContext, postData);
                    result = httpClient.post("https://www.appservice.example/getUserInfo.app", jsonParams);
                }
            } else if (internetYn == true && PrefUtil.getValue(mContext, "user_master_no").equals("0")) {
                // Guests are identified by the stored user_number sent as user_no, logged-in users
                // by user_master_no.
                String postData = "uniq=" + uniq + "&user_no=" + PrefUtil.getValue(mContext, "user_number");
                if (chinaYn) {
                    jsonParams = RequestSigner.sign(mContext, postData);
                    result = httpClient.post("https://www.appservice.example/getUserInfo.asp", jsonParams);
                } else {
                    jsonParams = RequestSigner.sign(mContext, postData);
                    result = httpClient.post("https://www.appservice.example/getUserInfo.asp", jsonParams);
                }
            }
            return result;
        }

        protected void handleUserInfoFetch(String json) {
            Log.d("CKNB_DBG", "json :: " + (json != null ? "received" : "null"));
            try {
                if (json != null) {
                    Gson gson = new Gson();
                    try {
                        // A reply that Gson cannot map leaves userInfo null, which takes the
                        // failure branch.
                        userInfo = gson.fromJson(json, UserInfo.class);
                    }catch (Exception e) {
                        e.printStackTrace();
                        userInfo = null;
                    }
                    if(userInfo != null) {
                        // "7" only checks for an empty password and then shows step 2 of
                        // showAlertView(int).
                        if (requestType == "7" || requestType.equals("7")) {
                            if (userInfo.getUser_pw().equals("") || userInfo.getUser_pw() == "") {
                                showAlertView(2);
                            }
                        } else if (requestType == "2" || requestType.equals("2")) {
                            // "2" never posts the gender; it only starts the point award when
                            // gender_yn is "0".
                            if (userInfo.getGender_yn().equals("0") || userInfo.getGender_yn() == "0") {
                                PointHistoryTask pointHistoryTask = new PointHistoryTask();
                                String[] histoty_params = new String[1];
                                histoty_params[0] = requestType;
                                pointHistoryTask.execute(histoty_params);
                            }
                        } else {
                            // Every other code, such as "4" after updateBirthYear or "6" after
                            // updateCountry, is forwarded unchanged to UserInfoUpdateTask.
                            UserInfoUpdateTask userInfoUpdateTask = new UserInfoUpdateTask();
                            String[] params = new String[1];
                            params[0] = requestType;
                            userInfoUpdateTask.execute(params);
                        }
                    } else {
                        // Both failure branches show the system error and roll back the local
                        // value through dofailed.
                        showAlertView(1);
                        dofailed(requestType);
                    }
                } else {
                    showAlertView(1);
                    dofailed(requestType);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPostExecute(json);
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return sendUserInfoFetch((String[]) params);
        }

        @Override
        protected void onPostExecute(Object json) {
            handleUserInfoFetch((String) json);
        }
    }

}
