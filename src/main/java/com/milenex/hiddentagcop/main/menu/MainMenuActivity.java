/*
 * Drives a navigation drawer menu in which each row opens a native screen or a web view whose URL
 * carries the user number, country code, ANDROID_ID and language read from shared preferences. The
 * header, push text and badge counts are refreshed from those preferences on resume, on drawer
 * open and through setChangeInfo. The report flow runs checkPermission, then either fused location
 * updates or Gpsinfo polling through gpsHandler, and stores gps_lat and gps_long. It then calls
 * isGpsOn once per drawer cycle, guarded by the static isGpsOnCheck, and gpsHandler's OPEN_REPORT
 * case hands a two-part string to sendServer, which opens the encoded report page.
 */
package com.milenex.hiddentagcop.main.menu;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.milenex.hiddentagcop.IntroActivity;
import com.milenex.hiddentagcop.R;
import com.milenex.hiddentagcop.history.HistoryActivity;
import com.milenex.hiddentagcop.history.PushHistoryActivity;
import com.milenex.hiddentagcop.main.HiddenTagMain;
import com.milenex.hiddentagcop.main.settingActivity;
import com.milenex.hiddentagcop.network.GpsUpdate;
import com.milenex.hiddentagcop.network.HttpConnection;
import com.milenex.hiddentagcop.popup.LanguagePopup;
import com.milenex.hiddentagcop.popup.ReviewChoicePopup;
import com.milenex.hiddentagcop.popup.SetGpsPopup;
import com.milenex.hiddentagcop.scan.ScanActivity;
import com.milenex.hiddentagcop.service.Gpsinfo;
import com.milenex.hiddentagcop.utills.ConvertData;
import com.milenex.hiddentagcop.utills.EncPostData;
import com.milenex.hiddentagcop.utills.PrintLog;
import com.milenex.hiddentagcop.utills.ReturnSystemData;
import com.milenex.hiddentagcop.utills.SmartHologramSharedPrefrerence;
import com.milenex.hiddentagcop.views.ScrimInsetsFrameLayout;
import com.milenex.hiddentagcop.webviews.GoneWebViewLayout;
import com.milenex.hiddentagcop.webviews.StoreWebViewLayout;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.pelrazo.distributionaar.views.DistributionActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import me.leolin.shortcutbadger.ShortcutBadger;

/**
 * Used as the drawer fragment of a host activity. onAttach casts that activity to OnStartListener
 * and OnStopListener, and the drawer callbacks built in setup call both without null checks, so
 * the host must implement the two interfaces.
 */
public class MainMenuActivity extends Fragment {

    //이전에 사용자가 드로어러를 직접 열어서 확인 했는가
    private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";
    /**
     * Static, so every instance shares it. It is true once isGpsOn has fired for the current
     * drawer cycle, and openDrawer, closeDrawer and onResume reset it to false so the next cycle
     * can send one more report check.
     */
    public static boolean isGpsOnCheck = false;
    /**
     * Set to the host activity in onCreate and used for preferences, intents, dialogs and Glide
     * requests throughout the fragment.
     */
    Context mContext;

    private TextView myUsePointTextView1; //나의정보 캐시텍스트뷰

    private TextView myUsePointTextView; // 나의정보 캐시텍스트뷰

    private TextView myInfoTextView; // 나의정보 닉네임 표시부분 텍스트뷰

    private TextView langTextView;/*언어가 표시되는 텍스트뷰*/

    private CircleImageView userImage;/*상단 사용자 이미지 표시해주는 이미지뷰*/

    private ImageView bellIcon;

    /**
     * Spinner made visible when checkPermission starts a location lookup, and hidden again by
     * OPEN_REPORT, ERROR, the settings button or the next drawer open.
     */
    private ProgressBar check_progress;

    /**
     * Shows the stored bell_badge count; a stored count of 0 hides it.
     */
    TextView m_bell_badge;



    // PUSH 배지 및 화면 연결 설정
    TextView push_badge;
    /**
     * m_pushinfo_text and mPushTitleText show the stored body_text and push_title_text; when
     * body_text is empty the txt_alertempty string and the fixed title HiddenTag are shown
     * instead.
     */
    TextView m_pushinfo_text;
    TextView mPushTitleText;

    //NOTICE 배지 설정
    TextView m_notice_badge;

    /**
     * Created in setup and registered as the drawer listener; its overrides forward drawer opening
     * and closing to the host listeners.
     */
    private ActionBarDrawerToggle mActionBarDrawerToggle;

    private DrawerLayout mDrawerLayout;
    /**
     * The view handed to openDrawer, closeDrawer and isDrawerOpen; setup replaces it with its
     * ScrimInsetsFrameLayout parent when there is one.
     */
    private View mFragmentContainerView;

    /**
     * Created lazily in setGoogleLocationSetting and left null on the Gpsinfo path, which is why
     * stopLocationUpdates checks it before use.
     */
    private FusedLocationProviderClient mFusedLocationClient;
    /**
     * Request code for the location-settings resolution dialog started on a
     * ResolvableApiException; that result is delivered to the host activity's onActivityResult,
     * not to this fragment.
     */
    private final int REQUEST_CHECK_SETTINGS = 100;
    private OnStartListener onStartListener;
    private OnStopListener onStopListener;

    /**
     * Must run after onAttach and onCreateView, because the toggle callbacks use the stored
     * listeners and the views found there. It looks fragmentId up in the host activity and
     * registers the toggle on drawerLayout. Until it runs, mDrawerLayout is null, so isDrawerOpen
     * returns false and openDrawer or closeDrawer cannot work.
     */
    public void setup(int fragmentId, DrawerLayout drawerLayout) {
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        // When the container sits inside a ScrimInsetsFrameLayout, that wrapper is the actual
        // drawer child, so it is the view DrawerLayout must get for opening, closing and state
        // checks to match.
        if (mFragmentContainerView.getParent() instanceof ScrimInsetsFrameLayout) {
            mFragmentContainerView = (View) mFragmentContainerView.getParent();
        }
        mDrawerLayout = drawerLayout;

        mActionBarDrawerToggle = new ActionBarDrawerToggle(
                getActivity(),
                mDrawerLayout,
                R.string.drawer_open,
                R.string.drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // Drawer callbacks can arrive after the fragment is detached; getString and the
                // listeners need an attached fragment, so the callback returns early.
                if (!isAdded()) {
                    return;
                }
                onStopListener.onStopListener();
                // checkClose records that the host was last told to stop, so the next slide sends
                // one start.
                checkClose = true;
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // A drag from the closed state sends a single start, and a slide back to offset 0
                // without opening sends a single stop. Example: the user drags the drawer 30% and
                // lets it fall back. The first slide sends start and clears checkClose, and the
                // final slide at 0 sends stop and sets it again.
                if (checkClose) {
                    onStartListener.onStartListener();
                    checkClose = false;
                } else {
                    if (slideOffset == 0) {
                        onStopListener.onStopListener();
                        checkClose = true;
                    }
                }

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (!isAdded()) {
                    return;
                }
                /* 사용자가 확인 하지 않았다면... */
                if (!mUserLearnedDrawer) {
                    /* 확인한 것으로 표시 */
                    mUserLearnedDrawer = true;
                    /* 공유환경설정에 값을 저장 */
                    SmartHologramSharedPrefrerence.putSharePrefrerenceBooleanData(getActivity(), PREF_USER_LEARNED_DRAWER, true);
                }
                // Each open of an attached fragment sends a start, even if a slide already did.
                // Clearing checkClose means only the close callback or a slide back to 0 sends the
                // next stop.
                onStartListener.onStartListener();
                checkClose = false;
                /*드로워가 오픈되면 하단 텍스트를 보여줌*/
                String pushInfoText = SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "body_text");
                if (!pushInfoText.equals("") && pushInfoText != null && pushInfoText != "" && !pushInfoText.equals(null)) {
                    String pushInfoTitleText = SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "push_title_text");
                    m_pushinfo_text.setText(pushInfoText);
                    mPushTitleText.setText(pushInfoTitleText);
                } else {
                    m_pushinfo_text.setText(getString(R.string.txt_alertempty));
                    mPushTitleText.setText("HiddenTag");
                }

                // A spinner left visible by an earlier report attempt is hidden each time the
                // drawer opens.
                if (check_progress.isShown())
                    check_progress.setVisibility(View.GONE);

                /*드로워가 오픈될 때 badge 의 카운트개수를 보여줌*/
                if (SmartHologramSharedPrefrerence.getSharePrefrerenceIntData(mContext, "bell_badge") != 0) {
                    m_bell_badge.setText(Integer.toString(SmartHologramSharedPrefrerence.getSharePrefrerenceIntData(mContext, "bell_badge")));
                    m_bell_badge.setVisibility(View.VISIBLE);
                } else {
                    m_bell_badge.setVisibility(View.GONE);
                }

                if (SmartHologramSharedPrefrerence.getSharePrefrerenceIntData(mContext, "alert_badge") != 0) {
                    m_notice_badge.setText(Integer.toString(SmartHologramSharedPrefrerence.getSharePrefrerenceIntData(mContext, "alert_badge")));
                    m_notice_badge.setVisibility(View.VISIBLE);
                } else {
                    m_notice_badge.setVisibility(View.GONE);
                }

                /*언어가 표시되는 부분*/
                String systemLang = ReturnSystemData.getInstance(mContext).getSystemLanguage();
                String myLang;
                if (systemLang.contains("ko")) {
                    myLang = getString(R.string.txt_korean);
                } else if (systemLang.contains("zh") || systemLang.contains("cn")) { /*중국어*/
                    myLang = getString(R.string.txt_chinese);
                } else if (systemLang.contains("jp") || systemLang.contains("ja")) { /*일본어*/
                    myLang = getString(R.string.txt_japanese);
                } else if (systemLang.contains("vi")) { /*베트남*/
                    myLang = getString(R.string.txt_vietnamese);
                } else if (systemLang.contains("in")) {
                    myLang = getString(R.string.txt_indonesia);
                } else { /*영어*/
                    myLang = getString(R.string.txt_english);
                }
                langTextView.setText(myLang);

            }
        };

        /*토글 리스너 설정*/
        mDrawerLayout.setDrawerListener(mActionBarDrawerToggle);

    }

    /*(----- 드로워러 상탯값 확인함 ------*/
    public boolean isDrawerOpen() {
        // Returns false before setup, because mDrawerLayout is still null then.
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    /*사용자가 이전에 드로어를 학습했는지 확인한다. ( 사용자가 이전에 드로어를 열었는가) */

    private boolean mUserLearnedDrawer;

    LinearLayout m_btn_close;

    RelativeLayout myInfoActivityCon;   /*나의 정보창 레이아웃 */
    RelativeLayout m_set_contrainer;  /*설정 레이아웃 */
    RelativeLayout scanBtn;              /*스캔 메인화면 레이아웃 */
    RelativeLayout btn_mytag;         /*스캔이력 레이아웃 */
    RelativeLayout btn_menu_pushinfo; /*푸시정보*/
    RelativeLayout btn_with; /*문의하기*/
    RelativeLayout btn_check; /*캐시안내*/
    RelativeLayout btn_notice; /*공지사항*/
    /**
     * Public. The exits of the report flow (OK on the network and GPS dialogs, the settings-dialog
     * buttons, OPEN_REPORT, ERROR and a denied permission) call setClickable(true) on it.
     */
    public RelativeLayout btn_report;/*신고하기*/
    RelativeLayout review; /* 리뷰작성 */
    LinearLayout settingLanguage; /* 언어 설정 */
    RelativeLayout privacyPolicy; /* 개인정보 취급방침  */
    RelativeLayout btn_terms; /* 서비스 이용약관 */
    RelativeLayout btn_myproduct; /* 나의 캐릭터 */
    RelativeLayout storeBtn; /*스토어*/
    RelativeLayout brandBtn; /*브랜드 */
    RelativeLayout dist; /*안티카운*/
    RelativeLayout historyPromotion; /*홍보이력카운*/

    /**
     * Receives the plain coordinates in sendServer, next to the encoded ones placed in the URL.
     */
    GpsUpdate gpsUpdate;

    ReviewChoicePopup reviewChoicePopup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        gpsUpdate = new GpsUpdate();
        mUserLearnedDrawer = Boolean.valueOf(SmartHologramSharedPrefrerence.getSharePrefrerenceBooleanData(getActivity(), PREF_USER_LEARNED_DRAWER));
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Built before inflation so setGoogleLocationSetting can hand it to
        // requestLocationUpdates. Each delivered location cancels the pending LOADING_TIMER (what
        // code 4), stores the coordinates and closes the loading popup. On the first fix of a
        // cycle it also calls isGpsOn; later fixes only update gps_lat and gps_long.
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                for (Location location : locationResult.getLocations()) {
                    gpsHandler.removeMessages(4);
                    gps_lat = location.getLatitude();
                    gps_long = location.getLongitude();
                    PrintLog.PrintDebug("location callback lat : " + location.getLatitude());
                    PrintLog.PrintDebug("location callback lon : " + location.getLongitude());
                    if (m_gpsPopup != null && m_gpsPopup.isShowing()) {
                        m_gpsPopup.dismiss();
                        m_gpsPopup = null;
                    }
                    if (!isGpsOnCheck)
                        isGpsOn();
                }
            }
        };
        // attachToRoot is false because the fragment manager adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.menu_activity, container, false);

        myInfoTextView = (TextView) view.findViewById(R.id.myInfoTextView);

        myUsePointTextView1 = (TextView) view.findViewById(R.id.myUsePointTextView1);

        myUsePointTextView = (TextView) view.findViewById(R.id.myUsePointTextView);

        myInfoActivityCon = (RelativeLayout) view.findViewById(R.id.myInfoActivityCon);

        myInfoActivityCon.setOnClickListener(new View.OnClickListener() {
            private String params;
            @Override
            public void onClick(View v) {
                // Built at click time, so the current preference values are used; lang is the
                // system language and uniqno is the ANDROID_ID from unincodingIMEI.
                params = "user_no=" + SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "user_master_no")
                        + "&user_country=" + SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "user_country_code")
                        + "&uniqno=" + unincodingIMEI()
                        + "&lang=" + ReturnSystemData.getInstance(mContext).getSystemLanguage() //메인페이지 이동
                        + "&os=1"
                        + "&app_gubun=2"
                        + "&device_user_no=" + SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "user_number")
                        + "&version=05.08.07/299"
                        + "&market=5";

                // GoneWebViewLayout receives the full page address in its url extra, as do the
                // other web rows below.
                Intent myInfoIntent = new Intent(mContext, GoneWebViewLayout.class);
                if (IntroActivity.langAddr.contains("China")) {
                    myInfoIntent.putExtra("url", "https://www.qrportal.example/myinfo.asp?" + params);
                } else {
                    myInfoIntent.putExtra("url", "https://www.qrportal.example/myinfo.asp?" + params);
                }
                startActivity(myInfoIntent);
            }
        });

        userImage = (CircleImageView) view.findViewById(R.id.myInfoPicture);

        settingLanguage = (LinearLayout) view.findViewById(R.id.settingLanguage);

        settingLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // LanguagePopup gets this fragment as well as the context; a failing show is only
                // logged.
                LanguagePopup popup = new LanguagePopup(mContext, MainMenuActivity.this);
                try {
                    popup.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        scanBtn = (RelativeLayout) view.findViewById(R.id.scanBtn);
        scanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent iScan = new Intent(mContext, ScanActivity.class);
                // ScanActivity receives decode_type with the value 2.
                int type = 2;
                iScan.putExtra("decode_type", type);
                startActivity(iScan);
            }
        });
        storeBtn = (RelativeLayout) view.findViewById(R.id.storeBtn);
        storeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String uniq = ReturnSystemData.getInstance(mContext).getDeviceID();

                String lang = ReturnSystemData.getInstance(mContext).getSystemLanguage();

                String url;
                String mainUrl = null;
                String parmas = null;

                // Uses exact equality, unlike the contains checks elsewhere. Only a language
                // string of exactly "zh" or "cn" opens the separate store page, which gets no user
                // parameters; anything else, "zh-CN" included, takes the else branch.
                if ("zh".equals(lang) || "cn".equals(lang)) {  //중국어는 별도 온라인스토어로 분기처리

                    url = "http://www.shopmall.example/";
                    Intent store = new Intent(mContext, StoreWebViewLayout.class);
                    store.putExtra("url", url);
                    store.putExtra("loading_popup", "loading_popup");
                    mContext.startActivity(store);
                } else {
                    if (IntroActivity.langAddr.contains("China")) {
                        mainUrl = "https://www.qrportal.example/getProductAdvMain2.store?lang=" + ReturnSystemData.getInstance(mContext).getSystemLanguage();
                    } else {
                        mainUrl = "https://www.qrportal.example/getProductAdvMain2.store?lang=" + ReturnSystemData.getInstance(mContext).getSystemLanguage();
                    }

                    // mainUrl already ends with a lang query, so these parameters start with &
                    // rather than ?.
                    parmas = "&user_no=" + SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "user_master_no")
                            + "&uniqno=" + uniq
                            + "&user_country=" + SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "user_country_code")
                            + "&app_gubun=2"
                            + "&os=1&version=05.08.07/299";

                    Intent gone = new Intent(mContext, GoneWebViewLayout.class);
                    gone.putExtra("url", mainUrl + parmas);
                    gone.putExtra("loading_popup", "loading_popup");
                    mContext.startActivity(gone);
                }

            }
        });

        brandBtn = (RelativeLayout) view.findViewById(R.id.brandBtn);
        RelativeLayout mainLine2 = (RelativeLayout) view.findViewById(R.id.mainLine2);
        RelativeLayout mainLine3 = (RelativeLayout) view.findViewById(R.id.mainLine3);

        // Both main lines and the store and brand buttons are hidden right after lookup, so their
        // click listeners only fire if something makes them visible again.
        mainLine2.setVisibility(View.GONE);
        mainLine3.setVisibility(View.GONE);
        storeBtn.setVisibility(View.GONE);
        brandBtn.setVisibility(View.GONE);
        brandBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads ANDROID_ID directly, the same value unincodingIMEI returns.
                String uniq = Settings.Secure.getString(mContext.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                String parmas;
                String url;

                if (IntroActivity.langAddr.contains("China")) {
                    url = "https://www.qrportal.example/appservice/brand_list_" + ReturnSystemData.getInstance(mContext).getSystemLanguage() + ".jsp?";
                } else {
                    url = "https://www.qrportal.example/appservice/brand_list_" + ReturnSystemData.getInstance(mContext).getSystemLanguage() + ".jsp?";
                }

                parmas = "user_no=" + SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "user_master_no")
                        + "&uniqno=" + uniq + "&user_country=" + SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "user_country_code")
                        + "&lang=" + ReturnSystemData.getInstance(mContext).getSystemLanguage() // 메인페이지 이동
                        + "&app_gubun=2"
                        + "&tpmn_id=" + SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "user_adid")
                        + "&device_user_no=" + SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "user_number")
                        + "&version=05.08.07/299";

                Intent intent = new Intent(mContext, GoneWebViewLayout.class);
                intent.putExtra("url", url + parmas);
                startActivity(intent);

            }
        });

        review = (RelativeLayout) view.findViewById(R.id.review);
        review.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on each click; on Lollipop and later create() builds its
                // content before show().
                reviewChoicePopup = new ReviewChoicePopup(mContext);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    reviewChoicePopup.create();
                }
                reviewChoicePopup.show();

            }
        });

        // R.id.d is the row that opens DistributionActivity, with no extras.
        dist = (RelativeLayout) view.findViewById(R.id.d);
        historyPromotion = (RelativeLayout) view.findViewById(R.id.historyPromotion);
        historyPromotion.setVisibility(View.GONE);
        // Hidden right away. It opens PushHistoryActivity with historytype 1, while the push-info
        // row opens the same screen with no extra.
        historyPromotion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent goHistoryPromotion = new Intent(mContext, PushHistoryActivity.class);
                goHistoryPromotion.putExtra("historytype", 1);
                startActivity(goHistoryPromotion);
            }
        });
        dist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent complete = new Intent(mContext,
                        DistributionActivity.class);
                startActivity(complete);
            }
        });

        bellIcon = (ImageView) view.findViewById(R.id.bell);

        check_progress = (ProgressBar) view.findViewById(R.id.check_progress);

        // gpsHandler must exist before the report button is clicked and before any location path
        // posts to it, so it is created during view creation.
        setGpsHandler();

        m_set_contrainer = (RelativeLayout) view.findViewById(R.id.myMenuSetting);

        m_set_contrainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent setting = new Intent(mContext, settingActivity.class);
                startActivity(setting);
            }
        });

        push_badge = (TextView) view.findViewById(R.id.push_badge);
        m_bell_badge = (TextView) view.findViewById(R.id.bell_badge);
        m_notice_badge = (TextView) view.findViewById(R.id.notice_badge);

        btn_menu_pushinfo = (RelativeLayout) view.findViewById(R.id.menu_pushinfo);
        btn_menu_pushinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every web-backed row below checks checkNetwork first; when offline it shows the
                // network alert instead of launching.
                if (!ReturnSystemData.getInstance(mContext).checkNetwork()) {
                    showAlertView();
                } else {
                    Intent pushListIntent = new Intent(mContext, PushHistoryActivity.class);
                    startActivity(pushListIntent);
                }
            }
        });

        btn_mytag = (RelativeLayout) view.findViewById(R.id.mytag);
        btn_mytag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent history = new Intent(mContext, HistoryActivity.class);
                startActivity(history);
            }
        });

        btn_myproduct = (RelativeLayout) view.findViewById(R.id.myproduct);
        btn_myproduct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String parmas = "pageType=5"
                        + "&user_no=" + SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "user_master_no")
                        + "&uniqno=" + unincodingIMEI()
                        + "&user_country=" + SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "user_country_code")
                        + "&lang=" + ReturnSystemData.getInstance(mContext).getSystemLanguage() // 메인페이지 이동
                        + "&app_gubun=2"
                        + "&os=1" + "&device_user_no=" + SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "user_number")
                        + "&version=05.08.07/299";

                Intent intent = new Intent(mContext, GoneWebViewLayout.class);

                if (IntroActivity.langAddr.contains("China")) {
                    intent.putExtra("url", "https://www.qrportal.example/getUserData2.asp?" + parmas);
                } else {
                    intent.putExtra("url", "https://www.qrportal.example/getUserData2.asp?" + parmas);
                }

                Log.d("dfsd", parmas);
                startActivity(intent);
            }
        });

        btn_report = (RelativeLayout) view.findViewById(R.id.report);
        btn_report.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /*신고하기 서버 확인*/
                HttpConnection httpConnection = new HttpConnection(mContext, gpsHandler);
                // gpsHandler is passed in; its OPEN_REPORT case expects msg.obj as a server code
                // and a URL joined by &&, and its ERROR case shows the network alert.
                httpConnection.checkReportServer();
            }
        });

        btn_check = (RelativeLayout) view.findViewById(R.id.check);
        btn_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ReturnSystemData.getInstance(mContext).checkNetwork()) {
                    showAlertView();
                } else {
                    Intent goweb = new Intent(mContext, GoneWebViewLayout.class);
                    String ch = ReturnSystemData.getInstance(mContext).getSystemLanguage();
                    // Only the page name is remapped. For "vi" the URL becomes
                    // hiddentag_check_info_en.jsp, while the lang parameter still sends "vi".
                    if(ch.equals("vi")) {
                        ch = "en";
                    }
                    String url;
                    if (IntroActivity.langAddr.contains("China")) {
                        url = "https://www.qrportal.example/etc/hiddentag_check_info_" + ch + ".jsp?";
                    } else {
                        url = "https://www.qrportal.example/etc/hiddentag_check_info_" + ch + ".jsp?";
                    }
                    String pram = "user_no=" + SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "user_master_no")
                            + "&uniqno=" + unincodingIMEI()
                            + "&user_country=" + SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "user_country_code")
                            + "&os=1"
                            + "&app_gubun=2"
                            + "&lang=" + ReturnSystemData.getInstance(mContext).getSystemLanguage()
                            + "&tpmn_id=" + SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "user_adid")
                            + "&version=05.08.07/299";
                    goweb.putExtra("url", url + pram);
                    startActivity(goweb);
                }
            }
        });
        btn_notice = (RelativeLayout) view.findViewById(R.id.notice);
        btn_notice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ReturnSystemData.getInstance(mContext).checkNetwork()) {
                    showAlertView();
                } else {
                    // Clearing the notice count also removes it from the total. Example:
                    // full_badge 7 and alert_badge 3 store full_badge 4 and alert_badge 0, and the
                    // launcher icon badge is set to 4.
                    int alertBadgeCount = SmartHologramSharedPrefrerence.getSharePrefrerenceIntData(mContext, "alert_badge");
                    int fullBadgeCount = SmartHologramSharedPrefrerence.getSharePrefrerenceIntData(mContext, "full_badge");
                    int fullCount = fullBadgeCount - alertBadgeCount;
                    SmartHologramSharedPrefrerence.putSharePrefrerenceIntData(mContext, "alert_badge", 0);
                    SmartHologramSharedPrefrerence.putSharePrefrerenceIntData(mContext, "full_badge", fullCount);
                    String tpmn_id = SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "user_adid");

                    ShortcutBadger.applyCount(mContext, fullCount);
                    Intent goweb = new Intent(mContext, GoneWebViewLayout.class);
                    String lang;
                    // An exact "ko" opens the Korean page with the usual user parameters. Every
                    // other language opens the notice list, whose query sends the ANDROID_ID as
                    // both uniq and uniqno.
                    if (ReturnSystemData.getInstance(mContext).getSystemLanguage().equals("ko")) {
                        lang = "kor";
                        String url;
                        if (IntroActivity.langAddr.contains("China")) {
                            url = "https://www.qrportal.example/etc/hiddentag" + lang + ".jsp?";
                        } else {
                            url = "https://www.qrportal.example/etc/hiddentag1" + lang + ".jsp?";
                        }
                        String pram = "user_no=" + SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "user_master_no")
                                + "&uniqno=" + unincodingIMEI()
                                + "&user_country=" + SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "user_country_code")
                                + "&os=1"
                                + "&app_gubun=2"
                                + "&lang=" + ReturnSystemData.getInstance(mContext).getSystemLanguage()
                                + "&tpmn_id=" + SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "user_adid")
                                + "&version=05.08.07/299";
                        goweb.putExtra("url", url + pram);
                        startActivity(goweb);
                    } else {
                        String uniq = unincodingIMEI();
                        String post = "lang=" + ReturnSystemData.getInstance(mContext).getSystemLanguage() + "&os=1" +
                                "&version=05.08.07/299" + "&uniq=" + uniq + "&app_gubun=2"
                                + "&tpmn_id=" + tpmn_id
                                + "&user_no=" + SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "user_master_no")
                                + "&uniqno=" + unincodingIMEI()
                                + "&user_country=" + SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "user_country_code");
                        if (IntroActivity.langAddr.contains("China")) {
                            goweb.putExtra("url", "https://www.qrportal.example/noticeList2.asp?" + post);
                        } else {
                            goweb.putExtra("url", "https://www.qrportal.example/noticeList2.asp?" + post);
                        }
                        startActivity(goweb);
                    }
                }
            }
        });
        btn_with = (RelativeLayout) view.findViewById(R.id.with);
        btn_with.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ReturnSystemData.getInstance(mContext).checkNetwork()) {
                    showAlertView();
                } else {
                    Intent goweb = new Intent(mContext, GoneWebViewLayout.class);
                    // The page name is built from the raw system language, so "ja" gives
                    // hiddentag_contact_ja.jsp; unlike the check row there is no remapping.
                    String lang = ReturnSystemData.getInstance(mContext).getSystemLanguage();
                    String url;
                    if (IntroActivity.langAddr.contains("China")) {
                        url = "https://www.qrportal.example/etc/hiddentag_contact_" + lang + ".jsp?";
                    } else {
                        url = "https://www.qrportal.example/etc/hiddentag_contact_" + lang + ".jsp?";
                    }
                    String pram = "user_no=" + SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "user_master_no")
                            + "&uniqno=" + unincodingIMEI()
                            + "&user_country=" + SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "user_country_code")
                            + "&os=1"
                            + "&app_gubun=2"
                            + "&lang=" + lang
                            + "&tpmn_id=" + SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "user_adid")
                            + "&version=05.08.07/299";
                    goweb.putExtra("url", url + pram);
                    startActivity(goweb);
                }
            }
        });

        /* 개인정보취급방침 */
        privacyPolicy = (RelativeLayout) view.findViewById(R.id.privacyPolicy);
        privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ReturnSystemData.getInstance(mContext).checkNetwork()) {
                    showAlertView();
                } else {
                    Intent goweb = new Intent(mContext, GoneWebViewLayout.class);
                    int sdk = 5;
                    String url;
                    switch (sdk) {
                        case 11:
                            url = "www.qrportal.example/new_hiddentag/etc/privacypolicy_cn_cop_huawei.jsp";
                            break;
                        case 6:
                            url = "www.qrportal.example/new_hiddentag/etc/privacypolicy_cn_cop_xiaomi.jsp";
                            break;
                        case 16:
                            url = "www.qrportal.example/new_hiddentag/etc/privacypolicy_cn_cop_flyme.jsp";
                            break;
                        case 9:
                            url = "www.qrportal.example/new_hiddentag/etc/privacypolicy_cn_cop_vivo.jsp";
                            break;
                        default:
                            url = "http://www.infopage.example/privacypolicy_cop_cn.jsp";
                            break;
                    }
                    goweb.putExtra("url", url);
                    startActivity(goweb);
                }
            }
        });

        /* 서비스 이용약관 */
        btn_terms = (RelativeLayout) view.findViewById(R.id.terms);
        btn_terms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ReturnSystemData.getInstance(mContext).checkNetwork()) {
                    showAlertView();
                } else {
                    Intent goweb = new Intent(mContext, GoneWebViewLayout.class);
                    String systemLang = ReturnSystemData.getInstance(mContext).getSystemLanguage();
                    String lang;
                    String url;
                    // Picks the page suffix by language: a string containing "ko" gives kor, "zh"
                    // or "cn" gives cn, and anything else gives eng. Outside the China branch the
                    // page is hiddentag plus that suffix, for example hiddentagkor.jsp.
                    if (systemLang.contains("ko")) { /*한국어*/
                        lang = "kor";
                    } else if (systemLang.contains("zh") || systemLang.contains("cn")) { /*중국어*/
                        lang = "cn";
                    } else { /*영어*/
                        lang = "eng";
                    }
                    if (IntroActivity.langAddr.contains("China")) {
                        url = "http://www.qrportal.example/new_hiddentag/etc/termsofservice_cn_cop.jsp";
                    } else {
                        url = "https://www.qrportal.example/etc/hiddentag" + lang + ".jsp?";
                    }
                    String pram = "user_no=" + SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "user_master_no")
                            + "&uniqno=" + unincodingIMEI()
                            + "&user_country=" + SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "user_country_code")
                            + "&os=1"
                            + "&app_gubun=2"
                            + "&lang=" + ReturnSystemData.getInstance(mContext).getSystemLanguage()
                            + "&tpmn_id=" + SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "user_adid")
                            + "&version=05.08.07/299";
                    goweb.putExtra("url", url + pram);

                    startActivity(goweb);

                }
            }
        });

        mPushTitleText = (TextView) view.findViewById(R.id.pushinfo_titleText);
        m_pushinfo_text = (TextView) view.findViewById(R.id.pushinfo_bodyText);

        langTextView = (TextView) view.findViewById(R.id.langTextView);

        // The close row goes through closeDrawer, so it also stops fused updates and resets
        // isGpsOnCheck.
        m_btn_close = (LinearLayout) view.findViewById(R.id.btn_close);
        m_btn_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDrawer();
            }
        });

        // The privacy-policy row is visible only for Chinese system languages, tested by substring
        // as in onDrawerOpened.
        String systemLang = ReturnSystemData.getInstance(mContext).getSystemLanguage();
        if (systemLang.contains("zh") || systemLang.contains("cn")) {  /*중국어*/
            privacyPolicy.setVisibility(View.VISIBLE);
        } else {
            privacyPolicy.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Returns the Settings.Secure ANDROID_ID string, read again on every call; most query strings
     * here send it as uniqno.
     */
    private String unincodingIMEI(){
        String uniq = Settings.Secure.getString(mContext.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        return uniq;
    }

    /**
     * Starts true, so the first slide after creation sends a start.
     */
    private boolean checkClose = true;

    /**
     * Resets isGpsOnCheck so the next location fix can trigger one report check, shows the push
     * badge from the stored push_badge flag, refreshes the push text and opens the drawer. It
     * needs setup and onCreateView to have run first.
     */
    public void openDrawer() {
        isGpsOnCheck = false;
        /*푸시 뱃지 상태값 표시함 */
        boolean receivedPush = SmartHologramSharedPrefrerence.getSharePrefrerenceBooleanData(mContext, "push_badge");
        push_badge.setVisibility(receivedPush ? View.VISIBLE : View.GONE);

        /*하단 텍스트 값이 빈값인지 아닌지 검사하여 표시해줌*/
        String pushInfoText = SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "body_text");
        if (!pushInfoText.equals("") && pushInfoText != null && pushInfoText != "" && !pushInfoText.equals(null)) {
            String pushInfoTitleText = SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "push_title_text");
            m_pushinfo_text.setText(pushInfoText);
            mPushTitleText.setText(pushInfoTitleText);
        } else {
            m_pushinfo_text.setText(getString(R.string.txt_alertempty));
            mPushTitleText.setText("HiddenTag");
        }

        mDrawerLayout.openDrawer(mFragmentContainerView);
    }

    /**
     * Removes the fused callback before closing, so it stops receiving fixes; the Gpsinfo source
     * is stopped separately by stopgpsinfo.
     */
    public void closeDrawer() {
        isGpsOnCheck = false;
        stopLocationUpdates();
        mDrawerLayout.closeDrawer(mFragmentContainerView);
    }

    /**
     * Implemented by the host activity. The start listener is called on a drawer open or on the
     * first slide from closed, and the stop listener on close or on a slide back to 0.
     */
    public interface OnStartListener {
        public void onStartListener();
    }

    public interface OnStopListener {
        public void onStopListener();
    }

    /**
     * Refreshes points, push text, badges and images whenever the fragment resumes. Everything
     * sits in one try block, so one failure skips the remaining updates and is only logged.
     */
    @Override
    public void onResume() {
        super.onResume();
        isGpsOnCheck = false;

        try {
            String totalPoint = SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "user_total_point");
            if (!totalPoint.equals("") || totalPoint != "") {
                myUsePointTextView.setText(SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "user_use_point"));
            }
            /*푸쉬정보*/
            String pushInfoText = SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "body_text");
            if (!pushInfoText.equals("") && pushInfoText != null && pushInfoText != "" && !pushInfoText.equals(null)) {
                String pushInfoTitleText = SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "push_title_text");
                m_pushinfo_text.setText(pushInfoText);
                mPushTitleText.setText(pushInfoTitleText);
            } else {
                m_pushinfo_text.setText(getString(R.string.txt_alertempty));
                mPushTitleText.setText("HiddenTag");
            }
            //bellIcon 위치값 가져옴.
            final int[] l_location = new int[2];
            bellIcon.getLocationOnScreen(l_location);

            /*푸쉬 카운트*/
            if (SmartHologramSharedPrefrerence.getSharePrefrerenceIntData(mContext, "bell_badge") != 0) {
                m_bell_badge.setText(Integer.toString(SmartHologramSharedPrefrerence.getSharePrefrerenceIntData(mContext, "bell_badge")));
                m_bell_badge.setVisibility(View.VISIBLE);
            } else {
                m_bell_badge.setVisibility(View.GONE);
            }

            /*공지사항 카운트*/
            if (SmartHologramSharedPrefrerence.getSharePrefrerenceIntData(mContext, "alert_badge") != 0) {
                m_notice_badge.setText(Integer.toString(SmartHologramSharedPrefrerence.getSharePrefrerenceIntData(mContext, "alert_badge")));
                m_notice_badge.setVisibility(View.VISIBLE);
            } else {
                m_notice_badge.setVisibility(View.GONE);
            }

            // User image
            String userImagePath = SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext,
                    "user_image");
            if (!userImagePath.equals("") || userImagePath != "") {

                // Glide loads the stored user_image path into a SimpleTarget and sets the drawable
                // when it is ready; Glide.with on the activity ties the request to that activity's
                // lifecycle.
                Glide.with(mContext).load(userImagePath).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        userImage.setImageDrawable(resource);
                    }
                });

            } else {

                // Fallback path: a picture stored as a string under user_image_bytearray is turned
                // into a Bitmap by ConvertData.
                String saveImageData = SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext,
                        "user_image_bytearray");
                if (!saveImageData.equals("") || saveImageData != "") {
                    Bitmap bitmap = ConvertData.stringToBitMap(saveImageData);
                    userImage.setImageBitmap(bitmap);
                }

            }

            // Push image
            String pushImagePath = SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext,
                    "push_image_path");
            if (!pushImagePath.equals("") || pushImagePath != "") {

                // The bell icon shows the push image, with the default bell as a placeholder while
                // it loads.
                Glide.with(mContext).load(pushImagePath)
                        .apply(new RequestOptions()
                                .placeholder(R.drawable.ic_main_menu_bell))
                        .into(bellIcon);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }



    }

    /**
     * Created by checkPermission, onRequestPermissionsResult or sendServer. The
     * LOCATION_INFO_CHECK case dereferences it, so that message must only be posted after it is
     * set.
     */
    private Gpsinfo l_gpsinfo;

    /**
     * Stops the Gpsinfo source when one exists; called from onPause, onStop and onDestroy.
     */
    protected void stopgpsinfo() {
        if (l_gpsinfo != null) {
            l_gpsinfo.stopUsingGPS();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen stops both location sources, so neither keeps delivering while
        // paused.
        stopLocationUpdates();
        stopgpsinfo();
    }

    @Override
    public void onStop() {
        super.onStop();
        stopgpsinfo();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        stopgpsinfo();
        // Removes queued polls so a pending LOCATION_INFO_CHECK does not run after l_gpsinfo is
        // cleared; a pending LOADING_TIMER is not removed here.
        if (gpsHandler != null) {
            gpsHandler.removeMessages(LOCATION_INFO_CHECK);
        }
        if (l_gpsinfo != null) {
            l_gpsinfo = null;
        }
    }

    /**
     * Shows a non-cancelable network alert. The light dialog theme is used from API 23, and older
     * devices get the dark device theme. OK re-enables the report button, and a failing show is
     * only logged.
     */
    private void showAlertView() {
        AlertDialog.Builder l_dialogBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            l_dialogBuilder = new AlertDialog.Builder(mContext, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        } else {
            l_dialogBuilder = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
        }
        l_dialogBuilder.setMessage(R.string.please_chek_network);
        l_dialogBuilder.setTitle(R.string.network_connect_check);
        l_dialogBuilder.setCancelable(false);
        l_dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
        l_dialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                btn_report.setClickable(true);
                dialog.dismiss();
            }
        });
        try {
            l_dialogBuilder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds and opens the report page. It re-reads the coordinates from Gpsinfo, creating it if
     * needed, which overwrites any fused values, and passes each through gpsEncoding. The plain
     * query, including the address fields held in HiddenTagMain, is then transformed by
     * EncPostData.getEncParam and appended to url.
     */
    private void sendServer(String servergubun, String url) {
        if (l_gpsinfo == null) {
            l_gpsinfo = new Gpsinfo(mContext);
        }
        String uniq2 = ReturnSystemData.getInstance(mContext).getUniq();
        gps_lat = l_gpsinfo.getLatitude();
        gps_long = l_gpsinfo.getLongitude();
        String l_la = gpsEncoding(String.valueOf(gps_lat));
        String l_lo = gpsEncoding(String.valueOf(gps_long));
        String m_gpsdata = l_la + "," + l_lo;
        // Both parts encode to empty when no character matches in gpsEncoding, leaving just ",";
        // the fixed placeholder pair is sent in that case.
        if (m_gpsdata.equals(",")) {
            m_gpsdata = "9@9,9@9";
        }
        gpsUpdate.getGpsUpdate(String.valueOf(gps_lat), String.valueOf(gps_long), mContext);
        String params = "os=1&g=" + m_gpsdata + "&uniq=" + uniq2 + "&app_gubun=2"
                + "&lang=" + ReturnSystemData.getInstance(mContext).getSystemLanguage()
                + "&server_gubun=" + servergubun
                + "&reg_gubun=1"
                + "&user_no=" + SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "user_master_no")
                + "&uniqno=" + unincodingIMEI()
                + "&user_country=" + SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "user_country_code")
                + "&tpmn_id=" + SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "user_adid")
                + "&version=05.08.07/299"
                + "&gps_update_flag=" + HiddenTagMain.gps_update_flag + "&address_n=" + HiddenTagMain.address_n
                + "&address_a=" + HiddenTagMain.address_a + "&address=" + HiddenTagMain.address;

        params = EncPostData.getEncParam(mContext, params);

        Intent intent = new Intent(mContext, GoneWebViewLayout.class);
        intent.putExtra("url", url + params);
        intent.putExtra("reg_gubun", "reg_gubun");
        startActivity(intent);
    }

    public Handler gpsHandler;
    /**
     * Time of the first LOCATION_INFO_CHECK poll without a fix, in milliseconds, where 0 means not
     * started; callers reset it to 0 before posting the first poll.
     */
    private long checkloading = 0;

    /**
     * The what codes of gpsHandler messages; LOADING_TIMER equals the literal 4 removed in the
     * location callback.
     */
    public final int LOCATION_INFO_CHECK = 1;
    public final int OPEN_REPORT = 2;
    public final int ERROR = 3;
    public final int LOADING_TIMER = 4;

    /**
     * Poll delays: 2000 ms while the network provider is off and the settings dialog is up, and
     * 500 ms while waiting for a fix.
     */
    private final int LOCATION_CHECK_TIME = 2000;
    private final int LOCATION_VALUE_CHECK_TIME = 500;

    /**
     * Last known coordinates, written by the fused callbacks, the handler's GPS branch and
     * sendServer. When GPS is off, a latitude of 0 is taken as no fix.
     */
    private double gps_lat = 0;
    private double gps_long = 0;
    @SuppressLint("HandlerLeak")
    private void setGpsHandler() {
        // Handler() binds to the looper of the thread running onCreateView, the main thread, so
        // every case may touch views and show dialogs.
        gpsHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case LOCATION_INFO_CHECK:
                        // No fix yet while GPS is enabled. With the network provider on, it polls
                        // every 500 ms with the loading popup shown, and gives up with gps_failed
                        // once more than 12000 ms have passed since checkloading. Example: the
                        // first poll at time t sets checkloading to t, and the poll at t+12500
                        // shows the failure dialog and does not reschedule.
                        if (l_gpsinfo.getLocation() == null && l_gpsinfo.isGpsEnabled()) {// 위치값이 없고 gps가 켜졌을 때..
                            if (l_gpsinfo.isGpsNetworkEnabled()) {
                                long _currentTime = System.currentTimeMillis();
                                if (checkloading == 0) {
                                    checkloading = _currentTime;
                                }
                                if (_currentTime - checkloading > 12000) {
                                    if (m_gpsPopup != null) {
                                        if (m_gpsPopup.isShowing()) {
                                            m_gpsPopup.dismiss();
                                        }
                                    }
                                    AlertDialog.Builder alert;
                                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        alert = new AlertDialog.Builder(mContext,
                                                android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
                                    } else {
                                        alert = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
                                    }
                                    alert.setCancelable(false);
                                    alert.setIcon(android.R.drawable.ic_dialog_alert);
                                    alert.setPositiveButton(mContext
                                                    .getString(R.string.ok),
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    closeDrawer();
                                                    btn_report.setClickable(true);
                                                }
                                            });
                                    alert.setMessage(mContext.getString(R.string.gps_failed));
                                    alert.show();
                                    break;
                                } else {
                                    // Reuses the field: a new popup is created only if none exists
                                    // or the old one is no longer showing, and a failed show
                                    // clears the field so the next poll retries.
                                    if (m_gpsPopup != null) {

                                        if (!m_gpsPopup.isShowing()) {
                                            m_gpsPopup = new SetGpsPopup(mContext, 3);
                                            try {
                                                m_gpsPopup.show();
                                            } catch (Exception e) {
                                                m_gpsPopup = null;
                                                e.printStackTrace();
                                            }
                                        }
                                    } else {
                                        m_gpsPopup = new SetGpsPopup(mContext, 3);
                                        try {
                                            m_gpsPopup.show();
                                        } catch (Exception e) {
                                            m_gpsPopup = null;
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                gpsHandler.sendEmptyMessageDelayed(LOCATION_INFO_CHECK, LOCATION_VALUE_CHECK_TIME);
                            } else {
                                // Network provider off: the settings dialog is shown unless it is
                                // already up, and polling continues every 2000 ms.
                                if (m_gpsSettingDialog == null || !m_gpsSettingDialog.isShowing()) {
                                    showAlertViewGpsSetting();
                                }
                                gpsHandler.sendEmptyMessageDelayed(LOCATION_INFO_CHECK, LOCATION_CHECK_TIME);
                            }
                        } else if (!l_gpsinfo.isGpsEnabled()) {// gps가 꺼져 있을 때
                            // GPS disabled. Without a stored latitude it shows the settings dialog
                            // and stops polling; with one, such as an earlier fused fix, it goes
                            // straight to isGpsOn.
                            if (gps_lat == 0) {
                                if (m_gpsPopup != null) {
                                    if (m_gpsPopup.isShowing()) {
                                        m_gpsPopup.dismiss();
                                    }
                                    m_gpsPopup = null;
                                }
                                showAlertViewGpsSetting(); // gps off 일때 gps 세팅 관련 팝업
                            } else {
                                if (!isGpsOnCheck)
                                    isGpsOn();
                                PrintLog.PrintDebug("lat : " + gps_lat + " lon : " + gps_long);
                            }
                        } else {
                            if (m_gpsPopup != null) {
                                if (m_gpsPopup.isShowing()) {
                                    m_gpsPopup.dismiss();
                                }

                                m_gpsPopup = null;
                            }
                            // A location exists, so the handler reads the GPS provider's fix and
                            // triggers the report check once.
                            Location gpsLocation = l_gpsinfo.getGPSLocation();
                            gps_lat = gpsLocation.getLatitude();
                            gps_long = gpsLocation.getLongitude();
                            PrintLog.PrintDebug("lat : " + gps_lat + " lon : " + gps_long);
                            if (!isGpsOnCheck)
                                isGpsOn();
                        }
                        break;
                    case OPEN_REPORT:
                        try {
                            check_progress.setVisibility(View.GONE);
                            btn_report.setClickable(true);
                            // msg.obj must be a String with at least two parts joined by &&, so
                            // "X&&Y" gives servergubun X and url Y. A failed cast or a missing
                            // part lands in the catch, which posts ERROR.
                            String obj = (String) msg.obj;
                            String[] split = obj.split("&&");
                            sendServer(split[0], split[1]);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            gpsHandler.sendEmptyMessage(ERROR);
                        }

                        break;
                    case ERROR:
                        try {
                            // The view calls are guarded on their own, so the network alert below
                            // still appears if they fail.
                            check_progress.setVisibility(View.GONE);
                            btn_report.setClickable(true);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        showAlertView();

                        break;
                    case LOADING_TIMER:
                        // Fires 15000 ms after the fused loading popup is shown, unless a fix
                        // cancels it first. It closes the popup and shows gps_failed, whose OK
                        // closes the drawer.
                        gpsHandler.removeMessages(LOADING_TIMER);

                        //로딩 팝업 닫음
                        if (m_gpsPopup != null) {
                            if (m_gpsPopup.isShowing()) {
                                m_gpsPopup.dismiss();
                                m_gpsPopup = null;
                            }
                        }

                        //gps 에러 출력
                        AlertDialog.Builder alert;
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            alert = new AlertDialog.Builder(mContext,
                                    android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
                        } else {
                            alert = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
                        }
                        alert.setCancelable(false);
                        alert.setIcon(android.R.drawable.ic_dialog_alert);
                        alert.setPositiveButton(mContext
                                        .getString(R.string.ok),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        closeDrawer();
                                        btn_report.setClickable(true);
                                    }
                                });
                        alert.setMessage(mContext.getString(R.string.gps_failed));
                        alert.show();
                        break;
                }
            }

        };
    }

    //gps 값이 최종적으로 잡혔을 경우 여기로 옴.
    public void isGpsOn() {
        //gps 값이 최종적으로 잡혔는지 확인하는 플래그 용도로 사용함.
        isGpsOnCheck = true;
        // Runs the same server check as the report button, with gpsHandler receiving the result.
        // The flag set above keeps the fused callback, the last-location listener and the handler
        // from starting a second check in the same cycle.
        HttpConnection httpConnection = new HttpConnection(mContext, gpsHandler);
        httpConnection.checkReportServer();
    }


    /**
     * Rebuilds the string one character at a time: each character is looked up in
     * EncPostData.text1 and replaced by the entry at the same index in text2. Setting j to the
     * length ends the search at the first match, and a character with no match is dropped, so an
     * empty input gives an empty result.
     */
    private String gpsEncoding(String p_str) {
        String l_resultTemp;
        String l_result = "";
        for (int i = 0; i < p_str.length(); i++) {
            l_resultTemp = p_str.substring(i, i + 1);
            for (int j = 0; j < EncPostData.text1.length; j++) {
                if (l_resultTemp.equals(EncPostData.text1[j])) {
                    l_result = l_result + EncPostData.text2[j];
                    j = EncPostData.text1.length;
                }
            }
        }
        return l_result;
    }


    /**
     * The single loading popup shared by the fused path and the handler; it is set to null after
     * dismissal so the next path can create a fresh one.
     */
    private SetGpsPopup m_gpsPopup;

    /**
     * Kept so the handler can skip showing a second settings dialog while one is already up.
     */
    private AlertDialog m_gpsSettingDialog;

    /**
     * Stores the host as both listeners. A host missing either interface only causes a logged
     * ClassCastException, and if only the second cast fails the start listener stays set.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            onStartListener = (OnStartListener) activity;
            onStopListener = (OnStopListener) activity;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Request code for the fine-location request made here and in PermissionDialog;
     * onRequestPermissionsResult matches on it.
     */
    public final int APP_PERMISSION_CAMERA_LOCATION = 123456;

    /**
     * Starts the report location flow. On API 23 and later it requests fine location if missing
     * and shows PermissionDialog when a rationale is due. Otherwise it shows the spinner and uses
     * fused updates when Play services are available, or Gpsinfo polling when they are not. Older
     * versions grant permissions at install time, so they go straight to Gpsinfo polling.
     */
    public void checkPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (getActivity().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, APP_PERMISSION_CAMERA_LOCATION);
            } else if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                createPermissionPopup();
            } else if (getActivity().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Shows a dialog leading to this app's details page in the system settings; both
                // of its buttons close the drawer.
                btn_report.setClickable(true);
                AlertDialog.Builder dialog;
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    dialog = new AlertDialog.Builder(mContext,
                            android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
                } else {
                    dialog = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
                }
                dialog.setTitle(" " + getString(R.string.please_allow_permission));
                dialog.setMessage(getString(R.string.location_permission_setting) + ", " + getString(R.string.phone_permission_setting));
                dialog.setCancelable(false);

                // ok버튼 눌렀을 때 발생할 이벤트 작성할 부분
                dialog.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int arg1) {
                        d.dismiss();
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        String mPackageName = mContext.getPackageName();
                        // The package: URI selects this app's own details page.
                        intent.setData(Uri.parse("package:" + mPackageName));
                        mContext.startActivity(intent);

                        closeDrawer();
                    }
                });

                // 취소 버튼 눌렀을 때 발생할 이벤트
                dialog.setNegativeButton(getString(R.string.scan_activity_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface d, int arg1) {
                        d.dismiss();
                        closeDrawer();
                    }
                });
                dialog.show();
            } else {
                check_progress.setVisibility(View.VISIBLE);
                if (ReturnSystemData.getInstance(mContext).checkPlayServices()) {
                    setGoogleLocationSetting();
                } else {
                    l_gpsinfo = new Gpsinfo(mContext);
                    // checkloading is reset so the 12000 ms limit counts from this poll.
                    checkloading = 0;
                    gpsHandler.sendEmptyMessage(LOCATION_INFO_CHECK);
                }
            }
        } else {
            check_progress.setVisibility(View.VISIBLE);
            l_gpsinfo = new Gpsinfo(mContext);
            checkloading = 0;
            gpsHandler.sendEmptyMessage(LOCATION_INFO_CHECK);
        }
    }

    private void createPermissionPopup() {
        PermissionDialog permissionpopup = new PermissionDialog(mContext);
        permissionpopup.show();
    }

    /**
     * Any granted entry counts, and an empty result from an interrupted request does nothing. A
     * denial shows a toast, closes the drawer and re-enables the report button.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case APP_PERMISSION_CAMERA_LOCATION: {
                if (grantResults.length > 0) {
                    Boolean hasPermission = false;
                    for (int i = 0; i < grantResults.length; i++) {
                        if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                            hasPermission = true;
                        }
                    }
                    if (hasPermission) {
                        if (ReturnSystemData.getInstance(mContext).checkPlayServices()) {
                            setGoogleLocationSetting();
                        } else {
                            l_gpsinfo = new Gpsinfo(mContext);
                            checkloading = 0;
                            gpsHandler.sendEmptyMessage(LOCATION_INFO_CHECK);
                        }
                    } else {
                        Toast.makeText(getActivity(), R.string.denied, Toast.LENGTH_SHORT).show();

                        closeDrawer();
                        btn_report.setClickable(true);
                    }
                }
                return;
            }
        }
    }

    /**
     * Both buttons share onClickListener. The shown dialog is kept in m_gpsSettingDialog, and if
     * show throws the report button is re-enabled.
     */
    private void showAlertViewGpsSetting() {
        AlertDialog.Builder alertDialog;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            alertDialog = new AlertDialog.Builder(mContext, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        } else {
            alertDialog = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
        }
        // Setting Dialog Title
        alertDialog.setTitle(getString(R.string.title_dis_gps))
                // Setting Dialog Message
                .setMessage(getString(R.string.con_dis_gps))
                // On pressing Settings button
                .setPositiveButton(getString(R.string.set_txt), onClickListener)
                // on pressing cancel button
                .setNegativeButton(getString(R.string.close), onClickListener);
        // Showing Alert Message
        try {
            m_gpsSettingDialog = alertDialog.show();
        } catch (Exception e) {
            btn_report.setClickable(true);
        }
    }

    /**
     * Settings opens the system location settings, hides the spinner and stops LOCATION_INFO_CHECK
     * polling, so nothing resumes on return until the report flow starts again. Close closes the
     * drawer. Both buttons re-enable the report button.
     */
    private final DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            btn_report.setClickable(true);
            if (dialog != null)
                dialog.dismiss();
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                    try {
                        check_progress.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    gpsHandler.removeMessages(LOCATION_INFO_CHECK);
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    closeDrawer();
                    break;
            }
        }
    };

    /**
     * Public refresh of the nickname, points, bell image, user picture, push text and bell badge
     * from preferences; unlike onResume it leaves the notice badge alone. Errors are only logged.
     */
    public void setChangeInfo() {
        try {
            String nickName = SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "user_nickname");
            if (!nickName.equals("") || nickName != "") {
                myInfoTextView.setText(nickName);
            }
            String totalPoint = SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "user_total_point");
            if (!totalPoint.equals("") || totalPoint != "") {
                myUsePointTextView.setText(SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "user_use_point"));
            }

            String pushImagePath = SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext,
                    "push_image_path");
            if (pushImagePath.equals("") && pushImagePath == "") {
                bellIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_main_menu_bell));
            } else {
                // Glide shows the default bell while loading and also when loading fails.
                Glide.with(mContext)
                        .load(pushImagePath)
                        .apply(RequestOptions.placeholderOf(R.drawable.ic_main_menu_bell)
                                .error(R.drawable.ic_main_menu_bell))
                        .into(bellIcon);
            }
            // User image
            String userImagePath = SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext,
                    "user_image");
            if (userImagePath.equals("") && userImagePath == "") {

                String saveImageData = SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext,
                        "user_image_bytearray");
                if (!saveImageData.equals("") || saveImageData != "") {
                    Bitmap bitmap = ConvertData.stringToBitMap(saveImageData);
                    userImage.setImageBitmap(bitmap);
                }

            } else {

                Glide.with(mContext).load(userImagePath).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        userImage.setImageDrawable(resource);
                    }
                });

            }

            String pushInfoText = SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "body_text");
            if (!pushInfoText.equals("") && pushInfoText != null && pushInfoText != "" && !pushInfoText.equals(null)) {
                String pushInfoTitleText = SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "push_title_text");
                m_pushinfo_text.setText(pushInfoText);
                mPushTitleText.setText(pushInfoTitleText);
            } else {
                m_pushinfo_text.setText(getString(R.string.txt_alertempty));
                mPushTitleText.setText("HiddenTag");
            }

            /* 배지 개수 다시 표시 */

            if (SmartHologramSharedPrefrerence.getSharePrefrerenceIntData(mContext, "bell_badge") != 0) {
                m_bell_badge.setText(Integer.toString(SmartHologramSharedPrefrerence.getSharePrefrerenceIntData(mContext, "bell_badge")));
                m_bell_badge.setVisibility(View.VISIBLE);
            } else {
                m_bell_badge.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the settings client whether high-accuracy updates every 5000 ms, fastest 2500 ms, can
     * be served. On success it shows the loading popup with a 15000 ms LOADING_TIMER, starts
     * updates into mLocationCallback and asks for the last known fix. On a resolvable failure it
     * starts the system resolution dialog on the host activity.
     */
    public void setGoogleLocationSetting() {
        if (mFusedLocationClient == null)
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(mContext);

        final LocationRequest mLocationRequest = new LocationRequest()
                .setInterval(5 * 1000)
                .setFastestInterval(5 * 1000 / 2)
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(mLocationRequest);

        SettingsClient client = LocationServices.getSettingsClient(mContext);
        Task<LocationSettingsResponse> task = client.checkLocationSettings(builder.build());
        // The listeners are bound to the activity, so they are dropped when it stops.
        task.addOnSuccessListener(getActivity(), new OnSuccessListener<LocationSettingsResponse>() {

            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                // The popup and timer start only when no popup is tracked; if one already is, no
                // new 15000 ms timer is armed.
                if(m_gpsPopup == null) {
                    m_gpsPopup = new SetGpsPopup(mContext, 3);
                    try {
                        if (!m_gpsPopup.isShowing()) {
                            m_gpsPopup.show();
                            gpsHandler.sendEmptyMessageDelayed(LOADING_TIMER, 15000);
                        }
                    } catch (Exception e) {
                        m_gpsPopup = null;
                        e.printStackTrace();
                    }
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(mContext,
                            android.Manifest.permission.ACCESS_FINE_LOCATION) == 0) {
                        // A null looper makes the callbacks run on the calling thread's looper,
                        // which here is the main thread.
                        mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, null);
                        getFusedLastLocation();
                    } else PrintLog.PrintDebug("location state permission not granted");
                } else {
                    mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, null);
                    getFusedLastLocation();
                }
            }
        });

        task.addOnFailureListener(getActivity(), new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                // Only resolvable failures get a dialog; other failures leave the spinner and
                // popup state as they are.
                if (e instanceof ResolvableApiException) {
                    PrintLog.PrintDebug("onFailed");
                    try {
                        ResolvableApiException resolvable = (ResolvableApiException) e;
                        resolvable.startResolutionForResult(getActivity(), REQUEST_CHECK_SETTINGS);
                    } catch (IntentSender.SendIntentException sendEx) {
                        // Ignore the error.
                    }
                }
            }
        });
    }

    /**
     * Makes no request unless fine or coarse location is granted. A non-null cached location
     * cancels LOADING_TIMER, stores the coordinates, closes the popup and fires isGpsOn once; a
     * null one leaves the work to the update callback.
     */
    private void getFusedLastLocation() {
        if (ActivityCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(mContext, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        mFusedLocationClient.getLastLocation().addOnSuccessListener(getActivity(), new OnSuccessListener<Location>() {
            @Override
            public void onSuccess(Location location) {
                // Got last known location. In some rare situations this can be null.
                if (location != null) {
                    gpsHandler.removeMessages(LOADING_TIMER);
                    gps_lat = location.getLatitude();
                    gps_long = location.getLongitude();
                    PrintLog.PrintDebug("onSuccess lat : " + location.getLatitude());
                    PrintLog.PrintDebug("onSuccess lon : " + location.getLongitude());
                    if (m_gpsPopup != null) {
                        if (m_gpsPopup.isShowing()) {
                            m_gpsPopup.dismiss();
                            m_gpsPopup = null;
                        }
                    }
                    if (!isGpsOnCheck)
                        isGpsOn();
                }
            }
        });
    }

    private LocationCallback mLocationCallback;

    /**
     * Does nothing when the fused client was never created.
     */
    private void stopLocationUpdates() {
        if (mFusedLocationClient != null)
            mFusedLocationClient.removeLocationUpdates(mLocationCallback);
    }

    /**
     * Inner and non-static so its button can call the fragment's getActivity, requestPermissions
     * and getString. It is non-cancelable, and OK asks for fine location again on API 23 and later
     * if it is still missing, then closes the dialog.
     */
    class PermissionDialog extends Dialog {

        TextView txtTitle;
        TextView txtContent;
        Button btnOK;

        String title = "";
        String content = "";

        Context mContext;

        protected PermissionDialog(@NonNull Context context) {
            super(context);

            mContext = context;
            setViews();
            setCancelable(false);
        }

        void setViews() {
            // requestWindowFeature must come before setContentView, otherwise Android throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE); // TITLE 없애기
            setContentView(R.layout.permission_popup); // 레이아웃 XML파일 연결

            txtTitle = (TextView) findViewById(R.id.perm_popup_title);
            txtContent = (TextView) findViewById(R.id.perm_popup_content);

            btnOK = (Button) findViewById(R.id.btn_hiddentag_perm_check);
            btnOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (Build.VERSION.SDK_INT >= 23) {
                        if (getActivity().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, APP_PERMISSION_CAMERA_LOCATION);
                        }
                    }
                    dismiss();
                }
            });

            // setTextString fills the title and content fields that the two setText calls below
            // read, so it must run first.
            setTextString();

            txtTitle.setText(title);
            txtContent.setText(content);
        }

        void setTextString() {
            title = getString(R.string.permission);
            content = getString(R.string.please_allow_permission);
        }
    }

}
