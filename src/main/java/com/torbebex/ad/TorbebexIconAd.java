/*
 * Downloads an HTML icon ad over HTTP on a background thread and shows it in a 100 by 100 dp
 * WebView pinned to the activity's bottom-left corner. Callers set the ids, margins, cache option
 * and listeners, call loadAd, then call showAd once the loaded listener fires; showAd builds the
 * view on the handler's thread. The interstitialState field gates the cycle: loadAd runs only from
 * READY and moves to LOADING, a finished page moves it to ACTIVE, and a close or error call from
 * the page script returns it to READY. The userAgent and isShow fields are static, so every
 * instance shares them.
 */
package com.torbebex.ad;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public final class TorbebexIconAd {
	private static final String tag = "IconAd";
	/**
	 * Each constructor call overwrites this for every instance; it keeps its previous value if
	 * reading the agent throws.
	 */
	public static String userAgent = "";
	/**
	 * Set true by a successful download and cleared by showAd; being static, one instance's
	 * download lets another instance's showAd go ahead.
	 */
	public static boolean isShow = false;
	private RelativeLayout mLayout;
	private WebView mWebView;
	private WebSettings webSettings;
	private final Activity activity;
	private String inventoryId = "";
	private String publisherId = "";
	private String userId = "";

	/**
	 * Bound to the looper of the thread that constructs this object, so listener calls and view
	 * work posted through it run there; construct on the main thread.
	 */
	private final Handler updateHandler = new Handler();
	private final static String adTpmnUrl = "http://ad.adserver.example/adReqIconAdApp.do";

	/**
	 * Raw HTML body of the last successful response, loaded into the WebView by showAd1.
	 */
	private String requestData = "";
	private boolean useCache = true;
	private Map<String, Object> adParams = null;
	private int leftMargins = 0;
	/**
	 * In dp, converted to pixels only when the view is built, so changes after showAd have no
	 * effect on a shown ad.
	 */
	private int bottomMargins = 80;
	
	/**
	 * READY allows loadAd; LOADING covers the download and the wait before the page finishes;
	 * ACTIVE lasts until the page reports close or error.
	 */
	private InterstitialState interstitialState = InterstitialState.READY;
	
	private TorbebexAdView.OnAdLoadedListener adLoadListener;
	private TorbebexAdView.OnAdFailedListener adFailedListener;
	private TorbebexAdView.OnAdClosedListener adClosedListener;
	private TorbebexAdView.OnAdClickedListener adClickedListener;
	enum InterstitialState {READY, LOADING, ACTIVE};

	/**
	 * 생성자
	 * @param activity
	 * @param id
	 */
	public TorbebexIconAd(Activity activity, String id) {
		this.activity = activity;
		this.useCache = true;
		this.interstitialState = InterstitialState.READY;
		/** 유저 에이젼트를 가져온다. */
		try {
			// Assigns the static field, so the agent read here is used by all instances for the
			// request header and the WebView.
			this.userAgent = TorbebexUtils.getUserAgent(activity);
		} catch (Exception ignored) {
		}
	}

	public TorbebexIconAd(Activity activity) {
		this(activity, null);
	}

	/**
	 * 인벤토리 아이디를 가져온다.
	 * @return String
	 */
	public String getInventoryId() {
		return inventoryId;
	}

	/**
	 * 인벤토리 아이디를 세팅한다.
	 */
	public void setInventoryId(String inventoryId) {
		this.inventoryId = inventoryId;
	}

	/**
	 * 퍼블리셔 아이디를 가져온다.
	 * @return String
	 */
	public String getPublisherId() {
		return publisherId;
	}

	/**
	 * 퍼블리셔 아이디를 세팅한다.
	 */
	public void setPublisherId(String publisherId) {
		this.publisherId = publisherId;
	}

	/**
	 * 유저 아이디를 가져온다.
	 * @return String
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * 유저 아이다를 세팅한다.
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * 좌측 margins을 가져온다.
	 * @return int
	 */
	public int getLeftMargins() {
		return leftMargins;
	}

	/**
	 * 좌측 margins 을 세팅한다.
	 */
	public void setLeftMargins(int leftMargins) {
		this.leftMargins = leftMargins;
	}


	/**
	 * 광고 로드시 이벤트를 받는다.
	 */
	public void setOnAdLoadedListener(TorbebexAdView.OnAdLoadedListener onAdLoadedListener) {
		this.adLoadListener = onAdLoadedListener;
	}

	/**
	 * 광고 실패시 이벤트를 받는다.
	 */
	public void setOnAdFailedListener(TorbebexAdView.OnAdFailedListener onAdFailedListener) {
		this.adFailedListener = onAdFailedListener;
	}
	
	/**
	 * 광고 클로즈시 이벤트를 받는다.
	 */
	public void setOnAdClosedListener(TorbebexAdView.OnAdClosedListener onAdClosedListener) {
		this.adClosedListener = onAdClosedListener;
	}
	
	/**
	 * 광고 클릭시 이벤트를 받는다.
	 */
	public void setOnAdClickedListener(TorbebexAdView.OnAdClickedListener adClickedListener) {
		this.adClickedListener = adClickedListener;
	}

	/**
	 * 광고를 요청한다.
	 */
	public void loadAd() {
		// Returns silently while a load or display is in progress; no listener fires in that case.
		if (!isReady()) return;

		// Set before the thread starts so a second call during the request is rejected by isReady.
		interstitialState = InterstitialState.LOADING;
		Thread thread = new Thread(new Runnable() {
			public void run() {
				String query = adTpmnUrl;

				query += ("?ii=" + TorbebexUtils.encodeParam(inventoryId));
				query += ("&pi=" + TorbebexUtils.encodeParam(publisherId));
				query += ("&locale=" + TorbebexUtils.getLanguage(activity));

				// Fetched once per instance and reused on later loads.
				if (adParams == null) {
					adParams = TorbebexUtils.getParams(activity);
				}

				// A failure reading the id or tracking flag drops only these two parameters.
				try {
					query += ("&googleadid=" + adParams.get("androidId"));
					query += ("&googlednt=" + adParams.get("limitTracking"));

				} catch (Exception e2) {
				}

				query += ("&os=android");
				query += ("&api=" + TorbebexUtils.apiVersion);

				try {
					query += ("&os_version=" + android.os.Build.VERSION.RELEASE);
					query += ("&device_model=" + URLEncoder.encode(android.os.Build.MODEL, "UTF-8"));
				} catch (Exception e) {

				}
				// A random double below 100000000 in Java's default text form, so values of ten
				// million or more appear as, for example, 4.2E7; it makes each request URL differ.
				query += ("&rand=" + Math.random() * 100000000);
				query += ("&uid=" + TorbebexUtils.encodeParam(TorbebexUtils.nvl(userId, "")));
				query += ("&connect_type=" + TorbebexUtils.getConntectType(activity));
				query += ("&package_name=" + adParams.get("packageName"));
				query += ("&version_code=" + adParams.get("versionCode"));
				query += ("&version_name=" + adParams.get("versionName"));

				try {
					URL url = new URL(query);
		            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setRequestMethod("GET");
					// Both limits are 10 seconds; a timeout throws and is reported by the catch
					// below as an HTTP failure.
					conn.setConnectTimeout(10 * 1000);
					conn.setReadTimeout(10 * 1000);
		            conn.setRequestProperty("User-Agent", userAgent);

					// Only status 200 counts as success; any other status posts a failure and
					// returns the state to READY.
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						StringBuilder builder = new StringBuilder();
						BufferedReader reader = null;
						// 버퍼를 생성하고 넣음
						reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

						String line;
						// Lines are joined with no separator, so line breaks in the page are
						// dropped.
						while ((line = reader.readLine()) != null) {
							builder.append(line);
						}
						reader.close();
						requestData = builder.toString();
						if (requestData != null){
							// The state stays LOADING here; it becomes ACTIVE only when the page
							// finishes rendering after showAd, so loadAd stays blocked until then.
							isShow = true;
							updateHandler.post(new Runnable() {
								public void run() {
									notifyAdLoaded();
								}
							});
						}
					}
					else {
						updateHandler.post(new Runnable() {
							public void run() {
								interstitialState = InterstitialState.READY;
								notifyAdFailed(TorbebexAdError.AD_DOWNLOAD_ERROR_HTTPFAILED, "AD_DOWNLOAD_ERROR_HTTPFAILED");
							}
						});

					}
				} catch (Exception e) {
					// Any exception, from a malformed URL to a read error, reports the same error
					// code and reopens loading.
					updateHandler.post(new Runnable() {
						public void run() {
							interstitialState = InterstitialState.READY;
							notifyAdFailed(TorbebexAdError.AD_DOWNLOAD_ERROR_HTTPFAILED, "AD_DOWNLOAD_ERROR_HTTPFAILED");
						}
					});
				}

			}
		});

		thread.start();

	}

	/**
	 * 광고 로드가 가능한지 여부를 판단한다.
	 */
	public boolean isReady() {
		return (interstitialState == InterstitialState.READY);
	}

	/**
	 * 광고 실패 리스너를 호출한다.
	 */
	private void notifyAdFailed(TorbebexAdError errorReason, String debugMessage) {
		if (adFailedListener != null) {
			adFailedListener.OnAdFailed(errorReason, debugMessage);
		}
	}

	/**
	 * 광고 로드시 리스너를 호출한다.
	 */
	private void notifyAdLoaded() {
		if (adLoadListener != null) {
			adLoadListener.OnAdLoaded();
		}
	}

	/**
	 * 웹뷰 캐쉬 옵션
	 * @return boolean
	 */
	public boolean isUseCache() {
		return useCache;
	}

	/**
	 * 웹뷰 캐쉬 옵션을 세팅한다. (기본값 : true)
	 */
	public void setUseCache(boolean bolean) {
		useCache = bolean;
	}

	/**
	 * 광고를 화면에 그린다.
	 */
	public void showAd() {
		// Clearing the flag first means one download is shown at most once.
		if (isShow) {
			isShow = false;
			updateHandler.post(new Runnable() {
				public void run() {
					try {
						showAd1();
					} catch (Exception e) {
						// A failure while building the view is reported with the HTTP failure
						// code, and loading is reopened.
						notifyAdFailed(TorbebexAdError.AD_DOWNLOAD_ERROR_HTTPFAILED, "AD_DOWNLOAD_ERROR_HTTPFAILED");
						interstitialState = InterstitialState.READY;
					}
				}
			});

		} else {
			updateHandler.post(new Runnable() {
				public void run() {
					notifyAdFailed(TorbebexAdError.AD_DOWNLOAD_ERROR_NOTREADY, "AD_DOWNLOAD_ERROR_NOTREADY");
				}
			});
			// Runs even if a download is still in progress, so loadAd can be called again at once.
			interstitialState = InterstitialState.READY;
		}
	}

	/**
	 * 광고를 화면에 그린다. 3.0 이상 일경우 소프트웨어 레이어를 사용한다.
	 */
	private void showAd1() {

		// Each call creates a new full-screen container and overwrites mLayout; earlier containers
		// stay in the view hierarchy.
		mLayout = new RelativeLayout(activity);
		try {
			// Layer types exist from API 11, hence the version check.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

				// Use software layers instead of hardware
				mLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}

		} catch (Exception e3) {
		}

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		mWebView = createWebView(activity);

		// A square of 100 dp, for example 200 by 200 pixels at density 2.0.
		RelativeLayout.LayoutParams webViewlayoutParams = new RelativeLayout.LayoutParams(getDensityPixcel(100), getDensityPixcel(100));
		webViewlayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		webViewlayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// With the default bottom margin of 80 dp at density 3.0, the icon sits 240 pixels above
		// the bottom edge.
		webViewlayoutParams.setMargins(getDensityPixcel(leftMargins), 0, 0, getDensityPixcel(bottomMargins));

		mLayout.addView(mWebView, webViewlayoutParams);

		// Hidden until onPageFinished reveals it one second after the page loads, so a
		// half-rendered page is not seen.
		mLayout.setVisibility(View.INVISIBLE);
		mWebView.loadDataWithBaseURL(null, requestData, "text/html", "utf-8", null);

		// The container matches the parent and is laid over the existing content.
		activity.addContentView(mLayout, layoutParams);

	}

	/**
	 * 웹뷰를 만든다.
	 */
	private WebView createWebView(Context context) {
		// Drawing is skipped while the view has zero width or height.
		WebView wv = new WebView(context){
			@Override
			public void draw(Canvas canvas) {
				if(!(getWidth() <= 0 || getHeight() <= 0)) {
					super.draw(canvas);
				}
			}
		};

		webSettings = wv.getSettings();
		// 지원 브라우저에서 JavaScript 실행 여부
		webSettings.setJavaScriptEnabled(true);

		// Needed for the page's new-window requests to reach onCreateWindow below.
		webSettings.setSupportMultipleWindows(true);

		// SDK 7이상 지원 브라우저에서 DOM 지원 여부
		if (android.os.Build.VERSION.SDK_INT >= 7) {
			webSettings.setDomStorageEnabled(true);
		}

		// 유저 에이전트 설정
		webSettings.setUserAgentString(userAgent);

		// 지원 브라우저에서 패스워드 입력 자동완성 여부
		webSettings.setSavePassword(false);

		// 기본적으로 사용될 인코딩
		webSettings.setDefaultTextEncodingName("utf-8");

		// 지원 브라우저에서 이미지 자동 다운로드 여부
		webSettings.setLoadsImagesAutomatically(true);

		// 브라우저 확대/축소 지원
		webSettings.setBuiltInZoomControls(false);
		webSettings.setSupportZoom(false);

		// file system access
		webSettings.setAllowFileAccess(true);

		// 지원 브라우저에서 새창을 자동으로 실행 여부
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		// With the cache off, stored data is cleared and the drawing cache disabled for this view.
		if (useCache) {
			// 지원 브라우저에서 실행을 위해 로컬 데이터를 지원
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
			wv.setDrawingCacheEnabled(true);
		} else {
			// 지원 브라우저에서 캐쉬 데이터 클리어
			webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			wv.clearCache(true);
			wv.setDrawingCacheEnabled(false);
		}

		// Exposed to page script as tpmn_android; its setClose and setError calls hide the ad.
		wv.addJavascriptInterface(new IconAdAndroidBridge(activity), "tpmn_android");

		wv.setBackgroundColor(android.graphics.Color.TRANSPARENT);

		// Applies the software layer to the WebView itself through the reflection lookup below.
		setLayer(wv);

		// Webview
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The http prefix also matches https; both these and market links leave the
				// WebView through an ACTION_VIEW intent, while other schemes get the default
				// handling.
				if (url.startsWith("http") || url.startsWith("market")) {
					doOpenUrl(url);
					return true;
				}
				return super.shouldOverrideUrlLoading(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Only notifies the listener; the state is not changed here.
				notifyAdFailed(TorbebexAdError.AD_DOWNLOAD_ERROR_HTTPFAILED, "AD_DOWNLOAD_ERROR_HTTPFAILED");
			}

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Keeps isReady false while the ad is on screen, until the page calls the bridge.
				interstitialState = InterstitialState.ACTIVE;
				// The handler is bound to the calling thread's looper, so the layout is shown
				// there after 1000 ms.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						mLayout.setVisibility(View.VISIBLE);
					}
				}, 1000);
			}

		});

		wv.setWebChromeClient(new WebChromeClient() {

			@Override
			public boolean onCreateWindow(final WebView view, final boolean isDialog, final boolean isUserGesture, final Message resultMsg) {
				// This popup WebView is never attached to the screen; any URL it tries to load is
				// passed to doOpenUrl.
				WebView newWebView = new WebView(view.getContext());

				newWebView.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(final WebView view, final String url) {

						doOpenUrl(url);
						return true;
					}
				});

				// Handing the new WebView back through the message completes the window request.
				WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
				transport.setWebView(newWebView);
				resultMsg.sendToTarget();
				return true;
			}

		});

		wv.setVerticalScrollBarEnabled(false);
		wv.setHorizontalScrollBarEnabled(false);

		return wv;
	}

	/**
	 * 새창으로 띄운다.
	 */
	private void doOpenUrl(String url){
		// The click listener fires before the intent is sent, even when no app can handle the URL
		// and the error is ignored.
		if (adClickedListener != null){
			adClickedListener.OnAdClicked();
		}
		Intent i = new Intent(Intent.ACTION_VIEW, Uri
						.parse(url));
		try {
			activity.startActivity(i);
		} catch (ActivityNotFoundException ignored) {
		}
	}

	/**
	 * Bridge methods are called from a WebView background thread, so each posts its work to a
	 * handler created when the bridge is built.
	 */
	public class IconAdAndroidBridge {
		private final Activity iadActivity;
		private final Handler handler = new Handler();

		public IconAdAndroidBridge(Activity iadActivity) {
			this.iadActivity = iadActivity;
		}

		@JavascriptInterface
		public void setClose(String arg) {
			// The argument is not read; both methods end the ad in the same way.
			handler.post(new Runnable() {
				public void run() {
					endAnimation();
				}
			});
		}

		@JavascriptInterface
		public void setError(String arg) {
			handler.post(new Runnable() {
				public void run() {
					endAnimation();
				}
			});
		}
	}

	// 레이어 설정
	private static Method mWebView_SetLayerType;
	private static Field mWebView_LAYER_TYPE_SOFTWARE;
	static {
		initCompatibility();
	};

	/**
	 * Runs once when the class loads; it takes the first public WebView method named setLayerType
	 * and the public constant for the software layer.
	 */
	private static void initCompatibility() {
		try {
			for (Method m : WebView.class.getMethods()) {
				if (m.getName().equals("setLayerType")) {
					mWebView_SetLayerType = m;
					break;
				}
			}
			mWebView_LAYER_TYPE_SOFTWARE = WebView.class.getField("LAYER_TYPE_SOFTWARE");
		} catch (NoSuchFieldException ignored) {
		} catch (SecurityException ignored) {
		}
	}

	private static void setLayer(WebView view) {
		// If either lookup failed, the view is left with its default layer type.
		if (mWebView_SetLayerType != null && mWebView_LAYER_TYPE_SOFTWARE != null) {

			try {
				// The constant is static, so the object passed to getInt does not affect the value
				// read.
				mWebView_SetLayerType.invoke(view, mWebView_LAYER_TYPE_SOFTWARE.getInt(WebView.class), null);
			} catch (Exception ignored) {
			}

		}
	}

	/**
	 * DIP 를 픽셀값으로 변환한다.
	 * @param dp
	 * @return
	 */
	private int getDensityPixcel(int dp){
		DisplayMetrics displayMetrics = activity.getResources().getDisplayMetrics();
		// Truncates toward zero, for example 25 dp at density 1.33 gives 33.25 and then 33 pixels.
		return (int) ((float) dp * displayMetrics.density);
	}

	/**
	 * 광고를 닫는다.
	 */
	private void endAnimation() {
		// The listener fires before the layout is hidden; the layout stays attached but GONE.
		if (adClosedListener != null) {
			adClosedListener.OnAdClosed();
		}
		mLayout.setVisibility(View.GONE);
		// Returning to READY lets loadAd request the next ad.
		interstitialState = InterstitialState.READY;

	}
	
	/**
	 * 하단 사이드를 가져온다.
	 * @return
	 */
	public int getBottomMargins() {
		return bottomMargins;
	}

	/**
	 *  하단 사이드를 세팅한다.
	 * @param bottomMargins
	 */
	public void setBottomMargins(int bottomMargins) {
		this.bottomMargins = bottomMargins;
	}
}
