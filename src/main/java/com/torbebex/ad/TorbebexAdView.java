/*
 * Shows an ad inside a RelativeLayout. Settings come from unprefixed XML attributes or setters,
 * and the first attach builds a WebView child and a controller that is told whenever the ad is
 * shown or hidden. loadAd builds a GET query from those settings plus device and app values, reads
 * the HTML reply with HttpURLConnection, and posts it through updateHandler into the WebView.
 * Links the page follows, and pop-up windows it opens, go to an external app through an
 * ACTION_VIEW intent. Registered listeners hear of load, failure, click and close, and the page
 * script can close the view through a bridge object.
 */
package com.torbebex.ad;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TorbebexAdView extends RelativeLayout {
	private static final String className = TorbebexAdView.class.getSimpleName();

	/**
	 * Both timeouts are in milliseconds (10 seconds) and are applied to the connect and read
	 * phases of the request in loadAd.
	 */
	public static final int SOCKET_TIMEOUT = 10000;
	public static final int CONNECTION_TIMEOUT = 10000;

	public interface OnAdLoadedListener {
		public void OnAdLoaded();
	}

	public interface OnAdFailedListener {
		public void OnAdFailed(TorbebexAdError adError, String message);
	}

	public interface OnAdClosedListener {
		public void OnAdClosed();
	}

	public interface OnAdClickedListener {
		public void OnAdClicked();
	}

	/**
	 * Stays null until the first attach with all permissions granted, because only initialize
	 * creates it.
	 */
	private WebView mWebView;
	private WebSettings webSettings;

	/**
	 * Created once in initialize. Attach, detach, visibility, pause and resume all forward to its
	 * viewAd, while destroy and viewClose close it and set the field back to null.
	 */
	private TorbebexAdController adContoller;

	/**
	 * Width and height are in dp. getDensityPixcel turns them into pixels for layout, but the
	 * query string sends the raw dp width.
	 */
	private int adWidth = 320;
	private int adHeight = 80;
	private String inventoryId = "";
	private String publisherId = "";
	private String userAgent = "";
	private String userId = "";

	private OnAdLoadedListener adLoadListener;
	private OnAdFailedListener adFailedListener;
	private OnAdClosedListener adClosedListener;
	private OnAdClickedListener adClickedListener;

	private static final String adTpmnUrl = "http://ad.adserver.example/adRequestAdApp";
	
	/**
	 * Kept as a field so the Runnable posted from loadAd can read the response body after the
	 * request code has returned.
	 */
	private String requestData = "";
	/**
	 * A no-argument Handler binds to the Looper of the thread that constructs this view, so every
	 * posted listener call and WebView load runs on that thread.
	 */
	private final Handler updateHandler = new Handler();
	
	private Context mContext;
	/**
	 * Filled lazily on the first loadAd and reused afterwards. The keys read are androidId,
	 * limitTracking, packageName, versionCode and versionName.
	 */
	private Map<String,Object> adParams=null; 	//구글 광고 아이디 등의 내용 저장

	/**
	 * setRefreshInterval keeps this value between 20 and 120. The default of 60 skips the setter
	 * but already lies in that range.
	 */
	private int refreshInterval = 60;
	/**
	 * Mirrors only this view's own visibility, as set in the constructor and in setVisibility, and
	 * is returned by isInForeground.
	 */
	private boolean bVisible = false;
	private boolean useClose = false;
	private String style = "a";
	private boolean useCache = true;

	/**
	 * Both reflective handles are looked up only on SDK levels below 11. They stay null otherwise,
	 * which turns setLayer into a no-op.
	 */
	private static Method mWebView_SetLayerType;
	private static Field mWebView_LAYER_TYPE_SOFTWARE;

	// 3.0 미만에서 하드웨어 가속을 끄는 설정을 위한 Static 함수
	static {
		// Runs once when the class loads, before any instance exists, so the handles are ready
		// when createWebView calls setLayer.
		if (Build.VERSION.SDK_INT < 11) {
			initCompatibility();
		}
	}

	public TorbebexAdView(Context context) {
		this(context, null, 0);
		// This constructor has no attributes, so the screen width picks the ad width after the
		// delegated constructor returns.
		adWidth = getDensityAdWidth(); // 화면 크기에 맞게 사이즈 조정 320/360
	}

	public TorbebexAdView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Attributes are applied before mContext is set; setParams works only through the passed
	 * context and getContext, so the order is harmless.
	 */
	public TorbebexAdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		if (attrs != null) {
			setParams(context, attrs);
		}

		mContext = context;

		bVisible = (getVisibility() == View.VISIBLE);

		try {
			// If the lookup throws, userAgent stays an empty string, and that empty value is sent
			// as the request header and WebView user agent.
			userAgent = TorbebexUtils.getUserAgent(getContext());
		} catch (Exception e) {
		}
	}

	/**
	 * Attributes are read with a null namespace, so the XML must give them without a prefix. Blank
	 * or missing strings keep the field defaults. For example, refreshInterval="5" is clamped to
	 * 20.
	 */
	private void setParams(Context context, AttributeSet attrs) {
		if (context == null || attrs == null) {
			return;
		}
		setRefreshInterval(attrs.getAttributeIntValue(null, "refreshInterval",
				60));

		String inventoryId = attrs.getAttributeValue(null, "inventoryId");
		String publisherId = attrs.getAttributeValue(null, "publisherId");
		String userId = attrs.getAttributeValue(null, "userId");
		String style = attrs.getAttributeValue(null, "style");
		// With no adWidth attribute, the default comes from the screen: 320 or 360.
		adWidth = attrs.getAttributeIntValue(null, "adWidth",
				getDensityAdWidth());
		adHeight = attrs.getAttributeIntValue(null, "adHeight", 80);

		if (!(inventoryId == null || inventoryId.trim().equals(""))) {
			setInventoryId(inventoryId);
		}

		if (!(publisherId == null || publisherId.trim().equals(""))) {
			setPublisherId(publisherId);
		}

		if (!(style == null || style.trim().equals(""))) {
			setStyle(style);
		}

		if (!(userId == null || userId.trim().equals(""))) {
			setUserId(userId);
		}

		setUseCache(attrs.getAttributeBooleanValue(null, "useCache", true));
		setUseClose(attrs.getAttributeBooleanValue(null, "useClose", false));
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// initialize runs on each attach until both objects exist. If destroy has nulled the
		// controller, a reattach makes a new controller but reuses the existing WebView.
		if ((adContoller == null) || (mWebView == null)) {
			initialize();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (adContoller != null) {
			// Detaching only tells the controller the ad is hidden; the controller is kept so a
			// reattach or a visible window can resume it.
			adContoller.viewAd(false);
		}
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// Only the VISIBLE case is forwarded here; hiding is reported by detach, setVisibility and
		// pause.
		if (visibility == View.VISIBLE && adContoller != null) {
			adContoller.viewAd(true);
		}
	}

	public void setOnAdLoadedListener(OnAdLoadedListener listener) {
		adLoadListener = listener;
	}

	public void setOnAdFailedListener(OnAdFailedListener listener) {
		adFailedListener = listener;
	}

	public void setOnAdClosedListener(OnAdClosedListener listener) {
		adClosedListener = listener;
	}

	public void setOnAdClickedListener(OnAdClickedListener listener) {
		adClickedListener = listener;
	}

	@SuppressWarnings("deprecation")
	private int getDensityPixcel(int pixcel) {
		DisplayMetrics metrics = getContext().getResources()
				.getDisplayMetrics();
		return (int) (pixcel * metrics.density);
	}

	@SuppressWarnings("deprecation")
	private int getDensityAdWidth() {
		DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
		float widthPixelsDef = metrics.widthPixels;
		float widthDpiDef = widthPixelsDef / metrics.density;

		int finalAdWidth = (int) widthDpiDef;

		if (widthDpiDef < 360) {
			finalAdWidth = 320;
		} else {
			finalAdWidth = 360;
		}

		return finalAdWidth;
	}

	private void initialize() {

		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		this.setHorizontalScrollBarEnabled(false);
		this.setVerticalScrollBarEnabled(false);

		// When a permission is missing, the listener is told and a modal dialog is shown. No
		// WebView or controller is created, so the next attach checks again.
		if (!checkPermission()) {
			String eMessage = "Ensure that you add the INTERNET, ACCESS_NETWORK_STATE and ACCESS_WIFI_STATE permissions in your AndroidManifest.xml";
			notifyAdFailed(TorbebexAdError.AD_DOWNLOAD_ERROR_PERMISSION_DENIED, eMessage);
			AlertDialog alertDlg = new AlertDialog.Builder(getContext())
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle("Tpmn Android SDK")
					.setMessage(eMessage)
					.setCancelable(false)
					.show();

			return;
		}

		if (mWebView == null) {
			
				mWebView = createWebView(mContext, this);
			
			// The child size is the dp size converted to pixels, e.g. 320x80 dp at density 2.0
			// becomes 640x160 px.
			FrameLayout.LayoutParams webViewParams = new FrameLayout.LayoutParams(
					getDensityPixcel(adWidth), getDensityPixcel(adHeight));
			webViewParams.gravity = Gravity.CENTER;
			this.addView(mWebView, webViewParams);
		}

		if (adContoller == null) {
			// The controller is created only after the WebView is attached, and it is immediately
			// told the ad is showing.
			adContoller = new TorbebexAdController(this);
			adContoller.viewAd(true);
		}
	}

	/**
	 * The HTTP request runs on whichever thread calls this method and blocks it for up to the two
	 * timeouts. Every result, success or failure, reaches the listeners through updateHandler.
	 */
	public void loadAd() {
		// When either id fails this check, no request is made and the failure is posted rather
		// than called directly, so the listener runs on the handler's thread.
		if (TorbebexUtils.NVL(inventoryId) || TorbebexUtils.NVL(publisherId)) {	
			
			updateHandler.post(new Runnable() {
				@Override
				public void run() {
					notifyAdFailed(TorbebexAdError.AD_DOWNLOAD_ERROR_INVALIDAD,
							"Check Your InventoryId or PublisherID!");
				}
			});

			return;
		}

		// Device and app parameters are fetched once per view and reused by later calls.
		if(adParams == null)
			adParams = TorbebexUtils.getParams(mContext);
		
		
		// 파라미터는 GET 방식으로 전송해야 함
		String urlParam = adTpmnUrl;
		urlParam += "?ii=" + TorbebexUtils.encodeParam(inventoryId);	//인벤토리 ID 설정
		urlParam += "&pi=" + TorbebexUtils.encodeParam(publisherId);	//퍼블리셔 아이디 설정
		urlParam += "&close_yn=" + ( useClose ? "Y" : "N" );
		urlParam += "&style=" + TorbebexUtils.encodeParam(style);
		urlParam += "&locale=" + TorbebexUtils.getLanguage(getContext());
		urlParam += "&width=" + adWidth;
		
		try {
			// Concatenating a missing map key appends the text null rather than throwing, so the
			// request still goes out.
			urlParam += "&googleadid="+adParams.get("androidId");
			urlParam += "&googlednt="+adParams.get("limitTracking");
		} catch (Exception e) {
			// 광고 아이디를 가져오지 못해도 진행
		}
		urlParam += "&os=android";
		urlParam += "&api=" + TorbebexUtils.apiVersion;
		
		
		try {
			urlParam += "&os_version=" + Build.VERSION.RELEASE;
			urlParam += "&device_model=" + URLEncoder.encode(Build.MODEL, "UTF-8");
		} catch (Exception e) {
		
		}
		// Appends a different random double on each request, for example 0.5 gives 5.0E7, so no
		// two request URLs are the same.
		urlParam += "&rand="+(Math.random() * 1E08);
		
		// userId 등 추가 파라미터
		urlParam += "&uid="+TorbebexUtils.encodeParam(TorbebexUtils.nvl(userId, ""));
		urlParam += "&connect_type=" + TorbebexUtils.getConntectType(mContext);
		
		//패키지 네임을 같이 넘겨줘야 함
		urlParam += "&package_name="+adParams.get("packageName");
		urlParam += "&version_code="+adParams.get("versionCode");
		urlParam += "&version_name="+adParams.get("versionName");
		
		try {
			URL obj = new URL(urlParam);
			HttpURLConnection conn = (HttpURLConnection) obj.openConnection();
			
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(CONNECTION_TIMEOUT);
			conn.setReadTimeout(SOCKET_TIMEOUT);
			
			conn.setRequestProperty("User-Agent", userAgent);
			
			// Only status 200 counts as success; every other code is reported as an HTTP failure.
			if(conn.getResponseCode() == 200){
				StringBuilder stringBuilder = new StringBuilder();
				BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				
				String line;
				while((line = reader.readLine()) != null){
					// readLine strips line terminators, so the lines of the HTML are joined
					// without newlines.
					stringBuilder.append(line );
				}
				
				reader.close();
				requestData = stringBuilder.toString();
				
				if(requestData != null){
					// The WebView is touched only inside this Runnable, on the handler's thread,
					// never on the thread doing the network read.
					updateHandler.post(new Runnable() {
						@Override
						public void run() {
							try{
								// The http base URL gives the inline HTML an origin, so relative
								// links and resources in the ad resolve against that server.
								mWebView.loadDataWithBaseURL(
										"http://ad.adserver.example", requestData, "text/html",
										"utf-8", null);
								
								// Reported as soon as the load call returns, not when the page
								// finishes rendering; later page errors still reach
								// onReceivedError.
								notifyAdLoaded();
							} catch(Exception e){
								notifyAdFailed(TorbebexAdError.AD_DOWNLOAD_ERROR_HTTPFAILED,
										"AD_DOWNLOAD_ERROR_HTTPFAILED");
							}
						}
					});
				}
			}else{
				updateHandler.post(new Runnable() {
					@Override
					public void run() {
						notifyAdFailed(TorbebexAdError.AD_DOWNLOAD_ERROR_HTTPFAILED,
								"AD_DOWNLOAD_ERROR_HTTPFAILED");
					}
				});
			}
		} 
		catch (Exception e) {
			// Any exception on the request path, such as a malformed URL, a timeout or an I/O
			// error, is reported as an HTTP failure.
			updateHandler.post(new Runnable() {
				@Override
				public void run() {
					notifyAdFailed(TorbebexAdError.AD_DOWNLOAD_ERROR_HTTPFAILED,
							"AD_DOWNLOAD_ERROR_HTTPFAILED");
				}
			});
		}
		
	}

	@SuppressLint("JavascriptInterface")
	private WebView createWebView(Context context, TorbebexAdView adView) {

		// WebView 설정 부분
		WebView webView = null;
		webView = new WebView(getContext())
		{
			@Override
	        public void draw(Canvas canvas)
	        {
	            // Drawing is skipped while the WebView has zero width or height, for example
	            // before its first layout pass.
	            if ( getWidth() > 0 && getHeight() > 0 )
	            {
	               super.draw(canvas);
	            }
	        }
		};
		
		webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Multiple-window support is what makes the WebView call onCreateWindow below when the
		// page opens a new window.
		webSettings.setSupportMultipleWindows(true);

		// DOM 사용 시 필요한 설정
		if (Build.VERSION.SDK_INT >= 7) {
			webSettings.setDomStorageEnabled(true);
		}
		if (Build.VERSION.SDK_INT >= 19) {
			// Remote content debugging is turned on only when the host app is built debuggable.
			if ((mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
				WebView.setWebContentsDebuggingEnabled(true);
			}
		}
		if (Build.VERSION.SDK_INT < 11) {
			// On SDK levels below 11, this switches the view to software rendering through the
			// reflective handles.
			setLayer(webView);
		}

		webSettings.setUserAgentString(userAgent);
		webSettings.setSavePassword(false);
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setSupportZoom(false);
		webSettings.setAllowFileAccess(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		
		//캐시 설정부분
		if (useCache) {
			//캐시모드 
			webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
			//사용 캐시 삭제
			webView.clearCache(true);
			//캐시사용
			webView.setDrawingCacheEnabled(true);
		}
		else {
			//캐시모드 
			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			//사용 캐시 삭제
			webView.clearCache(true);
			//캐시사용하지 않음
			webView.setDrawingCacheEnabled(false);
		}

		// Page script can call this object as tpmn_android; its setClose method ends up in
		// viewClose.
		webView.addJavascriptInterface(new TorbebexAndroidBridge(adView),
				"tpmn_android");
		// A transparent background lets this layout show through wherever the ad HTML has no
		// background of its own.
		webView.setBackgroundColor(0);

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
			    // http, https and market links open in an external app, and the WebView itself
			    // does not navigate. Other schemes get the default handling.
			    if(url.startsWith("http") || url.startsWith("market"))
			    {
			    	doOpenUrl(url);
			        return true;
			    }
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				notifyAdFailed(TorbebexAdError.AD_DOWNLOAD_ERROR_HTTPFAILED,
						"AD_DOWNLOAD_ERROR_HTTPFAILED");
			}
		});

		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public boolean onCreateWindow(WebView view, boolean isDialog,
										boolean isUserGesture, Message resultMsg) {
									
				// The pop-up WebView is never added to any layout. It exists only to catch the new
				// window's first navigation and pass that URL to doOpenUrl.
				final WebView newWebView = new WebView(view.getContext());
				newWebView.setWebViewClient(new WebViewClient() {
				       @Override     
				       public boolean shouldOverrideUrlLoading(WebView view, String url) {
				    	   doOpenUrl(url);
				    	   return true;
				       }
				});

				WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
				transport.setWebView(newWebView);
				// Sending the message hands the new WebView back to the opening page as its
				// window.
				resultMsg.sendToTarget();
										
				return true;
			}
		});

		
		//웹뷰 스크롤 삭제 부분
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);

		return webView;
	}
	
	// 광고 클릭 URL을 외부 앱으로 연다
	private void doOpenUrl(String url){
		
		// The click is reported before the intent is tried, so listeners hear of it even when no
		// app can open the URL.
		notifyAdClicked();
		
		try {
			Intent i = new Intent("android.intent.action.VIEW",
					Uri.parse(url));
			// NEW_TASK is needed because getContext may not be an Activity.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
			// URL을 처리할 수 있는 브라우저 패키지를 지정
			String pName = getBrowser(url);
			// An empty name means no browsable app matched, so the system resolves the intent
			// itself.
			if(!pName.equals("")){
				i.setPackage(pName);
			}
			
			// Failures such as no matching activity are swallowed, so a click never throws into
			// the WebView client.
			getContext().startActivity(i);
		} catch (Exception ex) {
		
		}
		
	}

	// 3.0 미만 하드웨어 가속 오프를 위한 작업
	@SuppressWarnings("unchecked")
	@SuppressLint("NewApi")
	private static void initCompatibility() {
		try {
			// Keeps the first public method named setLayerType that is found.
			for (Method method : WebView.class.getMethods()) {
				if (method.getName().equals("setLayerType")) {
					mWebView_SetLayerType = method;
					break;
				}
			}

			mWebView_LAYER_TYPE_SOFTWARE = WebView.class
					.getField("LAYER_TYPE_SOFTWARE");

		} catch (SecurityException e) {
		} catch (NoSuchFieldException e) {
		}
	}

	private static void setLayer(WebView wv) {
		if (null == mWebView_SetLayerType || null == mWebView_LAYER_TYPE_SOFTWARE) {
			return;
		}
		try {
			mWebView_SetLayerType.invoke(wv,
					mWebView_LAYER_TYPE_SOFTWARE.getInt(WebView.class), null);
		} catch (InvocationTargetException e) {
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		}
	}

	private void notifyAdClicked() {
		if (adClickedListener != null) {
			adClickedListener.OnAdClicked();
		}
	}

	private void notifyAdLoaded() {
		if (adLoadListener != null) {
			adLoadListener.OnAdLoaded();
		}
	}

	private void notifyAdFailed(TorbebexAdError adError, String message) {
		if (adFailedListener != null) {
			adFailedListener.OnAdFailed(adError, message);
		}
	}

	private void notifyAdClosed() {
		if (adClosedListener != null) {
			adClosedListener.OnAdClosed();
		}
	}

	/**
	 * All three permissions are always checked, and a single missing one makes the result false.
	 */
	private boolean checkPermission() {
		boolean bCheck = true;

		if (!TorbebexUtils.checkSelfPermission("android.permission.INTERNET",
				getContext())) {
			bCheck = false;
		}

		if (!TorbebexUtils.checkSelfPermission(
				"android.permission.ACCESS_NETWORK_STATE", getContext())) {
			bCheck = false;
		}

		if (!TorbebexUtils.checkSelfPermission(
				"android.permission.ACCESS_WIFI_STATE", getContext())) {
			bCheck = false;
		}

		return bCheck;
	}

	public String getInventoryId() {
		return inventoryId;
	}

	public void setInventoryId(String inventoryId) {
		this.inventoryId = inventoryId;
	}

	public String getPublisherId() {
		return publisherId;
	}

	public void setPublisherId(String publisherId) {
		this.publisherId = publisherId;
	}

	public int getRefreshInterval() {
		return refreshInterval;
	}

	public void setRefreshInterval(int refreshInterval) {
		// Clamps to the range 20 to 120, so 5 becomes 20 and 200 becomes 120.
		if (refreshInterval < 20) {
			refreshInterval = 20;
		} else if (refreshInterval > 120) {
			refreshInterval = 120;
		}

		this.refreshInterval = refreshInterval;
	}

	/**
	 * pause and resume let the host forward its own lifecycle to the controller; both are no-ops
	 * before initialize.
	 */
	public void pause() {
		if (adContoller != null) {
			adContoller.viewAd(false);
		}
	}

	public void resume() {
		if (adContoller != null) {
			adContoller.viewAd(true);
		}
	}

	/**
	 * Closes and drops the controller but leaves the WebView in place; a later attach builds a new
	 * controller.
	 */
	public void destroy() {
		if (adContoller == null) {
			return;
		}

		if (adContoller != null) {
			try {
				adContoller.closeAd();
				adContoller = null;
			} catch (Exception ex) {
			}
		}
	}

	/**
	 * Order matters here: the controller is closed first, so the setVisibility call that follows
	 * finds it null and sends no viewAd. The listener is then told, the children are removed and
	 * the WebView is destroyed. The final destroy call returns at once because the controller is
	 * already null.
	 */
	public void viewClose() {
		if (adContoller == null) {
			return;
		}

		try {
			if (adContoller != null) {
				adContoller.closeAd();
				adContoller = null;
			}

			setVisibility(View.GONE);

			notifyAdClosed();
			this.removeAllViews();
			mWebView.destroy();

			this.destroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);

		// Every visibility change made through this method is forwarded to the controller, if
		// there is one.
		bVisible = (visibility == View.VISIBLE);
		if (adContoller != null) {
			adContoller.viewAd(bVisible);
		}
	}

	public boolean isInForeground() {
		return bVisible;
	}

	public boolean isUseClose() {
		return useClose;
	}

	public void setUseClose(boolean useClose) {
		this.useClose = useClose;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public boolean isUseCache() {
		return useCache;
	}

	/**
	 * Can be called before the WebView exists; createWebView applies the stored flag later. Both
	 * branches clear the existing cache and differ only in cache mode and drawing cache.
	 */
	public void setUseCache(boolean useCache) {
		this.useCache = useCache;
		
		//캐시 사용할 경우 설정 
		if(mWebView != null){
			if (useCache) {
				//캐시모드 
				mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
				//사용 캐시 삭제
				mWebView.clearCache(true);
				//캐시사용
				mWebView.setDrawingCacheEnabled(true);
			}
			else {
				//캐시모드 
				mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
				//사용 캐시 삭제
				mWebView.clearCache(true);
				//캐시사용하지 않음
				mWebView.setDrawingCacheEnabled(false);
			}
		}
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	//URL을 처리할 수 있는 첫 번째 브라우저 패키지 이름 가져오기
	public String getBrowser(String url) {
		PackageManager pm = mContext.getPackageManager();
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		intent.setData(Uri.parse(url));

		List list = pm.queryIntentActivities(intent, 0);

		if (list.size() > 0) {
			for (Iterator iterator = list.iterator(); iterator.hasNext();) {
				ResolveInfo resolveInfo = (ResolveInfo) iterator.next();
				String pkgName = resolveInfo.activityInfo.applicationInfo.packageName;
				return pkgName;
			}
		}
		return "";
	}
}
