/*
 * A portrait activity that shows the ad HTML held in TorbebexInterstitialAd.requestData, in a
 * WebView centered over a black or half-transparent backdrop. onCreate sizes the WebView from
 * isFullSize and keeps it hidden until the page finishes. createWebView turns on JavaScript, sets
 * caching from useCache, adds a bridge through which the page asks to close, and routes
 * http/market links and pop-up windows to outside apps through doOpenUrl. A close request, the
 * back key or a page error all lead to onDestroy, which destroys the WebView, sets the shared
 * state back to READY and finishes.
 */
package com.torbebex.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class TorbebexInterstitialAdActivity extends Activity {

	private RelativeLayout mLayout;
	private WebView mWebView;
	private WebSettings webSettings;
	private boolean bDebug = false;


	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mLayout = new RelativeLayout(this);

		// Sizes are given in dp and converted to pixels. At density 2.0, full size is 640x960 px;
		// the smaller ad is 600x500 px on a black backdrop at alpha 127 of 255, so the host screen
		// shows through.
		RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(
				getDensityPixcel(320), getDensityPixcel(480));
		if (!TorbebexInterstitialAd.isFullSize()) {
			rParams.width = getDensityPixcel(300);
			rParams.height = getDensityPixcel(250);
			mLayout.setBackgroundColor(Color.argb(127, 0, 0, 0));
		} else {
			mLayout.setBackgroundColor(Color.BLACK);
		}
		setContentView(mLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));

		mWebView = createWebView(this);
		rParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
		try {
			// Software layers are requested only below API 11; at 11 and above the WebView keeps
			// its default layer type.
			if (Build.VERSION.SDK_INT < 11) {
				mLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
				mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			}
		} catch (Exception e) {
			Log.e("AD_SDK", "set LayerTypeSortWare error");
		}
		
		if(bDebug) Log.d("AD_SDK", TorbebexInterstitialAd.requestData);
		
		try {	
			if (Build.VERSION.SDK_INT >= 11) {
				if(bDebug) Log.d("AD_SDK", "webView layerType " + (mWebView.isHardwareAccelerated()));
			}
		} catch (Exception e) {
			Log.e("AD_SDK", "get LayerTypeSortWare error");
		}

		mLayout.addView(mWebView, rParams);

		// Kept invisible until onPageFinished shows it, so a partly rendered page is not seen.
		mWebView.setVisibility(View.INVISIBLE);
		// The base URL gives relative links and resources in the ad HTML an http origin to resolve
		// against.
		mWebView.loadDataWithBaseURL("http://ad.adserver.example",
				TorbebexInterstitialAd.requestData, "text/html", "utf-8", null);
	}

	private WebView createWebView(Context context) {
		// draw is skipped while the view has zero width or height, for example before layout.
		WebView webView = new WebView(context) {
			public void draw(Canvas canvas) {
				if (getWidth() > 0 && getHeight() > 0) {
					super.draw(canvas);
				}
			}
		};

		webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Multiple windows, together with JavaScript opening windows, send window.open calls to
		// onCreateWindow below.
		webSettings.setSupportMultipleWindows(true);

		if (Build.VERSION.SDK_INT >= 7) {
			webSettings.setDomStorageEnabled(true);
		}
		if (Build.VERSION.SDK_INT >= 17) {
			webSettings.setMediaPlaybackRequiresUserGesture(false);
		}

		if (Build.VERSION.SDK_INT >= 19) {
			// Remote debugging of web contents is enabled only when the host app is built as
			// debuggable.
			if (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
				WebView.setWebContentsDebuggingEnabled(true);
			}
		}

		if (Build.VERSION.SDK_INT < 11) {
			setLayer(webView);
		}
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setLoadsImagesAutomatically(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setSupportZoom(false);
		webSettings.setAllowFileAccess(true);

		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		// With useCache off, the cache is cleared and bypassed, so each show fetches page
		// resources again.
		if (TorbebexInterstitialAd.useCache) {
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
			webView.setDrawingCacheEnabled(true);
		} else {
			webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			webView.clearCache(true);
			webView.setDrawingCacheEnabled(false);
		}

		// Exposes setClose to the page's JavaScript under the name given here.
		webView.addJavascriptInterface(new InterstitialAdAndroidBridge(this),
				"tpmn_android");

		webView.setBackgroundColor(Color.BLACK);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The "http" prefix also matches https. Those links and market links open outside
				// the app, while any other scheme gets the default WebView handling.
				if (!url.startsWith("http") && !url.startsWith("market")) {
					return super.shouldOverrideUrlLoading(view, url);
				}
				doOpenUrl(url);
				return true;
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				if(TorbebexInterstitialAd.adFailedListener != null) {
					TorbebexInterstitialAd.adFailedListener.OnAdFailed(TorbebexAdError.AD_DOWNLOAD_ERROR_HTTPFAILED, "AD_DOWNLOAD_ERROR_HTTPFAILED");
				}
				onDestroy();
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				view.setVisibility(View.VISIBLE);
			}
		});

		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onCreateWindow(WebView view, boolean dialog,
					boolean userGesture, Message resultMsg) {

				// The pop-up WebView is never added to the layout. Its first navigation goes to
				// doOpenUrl, so window.open ends up opening outside the app.
				WebView newWebView = new WebView(view.getContext());
				newWebView.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view,
							String url) {
						doOpenUrl(url);
						return true;
					}
				});

				newWebView.setWebChromeClient(new WebChromeClient() {
					@Override
					public void onConsoleMessage(String message, int lineNumber,
							String sourceID) {
						Log.e("MyApplication", message + " -- From line "
								+ lineNumber + " of " + sourceID);
					}
				});

				// Handing the new view back through the transport message is required for the
				// page's window.open to get a window.
				WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
				transport.setWebView(newWebView);
				resultMsg.sendToTarget();
				return true;
			}

			@Override
			public void onConsoleMessage(String message, int lineNumber,
					String sourceID) {
				Log.e("MyApplication", message + " -- From line " + lineNumber
						+ " of " + sourceID);
			}
		});

		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		return webView;
	}
	
	/**
	 * Fires the click listener before the launch, so it fires even when no app can open the URL
	 * and the exception is swallowed. The intent is pinned to the package getBrowser reports, if
	 * any.
	 */
	private void doOpenUrl(String url) {
		if(TorbebexInterstitialAd.adClickedListener != null) {
			TorbebexInterstitialAd.adClickedListener.OnAdClicked();
		}
		
		try {
			Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			
			String pName = getBrowser(url);
			if (!pName.equals("")) {
				i.setPackage(pName);
			}
			startActivity(i);
			
		} catch (Exception e) {
		}
	}

	/**
	 * Reflective handles used only below API 11; the static block fills them once when the class
	 * loads.
	 */
	private static Method mWebView_SetLayerType = null;
	private static Field mWebView_LAYER_TYPE_SOFTWARE = null;
	static {
		if (Build.VERSION.SDK_INT < 11)
			initCompatibility();
	}

	/**
	 * Takes the first public method named setLayerType and the static LAYER_TYPE_SOFTWARE field.
	 * Either one stays null when lookup fails, and setLayer then does nothing.
	 */
	private static void initCompatibility() {
		try {
			for (Method m : WebView.class.getMethods()) {
				if (m.getName().equals("setLayerType")) {
					mWebView_SetLayerType = m;
					break;
				}
			}

			mWebView_LAYER_TYPE_SOFTWARE = WebView.class
					.getField("LAYER_TYPE_SOFTWARE");
		} catch (SecurityException e) {
		} catch (NoSuchFieldException e) {
		}
	}

	private static void setLayer(WebView webView) {
		if (null != mWebView_SetLayerType && null != mWebView_LAYER_TYPE_SOFTWARE) {
			try {
				// The object passed to getInt is ignored for a static field. The third argument is
				// the Paint, passed as null.
				mWebView_SetLayerType.invoke(webView,
						mWebView_LAYER_TYPE_SOFTWARE.getInt(WebView.class), null);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Methods called from page JavaScript run on a WebView thread, so setClose posts to a Handler.
	 * That Handler is created in createWebView during onCreate, so it is bound to the UI thread.
	 */
	public class InterstitialAdAndroidBridge {
		private final TorbebexInterstitialAdActivity iadActivity;
		private final Handler handler = new Handler();

		public InterstitialAdAndroidBridge(TorbebexInterstitialAdActivity activity) {
			iadActivity = activity;
		}

		@JavascriptInterface
		public void setClose(final String value) {
			handler.post(new Runnable() {
				public void run() {
					endAnimation();
				}
			});
		}
	}

	/**
	 * Multiplies dp by display density and truncates, so 250 at density 1.5 gives 375 px, and 333
	 * at 1.5 gives 499.
	 */
	private int getDensityPixcel(int i) {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		return (int) (i * metrics.density);
	}

	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, 0);
	}

	/**
	 * Fires the close listener first, then tears down the WebView and finishes through onDestroy.
	 */
	private void endAnimation() {
		if(TorbebexInterstitialAd.adClosedListener != null) {
			TorbebexInterstitialAd.adClosedListener.OnAdClosed();
		}
		 onDestroy();
	}

	@Override
	public void onBackPressed() {		
		endAnimation();
	}

	/**
	 * Removes the WebView from its parent before destroying it and resets the shared state so a
	 * new ad can load. The finish call at the end lets direct calls from endAnimation and the
	 * error handler close the screen.
	 */
	@Override
	protected void onDestroy() {
		try {
			if (mWebView != null) {
				final ViewGroup parent = (ViewGroup) mWebView.getParent();
				if (parent != null) {
					parent.removeView(mWebView);
				}
				mWebView.removeAllViews();
				mWebView.destroy();
			}

			TorbebexInterstitialAd.interstitialState = TorbebexInterstitialAd.InterstitialState.READY;
		} catch(Exception e) {
			
		}
		super.onDestroy();
		finish();
	}
	
	/**
	 * Resolves BROWSABLE VIEW handlers for the URL and returns the package of the first one
	 * PackageManager lists, or "" when there is none, so the caller leaves the package unset.
	 */
	public String getBrowser(String url) {
		PackageManager packageManager = getPackageManager();
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		intent.setData(Uri.parse(url));
		
		List<ResolveInfo> resolveInfos = null;
		resolveInfos = packageManager.queryIntentActivities(intent, 0);

		if (resolveInfos.size() > 0) {
			for (ResolveInfo info : resolveInfos) {
				return info.activityInfo.applicationInfo.packageName;
			}
		}
		return "";
	}
}
