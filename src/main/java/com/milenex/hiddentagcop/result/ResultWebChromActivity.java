/*
 * Shows the result of one scan. onCreate reads the location and promotion extras and copies
 * StaticData.scanindex. It then builds the handler, the views and the WebView, and either opens a
 * promotion page or saves a local history row and asks HttpConnection to check the server.
 * HttpConnection replies through mHandler with SERVER_STATE, and that case posts the encrypted
 * request to the URL chosen by g_decodeType. m_saveTime and m_gpsdata are computed once and reused
 * by the history row, the result request and the report request. The public fields and methods are
 * left open to the WebView clients and JavaScript bridges.
 */
package com.milenex.hiddentagcop.result;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.canhub.cropper.CropImageContract;
import com.canhub.cropper.CropImageContractOptions;
import com.canhub.cropper.CropImageOptions;
import com.milenex.hiddentagcop.IntroActivity;
import com.milenex.hiddentagcop.R;
import com.milenex.hiddentagcop.db.SmartHologramDBHelper;
import com.milenex.hiddentagcop.db.storage.HistoryStorage;
import com.milenex.hiddentagcop.main.HiddenTagMain;
import com.milenex.hiddentagcop.network.ConfigURL;
import com.milenex.hiddentagcop.network.EventScanResModel;
import com.milenex.hiddentagcop.network.HttpConnection;
import com.milenex.hiddentagcop.scan.ScanActivity;
import com.milenex.hiddentagcop.utills.ConvertData;
import com.milenex.hiddentagcop.utills.DateUtil;
import com.milenex.hiddentagcop.utills.EncPostData;
import com.milenex.hiddentagcop.utills.PrintLog;
import com.milenex.hiddentagcop.utills.ReturnSystemData;
import com.milenex.hiddentagcop.utills.SmartHologramSharedPrefrerence;
import com.milenex.hiddentagcop.views.FontTextView;
import com.milenex.hiddentagcop.webviews.AdvertisePageActivity;
import com.milenex.hiddentagcop.webviews.StoreWebViewLayout;
import com.milenex.hiddentagcop.webviews.WebViewJSInterface;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 스캔 결과 화면.
 * 스캔 화면이 StaticData 와 extras(LAT, LON, scan_type 및 프로모션 값)를 채워 연다.
 * 1. 스캔 이력을 로컬 DB에 저장 (상세 내용은 이력 화면이 서버에서 save_time 으로 찾아 채움)
 * 2. 서버 상태 확인 (HttpConnection.checkServerStateAndLoadWebview -> mHandler 2)
 * 3. 디코딩 타입별 결과 페이지를 웹뷰로 요청 (CknbWebViewClient, CknbWebChromeClient, JS 브릿지 "Mobile")
 * 프로모션 스캔(scan_type > 0)이면 결과 대신 프로모션 페이지를 열고 AndroidBridge 를 붙인다.
 */
public class ResultWebChromActivity extends FragmentActivity {

	public static WebView m_webView = null;				/**< 결과 웹뷰 (JS 인터페이스, 닉네임 화면에서 접근) */

	public ProgressBar loadProgress = null;				/**< 페이지 로딩 표시 */
	public boolean checkError = false;					/**< 페이지 로딩 오류 여부 (CknbWebViewClient 가 설정) */
	public String serial_number = "";					/**< 결과 페이지의 일련번호 (srno) */
	public RelativeLayout btn_result_repot_button = null;	/**< 신고하기 버튼 (만료, 경고 페이지) */
	public RelativeLayout m_sale_bottom_con = null;		/**< 정품 판매처 버튼 */
	public FontTextView m_event_button_txt2 = null;		/**< 신고하기 버튼 문구 */
	public String g_result = null;						/**< CKNB QR 결과 주소 (qr.do) */
	public int g_decodeType = -1;						/**< 디코딩 타입 (ScanActivity.DECODE_TYPE_*) */
	public String isFinished = "N";						/**< 프로모션 페이지가 알려준 완료 여부 */
	/**
	 * Created in setHandler before any request is made; HttpConnection posts SERVER_STATE here, so
	 * it must exist before requestResult runs.
	 */
	public Handler mHandler = null;

	private final int SERVER_STATE = 2;					/**< 서버 상태 확인 결과 (HttpConnection) */
	private final int SHOW_SALE_BUTTON = 3;				/**< 일련번호 결과 페이지 로딩 3초 후 */
	private final int CAPTURE_SCREEN = 6;				/**< 화면 캡처 */

	/**
	 * Permission request codes route onRequestPermissionsResult and the CALL_* codes route
	 * onActivityResult, so each group must stay distinct.
	 */
	private final int APP_PERMISSION_CAMERA = 1001;
	private final int APP_PERMISSION_GALLERY = 1002;
	private final int APP_PERMISSION_STORAGE = 1003;
	private final int CALL_CAMERA = 10;
	private final int CALL_GALLERY = 100;

	Context mContext;
	private LinearLayout m_closeButton = null;
	private WebViewJSInterface m_jsInterface = null;
	private AlertDialog m_dialog = null;

	private double gps_lat = 0;
	private double gps_long = 0;
	private String m_gpsdata = "";						/**< 암호화 문자로 바꾼 위경도 (이력의 result_type) */
	/**
	 * Set once in onCreate, before the history row and the result request are built, so both carry
	 * the same value.
	 */
	private String m_saveTime = "";					/**< 이력 저장 시간 (서버 이력과 맞추는 키) */

	/**
	 * 프로모션 스캔 정보 (scan_type > 0)
	 */
	private int scan_type = 0;
	/**
	 * These promotion values are only forwarded unchanged as query parameters by loadPromotion.
	 */
	private boolean isAlreadyPart = false;
	private String path = "";
	private int no = 0;
	private int saveCnt = 0;

	/**
	 * Handed to the camera as the output target; onActivityResult crops from this field because
	 * the camera result Intent is not read for the picture.
	 */
	private Uri imageFileUri = null;
	/**
	 * Registered in onCreate because ActivityResult launchers must be registered before the
	 * activity reaches STARTED.
	 */
	private ActivityResultLauncher<CropImageContractOptions> cropImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_SECURE blocks system screenshots and display on non-secure screens; captureScreen
		// still works because it draws the WebView into its own bitmap.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(R.layout.result_web_chrom_activity);
		mContext = this;

		Intent l_intent = getIntent();
		gps_lat = l_intent.getDoubleExtra("LAT", 0);
		gps_long = l_intent.getDoubleExtra("LON", 0);
		// A scan_type above 0 marks a promotion scan, and only then are the other promotion extras
		// read; otherwise they keep their defaults.
		scan_type = l_intent.getIntExtra("scan_type", 0);
		if (scan_type > 0) {
			isAlreadyPart = l_intent.getBooleanExtra("isAlreadyPart", false);
			path = l_intent.getStringExtra("path");
			no = l_intent.getIntExtra("no", 0);
			saveCnt = l_intent.getIntExtra("saveCnt", 0);
		} else if (!l_intent.hasExtra("scan_type")
				&& SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "promotion_load").equals("Before")) {
			// 프로모션 참여 중 로그인 후 다시 열린 경우: 저장해 둔 프로모션 정보로 다시 연다
			EventScanResModel l_model = SmartHologramSharedPrefrerence.getEventScanResModel(mContext);
			if (l_model != null) {
				scan_type = l_model.getType();
				isAlreadyPart = l_model.isAlreadyPart();
				path = l_model.getPath();
				no = l_model.getNo();
				saveCnt = l_model.getSaveCnt();
			}
			// Set to After whether or not a model was found, so a saved promotion is replayed at
			// most once; a null model leaves scan_type at 0 and the normal result path runs.
			SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext, "promotion_load", "After");
		}
		// Copied so that cknbQrTypeResult can later switch this screen to the CKNB QR type without
		// changing the shared StaticData value.
		g_decodeType = StaticData.scanindex;

		// The order matters: the handler must exist before any request, and the views must be
		// bound before setWebView configures m_webView.
		setHandler();
		setLayout();
		setWebView();

		// 사용자 사진 자르기 결과
		this.cropImage = registerForActivityResult(new CropImageContract(), result -> {
			// An unsuccessful or cancelled crop is ignored.
			if (result.isSuccessful()) {
				try {
					Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), result.getUriContent());
					// extractThumbnail scales and center-crops to exactly 200 by 200 before
					// upload; an IOException while reading the crop drops the photo with only a
					// log.
					sendImage(ThumbnailUtils.extractThumbnail(bitmap, 200, 200));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		});

		// code_type -1 행의 저장 시간은 밀리초: 이력 화면이 Long 으로 읽고 서버 이력의 time 과 맞춘다
		m_saveTime = String.valueOf(System.currentTimeMillis());
		// Must be computed before saveHistory and requestResult, which both read m_gpsdata.
		m_gpsdata = gpsEncoding(String.valueOf(gps_lat)) + "," + gpsEncoding(String.valueOf(gps_long));
		// If neither coordinate yields any mapped character, the string is only the comma, and the
		// fixed fallback pair replaces it.
		if (m_gpsdata.equals(",")) {
			m_gpsdata = "9@9,9@9";
		}

		// Promotion scans skip both the history row and the server state check.
		if (scan_type > 0) {
			loadPromotion();
		} else {
			// The history row is written before the result request, so it exists even when the
			// server check fails.
			saveHistory();
			requestResult();
		}
	}

	private void setHandler() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					// 서버 상태 확인 후 결과 페이지 요청 (arg1 1: 연결됨, obj: 요청 파라미터)
					case SERVER_STATE:
						if (msg.arg1 == 1) {
							String l_params = (String) msg.obj;
							// The parameter string is sent as its bytes in the platform default
							// charset.
							m_webView.postUrl(getResultUrl(), l_params.getBytes());
						} else {
							// On failure the spinner is hidden, and the error dialog, whose OK
							// button finishes this screen, takes the place of the page.
							loadProgress.setVisibility(View.GONE);
							showServerErrorDialog();
						}
						break;
					// 일련번호 결과 페이지가 오류 없이 열렸으면 정품 판매처 버튼 표시
					case SHOW_SALE_BUTTON:
						// Both conditions are needed: checkError must be unset, and a serial
						// number must have been captured from the page; otherwise the button stays
						// hidden.
						if (!checkError && !serial_number.equals("")) {
							m_sale_bottom_con.setVisibility(View.VISIBLE);
						}
						break;
					case CAPTURE_SCREEN:
						// Capture goes through the handler so that direct calls and permission
						// callbacks share one path on the main thread.
						captureScreen();
						break;
				}
			}
		};
	}

	private void setLayout() {
		loadProgress = (ProgressBar) findViewById(R.id.result_progress);
		m_webView = (WebView) findViewById(R.id.result_webview);
		btn_result_repot_button = (RelativeLayout) findViewById(R.id.result_report_btn);
		m_event_button_txt2 = (FontTextView) findViewById(R.id.event_button_txt2);
		m_sale_bottom_con = (RelativeLayout) findViewById(R.id.sale_bottom_con);
		m_closeButton = (LinearLayout) findViewById(R.id.result_close_btn);

		btn_result_repot_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callReport();
			}
		});

		// 정품 판매처 (스토어) 페이지
		m_sale_bottom_con.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, StoreWebViewLayout.class);
				// The serial number comes from the result page; if none was captured, srno is sent
				// empty.
				intent.putExtra("url", ConfigURL.STORE_LINK_URL + ConfigURL.COMMON_PARAM
						+ ReturnSystemData.getInstance(mContext).getSystemLanguage() + "&srno=" + serial_number);
				startActivity(intent);
			}
		});

		m_closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing here finishes directly and bypasses the promotion exit confirmation in
				// moveBack.
				finish();
			}
		});
	}

	private void setWebView() {
		WebSettings l_webSetting = m_webView.getSettings();
		l_webSetting.setJavaScriptEnabled(true);
		l_webSetting.setUseWideViewPort(true);
		l_webSetting.setBuiltInZoomControls(true);
		l_webSetting.setDisplayZoomControls(false);
		l_webSetting.setSupportZoom(true);
		l_webSetting.setDomStorageEnabled(true);
		l_webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
		// No cache, so every scan loads a freshly generated result page.
		l_webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
		l_webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

		m_webView.setWebViewClient(new CknbWebViewClient(this, m_webView));
		m_webView.setWebChromeClient(new CknbWebChromeClient(this));

		// 자바스크립트와의 상호 작용을 위해 추가
		m_jsInterface = new WebViewJSInterface(this, this);
		// Removing before adding leaves exactly one object per name; both bridges are attached for
		// every page, result or promotion.
		m_webView.removeJavascriptInterface("Mobile");
		m_webView.addJavascriptInterface(m_jsInterface, "Mobile");
		m_webView.removeJavascriptInterface("AndroidBridge");
		m_webView.addJavascriptInterface(new WebViewJSInterface.AndroidBridge(this, m_webView), "AndroidBridge");
	}

	/**
	 * 디코딩 타입별 결과 페이지 주소
	 */
	private String getResultUrl() {
		// For example, DECODE_TYPE_QR maps to QR_URL, while any unlisted type, including -1 when
		// StaticData was never filled, falls through to the image QR URL.
		switch (g_decodeType) {
			case ScanActivity.DECODE_TYPE_QR:
				return ConfigURL.QR_URL;
			case ScanActivity.DECODE_TYPE_WM_NDK:
				return ConfigURL.WATER_MARK_NEW_URL;
			case ScanActivity.DECODE_TYPE_CKNB_QR:
				return ConfigURL.CKNB_QR_NEW_URL;
			default:
				// 이미지 QR, 미세, 광역
				return ConfigURL.IMAGE_QR_NEW_URL;
		}
	}

	/**
	 * 결과 페이지 공통 파라미터 (기기, 회원, 위치, 이력 저장 시간)
	 */
	private String getCommonParams() {
		// Values are concatenated without URL encoding, so the HiddenTagMain addresses go in as
		// they are; callers encrypt the whole string afterwards.
		String params = ConfigURL.COMMON_PARAM + ReturnSystemData.getInstance(mContext).getSystemLanguage();
		params += "&g=" + m_gpsdata;
		params += "&uniq=" + ReturnSystemData.getInstance(mContext).getUniq();
		params += "&uniqno=" + ReturnSystemData.getInstance(mContext).getDeviceID();
		params += "&user_no=" + SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "user_master_no");
		params += "&user_country=" + SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "user_country_code");
		params += "&tpmn_id=" + SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "user_adid");
		// Reflects the current g_decodeType, so after cknbQrTypeResult it reports the CKNB QR
		// type.
		params += "&decode_type=" + g_decodeType;
		// Same value as the local history row's save time, which lets the history screen match the
		// two records.
		params += "&save_time=" + m_saveTime;
		params += "&gps_update_flag=" + HiddenTagMain.gps_update_flag;
		params += "&address_n=" + HiddenTagMain.address_n;
		params += "&address_a=" + HiddenTagMain.address_a;
		params += "&address=" + HiddenTagMain.address;
		return params;
	}

	/**
	 * 스캔한 코드의 결과 페이지 요청: 서버 상태를 먼저 확인한다 (결과는 mHandler 2)
	 */
	private void requestResult() {
		loadProgress.setVisibility(View.VISIBLE);
		// The raw decoded text goes first as code, ahead of the shared parameters, and the whole
		// string is then encrypted once.
		String params = "code=" + StaticData.scanresult + "&" + getCommonParams();
		params = EncPostData.getEncParam(mContext, params);
		HttpConnection httpConnection = new HttpConnection(mContext, mHandler);
		// The reply comes back through mHandler as SERVER_STATE, where the page itself is posted.
		httpConnection.checkServerStateAndLoadWebview(params);
	}

	/**
	 * 프로모션 대상 스캔: 프로모션 페이지를 연다.
	 * 로그인하지 않았으면 promotion_load 를 Before 로 두어, 페이지에서 로그인한 뒤 이 화면이 다시 열리게 한다.
	 */
	private void loadPromotion() {
		// Any value other than "Y", including an unset one, counts as logged out.
		if (!SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "user_login_yn").equals("Y")) {
			SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext, "promotion_load", "Before");
		}
		String params = "no=" + no;
		params += "&isAlreadyPart=" + isAlreadyPart;
		params += "&saveCnt=" + saveCnt;
		params += "&scan_type=" + scan_type;
		params += "&" + ConfigURL.COMMON_PARAM + ReturnSystemData.getInstance(mContext).getSystemLanguage();
		params += "&uniq=" + ReturnSystemData.getInstance(mContext).getUniq();
		params += "&user_no=" + SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "user_master_no");

		// Appends with "&" when the path already has a query and starts one with "?" otherwise;
		// for example, "p?x=1" becomes "p?x=1&no=...". This page is loaded by GET without the
		// encryption used for result requests.
		m_webView.loadUrl(path + (path.contains("?") ? "&" : "?") + params);
	}

	/**
	 * CKNB QR 타입: CknbWebViewClient 가 가로챈 qr.do 주소(g_result)의 파라미터로 CKNB QR 결과 페이지를 연다.
	 */
	public void cknbQrTypeResult() {
		// Set first, so that getCommonParams reports the CKNB QR type and getResultUrl selects its
		// URL.
		g_decodeType = ScanActivity.DECODE_TYPE_CKNB_QR;
		String l_query = "";
		// For example, "x/qr.do?a=1&b=2" yields "a=1&b=2&" followed by the common parameters, and
		// without a "?" only the common parameters are sent; g_result must be set before this
		// call, because a null value throws here.
		if (g_result.contains("?")) {
			l_query = g_result.substring(g_result.indexOf("?") + 1) + "&";
		}
		String params = EncPostData.getEncParam(mContext, l_query + getCommonParams());
		m_webView.postUrl(getResultUrl(), params.getBytes());
	}

	/**
	 * 스캔 이력 저장 (code_type -1: 이력 화면이 서버 이력에서 save_time 이 같은 항목으로 내용을 채움)
	 */
	private void saveHistory() {
		// Any failure is only logged, and because the save_db flag follows the insert, it is then
		// not set.
		try {
			HistoryStorage l_storage = new HistoryStorage();
			// The -1 code marks a row whose contents are filled in later from the server history,
			// matched on g_saveTime; the result type column holds the encoded coordinates.
			l_storage.g_codeType = -1;
			l_storage.g_image = ConvertData.convertByteArrayToBitmap(StaticData.scanimg);
			l_storage.g_saveTime = m_saveTime;
			l_storage.g_contents = "";
			l_storage.g_resultType = m_gpsdata;

			SQLiteDatabase l_db = SmartHologramDBHelper.getInstance(mContext).getWritableDatabase();
			SmartHologramDBHelper.createHistoryTable(l_db);
			SmartHologramDBHelper.insertHistoryTable(l_db, l_storage);
			l_db.close();

			// 다음 이력 화면 진입 시 서버 이력을 내려받음
			SmartHologramSharedPrefrerence.putSharePrefrerenceBooleanData(mContext, "save_db", true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showServerErrorDialog() {
		String title;
		String content;
		// checkNetwork decides between a server error message and a no-network message.
		if (ReturnSystemData.getInstance(mContext).checkNetwork()) {
			title = getString(R.string.hiddentag_system_error);
			content = getString(R.string.hiddentag_system_is_not);
		} else {
			title = getString(R.string.network_connect_check);
			content = getString(R.string.please_chek_network);
		}

		AlertDialog.Builder l_dialogBuilder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			l_dialogBuilder = new AlertDialog.Builder(mContext, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
		} else {
			l_dialogBuilder = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
		}
		// The dialog cannot be cancelled, so the only way out is OK, which closes this screen with
		// no transition animation.
		l_dialogBuilder.setCancelable(false);
		l_dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
		l_dialogBuilder.setTitle(title);
		l_dialogBuilder.setMessage(content);
		l_dialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				overridePendingTransition(0, 0);
				finish();
			}
		});
		m_dialog = l_dialogBuilder.create();
		// If show throws, the reference is cleared so that onDestroy does not touch it.
		try {
			m_dialog.show();
		} catch (Exception e) {
			m_dialog = null;
			e.printStackTrace();
		}
	}

	/**
	 * 신고하기: 서버 확인 후 신고 페이지(report_start.rep)를 일련번호, 위치, 스캔 이미지와 함께 연다.
	 */
	public void callReport() {
		// The connectivity check runs on a background thread, and the report page is opened from
		// onPostExecute on the main thread.
		new ReportTask().execute();
	}

	private class ReportTask extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			HttpConnection httpcon = new HttpConnection(mContext);
			if (IntroActivity.langAddr.contains("China")) {
				return httpcon.checkHttpConnection("https://www.scanlabel.example/check_connectivity.html");
			} else {
				return httpcon.checkHttpConnection("https://www.scanlabel.example/check_connectivity.html");
			}
		}

		@Override
		protected void onPostExecute(Boolean isLive) {
			// An unreachable server shows the same error dialog, which finishes this screen.
			if (!isLive) {
				showServerErrorDialog();
				return;
			}
			String reqStr = "srno=" + serial_number;
			reqStr += "&os=1";
			reqStr += "&g=" + m_gpsdata;
			reqStr += "&uniq=" + ReturnSystemData.getInstance(mContext).getUniq();
			reqStr += "&app_gubun=2";
			reqStr += "&lang=" + ReturnSystemData.getInstance(mContext).getSystemLanguage();
			reqStr += "&server_gubun=2";
			reqStr += "&version=05.08.07/299";
			reqStr += "&reg_gubun=0";
			reqStr += "&gps_update_flag=" + HiddenTagMain.gps_update_flag;
			reqStr += "&address_n=" + HiddenTagMain.address_n;
			reqStr += "&address_a=" + HiddenTagMain.address_a;
			reqStr += "&address=" + HiddenTagMain.address;
			// Strips every line feed, including any inside the address values, from the assembled
			// request before encryption.
			reqStr = reqStr.replaceAll("\\n", "");
			reqStr = EncPostData.getEncParam(mContext, reqStr);

			Intent l_intent = new Intent(mContext, AdvertisePageActivity.class);
			l_intent.putExtra("url", getString(R.string.report_url));
			l_intent.putExtra("post", reqStr);
			// The scan thumbnail bytes travel with the Intent as an extra.
			l_intent.putExtra("img", StaticData.scanimg);
			startActivity(l_intent);
		}
	}

	/**
	 * 위경도 문자열을 EncPostData 치환 문자로 변환
	 */
	private String gpsEncoding(String p_str) {
		// For each character the parallel arrays EncPostData.text1 and text2 are searched, the
		// first match appends its substitute, and setting j to the array length ends the inner
		// loop. Characters with no match are dropped, so the output can be shorter than the input,
		// or empty.
		String l_result = "";
		for (int i = 0; i < p_str.length(); i++) {
			String l_resultTemp = p_str.substring(i, i + 1);
			for (int j = 0; j < EncPostData.text1.length; j++) {
				if (l_resultTemp.equals(EncPostData.text1[j])) {
					l_result += EncPostData.text2[j];
					j = EncPostData.text1.length;
				}
			}
		}
		return l_result;
	}

	/**
	 * 사용자 사진 촬영 (카메라 권한 확인)
	 */
	public void checkPermission() {
		// With camera permission already granted the camera opens directly; otherwise the answer
		// arrives in onRequestPermissionsResult under APP_PERMISSION_CAMERA.
		if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
			callCamera();
		} else {
			requestPermissions(new String[]{Manifest.permission.CAMERA}, APP_PERMISSION_CAMERA);
		}
	}

	/**
	 * 사용자 사진 앨범 선택 (사진 읽기 권한 확인)
	 */
	public void callGalleryPermission() {
		String l_permission;
		// From API 33, READ_MEDIA_IMAGES takes over from READ_EXTERNAL_STORAGE for reading
		// pictures.
		if (Build.VERSION.SDK_INT >= 33) {
			l_permission = Manifest.permission.READ_MEDIA_IMAGES;
		} else {
			l_permission = Manifest.permission.READ_EXTERNAL_STORAGE;
		}
		if (checkSelfPermission(l_permission) == PackageManager.PERMISSION_GRANTED) {
			callGallery();
		} else {
			requestPermissions(new String[]{l_permission}, APP_PERMISSION_GALLERY);
		}
	}

	/**
	 * 화면 캡처 (저장소 권한 확인). Android 10 이상은 권한 없이 사진 보관함에 저장된다.
	 */
	public void checkStoragePermission() {
		// From Android 10 a MediaStore insert needs no write permission, so only older versions
		// ask for it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
				|| checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
			mHandler.sendEmptyMessage(CAPTURE_SCREEN);
		} else {
			requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, APP_PERMISSION_STORAGE);
		}
	}

	private void callCamera() {
		try {
			// Uses the app-specific external pictures directory, with the current time to the
			// second in the file name.
			File l_folder = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.KOREA);
			File l_imageFile = new File(l_folder, "Profile_" + sdf.format(new Date()) + ".jpg");
			// Any exception while preparing the file or launching the camera ends in the error
			// toast, with no request pending.
			imageFileUri = FileProvider.getUriForFile(this, "com.milenex.hiddentagcop.provider", l_imageFile);

			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
			startActivityForResult(intent, CALL_CAMERA);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "CAMERA ERROR, TRY AGAIN", Toast.LENGTH_SHORT).show();
		}
	}

	private void callGallery() {
		// ACTION_OPEN_DOCUMENT with CATEGORY_OPENABLE offers only images that can be opened as
		// streams; the returned URI is cropped in onActivityResult.
		Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		startActivityForResult(intent, CALL_GALLERY);
	}

	private void cropUserImage(Uri p_uri) {
		CropImageOptions options = new CropImageOptions();
		// The crop result is handled by the callback registered in onCreate.
		options.fixAspectRatio = true;
		cropImage.launch(new CropImageContractOptions(p_uri, options));
	}

	/**
	 * 자른 사용자 사진 저장 후 회원 정보 갱신 (WebViewJSInterface 의 사용자 정보 갱신 흐름, gubun 3: 사진)
	 */
	private void sendImage(Bitmap bitmap) {
		// When offline nothing is stored and a network dialog is shown; when online the image
		// string and check flag are saved before getUserInfo runs with "3".
		if (ReturnSystemData.getInstance(mContext).checkNetwork()) {
			SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext, "user_image_bytearray", ConvertData.bitMapToString(bitmap));
			SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext, "user_image_check_yn", "1");
			m_jsInterface.new getUserInfo().execute("3");
		} else {
			ReturnSystemData.getInstance(mContext).showAlertNetworkDialog(mContext);
		}
	}

	/**
	 * 결과 웹뷰 화면을 사진 보관함에 저장
	 */
	private void captureScreen() {
		try {
			// Captures the WebView at its current on-screen size, so only the visible part is
			// saved; a zero width or height throws and ends in the failure toast.
			Bitmap l_bitmap = Bitmap.createBitmap(m_webView.getWidth(), m_webView.getHeight(), Bitmap.Config.ARGB_8888);
			m_webView.draw(new Canvas(l_bitmap));
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.KOREA);
			String l_saved = MediaStore.Images.Media.insertImage(getContentResolver(), l_bitmap,
					"Screenshot_" + sdf.format(new Date()), getString(R.string.txt_hiddentag));
			// insertImage returns null when the image could not be stored.
			if (l_saved == null) {
				Toast.makeText(mContext, "failed", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(mContext, "failed", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored for every request code.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == CALL_CAMERA) {
			cropUserImage(imageFileUri);
		} else if (requestCode == CALL_GALLERY && data != null) {
			cropUserImage(data.getData());
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the first entry is checked because each request asks for one permission; an empty
		// array counts as denied.
		boolean l_granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
		if (!l_granted) {
			Toast.makeText(this, R.string.denied, Toast.LENGTH_SHORT).show();
			return;
		}
		switch (requestCode) {
			case APP_PERMISSION_CAMERA:
				callCamera();
				break;
			case APP_PERMISSION_GALLERY:
				callGallery();
				break;
			case APP_PERMISSION_STORAGE:
				mHandler.sendEmptyMessage(CAPTURE_SCREEN);
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back steps through the page history first, and only on the first page does it leave
			// through moveBack.
			if (m_webView.canGoBack()) {
				m_webView.goBack();
			} else {
				moveBack();
			}
			// Returning true consumes the back key in both cases.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 프로모션 페이지를 완료하지 않고 닫으면 한 번 더 묻는다.
	 */
	private void moveBack() {
		// A result scan, or a promotion whose page reported completion, closes at once.
		if (scan_type > 0 && !isFinished.equals("Y")) {
			AlertDialog.Builder l_dialogBuilder;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				l_dialogBuilder = new AlertDialog.Builder(mContext, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
			} else {
				l_dialogBuilder = new AlertDialog.Builder(mContext, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
			}
			l_dialogBuilder.setTitle(R.string.promotion_txt);
			l_dialogBuilder.setMessage(R.string.txt_promotion_exit);
			l_dialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finish();
				}
			});
			l_dialogBuilder.setNegativeButton(R.string.scan_activity_cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			// If the dialog cannot be shown, the screen finishes anyway, so back always leaves.
			try {
				l_dialogBuilder.show();
			} catch (Exception e) {
				e.printStackTrace();
				finish();
			}
		} else {
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Drops any pending sale-button message so it does not run against a destroyed screen, and
		// dismisses a showing error dialog so its window is not leaked.
		mHandler.removeMessages(SHOW_SALE_BUTTON);
		if (m_dialog != null && m_dialog.isShowing()) {
			m_dialog.dismiss();
		}
		PrintLog.PrintDebug("ResultWebChromActivity onDestroy");
		super.onDestroy();
	}
}
