/*
 * Hosts a banner ad inside a WebView that this layout creates once it reaches a window and the
 * INTERNET, ACCESS_NETWORK_STATE and ACCESS_WIFI_STATE permissions are granted. loadAd builds a
 * GET query from the inventory and publisher ids plus device and app details, and fetches the ad
 * HTML on a background thread. It posts the outcome to updateHandler, which renders the HTML in
 * the WebView and fires the loaded or failed listener. Links the page opens are sent out through
 * an ACTION_VIEW intent, and page script can close the banner through a bridge. Attach, detach,
 * visibility, pause and resume each pass a shown or hidden flag to the banner controller.
 */
package com.torbebex.ad;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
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
import java.util.List;
import java.util.Map;

/**
 *	배너광고 뷰
 */
public class TorbebexBannerAdView extends RelativeLayout {

	/**
	 * Log tag used when loadAd logs the request URL.
	 */
	private static final String className 		  = TorbebexBannerAdView.class.getSimpleName();
	/**
	 * Both timeouts are in milliseconds, so 10 * 1000 allows ten seconds for connecting and ten
	 * for reading the ad response.
	 */
	public static final int CONNECTION_TIMEOUT    = 10 * 1000;
	public static final int SOCKET_TIMEOUT 		  = 10 * 1000;
	
	/**
	 * Base of every ad request; loadAd appends the whole query string to it, starting with '?ii='.
	 */
	private static final String adTpmnUrl		  = "http://adserver.example/adRequestBannerAdApp.ad";				// 광고 요청 URL
	/**
	 * Created lazily by initialize and stays null until attach or loadAd triggers initialization,
	 * so every use must cope with null.
	 */
	private WebView mWebView;
	private TorbebexBannerAdController bannerAdContoller;
	
	/**
	 * Any of these listeners may stay null; the notify methods check before calling.
	 */
	private TorbebexAdView.OnAdLoadedListener adLoadListener;										// AD Event Listeners
	private TorbebexAdView.OnAdFailedListener adFailedListener;
	private TorbebexAdView.OnAdClosedListener adClosedListener;
	private TorbebexAdView.OnAdClickedListener adClickedListener;
	
	// 사용자가 설정하는 변수
	private int adHeight			  = 50;
	/**
	 * Empty by default; loadAd checks both ids with TorbebexUtils.NVL and reports
	 * AD_DOWNLOAD_ERROR_INVALIDAD instead of sending a request when that check matches either one.
	 */
	private String inventoryId		  = "";
	private String publisherId		  = "";
	/**
	 * Sent as the uid parameter; nvl substitutes an empty string before it is encoded.
	 */
	private String userId			  = ""; 		// 사용자 ID (Optional)
	
	// 내부적으로 설정되는 변수
	private String requestData		  = "";			// 광고서버 요청시 응답으로 받은 광고 데이터
	/**
	 * Filled in the constructor and stays empty if that lookup throws; used both as the HTTP
	 * User-Agent header and as the WebView user agent string.
	 */
	private String userAgent		  = "";			// Http Request시 사용하는 UserAgent
	
	/**
	 * Bound to the looper of the thread that constructs the view, so runnables posted from
	 * loadAd's worker run on that thread, where the WebView and listeners are touched.
	 */
	private final Handler updateHandler = new Handler();
	
	// 내부 변수
	private Map<String, Object> adParams = null;	// 광고 매체 정보 (패키지명, 버전명 등...)
	/**
	 * Kept from the constructor for package queries and app info; it is the same context that
	 * getContext returns.
	 */
	private Context mContext;
	
	/**
	 * Clamped to 20..120 seconds by setRefreshInterval; this class only stores it and exposes it
	 * through getRefreshInterval.
	 */
	private int    refreshInterval = 60;			// 광고요청 Interval ( seconds )
	private boolean autoRefresh = true;				// 자동 Refresh
	/**
	 * Set true in onAttachedToWindow and never reset on detach; loadAd reads it to decide whether
	 * it must initialize itself.
	 */
	public boolean isAttach = false;				// attach 되었는지 여부.
	/**
	 * Tracks this view's own visibility, not the window's; read by isInForeground.
	 */
	private boolean bVisible = false;				// true 이면 화면에 보여지는 상태.
	
	private WebSettings webSettings;
	
	// 광고 close 사용여부
	private boolean useClose = false;
	
	// 캐시 사용 여부 (기본값 :false)
	private boolean useCache = false;
	
	/* 호환성 */
	private static Method mWebView_SetLayerType;
	/**
	 * Filled by reflection only when the class loads on a pre-Honeycomb device; otherwise both
	 * stay null.
	 */
	private static Field mWebView_LAYER_TYPE_SOFTWARE;

	static {
		// Runs once at class load, and only where createWebView will later call setLayer.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)
			initCompatibility();
	}
	
	public TorbebexBannerAdView(Context context) {
		// Delegates with no attributes, so setParams is skipped and every field keeps its default.
		this(context, null, 0);
	}
	
	public TorbebexBannerAdView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	/**
	 * setParams runs before mContext is set; its setters only touch mWebView, which is still null
	 * here, so setAdHeight and setUseCache just store their values.
	 */
	public TorbebexBannerAdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		if (attrs != null)
			setParams(context, attrs);

		mContext = context;
		// Captures the starting visibility, because the setVisibility override only updates
		// bVisible on later changes.
		bVisible = (getVisibility() == View.VISIBLE) ? true : false;
		
		try{
			// A failure leaves userAgent empty instead of aborting construction.
			userAgent = TorbebexUtils.getUserAgent(getContext());
		}catch(Exception e){}
	}

	/**
	 * Attributes are read with a null namespace, so they must appear without a namespace prefix in
	 * the layout XML. When inflated, useCache defaults to true unless the attribute says
	 * otherwise, whereas a view built in code keeps the field's false.
	 */
	private void setParams(Context context, AttributeSet attrs) {
		if (context == null || attrs == null) return;
		
		// Goes through the setter, so 5 in XML becomes 20 and 300 becomes 120.
		setRefreshInterval(attrs.getAttributeIntValue(null, "refreshInterval", 60));
		String iid = attrs.getAttributeValue(null, "inventoryId");
		String pid = attrs.getAttributeValue(null, "publisherId");
		String uid = attrs.getAttributeValue(null, "userId");
		setAdHeight(attrs.getAttributeIntValue(null, "adHeight", 50));

		// Blank or whitespace-only ids are skipped, leaving the empty defaults in place.
		if (iid != null && !iid.trim().equals("")) {
			setInventoryId(iid);
		}
		if (pid != null && !pid.trim().equals("")) {
			setPublisherId(pid);
		}
		if (uid != null && !uid.trim().equals("")) {
			setUserId(uid);
		}
		
		setUseCache(attrs.getAttributeBooleanValue(null, "useCache", true));
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		isAttach = true;
		
		// Builds the WebView and controller the first time the view reaches a window; later
		// attaches reuse them because of this null check.
		if(bannerAdContoller == null || mWebView == null) {
			initialize();
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		if (bannerAdContoller != null) {
			// Only tells the controller the ad is no longer shown; nothing is destroyed, so a
			// re-attach keeps the same controller and WebView.
			bannerAdContoller.viewAd(false);
		}
	}
	
	/**
	 * 광고 로드 성공시 수신 이벤트 등록
	 */
	public void setOnAdLoadedListener(TorbebexAdView.OnAdLoadedListener listener) {
		this.adLoadListener = listener;
	}
	
	/**
	 * 광고 로드 오류및 실패시 수신 이벤트 등록
	 */
	public void setOnAdFailedListener(TorbebexAdView.OnAdFailedListener listener) {
		this.adFailedListener = listener;
	}
	
	/**
	 * 광고 닫힐때 이벤트를 수신하는 리스너
	 */
	public void setOnAdClosedListener(TorbebexAdView.OnAdClosedListener listener) {
		this.adClosedListener = listener;
	}
	
	/**
	 * 광고가 클릭되었을때 이벤트를 수신하는 리스너
	 */
	public void setOnAdClickedListener(TorbebexAdView.OnAdClickedListener listener) {
		this.adClickedListener = listener;
	}
	
	/**
	 * dp -> integer
	 */
	private int getDensityPixcel(int dp) {
		final DisplayMetrics metrics = this.getContext().getResources().getDisplayMetrics();
		// Multiplies by density and truncates: 50 dp at density 2.625 gives 131.25, returned as
		// 131.
		final int pixel = (int)(dp * metrics.density);
		return pixel;
	}
	
	// ====================================================================
	// Setter & Getter & other functions
	// ====================================================================

	/**
	 * 광고 높이 지정
	 */
	public void setAdHeight(int adHeight) {
		// Stored before the WebView exists so initialize picks it up later; once the WebView
		// exists its layout is replaced right away with the new pixel height.
		this.adHeight = adHeight;
		synchronized (this) {
			try {
				if (mWebView != null){
					FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, getDensityPixcel(this.adHeight));
					params.gravity = Gravity.CENTER;
					mWebView.setLayoutParams(params);
				}
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * 권한 확인 후 WebView 및 컨트롤러 생성
	 */
	@SuppressLint("NewApi")
	private synchronized void initialize() {
		setFocusable(true);
		setFocusableInTouchMode(true);
		setHorizontalScrollBarEnabled(false);
		setVerticalScrollBarEnabled(false);
		
		// If any permission is missing, this reports AD_DOWNLOAD_ERROR_PERMISSION_DENIED, shows a
		// dialog that cannot be cancelled, and leaves mWebView and the controller null, so the
		// next attach or loadAd checks again.
		if (!checkPermission()) {
			String errorMessage = "Ensure that you add the INTERNET, ACCESS_NETWORK_STATE and ACCESS_WIFI_STATE permissions in your AndroidManifest.xml";
			notifyAdFailed(TorbebexAdError.AD_DOWNLOAD_ERROR_PERMISSION_DENIED, errorMessage);
			new AlertDialog.Builder(getContext()).setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle("Banner Android SDK").setMessage(errorMessage)
			.setCancelable(false).show();
			
			return;
		}

		// Each part is created only if missing, so repeated calls neither add a second WebView nor
		// replace the controller.
		if(mWebView == null){
			mWebView = createWebView(mContext, this);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, getDensityPixcel(this.adHeight));
			params.gravity = Gravity.CENTER;
			addView(mWebView, params);
		}
		
		if (bannerAdContoller == null){
			// The new controller gets this view and is told at once that the ad is shown.
			bannerAdContoller = new TorbebexBannerAdController(this);
			bannerAdContoller.viewAd(true);
		}
		
	}
	
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		
		// Only the VISIBLE transition is forwarded; hiding the window does not call viewAd(false)
		// here.
		if (visibility == View.VISIBLE) {
			if (bannerAdContoller != null) {
				bannerAdContoller.viewAd(true);
			}
		}
	}
	
	/**
	 * 광고 로드 호출
	 */
	public void loadAd() {
        // Initializes only before attach; once attached, onAttachedToWindow has already done it.
        if(!isAttach && (bannerAdContoller == null || mWebView == null)) {
            initialize();
        }
		
		// The network request runs off the calling thread; every listener call and WebView access
		// from it is posted back through updateHandler.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 광고 세팅
				// 광고서버 요청
				if (TorbebexUtils.NVL(inventoryId) || TorbebexUtils.NVL(publisherId)) {
					// The id check runs on the worker, but the failure callback is posted so the
					// listener still runs on the handler thread.
					updateHandler.post(new Runnable() {
						@Override
						public void run() {
							notifyAdFailed(TorbebexAdError.AD_DOWNLOAD_ERROR_INVALIDAD, "Check Your InventoryId or PublisherID!");
						}
					});
				} else {
					// 광고 매체 Parameter 가져오기.
					if (adParams == null) adParams = TorbebexUtils.getParams(mContext);
					
					String urlString = adTpmnUrl;
					
					// 필수 파라미터
					urlString = urlString + "?ii=" + TorbebexUtils.encodeParam(inventoryId);
					urlString += "&pi=" + TorbebexUtils.encodeParam(publisherId);
					
					// close_yn is 'Y' only after setUseClose(true).
					urlString += "&close_yn=" + ((useClose) ? "Y" : "N");
					urlString += "&locale=" + TorbebexUtils.getLanguage(getContext());
					// An exception here is ignored and the URL continues without whatever this
					// block had not yet appended.
					try { /* GPS ADID */
						urlString += "&googleadid="+adParams.get("androidId");
						urlString += "&googlednt="+adParams.get("limitTracking");
					} catch (Exception e) {}
					urlString += "&os=android";
					urlString += "&api="+TorbebexUtils.apiVersion;
					try { // 버전 및 제품
						urlString += "&os_version=" + Build.VERSION.RELEASE;
						// Build.MODEL may contain spaces, so it is URL-encoded as UTF-8;
						// os_version is appended as is.
						urlString += "&device_model=" + URLEncoder.encode(Build.MODEL, "UTF-8");
					} catch (Exception e) { }
					// Appends a random double below 100000000 so each request URL differs; Double
					// formatting may print it in exponent form such as 5.4321E7.
					urlString += "&rand=" + Math.random() * 100000000;
					urlString += "&uid=" + TorbebexUtils.encodeParam(TorbebexUtils.nvl(userId, ""));
					urlString += "&connect_type=" + TorbebexUtils.getConntectType(mContext);
					urlString += "&package_name=" + adParams.get("packageName");
					urlString += "&version_code=" + adParams.get("versionCode");
					urlString += "&version_name=" + adParams.get("versionName");

					// Request
					Log.d(className, urlString);
					Log.d(className, "TEST");
					
					// Only a 200 response is read; any other status posts
					// AD_DOWNLOAD_ERROR_HTTPFAILED_2, and exceptions such as timeouts post _3 with
					// the exception text.
					HttpURLConnection http = null;
					try {
						URL url = new URL(urlString);
						
						http = (HttpURLConnection)url.openConnection();
						http.setRequestMethod("GET"); // URL 요청에 대한 메소드 설정 : GET
						http.setConnectTimeout(CONNECTION_TIMEOUT);
						http.setReadTimeout(SOCKET_TIMEOUT);
						http.setRequestProperty("User-Agent", userAgent);
						
						System.out.println("TEST");
						Log.d("TEST", "TEST");
						int resCode = http.getResponseCode();
						if (resCode == HttpURLConnection.HTTP_OK) {
							StringBuilder res = new StringBuilder();
							// Lines are joined without separators, so line breaks in the returned
							// HTML are dropped.
							BufferedReader reader = new BufferedReader(new InputStreamReader(http.getInputStream()));
							String line = null;
							while((line = reader.readLine()) != null)
								res.append(line);
							reader.close();
							// Written on the worker thread and read later by the posted runnable.
							requestData = res.toString();
							
							Log.e("check", requestData);
							
							// StringBuilder.toString never returns null, so this branch runs for
							// every 200 response, even an empty body.
							if (requestData != null) {
								updateHandler.post(new Runnable(){
									@Override
									public void run() {
										// Loaded is reported before rendering; if
										// loadDataWithBaseURL throws, for example while mWebView
										// is still null, a failure follows the loaded callback.
										notifyAdLoaded();
										try {
											// Using the ad server as base URL makes relative links
											// and scripts in the returned HTML resolve against
											// that host.
											mWebView.loadDataWithBaseURL("http://adserver.example", requestData, "text/html", "utf-8", null);
										}catch (Exception e) {
											notifyAdFailed(TorbebexAdError.AD_DOWNLOAD_ERROR_HTTPFAILED, "AD_DOWNLOAD_ERROR_HTTPFAILED_1");
										}
									}
								});
							}
						} else {
							updateHandler.post(new Runnable(){
								@Override
								public void run() {
									notifyAdFailed(TorbebexAdError.AD_DOWNLOAD_ERROR_HTTPFAILED, "AD_DOWNLOAD_ERROR_HTTPFAILED_2");
								}
							});
						}
					} catch (final Exception e) {
						updateHandler.post(new Runnable() {
							@Override
							public void run() {
								notifyAdFailed(TorbebexAdError.AD_DOWNLOAD_ERROR_HTTPFAILED, "AD_DOWNLOAD_ERROR_HTTPFAILED_3 : " + e.toString());
							}
						});
					}
				}
			}
		}).start();
	}
	
	/* 광고표시할 WebView */
	private WebView createWebView(Context context, TorbebexBannerAdView bannerAdView) {
		WebView webview = new WebView(getContext()) {

			@Override
			public void draw(Canvas canvas) {
				// Skipping draw while either dimension is zero keeps the WebView from painting
				// before layout gives it a size.
				if (getWidth() > 0 && getHeight() > 0)
					super.draw(canvas);
			}
		};
		
		webSettings = webview.getSettings();
		
		webSettings.setJavaScriptEnabled(true);
		// With setJavaScriptCanOpenWindowsAutomatically below, window.open from the page reaches
		// onCreateWindow, which turns the new window's URL into an external intent.
		webSettings.setSupportMultipleWindows(true);
		
		// localStorage(DOM Storage) 추가
        if (Build.VERSION.SDK_INT >= 7) { // API level 7
        	webSettings.setDomStorageEnabled(true);
        }
        
		// setMediaPlaybackRequiresUserGesture() - Available in API level 17 or greater.
		// Determines whether playback of HTML5 audio/video content requires user interaction.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) { // API level 17
			webSettings.setMediaPlaybackRequiresUserGesture(false);
		}
		
		// setWebContentsDebuggingEnabled() - Available in API level 19 or greater.
		// Enables debugging of web contents (HTML / CSS / JavaScript) loaded into any WebViews of this application. 
        // This flag can be enabled in order to facilitate debugging of web layouts and JavaScript code running inside WebViews. 
        // Please refer to WebView documentation for the debugging guide.
        // The default is false.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
	        // Remote debugging is switched on only for debuggable builds of the host app.
	        if (0 != (mContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
	        	WebView.setWebContentsDebuggingEnabled(true);
	        }
		}
        
        // setLayer does nothing unless initCompatibility found both the method and the field by
        // reflection.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
        	// Honeycomb 이하.
        	setLayer(webview);
        }
        
        // user.agent 값 접속 디바이스로 설정.
        webSettings.setUserAgentString(userAgent);
        
        webSettings.setSavePassword(false);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        
        // Both branches clear the cache and differ only in cache mode and drawing cache; useCache
        // must be set before creation for this to see it, otherwise setUseCache applies it later.
        if (useCache) {
			webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
			webview.clearCache(true);
			webview.setDrawingCacheEnabled(true);
        } else {
			webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
			webview.clearCache(true);
			webview.setDrawingCacheEnabled(false);
        }
        
		// Exposes the bridge to page script under the name tpmn_android, letting the ad call
		// setClose.
		webview.addJavascriptInterface(new TorbebexBannerAndroidBridge(bannerAdView), "tpmn_android");
		webview.setBackgroundColor(Color.TRANSPARENT);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String urlString) {
				Log.d("click", "shouldOverrideUrlLoading abcdefg");
				// http, https and market links leave through doOpenUrl and the WebView stays on
				// the ad; other schemes fall back to default handling.
				if (!urlString.startsWith("http") && !urlString.startsWith("market")) {
					return super.shouldOverrideUrlLoading(view, urlString);
				} else {
					doOpenUrl(urlString);
				}
				
				return true;
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Any load error the WebView reports reaches the failed listener with the generic
				// HTTP-failed code.
				notifyAdFailed(TorbebexAdError.AD_DOWNLOAD_ERROR_HTTPFAILED, "AD_DOWNLOAD_ERROR_HTTPFAILED");
			}
		});
		
		webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
				// The new window's client hands every URL to doOpenUrl and returns true, so this
				// WebView only captures the target URL; it is never added to a layout.
				WebView newWebView = new WebView(view.getContext());
				newWebView.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						doOpenUrl(url);
						
	                    return true;
	                }
				});
				newWebView.setWebChromeClient(new WebChromeClient(){

					@Override
					public void onConsoleMessage(String message,
							int lineNumber, String sourceID) {
						Log.e("MyApplication", message + " -- From line "
		                         + lineNumber + " of "
		                         + sourceID);
					}

				});
				// The transport must receive the new WebView and the message must be sent,
				// otherwise the window request stays pending.
				WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
				transport.setWebView(newWebView);
				resultMsg.sendToTarget();

				return true;
			}
			
			@Override
            public void onConsoleMessage(String message, int lineNumber, String sourceID) {
                Log.e("MyApplication", message + " -- From line "
                         + lineNumber + " of "
                         + sourceID);
            }
		});
		
		webview.setVerticalScrollBarEnabled(false);
		webview.setHorizontalScrollBarEnabled(false);

		return webview;
	}
	
	private void doOpenUrl(String urlString) {
		// The click is reported before the intent is tried, so the listener fires even when
		// startActivity throws.
		notifyAdClicked();
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
			// NEW_TASK lets startActivity work when the view's context is not an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Pins the intent to the first package that resolves the URL; an empty name leaves the
			// choice to the system.
			String pName = getBrowser(urlString);
			if (!pName.equals("")) {
				intent.setPackage(pName);
			}
			getContext().startActivity(intent);
		} catch (Exception e) {
		}
	}
	
	/* 호환성 메쏘드 */
	private static void initCompatibility() {
		try {
			// Matches public methods by name only and takes the first hit; the field lookup may
			// still throw, leaving it null.
			for(Method m : WebView.class.getMethods()) {
				if (m.getName().equals("setLayerType")) {
					mWebView_SetLayerType = m;
					break;
				}
			}
			mWebView_LAYER_TYPE_SOFTWARE = WebView.class.getField("LAYER_TYPE_SOFTWARE");
		} catch (SecurityException e) { }  // WebView.LAYER_TYPE_SOFTWARE 
		  catch (NoSuchFieldException e) { }
	}
	private static void setLayer(WebView webview) {
		// Invokes only when both lookups succeeded; any reflection failure is ignored and the
		// WebView keeps its default layer.
		if (mWebView_SetLayerType != null && mWebView_LAYER_TYPE_SOFTWARE != null) {
			try {
				// WebView.setLayerType(LAYER_TYPE_SOFTWARE, null)
				mWebView_SetLayerType.invoke(webview,
						mWebView_LAYER_TYPE_SOFTWARE.getInt(WebView.class), null);
			} catch (InvocationTargetException e) { }
			  catch (IllegalArgumentException e) { }
			  catch (IllegalAccessException e) { }
		}
	}
	
	/**
	 * 광고가 클릭되었을때 이벤트 발생
	 */
	private void notifyAdClicked() {
		if (adClickedListener != null) {
			adClickedListener.OnAdClicked();
		}
	}
	
	/**
	 * 광고 로드 성공시 이벤트 발생
	 */
	private void notifyAdLoaded() {
		if (adLoadListener != null) {
			adLoadListener.OnAdLoaded();
		}
	}
	
	/**
	 * 광고 로드 오류시 이벤트 발생
	 */
	private void notifyAdFailed(TorbebexAdError adError, String errorMsg) {
		// Every failure path in this class goes through here, so a view without a failed listener
		// fails silently.
		if (adFailedListener != null) {
			adFailedListener.OnAdFailed(adError, errorMsg);
		}
	}
	
	/**
	 * 광고 닫힐때 이벤트 발생
	 */
	private void notifyAdClosed() {
		if (adClosedListener != null) {
			adClosedListener.OnAdClosed();
		}
	}
	
	/**
	 * permission check
	 * @return true/false
	 */
	private boolean checkPermission() {
		// Checks all three permissions without stopping early; any single missing one makes the
		// result false.
		boolean hasPermission = true;
		if(!TorbebexUtils.checkSelfPermission("android.permission.INTERNET", getContext())) {
			hasPermission = false;
		}
		if(!TorbebexUtils.checkSelfPermission("android.permission.ACCESS_NETWORK_STATE", getContext())) {
			hasPermission = false;
		}
		if(!TorbebexUtils.checkSelfPermission("android.permission.ACCESS_WIFI_STATE", getContext())) {
			hasPermission = false;
		}
		return hasPermission;
	}

    
	// ====================================================================
	// Getter & Setter
	// ====================================================================
	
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
		// Clamps to 20..120: 10 becomes 20, 90 stays 90, 200 becomes 120.
		this.refreshInterval = (refreshInterval < 20 ) ? 20 : (refreshInterval > 120) ? 120 : refreshInterval;
	}

	public boolean isAutoRefresh() {
		return autoRefresh;
	}

	public void setAutoRefresh(boolean autoRefresh) {
		this.autoRefresh = autoRefresh;
	}
	
	// 배너일때만.
	public void pause() {
		// Does nothing before initialize has created the controller.
		if (bannerAdContoller != null) bannerAdContoller.viewAd(false);
	}
	
	public void resume() {
		if (bannerAdContoller != null) bannerAdContoller.viewAd(true);
	}
	
	public void destroy() {
		try {
			// Closes and drops the controller, so a later attach or loadAd builds a fresh one
			// while the WebView stays.
			if (bannerAdContoller != null) {
				bannerAdContoller.closeAd();
				bannerAdContoller = null;
			}
		}catch (Exception e) {}
	}

	public void close() {
		try {
			// Order matters: the controller closes first, so setVisibility finds it null; then the
			// close listener fires and the WebView is detached and destroyed. Any exception skips
			// the remaining steps.
			this.destroy();
			this.setVisibility(View.GONE);
			this.notifyAdClosed();
			this.removeAllViews();
			mWebView.destroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Every change is passed on, so both GONE and INVISIBLE count as hidden for the
		// controller.
		bVisible = (visibility == View.VISIBLE) ? true : false;
		if (bannerAdContoller != null) bannerAdContoller.viewAd(bVisible);
	}
	
	public boolean isInForeground() {
		// 광고 visible 값.
		return bVisible;
	}
	
	public boolean isUseClose() {
		return useClose;
	}

	public void setUseClose(boolean useClose) {
		this.useClose = useClose;
	}
	
	public boolean isUseCache() {
		return useCache;
	}

	public void setUseCache(boolean useCache) {
		this.useCache = useCache;
		// Applies at once to an existing WebView; before creation it only sets the flag that
		// createWebView reads.
		if (mWebView != null) {
			if (useCache) {
				mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
				mWebView.clearCache(true);
				mWebView.setDrawingCacheEnabled(true);
	        } else {
	        	mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
	        	mWebView.clearCache(true);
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
	
	// 설치된 패키지 중 첫 번째 브라우저 패키지명 반환
	public String getPackagename(){
		
		String pName = "";
		// Scans in the package manager's order and returns the first package whose name contains
		// 'browser' or equals com.android.chrome, or an empty string if none does.
		List<PackageInfo> packs = mContext.getPackageManager().getInstalledPackages(0);
    	
    	for (int i = 0; i < packs.size(); i++) {
    		pName = packs.get(i).packageName;
    		
    		if(pName.contains("browser") || pName.equals("com.android.chrome")){
    			return pName;
    		}
		}
    	
    	return "";
	}
	
	
	// URL을 처리할 수 있는 첫 번째 액티비티의 패키지명 반환
	public String getBrowser(String loadUrl) {
		PackageManager pm = mContext.getPackageManager();
		Intent i = new Intent();   
		i.setAction(Intent.ACTION_VIEW);     
		i.addCategory(Intent.CATEGORY_BROWSABLE);     
		i.setData(Uri.parse(loadUrl));   
		// Resolves a browsable VIEW intent for the URL; the loop returns on its first element, so
		// the result is the first resolver's package, or empty when none exists.
		List<ResolveInfo> list = pm.queryIntentActivities(i, 0);    
		 
		if(list.size()>0) {    
			for (ResolveInfo resolveInfo : list) {        
				String pkgName = resolveInfo.activityInfo.applicationInfo.packageName;        
				return pkgName;
			} 
		}
		
		return "";
	}
}
