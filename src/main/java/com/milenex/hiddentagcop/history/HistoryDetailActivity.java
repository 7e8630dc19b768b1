/*
 * Shows the detail screen for one saved scan record received through Intent extras and turns a tap
 * on a bottom button into the matching follow-up action. onCreate reads the extras, then setLayout
 * binds the views and ends in setData, which picks a setData* renderer from the content string;
 * setWebviewLayout then loads a side menu page into a second WebView. When g_codetype is -1 the
 * content is "kind=field&&field..." and its fields live in data; otherwise the raw string is
 * searched for markers and split again where needed. eventStart repeats that dispatch, and
 * saveAddress reads the card fields that setDataVCard2 stores.
 */
package com.milenex.hiddentagcop.history;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Intents;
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

import com.milenex.hiddentagcop.IntroActivity;
import com.milenex.hiddentagcop.R;
import com.milenex.hiddentagcop.main.HiddenTagMain;
import com.milenex.hiddentagcop.main.MainMenuWebViewClient;
import com.milenex.hiddentagcop.network.GpsUpdate;
import com.milenex.hiddentagcop.network.HttpConnection;
import com.milenex.hiddentagcop.result.CknbWebChromeClient;
import com.milenex.hiddentagcop.result.CknbWebViewClient;
import com.milenex.hiddentagcop.result.qnaWebView;
import com.milenex.hiddentagcop.service.Gpsinfo;
import com.milenex.hiddentagcop.utills.ConvertData;
import com.milenex.hiddentagcop.utills.EncPostData;
import com.milenex.hiddentagcop.utills.ReturnSystemData;
import com.milenex.hiddentagcop.utills.SmartHologramSharedPrefrerence;
import com.milenex.hiddentagcop.views.FontTextView;
import com.milenex.hiddentagcop.webviews.AdvertisePageActivity;
import com.milenex.hiddentagcop.webviews.WebViewJSInterface;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds all state for one record. setData runs exactly one renderer per record, so most result
 * rows keep their layout visibility unless that renderer turns them on.
 */
public class HistoryDetailActivity extends FragmentActivity{
	Context mContext;
	/**
	 * -1, which is also the default when the extra is absent, selects the delimited "kind=a&&b"
	 * format parsed into data. Any other value selects the marker format, which is read from
	 * g_contents directly.
	 */
	private int g_codetype;
	private RelativeLayout m_en_btn_con = null;
	private RelativeLayout m_ko_btn_con = null;
	private RelativeLayout m_jp_btn_con = null;
	private RelativeLayout m_zh_btn_con = null;
	private ImageView m_en_btn = null;
	private ImageView m_ko_btn = null;
	private ImageView m_jp_btn = null;
	private ImageView m_zh_btn = null;
	private ImageView m_bottom_image = null;
	/**
	 * The decoded bitmap is used only for display. The raw bytes in g_imagetobyte are kept as
	 * well, because saveAddress stores them as the contact photo and the report request forwards
	 * them.
	 */
	private Bitmap g_image = null;
	private byte[] g_imagetobyte = null;
	/**
	 * Either epoch milliseconds as text or a "yyyy.MM.dd-HH:mm:ss" string; setData accepts both
	 * forms.
	 */
	private String g_uniqtime = null;
	private String g_contents = null;
	/**
	 * eventStart compares this with the empty string to decide between opening the report page
	 * directly and running ImageDownload first.
	 */
	private String g_gpsdata = null;
	private ImageView m_imageView = null;
	private TextView m_TypeTextView = null;
	private TextView m_TimeTextView = null;
	private TextView m_bottomTextView = null;
	private LinearLayout m_resultContainer01 = null;
	private TextView m_resultTitleTextView01 = null;
	private TextView m_resultContents01 = null;
	private LinearLayout m_resultContainer02 = null;
	private TextView m_resultTitleTextView02 = null;
	private TextView m_resultContents02 = null;
	private LinearLayout m_resultContainer03 = null;
	private TextView m_resultTitleTextView03 = null;
	private TextView m_resultContents03 = null;
	private LinearLayout m_resultContainer04 = null;
	private TextView m_resultTitleTextView04 = null;
	private TextView m_resultContents04 = null;
	private LinearLayout m_resultContainer05 = null;
	private TextView m_resultTitleTextView05 = null;
	private TextView m_resultContents05 = null;
	private LinearLayout m_resultContainer06 = null;
	private TextView m_resultTitleTextView06 = null;
	private TextView m_resultContents06 = null;
	private LinearLayout m_resultContainer07 = null;
	private TextView m_resultTitleTextView07 = null;
	private TextView m_resultContents07 = null;
	private LinearLayout m_resultContainer08 = null;
	private TextView m_resultTitleTextView08 = null;
	private TextView m_resultContents08 = null;
	private LinearLayout m_resultContainer09 = null;
	private TextView m_resultTitleTextView09 = null;
	private TextView m_resultContents09 = null;
	private LinearLayout m_resultContainer10 = null;
	private TextView m_resultTitleTextView10 = null;
	private TextView m_resultContents10 = null;
	private LinearLayout m_resultContainer11 = null;
	private TextView m_resultContents11 = null;
	private LinearLayout m_resultContainer12 = null;
	private TextView m_resultContents12 = null;
	private ScrollView m_ScrollView = null;
	private ScrollView m_VcardScrollView = null;
	private LinearLayout m_resultContainerV01 = null;
	private TextView m_resultTitleTextViewV01 = null;
	private LinearLayout m_resultContainerV02 = null;
	private TextView m_resultTitleTextViewV02 = null;
	private LinearLayout m_resultContainerV03 = null;
	private TextView m_resultTitleTextViewV03 = null;
	private LinearLayout m_resultContainerV04 = null;
	private TextView m_resultTitleTextViewV04 = null;
	private LinearLayout m_resultContainerV05 = null;
	private TextView m_resultTitleTextViewV05 = null;
	private LinearLayout m_resultContainerV06 = null;
	private TextView m_resultTitleTextViewV06 = null;
	private LinearLayout m_resultContainerV07 = null;
	private TextView m_resultTitleTextViewV07 = null;
	private LinearLayout m_resultContainerV08 = null;
	private TextView m_resultTitleTextViewV08 = null;
	private LinearLayout m_resultContainerV09 = null;
	private TextView m_resultTitleTextViewV09 = null;
	/**
	 * Multilingual card values. setDataVCard2 fills them for the chosen language, and saveAddress
	 * and the link click handlers read them later, so they hold the values from the last
	 * successful read.
	 */
	String name = null;
	String part = null;
	String pos = null;
	String duty = null;
	String add = null;
	String mail = null;
	String tel = null;
	String fax = null;
	String mobile = null;
	String company = null;
	private WebView historyWebview;
	private LinearLayout eventButton;

	/**
	 * Per-language availability flags from the card JSON. A value of 0 or a missing key hides that
	 * language's button and removes the language from the fallback choice in setDataVCard.
	 */
	private int en, ko, cn, jp;

	private RelativeLayout m_bottom_btn_area_layout = null;
	private final RelativeLayout m_event_botton_txt_con = null;

	/**
	 * Starts as the kind before '=' in the delimited format, or as the whole content string in the
	 * marker format. setDataVCard2 resets it to g_contents, and eventStart and saveAddress branch
	 * on it.
	 */
	private String checkwmoption = null;
	FragmentActivity activity;

	private FontTextView m_bottomButton_txt2 = null;
	
	public ProgressBar detailProgress;
	
	private String checkHistoryLang;
	
	public WebView menuWebview;
	Gpsinfo gpsinfo;
	String gps_lat, gps_long;
	GpsUpdate gpsUpdate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.history_detail_activity1);
		// FLAG_SECURE keeps this window out of screenshots and off non-secure displays while the
		// record, which can hold contact details, is on screen.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		activity = this;
		mContext = this;
		Intent l_intent = getIntent();

		en = 0;
		ko = 0;
		cn = 0;
		jp = 0;

		// The same extra is read twice: once decoded for the image view and once kept as bytes.
		g_image = ConvertData.convertByteArrayToBitmap(l_intent.getByteArrayExtra("g_image"));
		g_imagetobyte = l_intent.getByteArrayExtra("g_image");
		g_uniqtime = l_intent.getStringExtra("g_uniqtime");
		g_contents = l_intent.getStringExtra("g_contents");
		g_codetype = l_intent.getIntExtra("g_codetype", -1);
		g_gpsdata = l_intent.getStringExtra("g_gpsdata");
		// Created before setLayout so that ImageDownload, started later from eventStart, can read
		// the current fix from it.
		gpsinfo = new Gpsinfo(mContext);
		gpsUpdate = new GpsUpdate();

		// setLayout must run first, because it binds historyWebview and every result view and then
		// calls setData, which fills them.
		setLayout();
		
		setWebviewLayout();
	}

	

	@Override
	protected void onDestroy() {
		// Drops the bitmap reference and stops location updates. onPause and onStop make the same
		// stop call, so updates end as soon as the screen leaves the foreground.
		g_image = null;
		m_imageView = null;
		if(gpsinfo != null){
			gpsinfo.stopUsingGPS();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		if(gpsinfo != null){
			gpsinfo.stopUsingGPS();
		}
		super.onPause();
	}
	@Override
	protected void onStop() {
		if(gpsinfo != null){
			gpsinfo.stopUsingGPS();
		}
		super.onStop();
	}

	/**
	 * Back first walks the history of the record's landing WebView and closes the screen only when
	 * that WebView cannot go back. The menu WebView's history is not checked.
	 */
	public void onBackPressed() {
		if (this.historyWebview.canGoBack()) {
			this.historyWebview.goBack();
		} else {
			moveBack();
		}
	}

	/**
	 * Handles the hardware Back key with the same rule and returns true, so the event is consumed
	 * here and not passed to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (this.historyWebview.canGoBack()) {
				this.historyWebview.goBack();
			} else {
				moveBack();
			}
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	private void moveBack() {
		this.finish(); // 액티비티 종료
	}
	// 자바스크립트와의 상호 작용을 위해 추가
	public void SetJsInterface(Object myJsInterface, String javaScriptInterface) {
		// Removing the name first ensures the page sees only the newly passed object under it.
		// setWebviewLayout calls this before loadUrl, so the object is in place when the page
		// loads.
		menuWebview.removeJavascriptInterface(javaScriptInterface);
		menuWebview.addJavascriptInterface(myJsInterface, javaScriptInterface);
	}

	/**
	 * Enables JavaScript on menuWebview, exposes a WebViewJSInterface as "Mobile", and loads a
	 * side menu page whose address is built from a language suffix plus a query string of device
	 * and user values.
	 */
	public void setWebviewLayout() {
		menuWebview = (WebView) findViewById(R.id.title_container);
		WebSettings opt = menuWebview.getSettings();
		opt.setJavaScriptEnabled(true);

		menuWebview.setVerticalScrollBarEnabled(false);
		menuWebview.getSettings().setDisplayZoomControls(false);

		// setMixedContentMode exists only from API 21, hence the version check. Compatibility mode
		// lets the HTTPS page load some HTTP subresources.
		if(Build.VERSION.SDK_INT >= 21) {
			menuWebview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		SetJsInterface(new WebViewJSInterface(this, activity), "Mobile");
		
		String reqStr = "";

		reqStr += ("lang=" + ReturnSystemData.getInstance(this).getSystemLanguage());

		reqStr += ("&os=1");
		reqStr += ("&app_gubun=2");
		reqStr += ("&version=05.08.07/299");
		reqStr += ("&uniqno=" + unincodingIMEI());

		String user_country_code = SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(HistoryDetailActivity.this,
				"user_country_code");

		// The value stored under the user_adid preference is sent as the tpmn_id parameter.
		String user_tpmn_id = SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(HistoryDetailActivity.this,
				"user_adid");

		String user_no = SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(HistoryDetailActivity.this,
				"user_master_no");

		reqStr += ("&user_country=" + user_country_code);
		reqStr += ("&tpmn_id=" + user_tpmn_id);
		reqStr += ("&user_no=" + user_no);
		reqStr += ("&tab_flag=0");


		menuWebview.setWebViewClient(new MainMenuWebViewClient(this));

		// Maps the system language to a page suffix using substring tests in order, so the first
		// match wins. For example "ko_KR" gives KR and "zh_CN" gives CN; anything matching none of
		// ko, zh, jp, vi or in loads the EN page.
		String l_language = "EN";

		if (ReturnSystemData
				.getInstance(HistoryDetailActivity.this).getSystemLanguage().contains("ko")) {
			l_language = "KR";
		} else if (ReturnSystemData
				.getInstance(HistoryDetailActivity.this).getSystemLanguage().contains("zh")) {
			l_language = "CN";
		} else if (ReturnSystemData
				.getInstance(HistoryDetailActivity.this).getSystemLanguage().contains("jp")) {
			l_language = "JP";
		} else if (ReturnSystemData
				.getInstance(HistoryDetailActivity.this).getSystemLanguage().contains("vi")) {
			l_language = "VI";
		} else if (ReturnSystemData
				.getInstance(HistoryDetailActivity.this).getSystemLanguage().contains("in")) {
			l_language = "IN";
		} else {
			l_language = "EN";
		}

		String l_langaddUrl = "";
		if(IntroActivity.langAddr.contains("China")){
			l_langaddUrl = "https://www.scanlabel.example" + "/appservice/maintab/tab/side/sidetab_" + l_language + ".jsp?";
		} else {
			l_langaddUrl = "https://www.scanlabel.example" + "/appservice/maintab/tab/side/sidetab_" + l_language + ".jsp?";
		}

		menuWebview.loadUrl(l_langaddUrl + reqStr);
	}
	/**
	 * Returns the device ID from ReturnSystemData unchanged; it is sent as the uniqno parameter.
	 */
	private String unincodingIMEI() {
		String uniq = ReturnSystemData
				.getInstance(HistoryDetailActivity.this)
				.getDeviceID();

		return uniq;
	}
	/**
	 * Binds every view, wires the four language buttons and the three bottom click targets, and
	 * calls setData last because each renderer writes into views bound here.
	 */
	private void setLayout() {

		detailProgress = (ProgressBar) findViewById(R.id.progress_detail);
		historyWebview = (WebView) findViewById(R.id.webview_history);

		eventButton = (LinearLayout) findViewById(R.id.button_event);

		m_en_btn_con = (RelativeLayout) findViewById(R.id.en_btn_con);
		m_ko_btn_con = (RelativeLayout) findViewById(R.id.ko_btn_con);
		m_jp_btn_con = (RelativeLayout) findViewById(R.id.jp_btn_con);
		m_zh_btn_con = (RelativeLayout) findViewById(R.id.zh_btn_con);

		m_en_btn = (ImageView) findViewById(R.id.en_btn);
		// These language listeners use title views that are bound further down in this method.
		// That works because clicks arrive only after setLayout has returned.
		m_en_btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				// The selected language gets its plain drawable and the others get the "_click"
				// variant. The row titles are relabelled, and setDataVCard2 reloads the card
				// values for the language code passed to it.
				m_en_btn.setBackgroundResource(R.drawable.english);
				m_ko_btn.setBackgroundResource(R.drawable.korean_click);
				m_jp_btn.setBackgroundResource(R.drawable.japanese_click);
				m_zh_btn.setBackgroundResource(R.drawable.chinese_click);
				m_resultTitleTextView01.setText("Name");
				m_resultTitleTextView02.setText("E-mail");
				m_resultTitleTextView03.setText("Mobile");
				m_resultTitleTextView04.setText("Tel.");
				m_resultTitleTextView05.setText("Fax");
				m_resultTitleTextView06.setText("Company");
				m_resultTitleTextView07.setText("Division");
				m_resultTitleTextView08.setText("Duty");
				m_resultTitleTextView09.setText("Position");
				m_resultTitleTextView10.setText("Address");
				setDataVCard2("en");
			}
		});

		m_ko_btn = (ImageView) findViewById(R.id.ko_btn);
		m_ko_btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				m_en_btn.setBackgroundResource(R.drawable.english_click);
				m_ko_btn.setBackgroundResource(R.drawable.korean);
				m_jp_btn.setBackgroundResource(R.drawable.japanese_click);
				m_zh_btn.setBackgroundResource(R.drawable.chinese_click);
				m_resultTitleTextView01.setText("이름");
				m_resultTitleTextView02.setText("메일");
				m_resultTitleTextView03.setText("모바일");
				m_resultTitleTextView04.setText("전화");
				m_resultTitleTextView05.setText("팩스");
				m_resultTitleTextView06.setText("회사");
				m_resultTitleTextView07.setText("부서");
				m_resultTitleTextView08.setText("직책");
				m_resultTitleTextView09.setText("직급");
				m_resultTitleTextView10.setText("주소");
				setDataVCard2("ko");
			}
		});
		m_jp_btn = (ImageView) findViewById(R.id.jp_btn);
		m_jp_btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				m_en_btn.setBackgroundResource(R.drawable.english_click);
				m_ko_btn.setBackgroundResource(R.drawable.korean_click);
				m_jp_btn.setBackgroundResource(R.drawable.japanese);
				m_zh_btn.setBackgroundResource(R.drawable.chinese_click);
				m_resultTitleTextView01.setText("氏名");
				m_resultTitleTextView02.setText("メールアドレス");
				m_resultTitleTextView03.setText("携帯電話");
				m_resultTitleTextView04.setText("電話");
				m_resultTitleTextView05.setText("ファックス");
				m_resultTitleTextView06.setText("会社");
				m_resultTitleTextView07.setText("部署");
				m_resultTitleTextView08.setText("チーム");
				m_resultTitleTextView09.setText("職位");
				m_resultTitleTextView10.setText("アドレス");
				setDataVCard2("jp");
			}
		});
		m_zh_btn = (ImageView) findViewById(R.id.zh_btn);
		m_zh_btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				m_en_btn.setBackgroundResource(R.drawable.english_click);
				m_ko_btn.setBackgroundResource(R.drawable.korean_click);
				m_jp_btn.setBackgroundResource(R.drawable.japanese_click);
				m_zh_btn.setBackgroundResource(R.drawable.chinese);
				m_resultTitleTextView01.setText("姓名");
				m_resultTitleTextView02.setText("邮箱");
				m_resultTitleTextView03.setText("手机");
				m_resultTitleTextView04.setText("电话");
				m_resultTitleTextView05.setText("传真");
				m_resultTitleTextView06.setText("公司");
				m_resultTitleTextView07.setText("部门");
				m_resultTitleTextView08.setText("职务");
				m_resultTitleTextView09.setText("職級");
				m_resultTitleTextView10.setText("地址");
				setDataVCard2("cn");
			}
		});

		m_bottom_image = (ImageView) findViewById(R.id.history_img);

		// Shows all four language buttons for multilingual cards; setDataVCard then hides those
		// whose JSON flag is 0 or missing.
		if (g_contents.contains("NVcard")) {
			m_en_btn_con.setVisibility(View.VISIBLE);
			m_ko_btn_con.setVisibility(View.VISIBLE);
			m_jp_btn_con.setVisibility(View.VISIBLE);
			m_zh_btn_con.setVisibility(View.VISIBLE);
		}

		m_imageView = (ImageView) findViewById(R.id.photo_img);

		m_TypeTextView = (TextView) findViewById(R.id.type_text);
		m_TimeTextView = (TextView) findViewById(R.id.time_text);
		m_bottomTextView = (TextView) findViewById(R.id.event_button_txt3);
		m_resultContainer01 = (LinearLayout) findViewById(R.id.contents_text_container_01);
		m_resultTitleTextView01 = (TextView) findViewById(R.id.contents_text_title_01);
		m_resultContents01 = (TextView) findViewById(R.id.contents_text_contents_01);
		m_resultContainer02 = (LinearLayout) findViewById(R.id.contents_text_container_02);
		m_resultTitleTextView02 = (TextView) findViewById(R.id.contents_text_title_02);
		m_resultContents02 = (TextView) findViewById(R.id.contents_text_contents_02);
		m_resultContainer03 = (LinearLayout) findViewById(R.id.contents_text_container_03);
		m_resultTitleTextView03 = (TextView) findViewById(R.id.contents_text_title_03);
		m_resultContents03 = (TextView) findViewById(R.id.contents_text_contents_03);
		m_resultContainer04 = (LinearLayout) findViewById(R.id.contents_text_container_04);
		m_resultTitleTextView04 = (TextView) findViewById(R.id.contents_text_title_04);
		m_resultContents04 = (TextView) findViewById(R.id.contents_text_contents_04);
		m_resultContainer05 = (LinearLayout) findViewById(R.id.contents_text_container_05);
		m_resultTitleTextView05 = (TextView) findViewById(R.id.contents_text_title_05);
		m_resultContents05 = (TextView) findViewById(R.id.contents_text_contents_05);
		m_resultContainer06 = (LinearLayout) findViewById(R.id.contents_text_container_06);
		m_resultTitleTextView06 = (TextView) findViewById(R.id.contents_text_title_06);
		m_resultContents06 = (TextView) findViewById(R.id.contents_text_contents_06);
		m_resultContainer07 = (LinearLayout) findViewById(R.id.contents_text_container_07);
		m_resultTitleTextView07 = (TextView) findViewById(R.id.contents_text_title_07);
		m_resultContents07 = (TextView) findViewById(R.id.contents_text_contents_07);
		m_resultContainer08 = (LinearLayout) findViewById(R.id.contents_text_container_08);
		m_resultTitleTextView08 = (TextView) findViewById(R.id.contents_text_title_08);
		m_resultContents08 = (TextView) findViewById(R.id.contents_text_contents_08);
		m_resultContainer09 = (LinearLayout) findViewById(R.id.contents_text_container_09);
		m_resultTitleTextView09 = (TextView) findViewById(R.id.contents_text_title_09);
		m_resultContents09 = (TextView) findViewById(R.id.contents_text_contents_09);
		m_resultContainer10 = (LinearLayout) findViewById(R.id.contents_text_container_10);
		m_resultTitleTextView10 = (TextView) findViewById(R.id.contents_text_title_10);
		m_resultContents10 = (TextView) findViewById(R.id.contents_text_contents_10);
		m_resultContainer11 = (LinearLayout) findViewById(R.id.contents_text_container_11);
		m_resultContents11 = (TextView) findViewById(R.id.contents_text_contents_11);
		m_resultContainer12 = (LinearLayout) findViewById(R.id.contents_text_container_12);
		m_resultContents12 = (TextView) findViewById(R.id.contents_text_contents_12);
		m_ScrollView = (ScrollView) findViewById(R.id.scrollView);
		m_VcardScrollView = (ScrollView) findViewById(R.id.scrollView2);
		m_resultContainerV01 = (LinearLayout) findViewById(R.id.contents2_text_container_01);
		m_resultTitleTextViewV01 = (TextView) findViewById(R.id.contents2_text_title_01);
		m_resultContainerV02 = (LinearLayout) findViewById(R.id.contents2_text_container_02);
		m_resultTitleTextViewV02 = (TextView) findViewById(R.id.contents2_text_title_02);
		m_resultContainerV03 = (LinearLayout) findViewById(R.id.contents2_text_container_03);
		m_resultTitleTextViewV03 = (TextView) findViewById(R.id.contents2_text_title_03);
		m_resultContainerV04 = (LinearLayout) findViewById(R.id.contents2_text_container_04);
		m_resultTitleTextViewV04 = (TextView) findViewById(R.id.contents2_text_title_04);
		m_resultContainerV05 = (LinearLayout) findViewById(R.id.contents2_text_container_05);
		m_resultTitleTextViewV05 = (TextView) findViewById(R.id.contents2_text_title_05);
		m_resultContainerV06 = (LinearLayout) findViewById(R.id.contents2_text_container_06);
		m_resultTitleTextViewV06 = (TextView) findViewById(R.id.contents2_text_title_06);
		m_resultContainerV07 = (LinearLayout) findViewById(R.id.contents2_text_container_07);
		m_resultTitleTextViewV07 = (TextView) findViewById(R.id.contents2_text_title_07);
		m_resultContainerV08 = (LinearLayout) findViewById(R.id.contents2_text_container_08);
		m_resultTitleTextViewV08 = (TextView) findViewById(R.id.contents2_text_title_08);
		m_resultContainerV09 = (LinearLayout) findViewById(R.id.contents2_text_container_09);
		m_resultTitleTextViewV09 = (TextView) findViewById(R.id.contents2_text_title_09);

		m_bottom_btn_area_layout = (RelativeLayout) findViewById(R.id.bottom_btn_area_layout);
		// Three targets reach eventStart: this area, eventButton and m_bottomContainer02.
		m_bottom_btn_area_layout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				eventStart();
			}
		});
		// setOnClickListener makes a view clickable, so disabling clicks has to come after it.
		// Swapping these two lines would leave this area tappable.
		m_bottom_btn_area_layout.setClickable(false);
		eventButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				eventStart();
			}
		});

		m_bottomButton_txt2 = (FontTextView) findViewById(R.id.event_button_txt2);
		
		m_bottomContainer02 = (RelativeLayout) findViewById(R.id.bottom_btn_area2);
		m_bottomContainer02.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				eventStart();
			}
		});

		setData();
	}

	private void setData() {
		// Whichever of its two input forms g_uniqtime uses, the time is shown in the Asia/Seoul
		// zone as "yyyy.MM.dd HH:mm:ss".
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
		sdf.setTimeZone(TimeZone.getTimeZone("Asia/Seoul"));
		String currentDate;
		
		// The first attempt reads g_uniqtime as epoch milliseconds. A non-numeric value throws
		// NumberFormatException and falls through to parsing the dashed form, which is read in the
		// device's default zone and then reformatted in the Seoul zone.
		try {
			currentDate = sdf.format(new Date(Long.parseLong(g_uniqtime)));
		} catch (Exception e) {
			String convertDate = g_uniqtime;
			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy.MM.dd-HH:mm:ss");
			Date converDate2 = null;
			
			try {
				converDate2 = sdf2.parse(convertDate);
			} catch (Exception Ex) {
				Ex.printStackTrace();
			}
			
			Long converDate = converDate2.getTime();
			currentDate = sdf.format(new Date(converDate));
			
		}
		
		m_imageView.setImageBitmap(g_image);
		m_TimeTextView.setText(currentDate);

		// A limit of 2 splits only at the first '=', so any '=' inside the payload stays in
		// split[1]; for example "tel=123" gives checkwmoption "tel" and data {"123"}. The
		// delimited branch below reads split[1], so it needs at least one '='.
		String[] split = g_contents.split("=", 2);

		checkwmoption = split[0];

		if (g_codetype == -1) {
			// Fields are separated by "&&". Each renderer reads them by fixed position, so the
			// field order is part of the format.
			String[] split2 = split[1].split("&&");
			data = split2;


			// For iqr records, a second field containing "http" is shown as a URL result; anything
			// else is shown as a label verification result.
			if (checkwmoption.equals("iqr")) {
				if (data[1].contains("http")) {
					setDataUrl();
				} else {
					setDataImageQR();
				}
			} else if (checkwmoption.equals("vcard")) {
				setDataVCard();
			} else if (checkwmoption.equals("email")) {
				setDataEmail();
			} else if (checkwmoption.equals("gps")) {
				setDataGps();
			} else if (checkwmoption.equals("tel")) {
				setDataTel();
			} else if (checkwmoption.equals("sms")) {
				setDataSms();
			} else if (checkwmoption.equals("message")) {
				setDataMessage();
			}
		} else {
			// In the marker format the whole string is kept and tested with contains in this
			// order, so the first marker found picks the renderer. A Rurl string that carries
			// "srno=" is treated as a serial-number result, not a plain URL.
			checkwmoption = g_contents;

			if (checkwmoption.contains("Rurl")) {
				if (checkwmoption.contains("srno=")) {
					setDataImageQR();
				} else {
					setDataUrl();
				}
			} else if (checkwmoption.contains("Rcard")) {
				setDataVCard();
			} else if (checkwmoption.contains("Remail")) {
				setDataEmail();
			} else if (checkwmoption.contains("Rgps")) {
				setDataGps();
			} else if (checkwmoption.contains("Rtel")) {
				setDataTel();
			} else if (checkwmoption.contains("Rsms")) {
				setDataSms();
			} else if (checkwmoption.contains("Rmsg")) {
				setDataMessage();
			} else if (checkwmoption.contains("NVcard")) {
				setDataVCard();
			}
		}

	}

	/**
	 * Holds the fields of the delimited format after the kind prefix. It is set only when
	 * g_codetype is -1 and is read by index everywhere. For iqr records: [0] status, [1] serial,
	 * [2] scan address, [3] scan count, [5] index, [6] category.
	 */
	private String[] data;

	/**
	 * Shows a label check result. In the marker format only the serial between "srno=" and ";code"
	 * is shown. The delimited format also posts a request to a landing page in historyWebview and
	 * shows status, serial, scan address and scan count.
	 */
	private void setDataImageQR() {

		String typetext = null;
		String buttomtext = null;
		m_ScrollView.setVisibility(View.GONE);
		m_VcardScrollView.setVisibility(View.VISIBLE);
		String final_title = null;

		if (g_codetype != -1) {
			// For "...srno=AB12;code:5" the first split leaves "AB12;code:5" and the second split
			// gives "AB12".
			String[] split = checkwmoption.split("srno=");
			String[] split2 = split[1].split(";code");
			final_title = split2[0];
			typetext = "HiddenTag";

			m_TypeTextView.setText(typetext);

			m_resultContainerV01.setVisibility(View.VISIBLE);
			m_resultTitleTextViewV01.setText(getString(R.string.txt_serial) + " " + final_title);
		} else {
			historyWebview.setVisibility(View.VISIBLE);
			historyWebview.setWebChromeClient(new CknbWebChromeClient(this));
			historyWebview.setWebViewClient(new CknbWebViewClient(this));
			WebSettings l_webSetting = historyWebview.getSettings();
			l_webSetting.setJavaScriptEnabled(true);
			l_webSetting.setUseWideViewPort(true);
			l_webSetting.setBuiltInZoomControls(true);
			l_webSetting.setSupportZoom(true);
			l_webSetting.setDomStorageEnabled(true);
			
			if(Build.VERSION.SDK_INT >= 21) {
				l_webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
			}

			// Caching is turned off and the cache cleared, so the landing page is fetched again
			// each time a record is opened.
			l_webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);

			historyWebview.clearCache(true);

			// The status field picks the heading and its colour. Records marked isBiz use
			// valid/invalid wording and the others use genuine/warning/imitation. Statuses 1 and 2
			// also show eventButton, which leads to the report flow in eventStart.
			if (g_contents.contains("isBiz")) {
				if (data[0].equals("0")) {
					typetext = getString(R.string.vaild);
					m_TypeTextView.setTextColor(Color.parseColor("#00a500"));
				} else if (data[0].equals("1")) {
					eventButton.setVisibility(View.VISIBLE);
					typetext = getString(R.string.invaild);
					m_TypeTextView.setTextColor(Color.RED);
				} else if(data[0].equals("2")) {
					eventButton.setVisibility(View.VISIBLE);
					typetext = getString(R.string.invaild);
					m_TypeTextView.setTextColor(Color.RED);
				}
			} else {
				if (data[0].equals("0")) {
					typetext = getString(R.string.txt_genuine);
					buttomtext = getString(R.string.txt_genuine_message);
					m_TypeTextView.setTextColor(Color.parseColor("#00a500"));
				} else if (data[0].equals("1")) {
					eventButton.setVisibility(View.VISIBLE);
					typetext = getString(R.string.warning);
					buttomtext = getString(R.string.txt_imitation_message);
					m_TypeTextView.setTextColor(Color.RED);
				} else if(data[0].equals("2")) {
					eventButton.setVisibility(View.VISIBLE);
					typetext = getString(R.string.txt_imitation);
					buttomtext = getString(R.string.txt_imitation_message);
					m_TypeTextView.setTextColor(Color.RED);
				} else {
					// In the non-business path, any status other than 0, 1 or 2 gets the plain
					// "HiddenTag" heading and no bottom message.
					typetext = "HiddenTag";
				}
			}

			// The landing request carries the record's index and category (fields 5 and 6), the
			// device uniq value and the system language. getEncParam converts it; if that call
			// throws, reqStr keeps its unconverted value and is posted as is.
			String uniq = ReturnSystemData.getInstance(HistoryDetailActivity.this).getUniq();
			String reqStr = "index=" + data[5];
			reqStr += "&iqrcategory=" + data[6];
			reqStr += "&uniq=" + uniq;
			reqStr += ("&lang=" + ReturnSystemData.getInstance(HistoryDetailActivity.this).getSystemLanguage());

			try {
				reqStr = EncPostData.getEncParam(this, reqStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
			String requestUrl = "http://biz.scanlabel.example:8416/history_landing.asp";

			// isBiz records post to the business server; all other records post to the main
			// landing page.
			if(g_contents.contains("isBiz")){
				historyWebview.postUrl(requestUrl, reqStr.getBytes());
			} else {
				if (IntroActivity.langAddr.contains("China")) {
					historyWebview.postUrl("https://www.scanlabel.example/history_landing.asp", reqStr.getBytes());
				} else {
					historyWebview.postUrl("https://www.scanlabel.example/history_landing.asp", reqStr.getBytes());
				}

			}

			m_TypeTextView.setText(typetext);
			m_TimeTextView.setTextColor(Color.parseColor("#404040"));
			m_bottomButton_txt2.setText(buttomtext);
			m_bottomButton_txt2.setTextColor(Color.parseColor("#404040"));
			m_resultContainerV01.setVisibility(View.VISIBLE);
			m_resultTitleTextViewV01.setText(getString(R.string.txt_serial) + " " + data[1]);
			m_resultTitleTextViewV01.setTextColor(Color.parseColor("#404040"));
			m_resultContainerV02.setVisibility(View.VISIBLE);
			m_resultTitleTextViewV02.setText(getString(R.string.txt_scan_address) + " " + data[2]);
			m_resultTitleTextViewV02.setTextColor(Color.parseColor("#404040"));

			String result_scnt = null;

			// Field 3 must be a decimal integer, or parseInt throws. Values above 10 show the
			// max-count text, so "11" shows that text while "4" shows "4" followed by the count
			// suffix.
			if (Integer.parseInt(data[3]) > 10) {
				result_scnt = getString(R.string.txt_max_scan_count);
			} else {
				result_scnt = data[3] + getString(R.string.txt_scan_count);
			}
			m_resultContents03.setText(result_scnt);

			m_resultContainerV03.setVisibility(View.VISIBLE);
			m_resultTitleTextViewV03.setText(getString(R.string.txt_accumulate_scan_count) + " " + result_scnt);
			m_resultTitleTextViewV03.setTextColor(Color.parseColor("#404040"));


		}
	}

	/**
	 * Shows a contact card in one of three shapes: a multilingual JSON card after the "NVcard"
	 * marker, a marker-format card of semicolon-separated prefixed fields, or a delimited card
	 * read from data by position.
	 */
	private void setDataVCard() {
		String typetext = getString(R.string.title_vcard);
		m_TypeTextView.setText(typetext);

		m_bottomContainer02.setVisibility(View.VISIBLE);


		if (g_codetype != -1) {
			String[] split;


			if (checkwmoption.contains("NVcard")) {
				try {

					// Everything after the first "NVcard" is parsed as a JSON object. A
					// JSONException from this parse is caught at the end of the block, which
					// leaves the labels and values unset.
					split = checkwmoption.split("NVcard");

					JSONObject customJson = new JSONObject(split[1]);

					checkHistoryLang = "en";

					// Each language flag is read in its own try block, so a missing key hides only
					// that button (treated as 0) instead of stopping the whole card. Neighbouring
					// containers get gravity 11 to close the gap left by a hidden one.
					try {
						en = customJson.getInt("en");
						if (en == 0) {
							m_en_btn_con.setVisibility(View.GONE);
							m_ko_btn_con.setGravity(11);
						}
					} catch (Exception e1) {
						e1.printStackTrace();
						en = 0;
						m_en_btn_con.setVisibility(View.GONE);
						m_ko_btn_con.setGravity(11);
					}


					try {
						ko = customJson.getInt("ko");
						if (ko == 0)
							m_ko_btn_con.setVisibility(View.GONE);
					} catch (Exception e1) {
						e1.printStackTrace();
						ko = 0;
						m_ko_btn_con.setVisibility(View.GONE);
					}
					try {
						cn = customJson.getInt("cn");
						if (cn == 0) {
							m_zh_btn_con.setVisibility(View.GONE);
							m_en_btn_con.setGravity(11);
						}
					} catch (Exception e1) {
						e1.printStackTrace();
						cn = 0;
						m_zh_btn_con.setVisibility(View.GONE);
						m_en_btn_con.setGravity(11);
					}
					try {
						jp = customJson.getInt("jp");
						if (jp == 0) {
							m_jp_btn_con.setVisibility(View.GONE);
							m_zh_btn_con.setGravity(11);
						}
					} catch (Exception e1) {
						e1.printStackTrace();
						jp = 0;
						m_jp_btn_con.setVisibility(View.GONE);
						m_zh_btn_con.setGravity(11);
					}

					// The preferred language comes from the saved "save_lang" preference. zh or tw
					// map to cn, strings containing cn, jp or ko are kept as they are, and
					// anything else becomes en.
					try {
						checkHistoryLang = SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(HistoryDetailActivity.this,
								"save_lang");
					} catch (Exception e) {
						e.printStackTrace();
						checkHistoryLang = "en";
					}

					if (checkHistoryLang.contains("zh") || checkHistoryLang.contains("tw")) {
						checkHistoryLang = "cn";
					} else if (checkHistoryLang.contains("cn") || checkHistoryLang.contains("jp")
							|| checkHistoryLang.contains("ko")) {
						// the saved language is already supported
					} else {
						checkHistoryLang = "en";
					}
					// checklang is the JSON flag for the preferred language, or 0 if the key is
					// missing. A kept value such as "ko_KR" has no key of its own, so the fallback
					// below runs and takes the first available language in the order en, ko, cn,
					// and finally jp.
					int checklang;
					try {
						checklang = customJson.getInt(checkHistoryLang);
					} catch (Exception e) {
						checklang = 0;
					}
					if (checklang == 0) {
						if (en != 0) {
							m_en_btn.setBackgroundResource(R.drawable.english);
							checkHistoryLang = "en";
						} else if (ko != 0) {
							m_ko_btn.setBackgroundResource(R.drawable.korean);
							checkHistoryLang = "ko";
						} else if (cn != 0) {
							m_zh_btn.setBackgroundResource(R.drawable.chinese);
							checkHistoryLang = "cn";
						} else {
							m_zh_btn.setBackgroundResource(R.drawable.chinese);
							checkHistoryLang = "jp";
						}
					}

					// Labels and button highlights follow the chosen code, and any value other
					// than ko, cn or jp gets the English set. setDataVCard2 then loads the values
					// for that same code.
					if (checkHistoryLang == "ko" || checkHistoryLang.equals("ko")) {
						m_en_btn.setBackgroundResource(R.drawable.english_click);
						m_ko_btn.setBackgroundResource(R.drawable.korean);
						m_jp_btn.setBackgroundResource(R.drawable.japanese_click);
						m_zh_btn.setBackgroundResource(R.drawable.chinese_click);
						m_resultTitleTextView01.setText("이름");
						m_resultTitleTextView02.setText("메일");
						m_resultTitleTextView03.setText("모바일");
						m_resultTitleTextView04.setText("전화");
						m_resultTitleTextView05.setText("팩스");
						m_resultTitleTextView06.setText("회사");
						m_resultTitleTextView07.setText("부서");
						m_resultTitleTextView08.setText("직책");
						m_resultTitleTextView09.setText("직급");
						m_resultTitleTextView10.setText("주소");

					} else if (checkHistoryLang == "cn" || checkHistoryLang.equals("cn")) {
						m_en_btn.setBackgroundResource(R.drawable.english_click);
						m_ko_btn.setBackgroundResource(R.drawable.korean_click);
						m_jp_btn.setBackgroundResource(R.drawable.japanese_click);
						m_zh_btn.setBackgroundResource(R.drawable.chinese);
						m_resultTitleTextView01.setText("姓名");
						m_resultTitleTextView02.setText("邮箱");
						m_resultTitleTextView03.setText("手机");
						m_resultTitleTextView04.setText("电话");
						m_resultTitleTextView05.setText("传真");
						m_resultTitleTextView06.setText("公司");
						m_resultTitleTextView07.setText("部门");
						m_resultTitleTextView08.setText("职务");
						m_resultTitleTextView09.setText("職級");
						m_resultTitleTextView10.setText("地址");
					} else if (checkHistoryLang == "jp" || checkHistoryLang.equals("jp")) {
						m_en_btn.setBackgroundResource(R.drawable.english_click);
						m_ko_btn.setBackgroundResource(R.drawable.korean_click);
						m_jp_btn.setBackgroundResource(R.drawable.japanese);
						m_zh_btn.setBackgroundResource(R.drawable.chinese_click);
						m_resultTitleTextView01.setText("氏名");
						m_resultTitleTextView02.setText("E-mail");
						m_resultTitleTextView03.setText("ケータイ");
						m_resultTitleTextView04.setText("電話");
						m_resultTitleTextView05.setText("ファックス");
						m_resultTitleTextView06.setText("会社");
						m_resultTitleTextView07.setText("部署");
						m_resultTitleTextView08.setText("職位");
						m_resultTitleTextView09.setText("職級");
						m_resultTitleTextView10.setText("アドレス");
					} else {
						m_en_btn.setBackgroundResource(R.drawable.english);
						m_ko_btn.setBackgroundResource(R.drawable.korean_click);
						m_jp_btn.setBackgroundResource(R.drawable.japanese_click);
						m_zh_btn.setBackgroundResource(R.drawable.chinese_click);
						m_resultTitleTextView01.setText("Name");
						m_resultTitleTextView02.setText("E-mail");
						m_resultTitleTextView03.setText("Mobile");
						m_resultTitleTextView04.setText("Tel.");
						m_resultTitleTextView05.setText("Fax");
						m_resultTitleTextView06.setText("Company");
						m_resultTitleTextView07.setText("Division");
						m_resultTitleTextView08.setText("Duty");
						m_resultTitleTextView09.setText("Position");
						m_resultTitleTextView10.setText("Address");
					}

					setDataVCard2(checkHistoryLang);

				} catch (JSONException E) {
					E.printStackTrace();
				}
			} else {
				// In a marker-format card, the first nine ';' pieces must carry N:, O:, T:, F:,
				// H:, M:, A:, U: and NOTE: in that order, and the text after each prefix is kept;
				// "Rcard:N:abc" splits into {"Rcard:", "abc"}. A limit of -1 keeps trailing empty
				// pieces, so a bare "M:" gives "" instead of a missing element.
				split = checkwmoption.split(";");
				String[] checkchar = {"N:", "O:", "T:", "F:", "H:", "M:",
						"A:", "U:", "NOTE:"};

				String[] Rcard = new String[checkchar.length];

				for (int i = 0; i < checkchar.length; i++) {
					String[] splite = split[i].split(checkchar[i], -1);
					Rcard[i] = splite[1];
				}

				m_ScrollView.setVisibility(View.GONE);
				m_VcardScrollView.setVisibility(View.VISIBLE);
				// Maps Rcard indexes to rows: 0 name, 5 mail, 1 company, 2 tel, 3 fax, 4 phone, 6
				// address, 7 URL, 8 note.
				m_resultContainerV01.setVisibility(View.VISIBLE);
				m_resultTitleTextViewV01.setText(getString(R.string.history_name) + Rcard[0]);
				m_resultContainerV02.setVisibility(View.VISIBLE);
				m_resultTitleTextViewV02.setText(getString(R.string.history_mail) + Rcard[5]);
				m_resultContainerV03.setVisibility(View.VISIBLE);
				m_resultTitleTextViewV03.setText(getString(R.string.history_company) + Rcard[1]);
				m_resultContainerV04.setVisibility(View.VISIBLE);
				m_resultTitleTextViewV04.setText(getString(R.string.history_tel) + Rcard[2]);
				m_resultContainerV05.setVisibility(View.VISIBLE);
				m_resultTitleTextViewV05.setText(getString(R.string.history_fax) + Rcard[3]);
				m_resultContainerV06.setVisibility(View.VISIBLE);
				m_resultTitleTextViewV06.setText(getString(R.string.history_phone) + Rcard[4]);
				m_resultContainerV07.setVisibility(View.VISIBLE);
				m_resultTitleTextViewV07.setText(getString(R.string.history_address) + Rcard[6]);
				m_resultContainerV08.setVisibility(View.VISIBLE);
				m_resultTitleTextViewV08.setText(getString(R.string.history_url) + Rcard[7]);
				m_resultContainerV09.setVisibility(View.VISIBLE);
				m_resultTitleTextViewV09.setText(getString(R.string.history_note) + Rcard[8]);
				m_bottomTextView.setVisibility(View.VISIBLE);
				m_bottomTextView.setText(getString(R.string.txt_his_address));
			}

		} else {
			// Delimited card fields by position: 6 name, 4 mail, 0 company, 2 tel, 1 fax, 8 phone,
			// 5 address, 3 URL, 7 note. saveAddress reads the same positions.
			m_ScrollView.setVisibility(View.GONE);
			m_VcardScrollView.setVisibility(View.VISIBLE);

			m_resultContainerV01.setVisibility(View.VISIBLE);
			m_resultTitleTextViewV01.setText(getString(R.string.history_name) + data[6]);
			m_resultContainerV02.setVisibility(View.VISIBLE);
			m_resultTitleTextViewV02.setText(getString(R.string.history_mail) + data[4]);
			m_resultContainerV03.setVisibility(View.VISIBLE);
			m_resultTitleTextViewV03.setText(getString(R.string.history_company) + data[0]);
			m_resultContainerV04.setVisibility(View.VISIBLE);
			m_resultTitleTextViewV04.setText(getString(R.string.history_tel) + data[2]);
			m_resultContainerV05.setVisibility(View.VISIBLE);
			m_resultTitleTextViewV05.setText(getString(R.string.history_fax) + data[1]);
			m_resultContainerV06.setVisibility(View.VISIBLE);
			m_resultTitleTextViewV06.setText(getString(R.string.history_phone) + data[8]);
			m_resultContainerV07.setVisibility(View.VISIBLE);
			m_resultTitleTextViewV07.setText(getString(R.string.history_address) + data[5]);
			m_resultContainerV08.setVisibility(View.VISIBLE);
			m_resultTitleTextViewV08.setText(getString(R.string.history_url) + data[3]);
			m_resultContainerV09.setVisibility(View.VISIBLE);
			m_resultTitleTextViewV09.setText(getString(R.string.history_note) + data[7]);
			m_bottomTextView.setVisibility(View.VISIBLE);
			m_bottomTextView.setText(getString(R.string.txt_his_address));
		}

		m_bottom_image.setImageResource(R.drawable.result_01);
	}

	/**
	 * Shows one mail address and switches the bottom area to the mail prompt; eventStart opens a
	 * mailto intent for the same address.
	 */
	private void setDataEmail() {
		String typetext = getString(R.string.title_email);
		m_TypeTextView.setText(typetext);

		m_bottomContainer02.setVisibility(View.VISIBLE);

		m_ScrollView.setVisibility(View.GONE);
		m_VcardScrollView.setVisibility(View.VISIBLE);

		String l_mail = null;

		if (g_codetype != -1) {
			// For "Remail:M:abc;code:7" the three splits give "Remail:M:abc", then "M:abc", then
			// "abc". The delimited format shows field 0 instead.
			String[] split = checkwmoption.split(";code:");
			String[] split2 = split[0].split("Remail:");
			String[] split3 = split2[1].split("M:");

			l_mail = split3[1];
			m_resultContainerV01.setVisibility(View.VISIBLE);
			m_resultTitleTextViewV01.setText(getString(R.string.history_mail) + " " + l_mail);
		} else {
			m_resultContainerV01.setVisibility(View.VISIBLE);
			m_resultTitleTextViewV01.setText(getString(R.string.history_mail) + " " + data[0]);
		}

		m_bottomTextView.setVisibility(View.VISIBLE);
		m_bottomTextView.setText(getString(R.string.txt_his_mail));

		m_bottom_image.setImageResource(R.drawable.result_04);
	}

	/**
	 * Shows a coordinate pair and the map prompt; eventStart builds a maps query from the same two
	 * values.
	 */
	private void setDataGps() {
		String typetext = getString(R.string.title_gps);
		m_TypeTextView.setText(typetext);

		m_bottomContainer02.setVisibility(View.VISIBLE);
		m_ScrollView.setVisibility(View.GONE);
		m_VcardScrollView.setVisibility(View.VISIBLE);

		String l_gps = null;

		if (g_codetype != -1) {
			// The text between "Rgps:" and the first "code:" is split at commas, and the first two
			// pieces are shown as latitude and longitude. The delimited format uses fields 0 and
			// 1.
			String[] split = checkwmoption.split("code:");
			String[] split2 = split[0].split("Rgps:");
			String[] split3 = split2[1].split(",");

			l_gps = split3[0] + " " + split3[1];
			m_resultContainerV01.setVisibility(View.VISIBLE);
			m_resultTitleTextViewV01.setText(getString(R.string.title_gps) + " : " + l_gps);
		} else {
			m_resultContainerV01.setVisibility(View.VISIBLE);
			m_resultTitleTextViewV01.setText(getString(R.string.title_gps) + " : " + data[0] + " " + data[1]);
		}

		m_bottomTextView.setVisibility(View.VISIBLE);
		m_bottomTextView.setText(getString(R.string.txt_his_map));

		m_bottom_image.setImageResource(R.drawable.result_02);
	}

	/**
	 * Shows one phone number with the call prompt; eventStart opens the dialer with it.
	 */
	private void setDataTel() {
		m_TypeTextView.setText(getString(R.string.title_tel));
		m_bottomContainer02.setVisibility(View.VISIBLE);
		m_ScrollView.setVisibility(View.GONE);
		m_VcardScrollView.setVisibility(View.VISIBLE);

		String l_tel = null;

		if (g_codetype != -1) {
			// The number is the text after "T:" in the part before ";code:", so
			// "Rtel:T:123;code:1" gives "123".
			String[] split = checkwmoption.split(";code:");
			String[] split2 = split[0].split("T:");
			l_tel = split2[1];
			m_resultContainerV01.setVisibility(View.VISIBLE);
			m_resultTitleTextViewV01.setText(getString(R.string.history_tel) + " " + l_tel);

		} else {
			m_resultContainerV01.setVisibility(View.VISIBLE);
			m_resultTitleTextViewV01.setText(getString(R.string.history_tel) + " " + data[0]);
		}

		m_bottomTextView.setVisibility(View.VISIBLE);
		m_bottomTextView.setText(getString(R.string.txt_his_call));

		m_bottom_image.setImageResource(R.drawable.result_06);
	}

	/**
	 * In the marker format only the "URL" heading is set. The delimited format adds bottom text
	 * based on status, the scan address from field 2 and the scan count from field 3, using the
	 * same over-10 rule as setDataImageQR. Status 3 switches the heading to "HiddenTag".
	 */
	private void setDataUrl() {

		String typetext = null;
		String buttomtext = null;

		m_ScrollView.setVisibility(View.GONE);
		m_VcardScrollView.setVisibility(View.VISIBLE);

		if (g_codetype != -1) {
			typetext = "URL";
			m_TypeTextView.setText(typetext);
		} else {
			typetext = "URL";
			if (data[0].equals("0")) {
				buttomtext = getString(R.string.txt_genuine_message);
			} else if (data[0].equals("1")) {
				eventButton.setVisibility(View.VISIBLE);
				buttomtext = getString(R.string.txt_imitation_message);
			} else if(data[0].equals("2")) {
				eventButton.setVisibility(View.VISIBLE);
				buttomtext = getString(R.string.txt_imitation_message);
			} else if (data[0].equals("3")) {
				typetext ="HiddenTag";
			}

			m_TypeTextView.setText(typetext);

			m_bottomButton_txt2.setText(buttomtext);
			m_resultContainerV01.setVisibility(View.VISIBLE);
			m_resultTitleTextViewV01.setText(getString(R.string.txt_scan_address) + " " + data[2]);
			m_resultContainerV02.setVisibility(View.VISIBLE);

			String result_scnt = null;

			if (Integer.parseInt(data[3]) > 10) {
				result_scnt = getString(R.string.txt_max_scan_count);
			} else {
				result_scnt = data[3] + getString(R.string.txt_scan_count);
			}
			m_resultTitleTextViewV02.setText(getString(R.string.txt_accumulate_scan_count) + " " + result_scnt);
		}
	}

	/**
	 * Shows a number and a message body with the SMS prompt; eventStart opens an smsto intent
	 * carrying both.
	 */
	private void setDataSms() {
		m_TypeTextView.setText(getString(R.string.title_sms));
		m_bottomContainer02.setVisibility(View.VISIBLE);
		m_ScrollView.setVisibility(View.GONE);
		m_VcardScrollView.setVisibility(View.VISIBLE);
		String final_title = null;
		String final_content = null;

		if (g_codetype != -1) {
			// Number and message are the first two ';' pieces after "Rsms:" in the part before
			// "code:". For "Rsms:123;hi;code:1" that gives "123" and "hi".
			String[] split = checkwmoption.split("code:");
			String[] split2 = split[0].split("Rsms:");
			String[] split3 = split2[1].split(";");

			final_title = split3[0];
			final_content = split3[1];
			m_resultContainerV01.setVisibility(View.VISIBLE);
			m_resultTitleTextViewV01.setText(getString(R.string.title_sms) + " : " + final_title);

			m_resultContainerV02.setVisibility(View.VISIBLE);
			m_resultTitleTextViewV02.setText(getString(R.string.title_message) + " : " + final_content);

		} else {
			m_resultContainerV01.setVisibility(View.VISIBLE);
			m_resultTitleTextViewV01.setText(getString(R.string.title_sms) + " : " + data[0]);
			m_resultContainerV02.setVisibility(View.VISIBLE);
			m_resultTitleTextViewV02.setText(getString(R.string.title_message) + " : " + data[1]);

		}

		m_bottomTextView.setVisibility(View.VISIBLE);
		m_bottomTextView.setText(getString(R.string.txt_his_msg));

		m_bottom_image.setImageResource(R.drawable.result_03);
	}

	/**
	 * Shows the message text only. Unlike the other renderers it does not show
	 * m_bottomContainer02, and eventStart has no branch for message records.
	 */
	private void setDataMessage() {
		m_TypeTextView.setText(getString(R.string.title_message));
		m_ScrollView.setVisibility(View.GONE);
		m_VcardScrollView.setVisibility(View.VISIBLE);
		String final_content = null;

		if (g_codetype != -1) {
			String[] split = checkwmoption.split("code:");
			String[] split2 = split[0].split("Rmsg:");
			final_content = split2[1];
			m_resultContainerV01.setVisibility(View.VISIBLE);
			m_resultTitleTextViewV01.setText(getString(R.string.title_message) + " : " + final_content);
		} else {
			m_resultContainerV01.setVisibility(View.VISIBLE);
			m_resultTitleTextViewV01.setText(getString(R.string.title_message) + " : " + data[0]);
		}
	}

	private final LinearLayout m_backButton = null;

	/**
	 * Runs the follow-up action with the same two formats as setData: exact kind names on the
	 * delimited path and ordered contains tests on the marker path. Each marker-format value is
	 * extracted again with the same splits the renderers use.
	 */
	private void eventStart() {
		if (g_codetype == -1) {
			if (checkwmoption.equals("vcard")) {
				showSaveCardDialog();
			} else if (checkwmoption.equals("email")) {
				try {
					// If no app handles mailto, startActivity throws ActivityNotFoundException,
					// and a toast is shown instead.
					Uri uri = Uri.parse("mailto:" + data[0]);
					Intent l_intent = new Intent(Intent.ACTION_SENDTO, uri);
					startActivity(l_intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
					Toast.makeText(HistoryDetailActivity.this, getString(R.string.txt_no_mail), Toast.LENGTH_SHORT).show();
				}
			} else if (checkwmoption.equals("gps")) {
				// Opens a maps search for "lat,long" built from fields 0 and 1.
				Intent l_intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://maps.google.com/maps?q=" + data[0] + "," + data[1]));
				startActivity(l_intent);
			} else if (checkwmoption.equals("tel")) {
				Intent l_intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + data[0]));
				startActivity(l_intent);
			} else if (checkwmoption.equals("sms")) {
				Uri uri = Uri.parse("smsto:" + data[0]);
				Intent l_intent = new Intent(Intent.ACTION_SENDTO, uri);
				// sms_body pre-fills the message text from field 1 for the number in field 0.
				l_intent.putExtra("sms_body", data[1]);
				startActivity(l_intent);
			} else if (checkwmoption.equals("iqr")) {
				// Report flow for statuses 1, 2 and 3. It first needs an active mobile or Wi-Fi
				// network. With no active network getActiveNetworkInfo returns null, both type
				// checks throw and are swallowed, and both flags stay false.
				if (data[0].equals("1") || data[0].equals("2") || data[0].equals("3")) {
					ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

					boolean isMobile = false;
					try {
						isMobile = (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE);
					} catch (Exception e) {
					}
					boolean isWifi = false;
					try {
						isWifi = (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI);
					} catch (Exception e) {
					}

					// Only the mobile and Wi-Fi types count here, so any other transport also
					// leads to this dialog, whose OK button closes the screen.
					if (!(isMobile || isWifi)) {
						// 네트워크 오류 메시지 띄우기
						AlertDialog.Builder l_dialogBuilder = null;
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
							l_dialogBuilder = new AlertDialog.Builder(HistoryDetailActivity.this, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
						} else {
							l_dialogBuilder = new AlertDialog.Builder(HistoryDetailActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
						}
						l_dialogBuilder.setCancelable(false);
						l_dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
						l_dialogBuilder.setMessage(R.string.please_chek_network);
						l_dialogBuilder.setTitle(R.string.network_connect_check);

						l_dialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener()
						{
							public void onClick(DialogInterface dialog, int which)
							{
								dialog.dismiss();
								HistoryDetailActivity.this.finish();
							}
						});
						m_dialog = l_dialogBuilder.create();
						try {
							m_dialog.show();
						} catch (Exception e) {
							m_dialog = null;
							e.printStackTrace();
						}
					} else {
						// With no stored location data the report page opens directly. Otherwise
						// ImageDownload first checks the server and then builds the report
						// request.
						if (g_gpsdata.equals("")) {
							loadUrlWebview(getString(R.string.report_url));
						} else {
							new ImageDownload().execute();
						}
					}
				}
			}
		} else {
			if (checkwmoption.contains("Rurl")) {
				// A plain URL record opens qnaWebView. A serial record writes the serial into the
				// first result row and passes it as the url extra to AdvertisePageActivity.
				if (!checkwmoption.contains("srno=")) {
					Intent qnaintent = new Intent(HistoryDetailActivity.this, qnaWebView.class);
					startActivity(qnaintent);
				} else {
					String[] split = checkwmoption.split("srno=");
					String[] split2 = split[1].split(";code");
					String final_title = split2[0];
					m_resultContents01.setText(final_title);
					loadUrlWebview(final_title);
				}
			} else if (checkwmoption.contains("Rcard")) {
				showSaveCardDialog();
			} else if (checkwmoption.contains("Remail")) {
				try {
					String[] split = checkwmoption.split(";code:");
					String[] split2 = split[0].split("Remail:");
					String[] split3 = split2[1].split("M:");

					String final_title = split3[1];
					Uri uri = Uri.parse("mailto:" + final_title);
					Intent l_intent = new Intent(Intent.ACTION_SENDTO, uri);
					startActivity(l_intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
					Toast.makeText(HistoryDetailActivity.this, getString(R.string.txt_no_mail), Toast.LENGTH_SHORT).show();
				}
			} else if (checkwmoption.contains("Rgps")) {
				String[] split = checkwmoption.split("code:");
				String[] split2 = split[0].split("Rgps:");
				String[] split3 = split2[1].split(",");

				Intent l_intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("http://maps.google.com/maps?q=" + split3[0] + "," + split3[1]));
				startActivity(l_intent);
			} else if (checkwmoption.contains("Rtel")) {
				String[] split = checkwmoption.split(";code:");
				String[] split2 = split[0].split("T:");

				String final_title = split2[1];
				Intent l_intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + final_title));
				startActivity(l_intent);
			} else if (checkwmoption.contains("Rsms")) {
				String[] split = checkwmoption.split("code:");
				String[] split2 = split[0].split("Rsms:");
				String[] split3 = split2[1].split(";");

				String final_title = split3[0];
				Uri uri = Uri.parse("smsto:" + final_title);
				Intent l_intent = new Intent(Intent.ACTION_SENDTO, uri);
				l_intent.putExtra("sms_body", split3[1]);
				startActivity(l_intent);
			} else if (checkwmoption.contains("NVcard")) {
				
				showSaveCardDialog();

			}
		}
	}

	/**
	 * Asks before saving a card as a contact. The dialog cannot be cancelled with Back or an
	 * outside tap, so the user must pick one of its two buttons. API 23 and up use the light
	 * device-default alert theme and older versions the dark one; if show throws, m_dialog is
	 * reset to null.
	 */
	private void showSaveCardDialog()
	{
		AlertDialog.Builder l_dialogBuilder = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			l_dialogBuilder = new AlertDialog.Builder(HistoryDetailActivity.this, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
		} else {
			l_dialogBuilder = new AlertDialog.Builder(HistoryDetailActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
		}
		l_dialogBuilder.setCancelable(false);
		l_dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
		l_dialogBuilder.setMessage(getString(R.string.history_detail_save_address));
		// dialog set button
		l_dialogBuilder.setPositiveButton(getString(R.string.history_detail_save),
				okListener);
		l_dialogBuilder.setNegativeButton(getString(R.string.history_detail_cancel),
				cancelListener);

		m_dialog = l_dialogBuilder.create();
		m_dialog.setTitle(getString(R.string.history_detail_address_save));

		try
		{
			m_dialog.show();
		}
		catch (Exception e)
		{
			m_dialog = null;
			e.printStackTrace();
		}
	}
	/**
	 * Shared by every dialog this screen builds; cancelListener dismisses the dialog through this
	 * field.
	 */
	private AlertDialog m_dialog = null;
	private final AlertDialog m_urlDialog = null;
	/**
	 * The Save button starts the contact insert; the AlertDialog button closes the dialog on its
	 * own.
	 */
	private final DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener()
	{
		public void onClick(DialogInterface dialog, int which)
		{
			saveAddress();
		}
	};
	/**
	 * Dismisses m_dialog only if it is still showing. The field can be null when an earlier show
	 * call failed.
	 */
	private final DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener()
	{
		public void onClick(DialogInterface dialog, int which)
		{
			if(m_dialog != null)
			{
				if (m_dialog.isShowing())
				{
					m_dialog.dismiss();
				}
			}
		}
	};

	/**
	 * Opens the system contact editor filled in through ContactsContract insert extras; nothing is
	 * stored until the user confirms there. The multilingual branch uses the fields last set by
	 * setDataVCard2, joins part, duty and pos into one job title, and adds the record's image
	 * bytes as the contact photo.
	 */
	private void saveAddress() {
		Intent intent = new Intent(Intent.ACTION_INSERT);
		intent.setType(ContactsContract.Contacts.CONTENT_TYPE);
		if (checkwmoption.contains("NVcard")) {

			intent.putExtra(android.provider.ContactsContract.Intents.Insert.NAME, name);
			intent.putExtra(android.provider.ContactsContract.Intents.Insert.COMPANY, company);
			intent.putExtra(android.provider.ContactsContract.Intents.Insert.JOB_TITLE, part + ", " + duty + ", " + pos);
			intent.putExtra(android.provider.ContactsContract.Intents.Insert.PHONE, mobile);
			intent.putExtra(android.provider.ContactsContract.Intents.Insert.PHONE_TYPE,
					ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);
			intent.putExtra(android.provider.ContactsContract.Intents.Insert.SECONDARY_PHONE, tel);
			intent.putExtra(android.provider.ContactsContract.Intents.Insert.SECONDARY_PHONE_TYPE,
					ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
			intent.putExtra(android.provider.ContactsContract.Intents.Insert.TERTIARY_PHONE, fax);
			intent.putExtra(android.provider.ContactsContract.Intents.Insert.TERTIARY_PHONE_TYPE,
					ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK);
			intent.putExtra(android.provider.ContactsContract.Intents.Insert.EMAIL, mail);
			intent.putExtra(android.provider.ContactsContract.Intents.Insert.EMAIL_TYPE,
					ContactsContract.CommonDataKinds.Email.TYPE_WORK);
			intent.putExtra(android.provider.ContactsContract.Intents.Insert.POSTAL, add);
			intent.putExtra(android.provider.ContactsContract.Intents.Insert.POSTAL_TYPE,
					ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK);

			// Inside this branch the local list hides the data field. The photo is passed as a
			// ContentValues row with the Photo MIME type.
			ArrayList<ContentValues> data = new ArrayList<ContentValues>();
			ContentValues row = new ContentValues();
			row.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
			row.put(ContactsContract.CommonDataKinds.Photo.PHOTO, g_imagetobyte);
			data.add(row);
			intent.putParcelableArrayListExtra(ContactsContract.Intents.Insert.DATA, data);
		} else {
			if (g_codetype == -1) {
				intent.putExtra(Intents.Insert.NAME, data[6]);
				intent.putExtra(Intents.Insert.PHONE, data[8]);
				intent.putExtra(Intents.Insert.PHONE_TYPE, Phone.TYPE_MOBILE);
				intent.putExtra(Intents.Insert.SECONDARY_PHONE, data[2]);
				intent.putExtra(Intents.Insert.SECONDARY_PHONE_TYPE, Phone.TYPE_WORK);
				intent.putExtra(Intents.Insert.TERTIARY_PHONE, data[1]);
				intent.putExtra(Intents.Insert.TERTIARY_PHONE_TYPE, Phone.TYPE_FAX_WORK);
				intent.putExtra(Intents.Insert.EMAIL, data[4]);
				intent.putExtra(Intents.Insert.EMAIL_TYPE, Email.TYPE_WORK);
				intent.putExtra(Intents.Insert.NOTES, data[7]);
			} else {
				// Uses the same prefix parsing as setDataVCard. This branch, like the delimited
				// one above, passes only the name, three phone numbers, email and notes.
				String[] split = checkwmoption.split(";");
				String[] checkchar = {"N:", "O:", "T:", "F:", "H:", "M:", "A:",
						"U:", "NOTE:"};

				String[] Rcard = new String[checkchar.length];

				for (int i = 0; i < checkchar.length; i++) {
					String[] splite = split[i].split(checkchar[i], -1);
					Rcard[i] = splite[1];
				}

				intent.putExtra(Intents.Insert.NAME, Rcard[0]);
				intent.putExtra(Intents.Insert.PHONE, Rcard[4]);
				intent.putExtra(Intents.Insert.PHONE_TYPE, Phone.TYPE_MOBILE);
				intent.putExtra(Intents.Insert.SECONDARY_PHONE, Rcard[2]);
				intent.putExtra(Intents.Insert.SECONDARY_PHONE_TYPE,
						Phone.TYPE_WORK);
				intent.putExtra(Intents.Insert.TERTIARY_PHONE, Rcard[3]);
				intent.putExtra(Intents.Insert.TERTIARY_PHONE_TYPE,
						Phone.TYPE_FAX_WORK);
				intent.putExtra(Intents.Insert.EMAIL, Rcard[5]);
				intent.putExtra(Intents.Insert.EMAIL_TYPE, Email.TYPE_WORK);
				intent.putExtra(Intents.Insert.NOTES, Rcard[8]);
			}
		}
		startActivity(intent);

	}
	/**
	 * Opens AdvertisePageActivity with the given value as the url extra and check_landing set to
	 * "yes".
	 */
	private void loadUrlWebview(String m_url) {
		final String url = m_url;
		Intent intent = new Intent(HistoryDetailActivity.this, AdvertisePageActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("check_landing", "yes");
		startActivity(intent);
	}

	String kakaoTalkId = null;
	String lineId = null;
	private RelativeLayout m_bottomContainer02 = null;

	/**
	 * Reads one language's values from the card JSON into the shared fields and shows them in the
	 * multilingual layout. If the language flag is non-zero, the keys are the code followed by
	 * name, part, position, duty, address, email, tel, fax and mobile. Otherwise the en keys with
	 * the suffixes name, part, pos, duty, add, mail, tel, fax and mobile are read. company has no
	 * prefix.
	 */
	private void setDataVCard2(String m_lang) {

		// checkwmoption must contain "NVcard" for saveAddress and eventStart to use these fields,
		// so it is reset to the full content here.
		checkwmoption = g_contents;
		String[] split;

		try {
			split = checkwmoption.split("NVcard");

			JSONObject customJson = new JSONObject(split[1]);

			// A missing flag or value key throws JSONException, which skips all remaining reads.
			// The fields then keep their values from the previous call, or null on the first call.
			if (customJson.getInt(m_lang) != 0) {
				name = customJson.getString(m_lang + "name");
				part = customJson.getString(m_lang + "part");
				pos = customJson.getString(m_lang + "position");
				duty = customJson.getString(m_lang + "duty");
				add = customJson.getString(m_lang + "address");
				mail = customJson.getString(m_lang + "email");
				tel = customJson.getString(m_lang + "tel");
				fax = customJson.getString(m_lang + "fax");
				mobile = customJson.getString(m_lang + "mobile");
				company = customJson.getString("company");
			} else {
				name = customJson.getString("enname");
				part = customJson.getString("enpart");
				pos = customJson.getString("enpos");
				duty = customJson.getString("enduty");
				add = customJson.getString("enadd");
				mail = customJson.getString("enmail");
				tel = customJson.getString("entel");
				fax = customJson.getString("enfax");
				mobile = customJson.getString("enmobile");
				company = customJson.getString("company");
			}
			// kakaoid and lineid are optional. A missing key sets the id to null, and the matching
			// row is made visible below only when the id is non-null.
			try {
				kakaoTalkId = customJson.getString("kakaoid");
			} catch (Exception e) {
				kakaoTalkId = null;
			}
			
			try {
				lineId = customJson.getString("lineid");
			} catch (Exception e) {
				lineId = null;
			}

		} catch (JSONException E) {
			E.printStackTrace();
		}
		m_ScrollView.setVisibility(View.VISIBLE);
		m_VcardScrollView.setVisibility(View.GONE);

		m_resultContainer01.setVisibility(View.VISIBLE);
		m_resultContents01.setText(name);
		m_resultContainer02.setVisibility(View.VISIBLE);
		// Mail, mobile and tel are shown as underlined blue links. Each call installs new
		// listeners, and a tap recolours the link and acts on the field's value at the moment of
		// the tap.
		m_resultContents02.setText(Html.fromHtml("<u>" + mail + "</u>"));
		m_resultContents02.setTextColor(Color.BLUE);
		m_resultContents02.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View l_view) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					m_resultContents02.setTextColor(getResources().getColor(R.color.bg_pouple, null));
				} else {
					m_resultContents02.setTextColor(getResources().getColor(R.color.bg_pouple));
				}
				try {
					Uri uri = Uri.parse("mailto:" + mail);
					Intent l_intent = new Intent(Intent.ACTION_SENDTO, uri);
					startActivity(l_intent);
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
					Toast.makeText(HistoryDetailActivity.this, getString(R.string.txt_no_mail), Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		m_resultContainer03.setVisibility(View.VISIBLE);
		m_resultContents03.setText(Html.fromHtml("<u>" + mobile + "</u>"));
		m_resultContents03.setTextColor(Color.BLUE);
		m_resultContents03.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View l_view) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					m_resultContents03.setTextColor(getResources().getColor(R.color.bg_pouple, null));
				} else {
					m_resultContents03.setTextColor(getResources().getColor(R.color.bg_pouple));
				}
				Intent l_intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile));
				startActivity(l_intent);
			}
		});
		
		m_resultContainer04.setVisibility(View.VISIBLE);
		m_resultContents04.setText(Html.fromHtml("<u>" + tel + "</u>"));
		m_resultContents04.setTextColor(Color.BLUE);
		m_resultContents04.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View l_view) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					m_resultContents04.setTextColor(getResources().getColor(R.color.bg_pouple, null));
				} else {
					m_resultContents04.setTextColor(getResources().getColor(R.color.bg_pouple));
				}
				Intent l_intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
				startActivity(l_intent);
			}
		});
		m_resultContainer05.setVisibility(View.VISIBLE);
		m_resultContents05.setText(fax);
		m_resultContainer06.setVisibility(View.VISIBLE);
		m_resultContents06.setText(company);
		m_resultContainer07.setVisibility(View.VISIBLE);
		m_resultContents07.setText(part);
		m_resultContainer08.setVisibility(View.VISIBLE);
		m_resultContents08.setText(duty);
		m_resultContainer09.setVisibility(View.VISIBLE);
		m_resultContents09.setText(pos);
		m_resultContainer10.setVisibility(View.VISIBLE);
		m_resultContents10.setText(add);
		
		// Tapping an id copies it to the clipboard, then opens the messenger app by its package
		// name or, if that app is not installed, its store page.
		if(kakaoTalkId != null && !kakaoTalkId.equals(null)) {
			m_resultContainer11.setVisibility(View.VISIBLE);
			m_resultContents11.setText(Html.fromHtml("<u>" + kakaoTalkId + "</u>"));
			m_resultContents11.setTextColor(Color.BLUE);
			m_resultContents11.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						m_resultContents11.setTextColor(getResources().getColor(R.color.bg_pouple, null));
					} else {
						m_resultContents11.setTextColor(getResources().getColor(R.color.bg_pouple));
					}

					ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData l_clipData = ClipData.newPlainText("label", kakaoTalkId);
					clipboardManager.setPrimaryClip(l_clipData);
					Toast.makeText(HistoryDetailActivity.this, getString(R.string.copy_id), Toast.LENGTH_SHORT).show();
	                Intent i = getPackageManager().getLaunchIntentForPackage("com.kakao.talk");
	                if (i == null) {
	                    String l_url = "market://details?id=com.kakao.talk";
						i = new Intent(Intent.ACTION_VIEW, Uri.parse(l_url));
                        startActivity(i);
                    } else {
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    }
				}
			});
		}
		
		// Same copy-then-launch behaviour as the row above, for the second messenger id and its
		// package.
		if(lineId != null && !lineId.equals(null)) {
			m_resultContainer12.setVisibility(View.VISIBLE);
			m_resultContents12.setText(Html.fromHtml("<u>" + lineId + "</u>"));
			m_resultContents12.setTextColor(Color.BLUE);
			m_resultContents12.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						m_resultContents12.setTextColor(getResources().getColor(R.color.bg_pouple, null));
					} else {
						m_resultContents12.setTextColor(getResources().getColor(R.color.bg_pouple));
					}

					ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData l_clipData = ClipData.newPlainText("label", lineId);
					clipboardManager.setPrimaryClip(l_clipData);
					Toast.makeText(HistoryDetailActivity.this, getString(R.string.copy_id), Toast.LENGTH_SHORT).show();
	                Intent i = getPackageManager().getLaunchIntentForPackage("jp.naver.line.android");
	                if (i == null) {
	                    String l_url = "market://details?id=jp.naver.line.android";
						i = new Intent(Intent.ACTION_VIEW, Uri.parse(l_url));
                        startActivity(i);
                    } else {
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                    }
				}
			});
		}

		m_bottomTextView.setVisibility(View.VISIBLE);
		m_bottomTextView.setText(getString(R.string.txt_his_address));
	}

	/* Encodes each GPS character through the EncPostData substitution table */
	private String gpsEncoding(String p_str) {
		String l_result = "";
		int i = 0, j = 0;
		// Uses text1 and text2 as parallel arrays: a character's first index in text1 picks the
		// replacement at the same index in text2. Setting j to the array length ends the inner
		// search after the first match. Characters not found in text1 add nothing, so an empty
		// input returns "" and so does one that matches nothing.
		for (i = 0; i < p_str.length(); i++) {
			String l_resultTemp = p_str.substring(i, i + 1);
			for (j = 0; j < EncPostData.text1.length; j++) {
				if (l_resultTemp.equals(EncPostData.text1[j])) {
					l_result += EncPostData.text2[j];
					j = EncPostData.text1.length;
				}
			}
		}
		return l_result;
	}

	/**
	 * Checks whether the server can be reached off the main thread. Back on the main thread it
	 * either shows an error dialog or builds the report request and opens it in
	 * AdvertisePageActivity.
	 */
	private class ImageDownload extends AsyncTask<Void, Void, Integer> {

		@Override
		protected Integer doInBackground(Void... params) {

			HttpConnection httpcon = new HttpConnection(mContext);
			boolean isLive = false;
			
			if(IntroActivity.langAddr.contains("China")){
				isLive = httpcon.checkHttpConnection("https://www.scanlabel.example/check_connectivity.html");
			} else {
				 isLive = httpcon.checkHttpConnection("https://www.scanlabel.example/check_connectivity.html");
			}
			// 0 means the connectivity page answered and 2 that it did not; onPostExecute tests
			// only for 2.
			int respCode = isLive == true ? 0 : 2;

			return respCode;
		}

		@Override
		protected void onPostExecute(Integer result) {
			try {
				
				if (result == 2) {
					String title = getString(R.string.hiddentag_system_error);
					String content = getString(R.string.hiddentag_system_is_not);

					// checkNetwork picks the wording: a working network with no server reply gets
					// the system error text, otherwise the network check text is shown. Both
					// dialogs close this screen on OK, and overridePendingTransition(0, 0) turns
					// off the transition animation.
					boolean isNetAvail = ReturnSystemData.getInstance(mContext).checkNetwork();
					if(isNetAvail) {
						title = getString(R.string.hiddentag_system_error);
						content = getString(R.string.hiddentag_system_is_not);
					} else {
						title = getString(R.string.network_connect_check);
						content = getString(R.string.please_chek_network);
					}

					AlertDialog.Builder l_dialogBuilder = null;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						l_dialogBuilder = new AlertDialog.Builder(HistoryDetailActivity.this, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
					} else {
						l_dialogBuilder = new AlertDialog.Builder(HistoryDetailActivity.this, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
					}
					l_dialogBuilder.setCancelable(false);
					l_dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
					l_dialogBuilder.setMessage(content);
					l_dialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							overridePendingTransition(0, 0);
							HistoryDetailActivity.this.finish();
						}
					});
					// create dialog
					m_dialog = l_dialogBuilder.create();
					// set title
					m_dialog.setTitle(title);
					try
					{
						m_dialog.show();
					}
					catch (Exception e)
					{
						m_dialog = null;
						e.printStackTrace();
					}
				} else {
					
					String requestUrl = "";
					String reqStr = "";
					String l_server_gubun = "2";

					if(IntroActivity.langAddr.contains("China")){
						requestUrl = "https://www.scanlabel.example" + "/report_start.rep";
					} else {
						requestUrl = "https://www.scanlabel.example" + "/report_start.rep";
					}

					String uniq = ReturnSystemData.getInstance(HistoryDetailActivity.this).getUniq();

					// Reads the location from gpsinfo at this moment and sends it two ways:
					// encoded in the g parameter, and raw to GpsUpdate.
					gps_lat = String.valueOf(gpsinfo.getLatitude());
					gps_long = String.valueOf(gpsinfo.getLongitude());

					String l_la = gpsEncoding(gps_lat);
					String l_lo = gpsEncoding(gps_long);

					String g_data = l_la + "," + l_lo;

					// When both coordinates encode to empty strings the joined value is only ",",
					// so a fixed fallback value is sent instead.
					if (g_data.equals(",")) {
						g_data = "9@9,9@9";
					}
					
					gpsUpdate.getGpsUpdate(gps_lat, gps_long, mContext);
					
					reqStr += "index=" + data[5];
					reqStr += "&os=1";
					reqStr += "&iqrcategory=" + data[6];
					reqStr += "&g=" + g_data;
					reqStr += "&uniq=" + uniq;
					reqStr += "&app_gubun=2";
					reqStr += ("&lang=" + ReturnSystemData.getInstance(HistoryDetailActivity.this).getSystemLanguage());
					reqStr += "&srno=" + data[1];
					reqStr += "&server_gubun=" + l_server_gubun;
					reqStr += ("&version=05.08.07/299");
					reqStr += "&reg_gubun=0";

					// The update flag and address values come from static fields of HiddenTagMain,
					// as they stand when this code runs.
					reqStr += "&gps_update_flag=" + HiddenTagMain.gps_update_flag;
					reqStr += "&address_n=" + HiddenTagMain.address_n;
					reqStr += "&address_a=" + HiddenTagMain.address_a;
					reqStr += "&address=" + HiddenTagMain.address;

					// "\\n" is the regex for a newline, so line breaks in any appended value are
					// removed before getEncParam. As with the landing request, a failed conversion
					// leaves the plain string in place.
					reqStr = reqStr.replaceAll("\\n", "");
					try {
						reqStr = EncPostData.getEncParam(HistoryDetailActivity.this, reqStr);
					} catch (Exception e) {
						e.printStackTrace();
					}

					// The post body and the raw image bytes go to AdvertisePageActivity as extras.
					// The outer catch swallows any exception thrown while building them, so a
					// malformed record leaves the user on this screen with no message.
					Intent l_intent = new Intent(HistoryDetailActivity.this, AdvertisePageActivity.class);
					l_intent.putExtra("url", requestUrl);
					l_intent.putExtra("post", reqStr);
					l_intent.putExtra("img", g_imagetobyte);
					startActivity(l_intent);

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			super.onPostExecute(result);
		}

	}

}
