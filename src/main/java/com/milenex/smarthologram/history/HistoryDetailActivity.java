/*
 * Shows the details of one scanned code record handed over in intent extras: a photo, a timestamp,
 * the raw contents text, a code type and GPS text. onCreate stores the extras, initViews looks up
 * every view and then calls dispatchContentType, which parses the contents and hands off to one
 * show method per kind: authentication result, URL, contact card, multilingual JSON contact card,
 * email, GPS, phone, SMS or message. Those methods fill either the main or the second scroll view.
 * The bottom action areas all call onActionButtonClick, which parses the same state again to open
 * a mail, map, dialer, SMS or contacts screen, a web page, or a connectivity check in ReportTask.
 * A separate side-menu WebView is loaded at the end of onCreate with a JavaScript bridge and a
 * query string built from stored preferences.
 */
package com.milenex.smarthologram.history;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.claires.R;
import com.milenex.smarthologram.IntroActivity;
import com.milenex.smarthologram.network.GpsUpdater;
import com.milenex.smarthologram.network.HttpClient;
import com.milenex.smarthologram.main.HiddenTagMain;
import com.milenex.smarthologram.main.MainWebViewClient;
import com.milenex.smarthologram.result.ResultWebChromeClient;
import com.milenex.smarthologram.result.ResultWebViewClient;
import com.milenex.smarthologram.result.qnaWebView;
import com.milenex.smarthologram.service.GpsProvider;
import com.milenex.smarthologram.utills.AppInfo;
import com.milenex.smarthologram.utills.ImageCodec;
import com.milenex.smarthologram.utills.PrefUtil;
import com.milenex.smarthologram.utills.RequestSigner;
import com.milenex.smarthologram.views.FontTextView;
import com.milenex.smarthologram.webviews.AdvertisePageActivity;
import com.milenex.smarthologram.webviews.WebViewJSInterface;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most view fields stay null until initViews runs from onCreate. The parsing state (contents,
 * contentKey, codeType, codeFields) is written while the screen is built and read again later by
 * onActionButtonClick, saveContact and ReportTask, so those later calls depend on the contents
 * string keeping the same layout it had when it was first dispatched.
 */
public class HistoryDetailActivity extends FragmentActivity {
    private WebView webView;
    private LinearLayout eventButtonLayout; // 액션버튼 클릭

    /**
     * Language key (en, ko, cn or jp) picked in showVcardResult for the JSON contact card.
     * bindContactsByLanguage takes a parameter with the same name, so the language buttons never
     * update this field.
     */
    private String langCode;
    /**
     * Comes from the g_codetype extra, with -1 as the default. The value -1 selects the
     * key=field&&field layout, which is parsed into codeFields and compared with equals(). Any
     * other value makes the code search the whole contents string for markers such as Rtel or
     * Rgps. Every show method and onActionButtonClick branch on this same test, so both layouts
     * must be kept in step.
     */
    private int codeType;
    /**
     * Holds whichever dialog was created last: the network warning, the save-contact prompt or the
     * report error. It is set back to null when show() throws, which is why cancelListener checks
     * it for null before dismissing.
     */
    private AlertDialog alertDialog;
    private RelativeLayout enButtonLayout = null; // 영어버튼
    private RelativeLayout koButtonLayout = null; // 한국어버튼
    private RelativeLayout jpButtonLayout = null; // 일본어버튼
    private RelativeLayout cnButtonLayout = null; // 중국어버튼
    private ImageView enButton = null;
    private ImageView koButton = null;
    private ImageView jpButton = null;
    private ImageView cnButton = null;
    /**
     * These four flags are copied from the en, ko, cn and jp values of the card JSON in
     * showVcardResult. A value of 0, which is also stored when the key is missing, hides that
     * language button and removes the language from the fallback choice.
     */
    private int enFlag; // 영어 언어버튼 null 체크 flag
    private int koFlag; // 한국어 언어버튼 null 체크 flag
    private int cnFlag;// 중국어 언어버튼 null 체크 flag
    private int jpFlag;      // 일본어 언어버튼 null 체크 flag
    private RelativeLayout bottomButtonArea = null;
    private final RelativeLayout spareLayout00 = null; // spare 예비
    private RelativeLayout secondBottomButtonArea = null;

    /**
     * For codeType -1 this holds the text before the first '=' (for example tel). Otherwise it
     * holds the whole contents string, and it is also reset to the whole string by every
     * bindContactsByLanguage call. The first case is matched with equals() and the second with
     * contains().
     */
    private String contentKey = null;
    /**
     * Decoded from the g_image bytes in onCreate and shown in photoImage. onDestroy drops the
     * reference.
     */
    private Bitmap photoBitmap = null;
    /**
     * The same g_image bytes, kept undecoded because saveContact stores them as the contact photo
     * and ReportTask passes them on to AdvertisePageActivity.
     */
    private byte[] imageBytes = null;
    /**
     * Either epoch milliseconds written as digits, or a yyyy.MM.dd-HH:mm:ss string.
     * dispatchContentType tries the first reading and falls back to the second.
     */
    private String uniqueTime = null;
    private String contents = null;
    /**
     * Only set when codeType is -1. It holds the text between the first and second '=' of
     * contents, split on &&. For example, tel=0212345678&&x gives codeFields[0] = 0212345678. What
     * each index means depends on the kind, and the vcard and iqr layouts are spelled out where
     * they are read.
     */
    private String[] codeFields;
    /**
     * Raw g_gpsdata extra. onActionButtonClick only tests whether it is empty, to choose between
     * running ReportTask and opening the fixed report page. ReportTask builds its own local
     * coordinate string under the same name.
     */
    private String gpsData = null;
    private ImageView photoImage = null;
    private ImageView resultImage;

    private TextView typeText = null;
    private TextView timeText = null;
    private TextView actionButtonText = null;

    private LinearLayout contentContainer01 = null;
    private TextView contentTitle01 = null;
    private TextView contentText01 = null;
    private final RelativeLayout spareLayout01 = null; // spare 예비
    private final TextView spareText01 = null; // spare 예비
    private LinearLayout contentContainer02 = null;
    private TextView contentTitle02 = null;
    private TextView contentText02 = null;
    private final RelativeLayout spareLayout02 = null; // spare 예비
    private final TextView spareText02 = null; // spare 예비
    private LinearLayout contentContainer03 = null;
    private TextView contentTitle03 = null;
    private TextView contentText03 = null;
    private final RelativeLayout spareLayout03 = null; // spare 예비
    private final TextView spareText03 = null; // spare 예비
    private LinearLayout contentContainer04 = null;
    private TextView contentTitle04 = null;
    private TextView contentText04 = null;
    private final RelativeLayout spareLayout04 = null; // spare 예비
    private final TextView spareText04 = null; // spare 예비
    private LinearLayout contentContainer05 = null;
    private TextView contentTitle05 = null;
    private TextView contentText05 = null;
    private final RelativeLayout spareLayout05 = null; // spare 예비
    private final TextView spareText05 = null; // spare 예비
    private LinearLayout contentContainer06 = null;
    private TextView contentTitle06 = null;
    private TextView contentText06 = null;
    private final RelativeLayout spareLayout06 = null; // spare 예비
    private final TextView spareText06 = null; // spare 예비
    private LinearLayout contentContainer07 = null;
    private TextView contentTitle07 = null;
    private TextView contentText07 = null;
    private final RelativeLayout spareLayout07 = null; // spare 예비
    private final TextView spareText07 = null; // spare 예비
    private LinearLayout contentContainer08 = null;
    private TextView contentTitle08 = null;
    private TextView contentText08 = null;
    private final RelativeLayout spareLayout08 = null; // spare 예비
    private final TextView spareText08 = null; // spare 예비
    private LinearLayout contentContainer09 = null;
    private TextView contentTitle09 = null;
    private TextView contentText09 = null;
    private final RelativeLayout spareLayout09 = null; // spare 예비
    private final TextView spareText09 = null; // spare 예비
    private LinearLayout contentContainer10 = null;
    private TextView contentTitle10 = null;
    private TextView contentText10 = null;
    private final RelativeLayout spareLayout10 = null; // spare 예비
    private final TextView spareText10 = null; // spare 예비
    private LinearLayout contentContainer11 = null;
    private ImageView contentImageTitle11 = null;
    private TextView contentText11 = null;
    private LinearLayout contentContainer12 = null;
    private ImageView contentImageTitle12 = null;
    private TextView contentText12 = null;

    private ScrollView mainScrollView = null;
    private ScrollView secondScrollView = null;
    private LinearLayout detailContainer01 = null;
    private TextView detailTitle01 = null;
    private LinearLayout detailContainer02 = null;
    private TextView detailTitle02 = null;
    private LinearLayout detailContainer03 = null;
    private TextView detailTitle03 = null;
    private LinearLayout detailContainer04 = null;
    private TextView detailTitle04 = null;
    private LinearLayout detailContainer05 = null;
    private TextView detailTitle05 = null;
    private LinearLayout detailContainer06 = null;
    private TextView detailTitle06 = null;
    private LinearLayout detailContainer07 = null;
    private TextView detailTitle07 = null;
    private LinearLayout detailContainer08 = null;
    private TextView detailTitle08 = null;
    private LinearLayout detailContainer09 = null;
    private TextView detailTitle09 = null;

    /**
     * Filled in ReportTask.onPostExecute from gpsProvider as plain decimal text. They are passed
     * unencoded to locationLogger and encoded for the report post body.
     */
    String latitude, longitude;

    /**
     * Set to this in onCreate before any other method runs. getDeviceUniqueId and ReportTask use
     * it where an explicit Context is needed.
     */
    Context context;

    // 미니 주소록 vcard 추가 항목
    String contactName = null;   // 이름
    /**
     * Together with contactName above, these fields are filled by bindContactsByLanguage for the
     * language last bound and read by saveContact. The saved contact therefore carries the
     * language the user had on screen when confirming the save.
     */
    String contactDepartment = null;   // 부서
    String contactPosition = null;   // 직급
    String contactDuty = null;   // 직책
    String contactAddress = null;   // 주소
    String contactEmail = null;   // 이메일
    String contactTel = null;   // 번호
    String contactFax = null;   // Fax
    String contactMobile = null;   // 핸드폰
    String contactCompany = null;   // 회사

    // 카카오톡 아이디 추가
    String contactKakaoId = null;   // 카카오톡 아이디
    // 라인 아이디 추가
    String contactLineId = null;   // 라인 아이디

    /**
     * Shows the verdict text under the result type for iqr and URL records. A null description
     * clears it.
     */
    private FontTextView actionButtonText2 = null;
    private final LinearLayout spareContainer = null;

    GpsUpdater locationLogger;
    /**
     * Both are created in onCreate. gpsProvider supplies the coordinates used by ReportTask, and
     * locationLogger receives those coordinates once the connectivity check succeeds.
     */
    GpsProvider gpsProvider;
    FragmentActivity jsHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.history_detail_activity1);
        // FLAG_SECURE blocks screenshots and screen recording of this window and blanks its
        // preview in the recent-apps list, since it shows scanned personal data.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        context = this;

        // All extras below must be read before initViews, because initViews already tests contents
        // and ends by rendering it.
        Intent intent = getIntent();
        // 언어 버튼 flag 초기화
        enFlag = 0;
        koFlag = 0;
        cnFlag = 0;
        jpFlag = 0;

        // The g_image array is read twice: decoded here for display, and kept raw in imageBytes
        // for the contact photo and the report intent.
        photoBitmap = ImageCodec.decodeBitmap(intent.getByteArrayExtra("g_image"));
        imageBytes = intent.getByteArrayExtra("g_image");
        uniqueTime = intent.getStringExtra("g_uniqtime");
        contents = intent.getStringExtra("g_contents");
        // A missing g_codetype extra gives -1, which selects the key=field&&field parsing path
        // throughout the class.
        codeType = intent.getIntExtra("g_codetype", -1);
        gpsData = intent.getStringExtra("g_gpsdata");
        // GpsProvider receives this activity as its context. It is created before initViews,
        // although its coordinates are only read later in ReportTask.
        gpsProvider = new GpsProvider(this);
        locationLogger = new GpsUpdater();

        // initViews finds the views, reads contents and ends by dispatching to a show method.
        // loadSideTabWebView runs afterwards and does not depend on the parsed record.
        initViews();
        loadSideTabWebView();
    }

    /* * 사이드 매뉴(WebView 방식)
     * * */
    public void loadSideTabWebView() {

        // Sets up the side-menu WebView. JavaScript is on so the page can call back through the
        // Mobile bridge. Scrollbars and zoom buttons are off, and on API 21 and above
        // mixed-content compatibility mode lets some http resources load inside the https page.
        titleWebView = (WebView) findViewById(R.id.title_container);
        titleWebView.getSettings().setJavaScriptEnabled(true);
        titleWebView.setVerticalScrollBarEnabled(false);
        titleWebView.getSettings().setDisplayZoomControls(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            titleWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // The bridge is registered before loadUrl because an object added with
        // addJavascriptInterface becomes visible to page scripts only from the next page load
        // onward.
        WebViewJSInterface jsInterface = new WebViewJSInterface(this, jsHost);
        addJavascriptBridge(jsInterface, "Mobile");

        // Read through AppInfo with the context field, so this relies on onCreate having set
        // context first.
        String deviceUniqNumber = getDeviceUniqueId();

        // The query string sent to the side-tab page. Stored preference values are concatenated as
        // they are, for example
        // lang=ko&os=1&app_gubun=2&version=05.01.00&uniqno=<id>&user_country=...&tab_flag=0.
        String param =
                "lang=" + AppInfo.getInstance(this).getLanguage()
                        + "&os=1"
                        + "&app_gubun=2"
                        + "&version=05.01.00"
                        + "&uniqno=" + deviceUniqNumber
                        + "&user_country=" + PrefUtil.getValue(this, "user_country_code") // 사용자 국가 코드
                        + "&tpmn_id=" + PrefUtil.getValue(this, "user_adid") // 광고 아이디
                        + "&user_no=" + PrefUtil.getValue(this, "user_master_no") // 마스터 넘버
                        + "&tab_flag=0";

        titleWebView.setWebViewClient(new MainWebViewClient(this));

        // Maps the app language to a page suffix by substring tests in the order ko, zh, jp, vi,
        // in, with EN as the default. For example, zh_CN contains zh, so lang becomes CN and
        // sidetab_CN.jsp is requested. The first match wins.
        String lang = "EN";

        if (AppInfo.getInstance(this).getLanguage().contains("ko")) {
            lang = "KR"; // 한국어
        } else if (AppInfo.getInstance(this).getLanguage().contains("zh")) {
            lang = "CN"; // 중국어
        } else if (AppInfo.getInstance(this).getLanguage().contains("jp")) {
            lang = "JP"; // 일본어
        } else if (AppInfo.getInstance(this).getLanguage().contains("vi")) {
            lang = "VI"; // 베트남어
        } else if (AppInfo.getInstance(this).getLanguage().contains("in")) {
            lang = "IN"; // 인도네시아어
        }

        // The URL is chosen by testing IntroActivity's static gpsNotFoundMessage for China. Both
        // branches build the path from lang and the same param string.
        if (IntroActivity.gpsNotFoundMessage.contains("China")) {
            titleWebView.loadUrl("https://www.authscan.example" + "/appservice/maintab/tab/side/sidetab_" + lang + ".jsp?" + param);
        } else {
            titleWebView.loadUrl("https://www.authscan.example" + "/appservice/maintab/tab/side/sidetab_" + lang + ".jsp?" + param);
        }
    }

    @SuppressLint("JavascriptInterface")
    public void addJavascriptBridge(Object jsInterface, String name) {
        // Removing any object already registered under this name before adding the new one keeps a
        // single bridge object per name when the method is called again.
        titleWebView.removeJavascriptInterface(name);
        titleWebView.addJavascriptInterface(jsInterface, name);
    }


    /**
     * Public and assigned only in loadSideTabWebView, so it is null until onCreate has reached
     * that call.
     */
    public WebView titleWebView;
    /**
     * Returns AppInfo's device unique number. It is sent to the side-tab page as uniqno.
     */
    private String getDeviceUniqueId() {
        AppInfo deviceInfoNew = AppInfo.getInstance(context);
        return deviceInfoNew.getDeviceUniqueNumber();
    }

    private void initViews() {
        // The progress bar is looked up here but is only exposed through the public progressBar
        // field, presumably for the WebView clients that receive this activity.
        progressBar = findViewById(R.id.progress_detail);

        webView = (WebView) findViewById(R.id.webview_history);

        eventButtonLayout = (LinearLayout) findViewById(R.id.button_event);

        enButtonLayout = (RelativeLayout) findViewById(R.id.en_btn_con);
        koButtonLayout = (RelativeLayout) findViewById(R.id.ko_btn_con);
        jpButtonLayout = (RelativeLayout) findViewById(R.id.jp_btn_con);
        cnButtonLayout = (RelativeLayout) findViewById(R.id.zh_btn_con);
        enButton = (ImageView) findViewById(R.id.en_btn);
        // Each language listener reads koButton, jpButton, cnButton and contentTitle01..10, which
        // are assigned further down. They only touch those fields when clicked, by which time
        // initViews has finished. Each listener shows its own button with the plain drawable and
        // the other three with the _click drawable, relabels the ten titles, and then rebinds the
        // card values for that language.
        enButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enButton.setBackgroundResource(R.drawable.english);
                koButton.setBackgroundResource(R.drawable.korean_click);
                jpButton.setBackgroundResource(R.drawable.japanese_click);
                cnButton.setBackgroundResource(R.drawable.chinese_click);
                contentTitle01.setText("Name");
                contentTitle02.setText("E-mail");
                contentTitle03.setText("Mobile");
                contentTitle04.setText("Tel.");
                contentTitle05.setText("Fax");
                contentTitle06.setText("Company");
                contentTitle07.setText("Division");
                contentTitle08.setText("Duty");
                contentTitle09.setText("Position");
                contentTitle10.setText("Address");

                // If the card's en flag is 0, bindContactsByLanguage still falls back to its fixed
                // en-prefixed keys, so this click always shows English-keyed values when they
                // exist.
                bindContactsByLanguage("en");
            }
        });
        koButton = (ImageView) findViewById(R.id.ko_btn);
        koButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enButton.setBackgroundResource(R.drawable.english_click);
                koButton.setBackgroundResource(R.drawable.korean);
                jpButton.setBackgroundResource(R.drawable.japanese_click);
                cnButton.setBackgroundResource(R.drawable.chinese_click);
                contentTitle01.setText("이름");
                contentTitle02.setText("메일");
                contentTitle03.setText("모바일");
                contentTitle04.setText("전화");
                contentTitle05.setText("팩스");
                contentTitle06.setText("회사");
                contentTitle07.setText("부서");
                contentTitle08.setText("직책");
                contentTitle09.setText("직급");
                contentTitle10.setText("주소");

                bindContactsByLanguage("ko");
            }
        });
        jpButton = (ImageView) findViewById(R.id.jp_btn);
        jpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enButton.setBackgroundResource(R.drawable.english_click);
                koButton.setBackgroundResource(R.drawable.korean_click);
                jpButton.setBackgroundResource(R.drawable.japanese);
                cnButton.setBackgroundResource(R.drawable.chinese_click);
                contentTitle01.setText("氏名");
                contentTitle02.setText("メールアドレス");
                contentTitle03.setText("携帯電話");
                contentTitle04.setText("電話");
                contentTitle05.setText("ファックス");
                contentTitle06.setText("会社");
                contentTitle07.setText("部署");
                contentTitle08.setText("チーム");
                contentTitle09.setText("職位");
                contentTitle10.setText("アドレス");

                bindContactsByLanguage("jp");
            }
        });
        cnButton = (ImageView) findViewById(R.id.zh_btn);
        cnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enButton.setBackgroundResource(R.drawable.english_click);
                koButton.setBackgroundResource(R.drawable.korean_click);
                jpButton.setBackgroundResource(R.drawable.japanese_click);
                cnButton.setBackgroundResource(R.drawable.chinese);
                contentTitle01.setText("姓名");
                contentTitle02.setText("邮箱");
                contentTitle03.setText("手机");
                contentTitle04.setText("电话");
                contentTitle05.setText("传真");
                contentTitle06.setText("公司");
                contentTitle07.setText("部门");
                contentTitle08.setText("职务");
                contentTitle09.setText("職級");
                contentTitle10.setText("地址");

                bindContactsByLanguage("cn");
            }
        });

        resultImage = (ImageView) findViewById(R.id.history_img);
        // contents 내부에 "NVcard" 들어 있는 경우 언어별 버튼 Visible
        if (contents.contains("NVcard")) {
            enButtonLayout.setVisibility(View.VISIBLE);
            koButtonLayout.setVisibility(View.VISIBLE);
            jpButtonLayout.setVisibility(View.VISIBLE);
            cnButtonLayout.setVisibility(View.VISIBLE);
        }

        photoImage = (ImageView) findViewById(R.id.photo_img);
        typeText = (TextView) findViewById(R.id.type_text);
        timeText = (TextView) findViewById(R.id.time_text);
        actionButtonText = (TextView) findViewById(R.id.event_button_txt3);
        contentContainer01 = (LinearLayout) findViewById(R.id.contents_text_container_01);
        contentTitle01 = (TextView) findViewById(R.id.contents_text_title_01);
        contentText01 = (TextView) findViewById(R.id.contents_text_contents_01);
        contentContainer02 = (LinearLayout) findViewById(R.id.contents_text_container_02);
        contentTitle02 = (TextView) findViewById(R.id.contents_text_title_02);
        contentText02 = (TextView) findViewById(R.id.contents_text_contents_02);
        contentContainer03 = (LinearLayout) findViewById(R.id.contents_text_container_03);
        contentTitle03 = (TextView) findViewById(R.id.contents_text_title_03);
        contentText03 = (TextView) findViewById(R.id.contents_text_contents_03);
        contentContainer04 = (LinearLayout) findViewById(R.id.contents_text_container_04);
        contentTitle04 = (TextView) findViewById(R.id.contents_text_title_04);
        contentText04 = (TextView) findViewById(R.id.contents_text_contents_04);
        contentContainer05 = (LinearLayout) findViewById(R.id.contents_text_container_05);
        contentTitle05 = (TextView) findViewById(R.id.contents_text_title_05);
        contentText05 = (TextView) findViewById(R.id.contents_text_contents_05);
        contentContainer06 = (LinearLayout) findViewById(R.id.contents_text_container_06);
        contentTitle06 = (TextView) findViewById(R.id.contents_text_title_06);
        contentText06 = (TextView) findViewById(R.id.contents_text_contents_06);
        contentContainer07 = (LinearLayout) findViewById(R.id.contents_text_container_07);
        contentTitle07 = (TextView) findViewById(R.id.contents_text_title_07);
        contentText07 = (TextView) findViewById(R.id.contents_text_contents_07);
        contentContainer08 = (LinearLayout) findViewById(R.id.contents_text_container_08);
        contentTitle08 = (TextView) findViewById(R.id.contents_text_title_08);
        contentText08 = (TextView) findViewById(R.id.contents_text_contents_08);
        contentContainer09 = (LinearLayout) findViewById(R.id.contents_text_container_09);
        contentTitle09 = (TextView) findViewById(R.id.contents_text_title_09);
        contentText09 = (TextView) findViewById(R.id.contents_text_contents_09);
        contentContainer10 = (LinearLayout) findViewById(R.id.contents_text_container_10);
        contentTitle10 = (TextView) findViewById(R.id.contents_text_title_10);
        contentText10 = (TextView) findViewById(R.id.contents_text_contents_10);

        contentContainer11 = (LinearLayout) findViewById(R.id.contents_text_container_11);
        contentImageTitle11 = (ImageView) findViewById(R.id.contents_image_title_11);
        // Rows 11 and 12 use an image instead of a text title. They stay hidden unless
        // bindContactsByLanguage finds the kakaoid or lineid keys.
        contentText11 = (TextView) findViewById(R.id.contents_text_contents_11);       // 연락처 카카오톡 아이디 - ID카톡
        contentContainer12 = (LinearLayout) findViewById(R.id.contents_text_container_12);
        contentImageTitle12 = (ImageView) findViewById(R.id.contents_image_title_12);  // 라인버튼
        contentText12 = (TextView) findViewById(R.id.contents_text_contents_12);      // 연락처 라인 아이디 - ID라인

        // The record is rendered into one of two scroll views. bindContactsByLanguage shows
        // mainScrollView with the content rows, and every other show method shows secondScrollView
        // with the detail rows.
        mainScrollView = (ScrollView) findViewById(R.id.scrollView);
        secondScrollView = (ScrollView) findViewById(R.id.scrollView2);
        detailContainer01 = (LinearLayout) findViewById(R.id.contents2_text_container_01);
        detailTitle01 = (TextView) findViewById(R.id.contents2_text_title_01);
        detailContainer02 = (LinearLayout) findViewById(R.id.contents2_text_container_02);
        detailTitle02 = (TextView) findViewById(R.id.contents2_text_title_02);
        detailContainer03 = (LinearLayout) findViewById(R.id.contents2_text_container_03);
        detailTitle03 = (TextView) findViewById(R.id.contents2_text_title_03);
        detailContainer04 = (LinearLayout) findViewById(R.id.contents2_text_container_04);
        detailTitle04 = (TextView) findViewById(R.id.contents2_text_title_04);
        detailContainer05 = (LinearLayout) findViewById(R.id.contents2_text_container_05);
        detailTitle05 = (TextView) findViewById(R.id.contents2_text_title_05);
        detailContainer06 = (LinearLayout) findViewById(R.id.contents2_text_container_06);
        detailTitle06 = (TextView) findViewById(R.id.contents2_text_title_06);
        detailContainer07 = (LinearLayout) findViewById(R.id.contents2_text_container_07);
        detailTitle07 = (TextView) findViewById(R.id.contents2_text_title_07);
        detailContainer08 = (LinearLayout) findViewById(R.id.contents2_text_container_08);
        detailTitle08 = (TextView) findViewById(R.id.contents2_text_title_08);
        detailContainer09 = (LinearLayout) findViewById(R.id.contents2_text_container_09);
        detailTitle09 = (TextView) findViewById(R.id.contents2_text_title_09);

        bottomButtonArea = (RelativeLayout) findViewById(R.id.bottom_btn_area_layout);
        // setOnClickListener marks a view clickable, so setClickable(false) must come after it to
        // switch this area back off. Reversing the two lines would leave the area clickable.
        bottomButtonArea.setOnClickListener(v -> onActionButtonClick());

        bottomButtonArea.setClickable(false);
        // The event button, this bottom area and the second bottom area all route to
        // onActionButtonClick. Which of them is visible is decided by the show methods.
        eventButtonLayout.setOnClickListener(v -> onActionButtonClick());
        actionButtonText2 = (FontTextView) findViewById(R.id.event_button_txt2);
        secondBottomButtonArea = (RelativeLayout) findViewById(R.id.bottom_btn_area2);
        secondBottomButtonArea.setOnClickListener(v -> onActionButtonClick());

        // Called last because the chosen show method writes into almost every view looked up
        // above.
        dispatchContentType();
    }

    /**
     * Formats the timestamp, shows the photo, then picks a show method from either the key before
     * '=' (codeType -1) or marker substrings inside the whole contents. An unrecognised key or
     * marker shows only the time and photo.
     */
    private void dispatchContentType() {
        String convretUniqTime = null;
        // Output is always formatted in the Asia/Seoul zone, whichever parse below succeeded.
        SimpleDateFormat format1 = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
        format1.setTimeZone(TimeZone.getTimeZone("Asia/Seoul"));

        try {
            // Epoch milliseconds written as digits parse directly. Any other text makes
            // Long.parseLong throw NumberFormatException, which leads to the second format.
            convretUniqTime = format1.format(new Date(Long.parseLong(uniqueTime)));
        } catch (Exception ex) {
            // The fallback text is parsed in the device's default zone and then reformatted in the
            // Seoul zone, so the shown time moves by the difference between the two zones.
            SimpleDateFormat format2 = new SimpleDateFormat("yyyy.MM.dd-HH:mm:ss");

            Date date = null;
            try {
                date = format2.parse(uniqueTime);
            } catch (Exception e) {
                e.printStackTrace();
            }

            convretUniqTime = format1.format(new Date(date.getTime()));
        }

        photoImage.setImageBitmap(photoBitmap);
        timeText.setText(convretUniqTime);

        // Text before the first '='. If contents has no '=', the whole string is kept.
        contentKey = contents.split("=")[0];

        if (codeType == -1) {
            // Only the segment between the first and second '=' is used. For example,
            // iqr=0&&SER1&&ADDR&&3&&x&&IDX&&CAT gives codeFields [0, SER1, ADDR, 3, x, IDX, CAT].
            codeFields = contents.split("=")[1].split("&&");

            if (contentKey.equals("iqr")) {
                // An iqr record whose second field contains http is shown as a URL result instead
                // of an authentication result.
                if (!codeFields[1].contains("http")) {
                    showIqrResult();
                } else {
                    showUrlResult();
                }
            } else if (contentKey.equals("vcard")) {
                showVcardResult();
            } else if (contentKey.equals("email")) {
                showEmailResult();
            } else if (contentKey.equals("gps")) {
                showGpsResult();
            } else if (contentKey.equals("tel")) {
                showTelResult();
            } else if (contentKey.equals("sms")) {
                showSmsResult();
            } else if (contentKey.equals("message")) {
                showMessageResult();
            }
        } else {
            // In this layout the whole contents string is matched, and the markers are tested in
            // order, so the first marker found wins. An Rurl record that carries srno= is shown as
            // an authentication result.
            contentKey = contents;
                if (contentKey.contains("Rurl")) {
                    if (contentKey.contains("srno=")) {
                        showIqrResult();
                    } else {
                        showUrlResult();
                    }
                } else if (contentKey.contains("Rcard")) {
                    showVcardResult();
                } else if (contentKey.contains("Remail")) {
                    showEmailResult();
                } else if (contentKey.contains("Rgps")) {
                    showGpsResult();
                } else if (contentKey.contains("Rtel")) {
                    showTelResult();
                } else if (contentKey.contains("Rsms")) {
                    showSmsResult();
                } else if (contentKey.contains("Rmsg")) {
                    showMessageResult();
                } else if (contentKey.contains("NVcard")) {   // 미니 주소록 VCARD
                    showVcardResult();
                }
        }
    }
    public ProgressBar progressBar;
    /**
     * Renders an authentication result into the second scroll view. For the marker layout it only
     * shows the serial. For codeType -1 it shows the verdict, serial, scan address and scan count,
     * and POSTs a signed request to load the landing page into webView.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void showIqrResult() {


        String resultType = null;
        String resultDescription = null;
        String requestParam = null;
        String index = null;
        String iqrCategory = null;
        String userId = null;

        mainScrollView.setVisibility(View.GONE);
        secondScrollView.setVisibility(View.VISIBLE);

        /* iqr 로직 수행            **/
        if (codeType != -1) {
            // The serial is the text after srno= and before ;code. For example,
            // ...srno=ABC123;code:1 gives ABC123.
            String[] propSplitter01 = contentKey.split("srno=");
            String resultSerialNumber = propSplitter01[1].split(";code")[0];

            typeText.setText("HiddenTag");
            detailContainer01.setVisibility(View.VISIBLE);
            detailTitle01.setText(getString(R.string.txt_serial) + " " + resultSerialNumber);
        } else {
            // webView is only made visible on this path. onBackPressed and onKeyDown use its
            // history, so the back key first walks back through the landing pages.
            webView.setVisibility(View.VISIBLE);
            webView.setWebChromeClient(new ResultWebChromeClient(this));
            webView.setWebViewClient(new ResultWebViewClient(this));

            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setUseWideViewPort(true);
            settings.setBuiltInZoomControls(true);
            settings.setSupportZoom(true);
            settings.setDomStorageEnabled(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
            // The cache is turned off and cleared so the landing page is fetched fresh for each
            // record instead of being replayed from an earlier scan.
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.clearCache(true);

            // isBiz records use the valid/invalid wording, and both 1 and 2 count as invalid.
            // Other records separate 1 (warning) from 2 (imitation) and show HiddenTag for any
            // other status. Both 1 and 2 reveal the event button in either case.
            if (contents.contains("isBiz")) {
                if (codeFields[0].equals("0")) {
                    resultType = this.getString(R.string.vaild);
                    typeText.setTextColor(Color.parseColor("#00a500"));  // 문구 font
                } else if (codeFields[0].equals("1") || codeFields[0].equals("2")) {
                    eventButtonLayout.setVisibility(View.VISIBLE);
                    resultType = this.getString(R.string.invaild);
                    typeText.setTextColor(Color.RED);        // INVAILD 문구 font
                }
            } else {
                if (codeFields[0].equals("0")) {
                    resultType = this.getString(R.string.txt_genuine);
                    resultDescription = this.getString(R.string.txt_genuine_message);
                    typeText.setTextColor(Color.parseColor("#00a500"));
                } else if (codeFields[0].equals("1")) {
                    eventButtonLayout.setVisibility(View.VISIBLE);
                    resultType = this.getString(R.string.warning);
                    resultDescription = this.getString(R.string.txt_imitation_message);
                    typeText.setTextColor(Color.RED);
                } else if (codeFields[0].equals("2")) {
                    eventButtonLayout.setVisibility(View.VISIBLE);
                    resultType = this.getString(R.string.txt_imitation);
                    resultDescription = this.getString(R.string.txt_imitation_message);
                    typeText.setTextColor(Color.RED);
                } else {
                    resultType = "HiddenTag";
                }
            }


            // Index 5 is the record index and index 6 the category. Both are also used by
            // ReportTask, so a record needs at least seven && fields.
            index = codeFields[5];
            iqrCategory = codeFields[6];

            userId = AppInfo.getInstance(this).getUniqueId();

            // Example body before signing: index=IDX&iqrcategory=CAT&uniq=<app id>&lang=ko.
            requestParam = "index=" + index
                    + "&iqrcategory=" + iqrCategory
                    + "&uniq=" + userId
                    + "&lang=" + AppInfo.getInstance(this).getLanguage();
            try{
                // If signing throws, requestParam keeps its plain value and is still posted.
                requestParam = RequestSigner.encrypt(this,requestParam);
            }catch (Exception er){
                er.printStackTrace();
            }
            if (!contents.contains("isBiz")) {
                if (IntroActivity.gpsNotFoundMessage.contains("China")) {
                    // postUrl sends the bytes as the body of a POST request. String.getBytes uses
                    // the platform default charset, which on Android is UTF-8.
                    webView.postUrl("https://www.authscan.example"+"/history_landing.asp", requestParam.getBytes());
                } else {
                    webView.postUrl("https://www.authscan.example"+"/history_landing.asp", requestParam.getBytes());
                }
            } else {
                // isBiz records post the same body to a separate host on port 8416 over http.
                webView.postUrl("http://www.partnerscan.example:8416"+"/history_landing.asp", requestParam.getBytes());
            }

            typeText.setText(resultType);
            timeText.setTextColor(Color.parseColor("#404040"));
            actionButtonText2.setText(resultDescription);
            actionButtonText2.setTextColor(Color.parseColor("#404040"));

            detailContainer01.setVisibility(View.VISIBLE);

            detailTitle01.setText(this.getString(R.string.txt_serial) + " " + codeFields[1]);

            detailTitle01.setTextColor(Color.parseColor("#404040"));

            detailContainer02.setVisibility(View.VISIBLE);
            detailTitle02.setText(this.getString(R.string.txt_scan_address) + " " + codeFields[2]);

            detailTitle02.setTextColor(Color.parseColor("#404040"));

            String maxScanCount = "";
            // Counts above 10 show a fixed maximum text. For example, 12 gives the
            // txt_max_scan_count string, while 3 gives 3 followed by txt_scan_count. A non-numeric
            // count makes parseInt throw NumberFormatException.
            if (Integer.parseInt(codeFields[3]) > 10) {
                maxScanCount = this.getString(R.string.txt_max_scan_count);
            } else {
                maxScanCount = codeFields[3] + getString(R.string.txt_scan_count);
            }

            // contentText03 sits in mainScrollView, which was hidden above, so the visible copy of
            // this value is detailTitle03.
            contentText03.setText(maxScanCount);

            detailContainer03.setVisibility(View.VISIBLE);
            detailTitle03.setText(this.getString(R.string.txt_accumulate_scan_count) + " " + maxScanCount);
            detailTitle03.setTextColor(Color.parseColor("#404040"));

        }
    }

    private void showVcardResult() {
        // Renders a contact card in one of three ways: a JSON card after the NVcard marker (shown
        // per language in the main scroll view), a semicolon-separated card in the marker layout,
        // or the && field list for codeType -1. The last two fill nine detail rows.
        String resultType = this.getString(R.string.title_vcard);
        typeText.setText(resultType);

        // Shows the second action area, whose click leads to showSaveContactDialog through
        // onActionButtonClick.
        secondBottomButtonArea.setVisibility(View.VISIBLE);
        if (codeType != -1) {
            if (contentKey.contains("NVcard")) {
                // Everything after the first NVcard marker is parsed as a JSON object. If that
                // text is not valid JSON, the catch at the end skips all button and value setup.
                String[] n2 = contentKey.split("NVcard");   // 미니 주소록 VCARD JSON
                try {
                    JSONObject obj2 = new JSONObject(n2[1]);
                    langCode = "en";

                    // 언어별 값이 없으면 해당 버튼 숨김 (gravity 11 = LEFT | CLIP_HORIZONTAL)
                    try {
                        // Each language flag is read separately, so a missing key only affects its
                        // own button. For example, {"en":1,"ko":1,"cn":0} keeps EN and KO visible
                        // and hides CN, and a missing jp key hides JP. The gravity change moves
                        // the neighbouring button when one is hidden.
                        enFlag = obj2.getInt("en");
                        if (enFlag == 0) {
                            enButtonLayout.setVisibility(View.GONE);
                            koButtonLayout.setGravity(11);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        enFlag = 0;
                        enButtonLayout.setVisibility(View.GONE);
                        koButtonLayout.setGravity(11);
                    }

                    try {
                        koFlag = obj2.getInt("ko");
                        if (koFlag == 0) {
                            koButtonLayout.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        koFlag = 0;
                        koButtonLayout.setVisibility(View.GONE);
                    }
                    try {
                        cnFlag = obj2.getInt("cn");
                        if (cnFlag == 0) {
                            cnButtonLayout.setVisibility(View.GONE);
                            enButtonLayout.setGravity(11);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        cnFlag = 0;
                        cnButtonLayout.setVisibility(View.GONE);
                        enButtonLayout.setGravity(11);

                    }
                    try {
                        jpFlag = obj2.getInt("jp");
                        if (jpFlag == 0) {
                            jpButtonLayout.setVisibility(View.GONE);
                            cnButtonLayout.setGravity(11);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        jpFlag = 0;
                        jpButtonLayout.setVisibility(View.GONE);
                        cnButtonLayout.setGravity(11);
                    }

                    // 저장된 언어에 따라 연락처 디폴트 값 설정
                    try {
                        // The saved app language decides the default card language. If the
                        // preference read throws, en is used.
                        langCode = PrefUtil.getValue(this, "save_lang");
                    } catch (Exception e) {
                        e.printStackTrace();
                        langCode = "en";
                    }
                    // Maps the stored language to a card key. Text containing zh or tw becomes cn;
                    // text containing cn, jp or ko is kept as it is; anything else becomes en. For
                    // example, zh_TW gives cn and fr gives en. Strings that only contain cn, jp or
                    // ko are kept whole, so the getInt below looks up that exact text.
                    if (langCode.contains("zh") || langCode.contains("tw")) {
                        langCode = "cn";
                    } else if (langCode.contains("cn") || langCode.contains("jp") || langCode.contains("ko")) {

                    } else {
                        langCode = "en";
                    }

                    // A missing key leaves flag at 0, which sends the choice to the fallback
                    // below.
                    int flag = 0;
                    try {
                        flag = obj2.getInt(langCode);
                    } catch (Exception e) {
                    }
                    // When the preferred language has no data, the first available language is
                    // taken in the order en, ko, cn; otherwise jp is chosen.
                    if (flag == 0) {
                        if (enFlag != 0) {
                            enButton.setBackgroundResource(R.drawable.english);
                            langCode = "en";
                        } else if (koFlag != 0) {
                            koButton.setBackgroundResource(R.drawable.korean);
                            langCode = "ko";
                        } else if (cnFlag != 0) {
                            cnButton.setBackgroundResource(R.drawable.chinese);
                            langCode = "cn";
                        } else {
                            cnButton.setBackgroundResource(R.drawable.chinese);
                            langCode = "jp";
                        }
                    }

                    // Each branch highlights the chosen button, puts the other three in their
                    // _click state and sets the ten row titles in that language before the values
                    // are bound. The == test only matches interned literals, so equals() is the
                    // comparison that matters.
                    if (langCode == "ko" || langCode.equals("ko")) {
                        enButton.setBackgroundResource(R.drawable.english_click);
                        koButton.setBackgroundResource(R.drawable.korean);
                        jpButton.setBackgroundResource(R.drawable.japanese_click);
                        cnButton.setBackgroundResource(R.drawable.chinese_click);
                        contentTitle01.setText("이름");
                        contentTitle02.setText("메일");
                        contentTitle03.setText("모바일");
                        contentTitle04.setText("전화");
                        contentTitle05.setText("팩스");
                        contentTitle06.setText("회사");
                        contentTitle07.setText("부서");
                        contentTitle08.setText("직책");
                        contentTitle09.setText("직급");
                        contentTitle10.setText("주소");
                    } else if (langCode == "cn" || langCode.equals("cn")) {
                        enButton.setBackgroundResource(R.drawable.english_click);
                        koButton.setBackgroundResource(R.drawable.korean_click);
                        jpButton.setBackgroundResource(R.drawable.japanese_click);
                        cnButton.setBackgroundResource(R.drawable.chinese);
                        contentTitle01.setText("姓名");
                        contentTitle02.setText("邮箱");
                        contentTitle03.setText("手机");
                        contentTitle04.setText("电话");
                        contentTitle05.setText("传真");
                        contentTitle06.setText("公司");
                        contentTitle07.setText("部门");
                        contentTitle08.setText("职务");
                        contentTitle09.setText("職級");
                        contentTitle10.setText("地址");
                    } else if (langCode == "jp" || langCode.equals("jp")) {
                        enButton.setBackgroundResource(R.drawable.english_click);
                        koButton.setBackgroundResource(R.drawable.korean_click);
                        jpButton.setBackgroundResource(R.drawable.japanese);
                        cnButton.setBackgroundResource(R.drawable.chinese_click);
                        contentTitle01.setText("氏名");
                        contentTitle02.setText("E-mail");
                        contentTitle03.setText("ケータイ");
                        contentTitle04.setText("電話");
                        contentTitle05.setText("ファックス");
                        contentTitle06.setText("会社");
                        contentTitle07.setText("部署");
                        contentTitle08.setText("職位");
                        contentTitle09.setText("職級");
                        contentTitle10.setText("アドレス");
                    } else {    // else 영어
                        enButton.setBackgroundResource(R.drawable.english);
                        koButton.setBackgroundResource(R.drawable.korean_click);
                        jpButton.setBackgroundResource(R.drawable.japanese_click);
                        cnButton.setBackgroundResource(R.drawable.chinese_click);
                        contentTitle01.setText("Name");
                        contentTitle02.setText("E-mail");
                        contentTitle03.setText("Mobile");
                        contentTitle04.setText("Tel.");
                        contentTitle05.setText("Fax");
                        contentTitle06.setText("Company");
                        contentTitle07.setText("Division");
                        contentTitle08.setText("Duty");
                        contentTitle09.setText("Position");
                        contentTitle10.setText("Address");
                    }

                    // Fills the contact fields and the main scroll view for the language picked
                    // above. From here on the language buttons rebind with their own codes.
                    bindContactsByLanguage(langCode);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // In this format the contents are split on ';' and fields are read by position in
                // the order N, O, T, F, H, M, A, U, NOTE. Each segment is split on its label and
                // the part after it is kept. For example, Rcard:N:name gives name and O:company
                // gives company. A missing segment or label throws ArrayIndexOutOfBoundsException.
                final String key = ";";
                final String[] keyLabels = {"N:", "O:", "T:", "F:", "H:", "M:", "A:", "U:", "NOTE:"};

                String[] keyValues = contentKey.split(key);

                String vcardName = null;
                String vcardCompany = null;
                String vcardTel = null;
                String vcardFax = null;
                String vcardPhone = null;
                String vcardEmail = null;
                String vcardAddress = null;
                String vcardUrl = null;
                String vcardNote = null;

                vcardName = keyValues[0].split(keyLabels[0])[1];
                vcardCompany = keyValues[1].split(keyLabels[1])[1];
                vcardTel = keyValues[2].split(keyLabels[2])[1];
                vcardFax = keyValues[3].split(keyLabels[3])[1];
                vcardPhone = keyValues[4].split(keyLabels[4])[1];
                vcardEmail = keyValues[5].split(keyLabels[5])[1];
                vcardAddress = keyValues[6].split(keyLabels[6])[1];
                vcardUrl = keyValues[7].split(keyLabels[7])[1];
                vcardNote = keyValues[8].split(keyLabels[8])[1];

                mainScrollView.setVisibility(View.GONE);
                secondScrollView.setVisibility(View.VISIBLE);

                detailContainer01.setVisibility(View.VISIBLE);
                detailTitle01.setText(this.getString(R.string.history_name) + vcardName);

                detailContainer02.setVisibility(View.VISIBLE);
                detailTitle02.setText(this.getString(R.string.history_mail) + vcardEmail);

                detailContainer03.setVisibility(View.VISIBLE);
                detailTitle03.setText(this.getString(R.string.history_company) + vcardCompany);

                detailContainer04.setVisibility(View.VISIBLE);
                detailTitle04.setText(this.getString(R.string.history_tel) + vcardTel);

                detailContainer05.setVisibility(View.VISIBLE);
                detailTitle05.setText(this.getString(R.string.history_fax) + vcardFax);

                detailContainer06.setVisibility(View.VISIBLE);
                detailTitle06.setText(this.getString(R.string.history_phone) + vcardPhone);

                detailContainer07.setVisibility(View.VISIBLE);
                detailTitle07.setText(this.getString(R.string.history_address) + vcardAddress);

                detailContainer08.setVisibility(View.VISIBLE);
                detailTitle08.setText(this.getString(R.string.history_url) + vcardUrl);

                detailContainer09.setVisibility(View.VISIBLE);
                detailTitle09.setText(this.getString(R.string.history_note) + vcardNote);

                actionButtonText.setVisibility(View.VISIBLE);
                actionButtonText.setText(this.getString(R.string.txt_his_address));
            }
        } else {
            mainScrollView.setVisibility(View.GONE);
            secondScrollView.setVisibility(View.VISIBLE);

            detailContainer01.setVisibility(View.VISIBLE);
            // The codeType -1 vcard layout is read by index: 0 company, 1 fax, 2 tel, 3 url, 4
            // mail, 5 address, 6 name, 7 note, 8 phone. saveContact reads the same indices, so
            // both places must change together.
            detailTitle01.setText(this.getString(R.string.history_name) + codeFields[6]);

            detailContainer02.setVisibility(View.VISIBLE);
            detailTitle02.setText(this.getString(R.string.history_mail) + codeFields[4]);

            detailContainer03.setVisibility(View.VISIBLE);
            detailTitle03.setText(this.getString(R.string.history_company) + codeFields[0]);

            detailContainer04.setVisibility(View.VISIBLE);
            detailTitle04.setText(this.getString(R.string.history_tel) + codeFields[2]);

            detailContainer05.setVisibility(View.VISIBLE);
            detailTitle05.setText(this.getString(R.string.history_fax) + codeFields[1]);

            detailContainer06.setVisibility(View.VISIBLE);
            detailTitle06.setText(this.getString(R.string.history_phone) + codeFields[8]);

            detailContainer07.setVisibility(View.VISIBLE);
            detailTitle07.setText(this.getString(R.string.history_address) + codeFields[5]);

            detailContainer08.setVisibility(View.VISIBLE);
            detailTitle08.setText(this.getString(R.string.history_url) + codeFields[3]);

            detailContainer09.setVisibility(View.VISIBLE);
            detailTitle09.setText(this.getString(R.string.history_note) + codeFields[7]);

            actionButtonText.setVisibility(View.VISIBLE);
            actionButtonText.setText(this.getString(R.string.txt_his_address));
        }

        // The result image is only set on this path and in the email, GPS, tel and SMS methods.
        // The iqr, URL and message results leave the layout's default image.
        resultImage.setImageResource(R.drawable.result_01);
    }

    private void bindContactsByLanguage(String langCode) {
        // Reads the values for one language from the NVcard JSON into the contact fields and shows
        // them in the main scroll view. It also sets click actions for email, mobile, tel and the
        // two messenger IDs. It is called from showVcardResult and from each language button.
        String _langCode = langCode;
        // contentKey is reset to the full contents so the NVcard split below and the later
        // contains("NVcard") tests in onActionButtonClick and saveContact see the marker.
        contentKey = contents;
        try {
            String[] n2 = contentKey.split("NVcard");
            // A language key missing from the card makes getInt throw JSONException. That skips
            // straight to the catch, and the rows then show whatever the contact fields held
            // before, which is null on the first call.
            JSONObject obj2 = new JSONObject(n2[1]);

//연락처를 언어택 버튼 클릭시 언어별로 텍스트를 다르게 보여진다.
            if (obj2.getInt(langCode) != 0) {
                // Keys are the language code plus a suffix. For example, ko with ko=1 reads
                // koname, kopart, koposition and so on. company has no prefix and is shared by
                // every language.
                contactName = obj2.getString(_langCode + "name");
                contactDepartment = obj2.getString(_langCode + "part");
                contactPosition = obj2.getString(_langCode + "position");
                contactDuty = obj2.getString(_langCode + "duty");
                contactAddress = obj2.getString(_langCode + "address");
                contactEmail = obj2.getString(_langCode + "email");
                contactTel = obj2.getString(_langCode + "tel");
                contactFax = obj2.getString(_langCode + "fax");
                contactMobile = obj2.getString(_langCode + "mobile");
                contactCompany = obj2.getString("company");
            } else {             // 해당 언어 값이 없으면 영어 값 사용
                // When the language flag is 0, a fixed set of en keys with shorter suffixes is
                // read instead (enpos, enadd, enmail), not the prefix-plus-suffix keys used above.
                contactName = obj2.getString("enname");
                contactDepartment = obj2.getString("enpart");
                contactPosition = obj2.getString("enpos");
                contactDuty = obj2.getString("enduty");
                contactAddress = obj2.getString("enadd");
                contactEmail = obj2.getString("enmail");
                contactTel = obj2.getString("entel");
                contactFax = obj2.getString("enfax");
                contactMobile = obj2.getString("enmobile");
                contactCompany = obj2.getString("company");
            }

            // The two messenger IDs are optional. A missing key sets them to null, which keeps
            // rows 11 and 12 hidden.
            try {
                contactKakaoId = obj2.getString("kakaoid");
            } catch (Exception e) {
                contactKakaoId = null;
            }

            try {
                contactLineId = obj2.getString("lineid");
            } catch (Exception e) {
                contactLineId = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mainScrollView.setVisibility(View.VISIBLE);
        secondScrollView.setVisibility(View.GONE);

            if ((contactKakaoId != null) && (!contactKakaoId.equals(null))) {
                // Row 11 is only shown when an ID was found, so a card without one leaves the row
                // in its layout default state.
                contentContainer11.setVisibility(View.VISIBLE);
                contentText11.setText(Html.fromHtml("<u>" + contactKakaoId + "</u>"));
                contentText11.setTextColor(Color.BLUE);
                contentText11.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // The link turns to the visited colour on tap. getColor(int, Theme)
                            // exists from API 23, and older devices use the single-argument form.
                            contentText11.setTextColor(getResources().getColor(R.color.bg_pouple, null));
                        } else {
                            contentText11.setTextColor(getResources().getColor(R.color.bg_pouple));
                        }

                        // 연락처 > 텍스트 선택 시 copy 효과 적용
                        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        // Copies the ID to the clipboard before leaving, so the user can paste it
                        // into the messenger app that is opened next.
                        ClipData clipData = ClipData.newPlainText("label", contactKakaoId);
                        clipboardManager.setPrimaryClip(clipData);

                        Toast.makeText(HistoryDetailActivity.this, getString(R.string.copy_id), Toast.LENGTH_SHORT).show();

                        PackageManager pm = getPackageManager();
                        Intent intent = pm.getLaunchIntentForPackage("com.kakao.talk");
                        if (intent != null) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        } else {
                            String urlStr = "market://details?id=com.kakao.talk";
                            Intent kakaoIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlStr));
                            startActivity(kakaoIntent);
                        }
                    }
                });
            }

            // 카카오톡 아이디 END, contentContainer11

            if ((contactLineId != null) && (!contactLineId.equals(null))) {
                // Same behaviour as row 11 for the second messenger ID: underline, copy on tap,
                // then launch the app or open its store listing.
                contentContainer12.setVisibility(View.VISIBLE);
                contentText12.setText(Html.fromHtml("<u>" + contactLineId + "</u>"));
                contentText12.setTextColor(Color.BLUE);
                contentText12.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            contentText12.setTextColor(getResources().getColor(R.color.bg_pouple, null));
                        } else {
                            contentText12.setTextColor(getResources().getColor(R.color.bg_pouple));
                        }
                        // 연락처 > 텍스트 선택 시 copy 효과 적용
                        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clipData = ClipData.newPlainText("label", contactLineId);
                        clipboardManager.setPrimaryClip(clipData);

                        Toast.makeText(HistoryDetailActivity.this, getString(R.string.copy_id), Toast.LENGTH_SHORT).show();

                        PackageManager pm = getPackageManager();
                        Intent intent = pm.getLaunchIntentForPackage("jp.naver.line.android");
                        if (intent != null) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        } else {
                            String urlStr = "market://details?id=jp.naver.line.android";
                            Intent lineIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlStr));
                            startActivity(lineIntent);
                        }
                    }
                });
            }

            // 라인 아이디 END, contentContainer12

            contentContainer01.setVisibility(View.VISIBLE);
            // Name is shown as plain text without a click action. Fax, company, department, duty,
            // position and address below are plain text too.
            contentText01.setText(contactName);

            contentContainer02.setVisibility(View.VISIBLE);
            contentText02.setText(Html.fromHtml("<u>" + contactEmail + "</u>"));
            contentText02.setTextColor(Color.BLUE);
            // The email is copied into a local final so the listener uses the value bound now. A
            // later bind replaces the listener together with the value.
            final String email = contactEmail;
            contentText02.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                        contentText02.setTextColor(getResources().getColor(R.color.bg_pouple, null));
                    }
                    else{
                        contentText02.setTextColor(getResources().getColor(R.color.bg_pouple));
                    }
                    try {
                        // ACTION_SENDTO with a mailto: URI opens only mail apps. When none is
                        // installed, startActivity throws ActivityNotFoundException and a toast is
                        // shown instead.
                        Uri uri = Uri.parse("mailto:" + email);
                        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(HistoryDetailActivity.this, getString(R.string.txt_no_mail), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            contentContainer03.setVisibility(View.VISIBLE);
            contentText03.setText(Html.fromHtml("<u>" + contactMobile + "</u>"));
            contentText03.setTextColor(Color.BLUE);
            final String mobileNo = contactMobile;
            contentText03.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                        contentText03.setTextColor(getResources().getColor(R.color.bg_pouple, null));
                    }
                    else{
                        contentText03.setTextColor(getResources().getColor(R.color.bg_pouple));
                    }
                    // ACTION_DIAL only opens the dialer with the number filled in, so no call
                    // permission is needed and the user still places the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobileNo));
                    startActivity(intent);
                }
            });

            contentContainer04.setVisibility(View.VISIBLE);
            contentText04.setText(Html.fromHtml("<u>" + contactTel + "</u>"));
            contentText04.setTextColor(Color.BLUE);
            final String callNo = contactTel;
            contentText04.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                        contentText04.setTextColor(getResources().getColor(R.color.bg_pouple, null));
                    }
                    else{
                        contentText04.setTextColor(getResources().getColor(R.color.bg_pouple));
                    }
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + callNo));
                    startActivity(intent);
                }
            });

            contentContainer05.setVisibility(View.VISIBLE);
            contentText05.setText(contactFax);

            contentContainer06.setVisibility(View.VISIBLE);
            contentText06.setText(contactCompany);

            contentContainer07.setVisibility(View.VISIBLE);
            contentText07.setText(contactDepartment);

            contentContainer08.setVisibility(View.VISIBLE);
            contentText08.setText(contactDuty);

            contentContainer09.setVisibility(View.VISIBLE);
            contentText09.setText(contactPosition);

            contentContainer10.setVisibility(View.VISIBLE);
            contentText10.setText(contactAddress);

            // The action label is the save-address text, matching the save-contact dialog that
            // onActionButtonClick opens for NVcard records.
            actionButtonText.setVisibility(View.VISIBLE);
            actionButtonText.setText(this.getString(R.string.txt_his_address));

    }

    private void showEmailResult() {
        // Shows one email address in the second scroll view, with a mail action.
        String resultType = this.getString(R.string.title_email);
        typeText.setText(resultType);

        secondBottomButtonArea.setVisibility(View.VISIBLE);
        mainScrollView.setVisibility(View.GONE);
        secondScrollView.setVisibility(View.VISIBLE);

        if (codeType != -1) {
            String[] propSplitter01 = contentKey.split(";code:")[0].split("Remail:");
            String resultEmail = propSplitter01[1].split("M:")[1];

            detailContainer01.setVisibility(View.VISIBLE);
            detailTitle01.setText(this.getString(R.string.history_mail) + " " + resultEmail);
        } else {
            detailContainer01.setVisibility(View.VISIBLE);
            detailTitle01.setText(this.getString(R.string.history_mail) + " " + codeFields[0]);
        }

        actionButtonText.setVisibility(View.VISIBLE);
        actionButtonText.setText(this.getString(R.string.txt_his_mail));

        resultImage.setImageResource(R.drawable.result_04);
    }

    /**
     * Shows coordinates in the second scroll view with a map action. For codeType -1 the first two
     * fields are latitude and longitude.
     */
    private void showGpsResult() {
        String resultType = this.getString(R.string.title_gps);
        typeText.setText(resultType);

        secondBottomButtonArea.setVisibility(View.VISIBLE);
        mainScrollView.setVisibility(View.GONE);
        secondScrollView.setVisibility(View.VISIBLE);

        if (codeType != -1) {
            // Example: Rgps:37.5,127.0code:1 is cut at code: and after Rgps:, then split on ',' to
            // give 37.5 and 127.0.
            String[] propSplitter01 = contentKey.split("code:")[0].split("Rgps:");
            String[] gpsData = propSplitter01[1].split(",");
            String resultGpsData = gpsData[0] + " " + gpsData[1];

            detailContainer01.setVisibility(View.VISIBLE);
            detailTitle01.setText(this.getString(R.string.title_gps) + " : " + resultGpsData);
        } else {
            detailContainer01.setVisibility(View.VISIBLE);
            detailTitle01.setText(this.getString(R.string.title_gps) + " : "
                    + codeFields[0] + " " + codeFields[1]);
        }
        actionButtonText.setVisibility(View.VISIBLE);
        actionButtonText.setText(this.getString(R.string.txt_his_map));

        resultImage.setImageResource(R.drawable.result_02);
    }

    // 전화번호
    private void showTelResult() {
        // Shows one phone number in the second scroll view, with a dial action.
        String resultType = this.getString(R.string.title_tel);
        typeText.setText(resultType);

        secondBottomButtonArea.setVisibility(View.VISIBLE);
        mainScrollView.setVisibility(View.GONE);
        secondScrollView.setVisibility(View.VISIBLE);

        if (codeType != -1) {
            // Example: Rtel:T:0212345678;code:1 is cut at ;code:, then split on T: to give
            // 0212345678.
            String[] propSplitter01 = contentKey.split(";code:")[0].split("T:");
            String resultTel = propSplitter01[1];

            detailContainer01.setVisibility(View.VISIBLE);
            detailTitle01.setText(this.getString(R.string.history_tel) + " " + resultTel);
        } else {
            detailContainer01.setVisibility(View.VISIBLE);
            detailTitle01.setText(this.getString(R.string.history_tel) + " " + codeFields[0]);
        }

        actionButtonText.setVisibility(View.VISIBLE);
        actionButtonText.setText(this.getString(R.string.txt_his_call));
        resultImage.setImageResource(R.drawable.result_06);
    }

    /**
     * Shows a URL result in the second scroll view. The marker layout shows only the type text.
     * For codeType -1 it shows the verdict from the status field, the scan address and the scan
     * count.
     */
    private void showUrlResult() {
        String resultType = "URL";
        String resultDescription = null;
        mainScrollView.setVisibility(View.GONE);
        secondScrollView.setVisibility(View.VISIBLE);

        if (codeType != -1) {
            typeText.setText(resultType);
        } else {

            // Status 0 is genuine and 1 or 2 imitation, and those two also reveal the event
            // button. Status 3 changes the type text to HiddenTag, and any other status leaves the
            // description null.
            if (codeFields[0].equals("0")) {
                resultDescription = this.getString(R.string.txt_genuine_message);
            } else if (codeFields[0].equals("1") || codeFields[0].equals("2")) {
                eventButtonLayout.setVisibility(View.VISIBLE);
                resultDescription = this.getString(R.string.txt_imitation_message);
            } else if (codeFields[0].equals("3")) {
                resultType = "HiddenTag";
            }

            typeText.setText(resultType);
            actionButtonText2.setText(resultDescription);

            detailContainer01.setVisibility(View.VISIBLE);
            detailTitle01.setText(this.getString(R.string.txt_scan_address) + " " + codeFields[2]);

            String maxScanCount = "";
            // The same over-10 rule as in showIqrResult. Here the count goes to the second detail
            // row, because the first row holds the scan address.
            if (Integer.parseInt(codeFields[3]) > 10) {
                maxScanCount = this.getString(R.string.txt_max_scan_count);
            } else {
                maxScanCount = codeFields[3] + getString(R.string.txt_scan_count);
            }

            detailContainer02.setVisibility(View.VISIBLE);
            detailTitle02.setText(this.getString(R.string.txt_accumulate_scan_count) + " " + maxScanCount);
        }
    }

    /**
     * Shows an SMS number and body in the second scroll view, with a send action.
     */
    private void showSmsResult() {
        String resultType = this.getString(R.string.title_sms);
        typeText.setText(resultType);

        secondBottomButtonArea.setVisibility(View.VISIBLE);
        mainScrollView.setVisibility(View.GONE);
        secondScrollView.setVisibility(View.VISIBLE);

        if (codeType != -1) {
            // Example: Rsms:0101;hi;code:1 is cut at code: and after Rsms: to give 0101;hi;, then
            // split on ';' to give 0101 and hi. String.split drops the trailing empty part.
            String[] propSplitter01 = contentKey.split("code:")[0].split("Rsms:");
            String[] smsData = propSplitter01[1].split(";");
            String resultTel = smsData[0];

            detailContainer01.setVisibility(View.VISIBLE);
            detailTitle01.setText(this.getString(R.string.title_sms) + " : " + resultTel);
            detailContainer02.setVisibility(View.VISIBLE);
            detailTitle02.setText(this.getString(R.string.title_message) + " : " + smsData[1]);
        } else {
            detailContainer01.setVisibility(View.VISIBLE);
            detailTitle01.setText(this.getString(R.string.title_sms) + " : " + codeFields[0]);
            detailContainer02.setVisibility(View.VISIBLE);
            detailTitle02.setText(this.getString(R.string.title_message) + " : " + codeFields[1]);
        }
        actionButtonText.setVisibility(View.VISIBLE);
        actionButtonText.setText(this.getString(R.string.txt_his_msg));

        resultImage.setImageResource(R.drawable.result_03);
    }

    /**
     * Shows a plain message. The second bottom area is not made visible here, so the message view
     * has no action button of its own.
     */
    private void showMessageResult() {
        String resultType = this.getString(R.string.title_message);
        typeText.setText(resultType);

        mainScrollView.setVisibility(View.GONE);
        secondScrollView.setVisibility(View.VISIBLE);

        if (codeType != -1) {
            // The message is everything between Rmsg: and the first code:.
            String[] propSplitter01 = contentKey.split("code:")[0].split("Rmsg:");
            String resultMsg = propSplitter01[1];

            detailContainer01.setVisibility(View.VISIBLE);
            detailTitle01.setText(this.getString(R.string.title_message) + " : " + resultMsg);
        } else {
            detailContainer01.setVisibility(View.VISIBLE);
            detailTitle01.setText(this.getString(R.string.title_message) + " : " + codeFields[0]);
        }
    }

    /**
     * Runs the action for the kind shown, re-parsing contentKey or codeFields the same way the
     * show methods did. For codeType -1 an unknown key returns without doing anything.
     */
    private void onActionButtonClick() {

        if (codeType == -1) {
            if (contentKey.equals("vcard")) {
                showSaveContactDialog();
            } else if (contentKey.equals("email")) {
                try {
                    Uri uri = Uri.parse("mailto:" + codeFields[0]);
                    startActivity(new Intent(Intent.ACTION_SENDTO, uri));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(this, getString(R.string.txt_no_mail), Toast.LENGTH_SHORT).show();
                }
            } else if (contentKey.equals("gps")) {
                // Opens a maps query URL with latitude,longitude in q. The system chooses
                // whichever app handles that link.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?q=" + codeFields[0] + "," + codeFields[1]));
                startActivity(intent);
            } else if (contentKey.equals("tel")) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + codeFields[0]));
                startActivity(intent);
            } else if (contentKey.equals("sms")) {
                // smsto: together with the sms_body extra opens a messaging app with the recipient
                // and text filled in. The user still sends the message.
                Uri uri = Uri.parse("smsto:" + codeFields[0]);
                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                intent.putExtra("sms_body", codeFields[1]);
                startActivity(intent);

            } else if (contentKey.equals("iqr")) {
                // Status 0 does nothing here. Only 1, 2 and 3 go on to the network check and the
                // report flow.
                if (codeFields[0].equals("1") || codeFields[0].equals("2")
                        || codeFields[0].equals("3")) {

                    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    // getActiveNetworkInfo returns null with no active network. getType then
                    // throws NullPointerException, which each catch turns into false, so both
                    // flags stay false.
                    NetworkInfo mobile = connectivityManager.getActiveNetworkInfo();
                    //모바일
                    boolean mobile_only = false;
                    //와이파이
                    boolean wifi_only = false;

                    try {
                        if (mobile.getType() == ConnectivityManager.TYPE_MOBILE) {
                            mobile_only = true;
                        }
                    } catch (Exception e) {
                        mobile_only = false;
                    }

                    try {
                        if (mobile.getType() == ConnectivityManager.TYPE_WIFI) {
                            wifi_only = true;
                        }
                    } catch (Exception e) {
                        wifi_only = false;
                    }


                    // With neither mobile nor Wi-Fi active, a non-cancelable dialog is shown whose
                    // OK button also closes this activity.
                    if (mobile_only == false && wifi_only == false) {

                        AlertDialog.Builder builder;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            builder = new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
                        } else {
                            builder = new AlertDialog.Builder(this, 4);
                        }

                        builder.setCancelable(false);
                        builder.setIcon(android.R.drawable.ic_dialog_alert);
                        builder.setMessage(R.string.please_chek_network);
                        builder.setTitle(R.string.network_connect_check);
                        builder.setPositiveButton(this.getString(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                HistoryDetailActivity.this.finish();
                            }
                        });
                        alertDialog = builder.create();
                        try {
                            alertDialog.show();
                        } catch (Exception e) {
                            alertDialog = null;
                            e.printStackTrace();
                        }
                    } else {
                        // GPS text from the intent selects the ReportTask connectivity check and
                        // signed report. Without it, the fixed report_url page is opened.
                        if (!gpsData.equals("")) {
                            new ReportTask().execute();
                        } else {
                            String _url = this.getString(R.string.report_url);
                            openAdvertisePage(_url);
                        }
                    }
                }
            } else {
                return;
            }
        } else {
            // Marker layout: markers are tested in the same order as in dispatchContentType, so
            // the action always matches the view that was shown.
            if (contentKey.contains("Rurl")) {

                if (!contentKey.contains("srno=")) {
                    // An Rurl record without srno= opens qnaWebView and passes nothing from the
                    // record.
                    Intent intent = new Intent(this, qnaWebView.class);
                    startActivity(intent);
                } else {
                    // The text after srno= and before ;code is treated as a URL here, while
                    // showIqrResult labels the same text as the serial. It is also written into
                    // contentText01 before the page opens.
                    String url = contentKey.split("srno=")[1].split(";code")[0];
                    contentText01.setText(url);
                    openAdvertisePage(url);
                }
            } else if (contentKey.contains("Rcard")) {
                showSaveContactDialog();
            } else if (contentKey.contains("Remail")) {
                try {
                    String[] propSplitter01 = contentKey.split(";code:")[0].split("Remail:");
                    String email = propSplitter01[1].split("M:")[1];
                    Uri uri = Uri.parse("mailto:" + email);
                    startActivity(new Intent(Intent.ACTION_SENDTO, uri));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    Toast.makeText(this, getString(R.string.txt_no_mail), Toast.LENGTH_SHORT).show();
                }
            } else if (contentKey.contains("Rgps")) {
                String[] propSplitter01 = contentKey.split("code:")[0].split("Rgps:");
                String[] gpsData = propSplitter01[1].split(",");

                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://maps.google.com/maps?q=" + gpsData[0] + "," + gpsData[1]));
                startActivity(intent);
            } else if (contentKey.contains("Rtel")) {
                String[] propSplitter01 = contentKey.split(";code:")[0].split("T:");
                String tel = propSplitter01[1];

                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
                startActivity(intent);
            } else if (contentKey.contains("Rsms")) {
                String[] propSplitter01 = contentKey.split("code:")[0].split("Rsms:");
                String[] smsData = propSplitter01[1].split(";");

                // Uses the same parse as showSmsResult. smsData[1] throws if the record has no ';'
                // after the number.
                Uri uri = Uri.parse("smsto:" + smsData[0]);
                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                intent.putExtra("sms_body", smsData[1]);
                startActivity(intent);
            } else if (contentKey.contains("NVcard")) {   // 미니 주소록 NVcard
                showSaveContactDialog();
            }
        }
    }

    /**
     * Opens the URL in AdvertisePageActivity. Every call also sets check_landing to yes.
     */
    private void openAdvertisePage(String _url) {
        Intent intent = new Intent(this, AdvertisePageActivity.class);
        intent.putExtra("url", _url);

            intent.putExtra("check_landing", "yes");

        startActivity(intent);
    }

    /**
     * Shared by onBackPressed and onKeyDown for the case where webView has no page to go back to.
     */
    private void closeActivity() {
        finish();
    }

    /**
     * Positive button of the save prompt. It goes straight to the contacts insert screen.
     */
    private final DialogInterface.OnClickListener saveConfirmListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            saveContact();
        }
    };

    /**
     * Negative button of the save prompt. The null check covers the case where show() failed and
     * alertDialog was cleared.
     */
    private final DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (alertDialog != null && alertDialog.isShowing()) {
                alertDialog.dismiss();
            }
        }
    };

    /**
     * Asks before saving a contact. The dialog cannot be dismissed by tapping outside or pressing
     * back, so one of its two buttons must be used. On API 23 and above it uses the device default
     * light alert theme.
     */
    private void showSaveContactDialog() {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builder = new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(this, 4);
        }
        builder.setCancelable(false);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage(this.getString(R.string.history_detail_save_address));
        builder.setPositiveButton(this.getString(R.string.history_detail_save), saveConfirmListener);
        builder.setNegativeButton(this.getString(R.string.history_detail_cancel), cancelListener);

        alertDialog = builder.create();
        // The title is set on the built dialog rather than on the builder. It is in place before
        // show() runs.
        alertDialog.setTitle(this.getString(R.string.history_detail_address_save));
        try {
            alertDialog.show();
        } catch (Exception e) {
            alertDialog = null;
            e.printStackTrace();
        }

    }

    private void saveContact() {
        // An Insert intent with the contacts content type opens the contacts app's new-contact
        // screen with the extras filled in. Nothing is written until the user saves there.
        Intent intent = new Intent(ContactsContract.Intents.Insert.ACTION);
        intent.setType(ContactsContract.Contacts.CONTENT_TYPE);

            // JSON cards use the contact fields from the last bindContactsByLanguage call. That is
            // the language on screen, or nulls if binding failed.
            if (contentKey.contains("NVcard")) {
                intent.putExtra(ContactsContract.Intents.Insert.NAME, contactName);
                intent.putExtra(ContactsContract.Intents.Insert.COMPANY, contactCompany);
                // Department, duty and position are joined as one job title separated by commas,
                // because the insert intent offers a single job-title field.
                intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, contactDepartment + ", " + contactDuty + ", " + contactPosition);

                // Mobile goes in as the primary phone, office tel as the secondary phone and fax
                // as the tertiary phone, each with its type so the contacts app labels them.
                intent.putExtra(ContactsContract.Intents.Insert.PHONE, contactMobile);
                intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE, contactTel);
                intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);

                intent.putExtra(ContactsContract.Intents.Insert.TERTIARY_PHONE, contactFax);
                intent.putExtra(ContactsContract.Intents.Insert.TERTIARY_PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK);

                intent.putExtra(ContactsContract.Intents.Insert.EMAIL, contactEmail);
                intent.putExtra(ContactsContract.Intents.Insert.EMAIL_TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK);

                intent.putExtra(ContactsContract.Intents.Insert.POSTAL, contactAddress);
                intent.putExtra(ContactsContract.Intents.Insert.POSTAL_TYPE, ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK);
                // 프로필 사진 삽입 부분
                ArrayList<ContentValues> data = new ArrayList<ContentValues>();
                // The photo is passed as a raw Photo data row built from the original g_image
                // bytes, through the Insert.DATA list.
                ContentValues row = new ContentValues();
                row.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
                row.put(ContactsContract.CommonDataKinds.Photo.PHOTO, imageBytes);
                data.add(row);
                intent.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, data);
            }
            else {
                if (codeType == -1) {
                    // Same index layout as showVcardResult's codeType -1 branch: 6 name, 8 mobile,
                    // 2 work phone, 1 fax, 4 mail, 7 note. Company, address and URL are not
                    // passed.
                    intent.putExtra(ContactsContract.Intents.Insert.NAME, codeFields[6]);
                    intent.putExtra(ContactsContract.Intents.Insert.PHONE, codeFields[8]);
                    intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                    intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE, codeFields[2]);
                    intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
                    intent.putExtra(ContactsContract.Intents.Insert.TERTIARY_PHONE, codeFields[1]);
                    intent.putExtra(ContactsContract.Intents.Insert.TERTIARY_PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK);
                    intent.putExtra(ContactsContract.Intents.Insert.EMAIL, codeFields[4]);
                    intent.putExtra(ContactsContract.Intents.Insert.EMAIL_TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK);
                    intent.putExtra(ContactsContract.Intents.Insert.NOTES, codeFields[7]);
                } else {
                    final String key = ";";
                    final String[] keyLabels = {"N:", "O:", "T:", "F:", "H:", "M:", "A:", "U:", "NOTE:"};

                    // Repeats showVcardResult's semicolon parse by position. Company, address and
                    // URL are parsed but only name, phones, email and note are put into the
                    // intent.
                    String[] keyValues = contentKey.split(key);

                    String vcardName = null;
                    String vcardCompany = null;
                    String vcardTel = null;
                    String vcardFax = null;
                    String vcardPhone = null;
                    String vcardEmail = null;
                    String vcardAddress = null;
                    String vcardUrl = null;
                    String vcardNote = null;

                    vcardName = keyValues[0].split(keyLabels[0])[1];
                    vcardCompany = keyValues[1].split(keyLabels[1])[1];
                    vcardTel = keyValues[2].split(keyLabels[2])[1];
                    vcardFax = keyValues[3].split(keyLabels[3])[1];
                    vcardPhone = keyValues[4].split(keyLabels[4])[1];
                    vcardEmail = keyValues[5].split(keyLabels[5])[1];
                    vcardAddress = keyValues[6].split(keyLabels[6])[1];
                    vcardUrl = keyValues[7].split(keyLabels[7])[1];
                    vcardNote = keyValues[8].split(keyLabels[8])[1];

                    intent.putExtra(ContactsContract.Intents.Insert.NAME, vcardName);
                    intent.putExtra(ContactsContract.Intents.Insert.PHONE, vcardPhone);
                    intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
                    intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE, vcardTel);
                    intent.putExtra(ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
                    intent.putExtra(ContactsContract.Intents.Insert.TERTIARY_PHONE, vcardFax);
                    intent.putExtra(ContactsContract.Intents.Insert.TERTIARY_PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK);
                    intent.putExtra(ContactsContract.Intents.Insert.EMAIL, vcardEmail);
                    intent.putExtra(ContactsContract.Intents.Insert.EMAIL_TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK);
                    intent.putExtra(ContactsContract.Intents.Insert.NOTES, vcardNote);
                }
            }

        // Started without a chooser. The system resolves the contacts insert screen.
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // The history of webView is walked back first, so landing-page navigation is undone before
        // the activity closes.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            closeActivity();
        }
    }

    @Override
    protected void onDestroy() {
        // The bitmap and its view are dropped before super.onDestroy so the activity no longer
        // holds the decoded image.
        photoBitmap = null;
        photoImage = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled here too and consumed by returning true, so onBackPressed is not
        // reached through this path on devices that deliver the key event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                closeActivity();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Checks server reachability on a background thread, then either shows an error dialog that
     * closes the activity or builds a signed report request and opens it in AdvertisePageActivity.
     * It is only started from the codeType -1 iqr path, which is why it can read codeFields.
     */
    private class ReportTask extends AsyncTask<Void, Void, Integer> {

        // 0: 연결 성공, 2: 연결 실패
        @Override
        protected Integer doInBackground(Void... params) {

            // The connectivity probe runs in doInBackground because a network request on the main
            // thread is not allowed. A true result maps to 0 and false to 2.
            if (IntroActivity.gpsNotFoundMessage.contains("China")) {
                HttpClient httpClient = new HttpClient(HistoryDetailActivity.this);

                boolean result = httpClient.checkConnectivity("https://www.authscan.example" + "/check_connectivity.html");

                return result ? 0 : 2;
            } else {
                HttpClient httpClient = new HttpClient(HistoryDetailActivity.this);

                boolean result = httpClient.checkConnectivity("https://www.authscan.example" + "/check_connectivity.html");

                return result ? 0 : 2;
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            try {
                // Failure wording depends on whether the device reports a network. With a network
                // it shows the system error title and text; without one it shows the network check
                // title and text.
                if (result == 2) {
                    String alertTitle = "";
                    String alertMessage = "";

                    if (AppInfo.getInstance(HistoryDetailActivity.this).isNetworkConnected()) {
                        alertTitle = HistoryDetailActivity.this.getString(R.string.hiddentag_system_error);
                        alertMessage = HistoryDetailActivity.this.getString(R.string.hiddentag_system_is_not);
                    } else {
                        alertTitle = HistoryDetailActivity.this.getString(R.string.network_connect_check);
                        alertMessage = HistoryDetailActivity.this.getString(R.string.please_chek_network);
                    }
                    AlertDialog.Builder builder;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        builder = new AlertDialog.Builder(HistoryDetailActivity.this, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
                    } else {
                        builder = new AlertDialog.Builder(HistoryDetailActivity.this, 4);
                    }
                    builder.setCancelable(false);
                    builder.setIcon(android.R.drawable.ic_dialog_alert);
                    builder.setMessage(alertMessage);
                    builder.setPositiveButton(R.string.ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                    // Passing 0 and 0 turns off the exit animation as the activity
                                    // finishes from this dialog.
                                    overridePendingTransition(0, 0);
                                    HistoryDetailActivity.this.finish();

                                }
                            });
                    // This reuses the shared alertDialog field, replacing any earlier dialog
                    // reference.
                    alertDialog = builder.create();
                    alertDialog.setTitle(alertTitle);
                    try {
                        alertDialog.show();
                    } catch (Exception e) {
                        alertDialog = null;
                        e.printStackTrace();
                    }
                } else {

                    String url;
                    String param = "";

                    if (IntroActivity.gpsNotFoundMessage.contains("China")) {
                        // The report endpoint is chosen by the same China test as elsewhere. The
                        // signed body goes through an intent extra, not directly to this URL.
                        url = "https://www.authscan.example" + "/report_start.rep";
                    } else {
                        url = "https://www.authscan.example" + "/report_start.rep";
                    }

                    // app 고유 유니크값
                    String uniqueID = AppInfo.getInstance(context).getUniqueId();
                    // Location(위치정보)
                    latitude = String.valueOf(gpsProvider.getLatitude());
                    // Coordinates come from gpsProvider when the task finishes, not from the
                    // g_gpsdata extra, which only decided that this task should run.
                    longitude = String.valueOf(gpsProvider.getLongitude());

                    // The encoded values are joined with ','. If both encode to empty text the
                    // result is just ",", which is replaced by a fixed text so the g field is
                    // never empty.
                    String l_latitude = RequestSigner.encode(latitude);
                    String l_longitude = RequestSigner.encode(longitude);
                    String gpsData = l_latitude + "," + l_longitude;

                    if (gpsData.equals(",")) {
                        gpsData = "9@9,9@9";
                    }
                    //// 위치 정보 로그 수신
                    locationLogger.updateLocation(latitude, longitude, context);

                    //// post 완성
                    param = "index=" + codeFields[5]
                            + "&os=1"
                            + "&iqrcategory=" + codeFields[6]
                            + "&g=" + gpsData
                            + "&uniq=" + uniqueID
                            + "&app_gubun=" + "2"
                            + "&lang=" + AppInfo.getInstance(context).getLanguage()
                            + "&srno=" + codeFields[1]
                            + "&server_gubun=2"
                            + "&version=05.01.00"
                            + "&reg_gubun=0"
                            + "&gps_update_flag=" + HiddenTagMain.startMode
                            + "&address_n=" + HiddenTagMain.gpsAddressN
                            + "&address_a=" + HiddenTagMain.gpsAddressA
                            + "&address=" + HiddenTagMain.gpsAddress;

                    // The regex \n removes line breaks, for example from the address strings in
                    // HiddenTagMain, so the body stays on one line before signing.
                    param = param.replaceAll("\\n", "");
                    try{
                        // If signing throws, param keeps its plain value and is still passed to
                        // AdvertisePageActivity.
                        param = RequestSigner.encrypt(HistoryDetailActivity.this,param);
                    }catch (Exception er){
                        er.printStackTrace();
                    }
                    // AdvertisePageActivity receives the report URL, the signed body as post and
                    // the original image bytes as img.
                    Intent intent = new Intent(HistoryDetailActivity.this, AdvertisePageActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("post", param);
                    intent.putExtra("img", imageBytes);
                    HistoryDetailActivity.this.startActivity(intent);
                }
            } catch (Exception e) {
                // Any exception while building the dialog or the report, such as a short
                // codeFields array, is printed and ignored, so the screen stays as it was.
                e.printStackTrace();
            }
            // Called after all handling. The base AsyncTask implementation of onPostExecute does
            // nothing, so it only ends the chain.
            super.onPostExecute(result);

        }
    }
}
