/*
 * Shows a draggable floating icon over an Activity; tapping it fetches an HTML ad and shows it in
 * a WebView centered on the screen, and closing the ad brings the icon back. While
 * TorbebexTouchIconHelper.isFirst is true, loadTouchIcon fetches a category list on a worker
 * thread, and torbebexJsonParser fills the helper's shared list and then calls loadAd, which
 * fetches the ad HTML and builds the ad view on the main thread through updateHandler. On that
 * first pass fadeOutClose animates the ad away after six seconds and brings up the icon; later
 * taps on the icon go through loadAd again and build an ad with a close button. A daemon Timer
 * started by iconImageRefresh swaps the icon image every 15 seconds while the status is READY, the
 * view is not paused and no ad is open. The static helper fields adsRolling, adsCnt, randomIcon
 * and isFirst are shared by every instance, and touchIconStatus keeps ad requests from
 * overlapping.
 */
package com.torbebex.ad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 터치아이콘 광고 커스텀뷰
 */
public class TorbebexTouchIconAdView {

    /**
     * Lifecycle of one ad request: READY lets loadAd start, LOADING is set just before the request
     * thread starts, and ACTIVE is set when the ad WebView finishes loading its page; closeAdView
     * and the failure paths put it back to READY.
     */
    enum TouchIconStatus {
        READY,
        LOADING,
        ACTIVE
    }


    /**
     * Log tag for every Log.e call in this class.
     */
    private static final String tag = "TorbebexTouchIconAd";
    /**
     * Base address of the ad HTML request; loadAd appends the whole query string to it.
     */
    private static final String adUrl = "http://ads.example/adRequestBannerAdApp";

    /**
     * Static, so every instance shares it; the constructor sets it, and it is then sent as the
     * User-Agent header on both requests and set as the user agent of every WebView. It stays at
     * its earlier value, first the empty string, if the lookup throws.
     */
    private static String userAgent = "";
    /**
     * Static flag set when a response body has been read and reset by showAd; when showAd finds it
     * false it reports 4001 "NOT READY" instead of building a view.
     */
    private static boolean isShow = false;
    /**
     * May be null; each on*TouchIconAd method then returns without doing anything.
     */
    private TorbebexTouchIconAdViewListener listener;

    /**
     * Chooses which parent-edge rules and margins showIcon uses; if it is never set, alignOption
     * is null and showIcon takes its default branch.
     */
    public enum AlignOption {
        LEFTTOP,
        RIGHTTOP,
        LEFTBOTTOM,
        RIGHTBOTTOM
    }

    /**
     * Activity
     **/
    private final Activity hostActivity;                // activity
    /**
     * The constructor assigns the same Activity to both fields; icon views are built on
     * overlayActivity and ad views on hostActivity.
     */
    private final Activity overlayActivity;             // activity

    /**
     * 스테이터스 (ENUM)
     **/
    private TouchIconStatus touchIconStatus;

    /**
     * 광고 아이디 (ASSIGNED)
     **/
    private String inventoryId = "";

    /**
     * 앱 아이디 (ASSIGNED)
     **/
    private String publisherId = "";

    /**
     * 웹뷰 객체
     **/
    private WebView mWebView;
    /**
     * Close button of an ad built by makeAdViewClose; it stays null after the first ad, because
     * makeAdView adds no button.
     */
    private ImageView closeBtn;
    /**
     * Full-screen container of the ad WebView; each later ad replaces it, and destroy sets it to
     * null.
     */
    private RelativeLayout mLayout;
    /**
     * Last close-button image downloaded; both download threads write it before posting it to
     * their own button.
     */
    Bitmap bitmap;

    /**
     * 사용자 아이디
     **/
    private String userId = "";

    /**
     * 터치아이콘 관련
     **/

    //터치아이콘 표시 여부
    private boolean isIconShow = false;

    // 좌우 마진
    private int wMargin = 0;

    // 상하 마진
    private int hMargin = 0;

    // 디바이스 정보
    private int dWidth = 0;
    /**
     * dWidth and dHeight are screen pixels, read again on every showIcon and then used for icon
     * margins, drag clamping and close-button offsets.
     */
    private int dHeight = 0;

    // 위치 지정 기준점
    private AlignOption alignOption;

    /**
     * Overwritten by every createWebView and createIconWebView call, so it holds the settings of
     * the WebView created last.
     */
    @SuppressWarnings("FieldCanBeLocal")
    private WebSettings webSettings;
    /**
     * Bound to the Looper of the thread that builds this object, so construction must happen on
     * the main thread; worker threads post all view work through it.
     */
    private final Handler updateHandler = new Handler();
    /**
     * Raw ad HTML read by loadAd and later loaded into the ad WebView with a null base URL.
     */
    private String requestData = "";
    /**
     * Raw category JSON read by loadAdInfo and handed to torbebexJsonParser.
     */
    private String requestJson = "";

    /**
     * Stays true while a touch has moved no more than 15 px in total (|dx| + |dy|) from where it
     * went down; if it is still true at ACTION_UP the gesture counts as a tap.
     */
    boolean clickChk;
    private long startClicktime;
    /**
     * oldXvalue and oldYvalue are the raw screen coordinates of the touch at ACTION_DOWN.
     */
    float oldXvalue;
    float oldYvalue;
    /**
     * Touch position inside the icon view at ACTION_DOWN, subtracted while dragging so the finger
     * keeps the same spot on the icon.
     */
    float oldviewXvalue;
    float oldviewYvalue;


    /**
     * Full-screen container of the icon WebView and its close button; showIcon rebuilds all three
     * each time it runs.
     */
    private RelativeLayout iLayout;
    private WebView iWebView;
    private ImageView iconCloseBtn;
    /**
     * Icon-refresh Timer, replaced by each iconImageRefresh call; setting this field to null does
     * not stop a running Timer, only cancel() does.
     */
    Timer timer;
    TimerTask timerTask;

    /**
     * 파라미터 관련
     **/
    private boolean useCache = true;
    /**
     * Filled from TorbebexUtils.getParams on the first request and reused after that; the keys
     * read here are androidId, limitTracking, packageName, versionCode and versionName.
     */
    private Map<String, Object> adParams = null;

    /**
     * 내부정보 리플렉션 (메서드)
     **/
    private static Method mWebView_SetLayerType;
    /**
     * Like mWebView_SetLayerType, looked up by reflection once when the class loads; setLayer does
     * nothing if either of the two is null.
     */
    private static Field mWebView_LAYER_TYPE_SOFTWARE;

    static {
        // Runs once per class load, before any instance exists, so setLayer can rely on the two
        // reflected members being resolved already.
        initCompatibility();
    }

    /**
     * 광고 로딩 & 일시 중지 & 클릭 관련
     **/
    private boolean isLoad = false;
    /**
     * When true, the refresh TimerTask returns at once on each tick, but the Timer keeps running
     * and picks up again after resume().
     */
    private boolean isPause = false;
    /**
     * Set when the icon is tapped and cleared in closeAdView; while it is set, refresh ticks leave
     * the icon image alone.
     */
    private boolean isClick = false;

    /**
     * 서버에서 불러온 터치아이콘 광고 정보
     **/
    TorbebexTouchIconAdInfo adInfo = null;


    /**
     * constructor - touchIcon
     *
     * @param activity - activity
     * @param adData   - adData
     **/
    public TorbebexTouchIconAdView(Activity activity, String adData) {
        // Both activity fields point to the same Activity, so icon and ad overlays go into the
        // same window.
        hostActivity = this.overlayActivity = activity;
        this.useCache = true;
        // Starts as READY, so the first loadAd passes isReady.
        touchIconStatus = TouchIconStatus.READY;

        try {
            // If the lookup throws, the exception is ignored and userAgent keeps whatever value
            // another instance left, or the empty string.
            userAgent = TorbebexUtils.getUserAgent(activity);
            userAgent = TorbebexUtils.getUserAgent(activity);
        } catch (Exception ignored) {
        }

    }

    /**
     * Passes null as the second constructor argument.
     */
    public TorbebexTouchIconAdView(Activity activity) {
        this(activity, null);
    }//touchIcon


    // ////////////////////////////////////////////////////////////////////////////
    // public
    // ////////////////////////////////////////////////////////////////////////////
    /**
     * 터치아이콘을 load한다.
     **/
    public void loadTouchIcon() {

        // Three cases: while isFirst is true, fetch the categories, which then chain into the
        // first ad; after that, if the icon has not been shown, show it; otherwise (the icon is
        // up, as on a tap from its touch listener) request an ad.
        if (TorbebexTouchIconHelper.isFirst) {
            loadAdInfo();

        } else {
            // 터치아이콘 최초 및 종료후 요청
            if (!TorbebexTouchIconHelper.isFirst && !isIconShow) {
                showTouchIcon();

            } else {
                loadAd();
            }
        }
    }


    // ////////////////////////////////////////////////////////////////////////////
    // 광고정보요청 (카테고리 정보 가져오기)
    // ////////////////////////////////////////////////////////////////////////////
    private void loadAdInfo() {
        // Network I/O runs on a new thread, since Android does not allow it on the main thread;
        // every result is posted back through updateHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = "http://ads.example/adnicategory";

                // Inventory and publisher ids pass through TorbebexUtils.encodeParam before they
                // go into the query string.
                url += "?ii=" + TorbebexUtils.encodeParam(getInventoryId());
                url += "&pi=" + TorbebexUtils.encodeParam(getPublisherId());
                url += "&locale=" + TorbebexUtils.getLanguage(hostActivity);

                // adParams is read once and then cached for every later request on this instance.
                if (adParams == null) {
                    adParams = TorbebexUtils.getParams(hostActivity);
                }

                // An exception while reading these two values is ignored, and the URL goes on
                // without whichever part it did not reach.
                try {
                    url += "&googleadid=" + adParams.get("androidId");
                    url += "&googlednt=" + adParams.get("limitTracking");
                } catch (Exception ignored) {
                }

                url += "&os=android";
                url += "&api=" + TorbebexUtils.apiVersion;

                try {
                    url += "&os_version=" + android.os.Build.VERSION.RELEASE;
                    // The device model is URL-encoded as UTF-8 because model names can contain
                    // spaces; the OS release is appended as it is.
                    url += "&device_model=" + URLEncoder.encode(android.os.Build.MODEL, "UTF-8");
                } catch (Exception ignored) {
                }

                // A random double in [0, 100000000) converted by Java's default formatting; for
                // example 0.42 × 100000000 = 42000000.0 is written as 4.2E7.
                url += "&rand=" + (Math.random() * 100000000);
                url += "&uid=" + TorbebexUtils.encodeParam(TorbebexUtils.nvl(userId, ""));
                url += "&connect_type=" + TorbebexUtils.getConntectType(hostActivity);
                url += "&package_name=" + adParams.get("packageName");
                url += "&version_code=" + adParams.get("versionCode");
                url += "&version_name=" + adParams.get("versionName");

                // Logs the full request URL at error level.
                Log.e(tag, url);

                try {
                    URL requestUrl = new URL(url);

                    HttpURLConnection conn = (HttpURLConnection) requestUrl.openConnection();

                    conn.setRequestMethod("GET");
                    // Connect and read each time out after 10 seconds; a timeout is thrown as an
                    // exception and reported as error 1001.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setRequestProperty("User-Agent", userAgent);

                    // getResponseCode sends the request and waits for the status line.
                    final int responseCode = conn.getResponseCode();

                    // Only status 200 reads the body; any other status is posted as error 1000
                    // with the code.
                    if (responseCode == 200) {
                        StringBuilder responseBuilder = new StringBuilder();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                        String line;
                        // readLine drops line breaks, so the body is joined into one line, which
                        // JSON parsing accepts.
                        while ((line = reader.readLine()) != null) {
                            responseBuilder.append(line);
                        }

                        reader.close();

                        requestJson = responseBuilder.toString();

                        if (requestJson != null) {
                            isShow = true;
                            // Parsing and the loadAd call it leads to run on the handler thread;
                            // an exception escaping the parser is reported as error 2000.
                            updateHandler.post(new Runnable() {
                                public void run() {
                                    try {
                                        torbebexJsonParser(requestJson);
                                    } catch (Exception e) {
                                        onErrorTouchIconAd(2000, "Parser Error: " + e.toString());
                                    }
                                }
                            });
                        }

                    } else {
                        // HTTP 에러처리
                        updateHandler.post(new Runnable() {
                            public void run() {
                                onErrorTouchIconAd(1000, "HTTP ERROR: " + responseCode);
                            }
                        });

                    }

                } catch (Exception e) {
                    // HTTP 에러처리
                    final String errMsg = e.toString();
                    updateHandler.post(new Runnable() {
                        public void run() {
                            onErrorTouchIconAd(1001, "HTTP ERROR: " + errMsg);
                        }
                    });

                }
            }
        }).start();
    }

    // ////////////////////////////////////////////////////////////////////////////
    // 전면광고요청
    // ////////////////////////////////////////////////////////////////////////////
    private void loadAd() {
        // Logs the current status at error level before the guard.
        Log.e(tag, touchIconStatus.toString());
        // While a request is LOADING or an ad is ACTIVE this returns at once, so one instance
        // never has two ad requests in flight.
        if (!isReady()) {
            return;
        }

        // Set on the calling thread before the worker starts, so any tap that arrives during the
        // request fails the isReady check.
        touchIconStatus = TouchIconStatus.LOADING;

        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = adUrl;

                url += "?ii=" + TorbebexUtils.encodeParam(getInventoryId());
                url += "&pi=" + TorbebexUtils.encodeParam(getPublisherId());
                // Category code at index adsRolling % adsCnt; for example adsRolling 7 with adsCnt
                // 3 gives index 1. This needs adsCnt > 0, which torbebexJsonParser sets only when
                // the list is non-empty.
                url += "&ni_category=" + TorbebexTouchIconHelper.torbebexTouchIconAdInfoList.get(TorbebexTouchIconHelper.adsRolling % TorbebexTouchIconHelper.adsCnt).getCode();

                url += "&locale=" + TorbebexUtils.getLanguage(hostActivity);

                if (adParams == null) {
                    adParams = TorbebexUtils.getParams(hostActivity);
                }

                try {
                    url += "&googleadid=" + adParams.get("androidId");
                    url += "&googlednt=" + adParams.get("limitTracking");
                } catch (Exception ignored) {
                }

                url += "&os=android";
                url += "&api=" + TorbebexUtils.apiVersion;

                try {
                    url += "&os_version=" + android.os.Build.VERSION.RELEASE;
                    url += "&device_model=" + URLEncoder.encode(android.os.Build.MODEL, "UTF-8");
                } catch (Exception ignored) {
                }

                url += "&rand=" + (Math.random() * 100000000);
                url += "&uid=" + TorbebexUtils.encodeParam(TorbebexUtils.nvl(userId, ""));
                url += "&connect_type=" + TorbebexUtils.getConntectType(hostActivity);
                url += "&package_name=" + adParams.get("packageName");
                url += "&version_code=" + adParams.get("versionCode");
                url += "&version_name=" + adParams.get("versionName");

                Log.e(tag, url);

                try {
                    URL requestUrl = new URL(url);

                    HttpURLConnection conn = (HttpURLConnection) requestUrl.openConnection();

                    conn.setRequestMethod("GET");
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    conn.setRequestProperty("User-Agent", userAgent);

                    final int responseCode = conn.getResponseCode();

                    // Only status 200 reads the ad HTML; any other status goes to the 3001 path.
                    if (responseCode == 200) {
                        StringBuilder responseBuilder = new StringBuilder();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                        String line;

                        while ((line = reader.readLine()) != null) {
                            responseBuilder.append(line);
                        }

                        reader.close();

                        requestData = responseBuilder.toString();
                        if (requestData != null) {
                            isShow = true;
                            // On success the main thread notifies the listener, queues the ad view
                            // through showAd, and then either schedules the first ad's automatic
                            // dismissal or hides the icon behind the new ad.
                            updateHandler.post(new Runnable() {
                                public void run() {
                                    onLoadTouchIconAd();
                                    showAd();

                                    // isFirst is still true here on the first ad, because showAd
                                    // only posts its own runnable, which runs after this one
                                    // finishes and then clears the flag.
                                    if (TorbebexTouchIconHelper.isFirst) {
                                        fadeOutClose();
                                    } else {

                                        // Later ads hide the icon and its close button;
                                        // closeAdView makes both visible again.
                                        iLayout.setVisibility(View.GONE);
                                        iconCloseBtn.setVisibility(View.GONE);


                                    }
                                }
                            });

                        } else {

                            // HTTP 에러처리
                            onErrorTouchIconAd(3000, "HTTP ERROR: " + requestData);
                            if (TorbebexTouchIconHelper.isFirst) {
                                showTouchIcon();
                                TorbebexTouchIconHelper.isFirst = false;
                            }
                            touchIconStatus = TouchIconStatus.READY;
                            timer = null;
                            iconImageRefresh();
                            return;
                        }

                    } else {
                        // HTTP 에러처리
                        updateHandler.post(new Runnable() {
                            public void run() {
                                onErrorTouchIconAd(3001, "HTTP ERROR: " + responseCode);
                                // On the first pass a failed ad still brings up the icon, and
                                // clearing isFirst sends later loadTouchIcon calls to the icon and
                                // ad branches instead of fetching categories again.
                                if (TorbebexTouchIconHelper.isFirst) {
                                    showTouchIcon();
                                    TorbebexTouchIconHelper.isFirst = false;
                                }
                                // Back to READY so the next tap can request an ad; the timer field
                                // is dropped and iconImageRefresh starts a new refresh Timer.
                                touchIconStatus = TouchIconStatus.READY;
                                timer = null;
                                iconImageRefresh();
                                return;
                            }
                        });
                    }

                } catch (Exception e) {
                    // HTTP 에러처리
                    onErrorTouchIconAd(3002, "HTTP ERROR: " + e.toString());

                    // Exceptions from building the URL connection or reading the body go through
                    // the same recovery on the main thread: the first-pass icon, READY, and a new
                    // refresh Timer.
                    updateHandler.post(new Runnable() {
                        public void run() {
                            if (TorbebexTouchIconHelper.isFirst) {
                                showTouchIcon();
                                TorbebexTouchIconHelper.isFirst = false;
                            }
                            touchIconStatus = TouchIconStatus.READY;
                            timer = null;
                            iconImageRefresh();

                        }
                    });

                }
            }

        }).start();
    }

    // ////////////////////////////////////////////////////////////////////////////
    // 전면광고뷰 출력
    // ////////////////////////////////////////////////////////////////////////////
    private void showAd() {
        // Consumes the isShow flag that loadAd set just before, so each response body builds at
        // most one ad view.
        if (isShow) {
            isShow = false;

            updateHandler.post(new Runnable() {
                public void run() {

                    try {
                        // The first ad is built without a close button and fadeOutClose removes
                        // it; every later ad gets a close button from makeAdViewClose.
                        if (TorbebexTouchIconHelper.isFirst) {
                            makeAdView();
                            TorbebexTouchIconHelper.isFirst = false;
                        } else {
                            makeAdViewClose();
                        }

                    } catch (Exception e) {
                        // If building the view throws, the error is reported as 4000 and the
                        // status goes back to READY so another request can start.
                        onErrorTouchIconAd(4000, "ERROR: " + e.toString());
                        touchIconStatus = TouchIconStatus.READY;
                    }
                }
            });

        } else {
            // Reaching here means no fresh response body was flagged; the status goes back to
            // READY at once, while the 4001 callback runs later on the handler.
            updateHandler.post(new Runnable() {
                public void run() {
                    onErrorTouchIconAd(4001, "NOT READY");
                }
            });

            touchIconStatus = TouchIconStatus.READY;
        }
    }

    /**
     * Builds the first ad: a full-screen transparent layout holding a 300×250 dp WebView centered
     * in it, added on top of the activity's content and kept invisible until the page has loaded.
     */
    private void makeAdView() {

        mLayout = new RelativeLayout(hostActivity);
        try {
            // 소프트웨어 레이어 사용
            if (Build.VERSION.SDK_INT >= 11) {
                // Forces software rendering on API 11 and above; on older versions, or if the call
                // throws, the default layer stays.
                mLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        } catch (Exception ignored) {
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        mWebView = createWebView(hostActivity);

        // Converted to pixels with getDensityPixcel; at density 2.0 this is 600×500 px.
        RelativeLayout.LayoutParams webViewlayoutParams = new RelativeLayout.LayoutParams(getDensityPixcel(300), getDensityPixcel(250));
        webViewlayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);

        mLayout.addView(mWebView, webViewlayoutParams);
        // Kept invisible here; createWebView's onPageFinished makes mLayout visible one second
        // after the HTML finishes loading.
        mLayout.setVisibility(View.INVISIBLE);

        // Loads the HTML string held in requestData with no base URL.
        mWebView.loadDataWithBaseURL(null, requestData, "text/html", "utf-8", null);
        // addContentView places the layout over the existing content instead of replacing it.
        hostActivity.addContentView(mLayout, layoutParams);
    }

    /**
     * Removes the previous ad layout and destroys its WebView, then builds a new ad layout with
     * the same 300×250 dp WebView plus a 25 dp close button above its right edge.
     */
    private void makeAdViewClose() {

        releaseLayout(mLayout, mWebView);
        mLayout = new RelativeLayout(hostActivity);
        try {
            // 소프트웨어 레이어 사용
            if (Build.VERSION.SDK_INT >= 11) {
                mLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        } catch (Exception ignored) {
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        mLayout.setLayoutParams(layoutParams);

        mWebView = createWebView(hostActivity);

        // Gives the WebView an id so the close button's ABOVE and ALIGN_RIGHT rules can refer to
        // it; it only needs to be unique within mLayout.
        mWebView.setId(1);

        RelativeLayout.LayoutParams webViewlayoutParams = new RelativeLayout.LayoutParams(getDensityPixcel(300), getDensityPixcel(250));
        webViewlayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
        mWebView.setLayoutParams(webViewlayoutParams);

        mLayout.setVisibility(View.INVISIBLE);

        mWebView.loadDataWithBaseURL(null, requestData, "text/html", "utf-8", null);

        closeBtn = new ImageView(hostActivity);
        final ImageView btn = closeBtn;
        // Downloads the close image off the main thread and posts it to the button; if the
        // download fails the exception is ignored, and the button stays empty but can still be
        // clicked.
        Thread thread = new Thread() {
            public void run() {
                try {

                    URL url = new URL("http://static.ads.example/ti/close.png");
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();

                    bitmap = BitmapFactory.decodeStream(is);
                    final Bitmap loaded = bitmap;
                    updateHandler.post(new Runnable() {
                        public void run() {
                            btn.setImageBitmap(loaded);
                        }
                    });

                } catch (Exception e) {
                }
            }

        };
        thread.start();

        // The button is 25×25 dp, placed above the WebView and lined up with its right edge;
        // ALIGN_END does the same for right-to-left layouts.
        RelativeLayout.LayoutParams closeBtnParams = new RelativeLayout.LayoutParams(getDensityPixcel(25), getDensityPixcel(25));
        closeBtnParams.addRule(RelativeLayout.ABOVE, mWebView.getId());
        closeBtnParams.addRule(RelativeLayout.ALIGN_RIGHT, mWebView.getId());
        closeBtnParams.addRule(RelativeLayout.ALIGN_END, mWebView.getId());
        closeBtn.setLayoutParams(closeBtnParams);

        // Clicking the close button hides the ad and brings the icon back through closeAdView.
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeAdView();
            }
        });

        // The WebView is added before the button, which is laid out relative to it.
        mLayout.addView(mWebView);
        mLayout.addView(closeBtn);

        hostActivity.addContentView(mLayout, layoutParams);

    }


    // ////////////////////////////////////////////////////////////////////////////
    // 터치아이콘 출력
    // ////////////////////////////////////////////////////////////////////////////

    private void showTouchIcon() {
        // Waits 500 ms, then cancels any running refresh Timer, rebuilds the icon, marks it as
        // shown and starts a new refresh Timer.
        updateHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (timer != null) {
                        Log.e(tag, "Timer cancel");
                        timer.cancel();
                    }
                    showIcon();
                    isIconShow = true;
                    iconImageRefresh();
                } catch (Exception e) {
                    // A failure is only logged; isIconShow keeps its old value and no new Timer
                    // starts.
                    Log.e(tag, "Error: " + e.toString());
                }
            }
        }, 500);
    }

    private void showIcon() {

        // Drops the previous icon layout and destroys its WebView first, so repeated calls do not
        // stack overlays.
        releaseLayout(iLayout, iWebView);
        iLayout = new RelativeLayout(overlayActivity);
        try {
            // 소프트웨어 레이어 사용
            if (Build.VERSION.SDK_INT >= 11) {
                iLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
        } catch (Exception ignored) {
        }

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        iLayout.setLayoutParams(layoutParams);
        iWebView = createIconWebView(overlayActivity);

        iWebView.setId(1);

        // The icon is 70×70 dp, converted to pixels the same way as the ad.
        RelativeLayout.LayoutParams webViewlayoutParams = new RelativeLayout.LayoutParams(getDensityPixcel(70), getDensityPixcel(70));

        // Screen size in pixels, used below for margins and later by the drag logic.
        WindowManager wm = hostActivity.getWindowManager();
        Display d = wm.getDefaultDisplay();
        Point sz = new Point();
        d.getSize(sz);

        dWidth = sz.x;
        dHeight = sz.y;

        // LEFTTOP and RIGHTTOP still anchor to the parent bottom, with a large bottom margin: for
        // dHeight 1280, (int)(1280 × 0.28125) = 360, so the bottom margin is 1280 − 360 = 920 px;
        // wMargin and hMargin are applied as raw pixels.
        if ((getAlignOption() == AlignOption.LEFTTOP)) {

            webViewlayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            webViewlayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            webViewlayoutParams.setMargins(wMargin, hMargin, 0, dHeight - (int) (dHeight * 0.28125));

        } else if ((getAlignOption() == AlignOption.RIGHTTOP)) {
            webViewlayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            webViewlayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            webViewlayoutParams.setMargins(0, hMargin, wMargin, dHeight - (int) (dHeight * 0.28125));

        } else if ((getAlignOption() == AlignOption.LEFTBOTTOM)) {
            // The bottom options use hMargin as the distance from the bottom edge and wMargin as
            // the distance from the side edge.
            webViewlayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            webViewlayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            webViewlayoutParams.setMargins(wMargin, 0, 0, hMargin);

        } else if ((getAlignOption() == AlignOption.RIGHTBOTTOM)) {
            webViewlayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            webViewlayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            webViewlayoutParams.setMargins(0, 0, wMargin, hMargin);

        } else {
            // Default when alignOption is null: right edge with a 10 px right margin, a 10 px top
            // margin and the same bottom-margin formula as the top options.
            webViewlayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            webViewlayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            webViewlayoutParams.setMargins(0, 10, 10, dHeight - (int) (dHeight * 0.28125));
        }
        iWebView.setLayoutParams(webViewlayoutParams);

        iLayout.setVisibility(View.INVISIBLE);

        String icon_url = "";
        String iconHtml = "";
        // Size of the current category's icon list, found with the same adsRolling % adsCnt index
        // as loadAd.
        int cate_size = TorbebexTouchIconHelper.torbebexTouchIconAdInfoList.get(TorbebexTouchIconHelper.adsRolling % TorbebexTouchIconHelper.adsCnt).getIcon_imgs().size();
        Random random = new Random();

        // With an empty icon list, icon_url stays empty and the img tag gets an empty src.
        if (cate_size > 0) {
            // Picks an index in [0, size); the choice goes into the shared
            // TorbebexTouchIconHelper.randomIcon.
            TorbebexTouchIconHelper.randomIcon = random.nextInt(TorbebexTouchIconHelper.torbebexTouchIconAdInfoList.get(TorbebexTouchIconHelper.adsRolling % TorbebexTouchIconHelper.adsCnt).getIcon_imgs().size());
            icon_url = TorbebexTouchIconHelper.torbebexTouchIconAdInfoList.get(TorbebexTouchIconHelper.adsRolling % TorbebexTouchIconHelper.adsCnt).getIcon_imgs().get(TorbebexTouchIconHelper.randomIcon);

        }

        iconHtml = "<html><body style='margin:0; padding:0; text-align:center;'><img width='70px' height='70px' src=\"" + icon_url + "\" /></body></html>";

        Log.e(tag, "HTML: " + iconHtml);

        iWebView.loadDataWithBaseURL(null, iconHtml, "text/html",
                "utf-8", null);

        // The icon layout fades in over 2 seconds.
        AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(2000);
        iLayout.startAnimation(anim);

        // The icon's close image is downloaded the same way as the ad's; on failure the button
        // stays empty.
        iconCloseBtn = new ImageView(overlayActivity);
        final ImageView iconBtn = iconCloseBtn;
        Thread thread = new Thread() {
            public void run() {
                try {

                    URL url = new URL("http://static.ads.example/ti/close.png");
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    InputStream is = conn.getInputStream();
                    bitmap = BitmapFactory.decodeStream(is);
                    final Bitmap loaded = bitmap;
                    updateHandler.post(new Runnable() {
                        public void run() {
                            iconBtn.setImageBitmap(loaded);
                        }
                    });

                } catch (Exception e) {
                }
            }

        };
        thread.start();
        // The 25 dp button sits above the icon WebView, lined up with its right edge.
        RelativeLayout.LayoutParams closeBtnParams = new RelativeLayout.LayoutParams(getDensityPixcel(25), getDensityPixcel(25));
        closeBtnParams.addRule(RelativeLayout.ABOVE, iWebView.getId());
        closeBtnParams.addRule(RelativeLayout.ALIGN_RIGHT, iWebView.getId());
        closeBtnParams.addRule(RelativeLayout.ALIGN_END, iWebView.getId());
        iconCloseBtn.setLayoutParams(closeBtnParams);


        // Closing hides the icon and cancels its Timer; six seconds later showTouchIcon rebuilds
        // the icon and starts a new Timer. The Handler here uses the main looper because click
        // callbacks run on the main thread.
        iconCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                closeTouchIcon();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showTouchIcon();
                    }
                }, 6000);
            }
        });

        iLayout.addView(iWebView);
        iLayout.addView(iconCloseBtn);

        // Handles drag, tap and clamping in one listener; returning true consumes every event, so
        // the WebView never gets the touches itself.
        iWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, MotionEvent event) {


                // Largest X and Y that keep the icon inside its parent; for example a parent 1080
                // px wide and an icon 193 px wide give maxV 887.
                final int maxV = (((ViewGroup) v.getParent()).getWidth() - v.getWidth()); //뷰그룹
                final int maxHeight = (((ViewGroup) v.getParent()).getHeight() - v.getHeight()); //뷰그룹

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    clickChk = true;
                    startClicktime = System.currentTimeMillis();
                    oldXvalue = event.getRawX();
                    oldYvalue = event.getRawY();

                    oldviewXvalue = event.getX();
                    oldviewYvalue = event.getY();

                    // The close button is hidden for as long as the finger is down and shown again
                    // at the new spot on ACTION_UP.
                    iconCloseBtn.setVisibility(View.GONE);

                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

                    float newXvalue = event.getRawX() - oldXvalue;
                    float newYvalue = event.getRawY() - oldYvalue;

                    // Total movement above 15 px makes the gesture a drag; dx 10 and dy 8 give 18
                    // and move the icon, while dx 6 and dy 5 give 11 and still count as a tap.
                    if ((Math.abs(newXvalue) + Math.abs(newYvalue)) > 15) {
                        clickChk = false;
                        v.setX(event.getRawX() - oldviewXvalue);
                        // Y uses the down offset plus the view height minus the close button's
                        // height, measured from the raw touch Y.
                        v.setY(event.getRawY() - (oldviewYvalue + v.getHeight() - iconCloseBtn.getHeight()));

                    } else {
                        clickChk = true;
                    }

                } else if (event.getAction() == MotionEvent.ACTION_UP) {

                    // A tap marks isClick, stops the refresh Timer and calls loadTouchIcon, which
                    // requests an ad because the icon is already shown.
                    if (clickChk == true) {
                        isClick = true;
                        if (timer != null) {
                            timer.cancel();
                        }
                        loadTouchIcon();
                    }

                    // Corner cases come first: both axes are clamped together, and the top corners
                    // use Y = (int)(dHeight × 0.0390625), which is 50 for dHeight 1280.
                    if (v.getX() > maxV && v.getY() > maxHeight) {
                        v.setX(maxV);
                        v.setY(maxHeight);
                    } else if (v.getX() < 0 && v.getY() > maxHeight) {
                        v.setX(0);
                        v.setY(maxHeight);
                    } else if (v.getX() > maxV && v.getY() < 0) {
                        v.setX(maxV);
                        v.setY((int) (dHeight * 0.0390625));
                    } else if (v.getX() < 0 && v.getY() < 0) {
                        v.setX(0);
                        v.setY((int) (dHeight * 0.0390625));
                    } else if (v.getX() < 0 || v.getX() > maxV) {
                        if (v.getX() < 0) {
                            v.setX(0);
                            v.setY(event.getRawY() - oldYvalue - v.getHeight());
                        } else {
                            v.setX(maxV);
                            v.setY(event.getRawY() - oldYvalue - v.getHeight());
                        }
                    } else if (v.getY() < 0 || v.getY() > maxHeight) {
                        if (v.getY() < 0) {
                            v.setX(event.getRawX() - oldXvalue);
                            v.setY((int) (dHeight * 0.0390625));

                        } else {
                            v.setX(event.getRawX() - oldXvalue);
                            v.setY(maxHeight);

                        }
                    }

                    // The close button follows the icon, offset right by (int)(dWidth × 0.125) and
                    // up by (int)(dHeight × 0.0390625); for a 720×1280 screen that is 90 px right
                    // and 50 px up.
                    iconCloseBtn.setX(v.getX() + (int) (dWidth * 0.125));
                    iconCloseBtn.setY(v.getY() - (int) (dHeight * 0.0390625));
                    iconCloseBtn.setVisibility(View.VISIBLE);

                }

                return true;
            }
        });

        // Added to overlayActivity, which is the same Activity as hostActivity.
        overlayActivity.addContentView(iLayout, layoutParams);
    }

    /**
     * Used by the ad's close button, the page's setClose bridge call and fadeOutClose: hides the
     * ad, returns to READY, shows the icon again, clears isClick, starts a new refresh Timer and
     * tells the listener.
     */
    private void closeAdView() {
        if (mLayout != null) {
            mLayout.setVisibility(View.GONE);
        }
        if (closeBtn != null) {
            closeBtn.setVisibility(View.GONE);
        }

        touchIconStatus = TouchIconStatus.READY;
        if (iLayout != null) {
            iLayout.setVisibility(View.VISIBLE);
            // iconCloseBtn is never null when iLayout is non-null, because showIcon creates both
            // together.
            iconCloseBtn.setVisibility(View.VISIBLE);
        }
        // The field is dropped before iconImageRefresh puts a new Timer in it.
        timer = null;
        isClick = false;
        iconImageRefresh();
        onCloseTouchIconAd();

    }

    /**
     * Hides the icon and its button and stops the refresh Timer; isIconShow is left as it is, so a
     * later loadTouchIcon goes to loadAd.
     */
    private void closeTouchIcon() {
        if (iLayout != null) {
            iLayout.setVisibility(View.GONE);
        }
        if (iconCloseBtn != null) {
            iconCloseBtn.setVisibility(View.GONE);
        }

        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Null-safe for both arguments: detaches the layout from its parent and destroys the WebView.
     */
    private void releaseLayout(RelativeLayout layout, WebView webView) {
        // instanceof is false for a null parent, so a layout that was never attached is skipped.
        if (layout != null && layout.getParent() instanceof ViewGroup) {
            ((ViewGroup) layout.getParent()).removeView(layout);
        }
        if (webView != null) {
            webView.destroy();
        }
    }

    /**
     * 광고 일시중지
     **/
    public void pause() {
        // Only sets the flag; the refresh Timer keeps ticking, but its ticks do nothing until
        // resume().
        this.isPause = true;
    }

    /**
     * 광고 재개
     **/
    public void resume() {
        this.isPause = false;
    }

    /**
     * 광고 삭제
     **/
    public void destroy() {
        // Hides both overlays and cancels the refresh Timer; the views are set to GONE and the
        // layout fields cleared, rather than removed from the window.
        if (mLayout != null) {
            mLayout.setVisibility(View.GONE);
        }
        if (closeBtn != null) {
            closeBtn.setVisibility(View.GONE);
        }
        mLayout = null;

        if (iLayout != null) {
            iLayout.setVisibility(View.GONE);
        }
        if (iconCloseBtn != null) {
            iconCloseBtn.setVisibility(View.GONE);
        }

        iLayout = null;

        if (timer != null) {
            timer.cancel();
        }
        timer = null;
    }


    /**
     * 광고 클릭 핸들러
     *
     * @param url - 클릭 url
     **/
    private void doOpenUrl(String url) {
        // 클릭 이벤트 발생
        onClickTouchIconAd();

        // action view url표시
        try {
            // Opens the URL in another app with ACTION_VIEW; NEW_TASK lets the intent start
            // outside this activity's task.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // getBrowser returns the package of the first app that can handle the URL; on the
            // empty string the intent is left unpinned. Any launch failure is ignored, and the
            // click callback has already fired by then.
            String pName = getBrowser(url);
            if (!pName.equals("")) {
                intent.setPackage(pName);
            }
            hostActivity.startActivity(intent);

        } catch (Exception ignored) {
        }
    }

    /**
     * 웹뷰객체 생성
     *
     * @param context - context
     * @return TouchIcon WebView
     **/
    @SuppressLint("SetJavaScriptEnabled")
    private WebView createWebView(Context context) {
        // Skips drawing while the view has zero width or height.
        WebView webView = new WebView(context) {
            @Override
            public void draw(Canvas canvas) {
                if (getWidth() > 0 && getHeight() > 0) {
                    super.draw(canvas);
                }
            }
        };

        // The same field is reused for every WebView built.
        webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportMultipleWindows(true);

        // DOM storage is turned on for API 7 and above.
        if (Build.VERSION.SDK_INT >= 7) {
            webSettings.setDomStorageEnabled(true);
        }

        webSettings.setUserAgentString(userAgent);

        webSettings.setSavePassword(false);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        // useCache is read when the WebView is created, so setUseCache only affects WebViews built
        // afterwards.
        if (useCache) {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            webView.setDrawingCacheEnabled(true);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.clearCache(true);
            webView.setDrawingCacheEnabled(false);
        }

        // Lets page JavaScript call setClose and setError on a new bridge bound to hostActivity,
        // under the name tpmn_android.
        webView.addJavascriptInterface(new TouchIconAdAndroidBridge(hostActivity), "tpmn_android");
        // Transparent background, so only the ad content covers the activity.
        webView.setBackgroundColor(0x00000000);
        // Applies the reflected software layer type to the WebView as well.
        setLayer(webView);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links starting with http (https included) or market are passed to doOpenUrl and
                // not loaded in this WebView; other schemes keep the default handling.
                if (url.startsWith("http") || url.startsWith("market")) {
                    doOpenUrl(url);
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                // Load errors in the ad WebView are reported as 5000; the icon WebView uses 6000.
                onErrorTouchIconAd(5000, "HTTP ERROR: " + description);
            }

            @SuppressLint("NewApi")
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // While the status is ACTIVE, loadAd refuses new requests and a refresh tick
                // cancels its own Timer.
                touchIconStatus = TouchIconStatus.ACTIVE;
                Handler handler = new Handler();
                // The ad layout becomes visible one second after the page finishes loading.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mLayout.setVisibility(View.VISIBLE);
                    }
                }, 1000);

            }
        });

        // popup 처리
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView view, boolean dialog,
                                          boolean userGesture, Message resultMsg) {
                // A popup gets a new WebView that is never attached to a layout; its first
                // navigation goes to doOpenUrl instead of loading.
                WebView newWebView = new WebView(view.getContext());
                newWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        doOpenUrl(url);
                        return true;
                    }
                });

                // Passing the new WebView through WebViewTransport and sending the message
                // completes the window creation that onCreateWindow returning true promises.
                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(newWebView);
                resultMsg.sendToTarget();
                return true;
            }
        });


        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        return webView;
    }

    /**
     * Same settings, bridge and link handling as createWebView; the difference is that
     * onPageFinished leaves touchIconStatus unchanged and shows the icon layout instead of the ad
     * layout.
     */
    private WebView createIconWebView(Context context) {
        WebView webView = new WebView(context) {
            @Override
            public void draw(Canvas canvas) {
                if (getWidth() > 0 && getHeight() > 0) {
                    super.draw(canvas);
                }
            }
        };

        webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportMultipleWindows(true);

        if (Build.VERSION.SDK_INT >= 7) {
            webSettings.setDomStorageEnabled(true);
        }

        webSettings.setUserAgentString(userAgent);

        webSettings.setSavePassword(false);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        if (useCache) {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            webView.setDrawingCacheEnabled(true);
        } else {
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webView.clearCache(true);
            webView.setDrawingCacheEnabled(false);
        }

        webView.addJavascriptInterface(new TouchIconAdAndroidBridge(hostActivity), "tpmn_android");
        webView.setBackgroundColor(0x00000000);
        setLayer(webView);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http") || url.startsWith("market")) {
                    doOpenUrl(url);
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                // Load errors in the icon WebView are reported as 6000.
                onErrorTouchIconAd(6000, "HTTP ERROR: " + description);
            }

            @SuppressLint("NewApi")
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Handler handler = new Handler();
                // The icon layout becomes visible one second after its HTML finishes loading.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        iLayout.setVisibility(View.VISIBLE);
                    }
                }, 1000);
            }
        });

        // popup 처리
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView view, boolean dialog,
                                          boolean userGesture, Message resultMsg) {

                WebView newWebView = new WebView(view.getContext());
                newWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        doOpenUrl(url);
                        return true;
                    }
                });

                WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                transport.setWebView(newWebView);
                resultMsg.sendToTarget();
                return true;
            }
        });


        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        return webView;
    }


    /**
     * Six seconds after the first ad is shown, runs one of three dismissal animations on mLayout,
     * then in the same runnable closes the ad and schedules the icon.
     */
    private void fadeOutClose() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                Random r = new Random();
                // Picks 0, 1 or 2 with equal chance.
                int pos = r.nextInt(3);

                if (pos == 0) {
                    // Shrinks to half size around the center while fading out, both over one
                    // second.
                    ScaleAnimation anim1 = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    anim1.setDuration(1000);
                    anim1.setInterpolator(new DecelerateInterpolator());

                    AlphaAnimation anim2 = new AlphaAnimation(1.0f, 0.0f);
                    anim2.setDuration(1000);

                    AnimationSet animSet = new AnimationSet(true);

                    animSet.addAnimation(anim1);
                    animSet.addAnimation(anim2);

                    mLayout.startAnimation(animSet);
                } else if (pos == 1) {
                    // Squeezes the width to 5% over 500 ms, then the height from 500 ms to 1000
                    // ms, and keeps the final state.
                    ScaleAnimation anima1 = new ScaleAnimation(1.0f, 0.05f, 1.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);//(float fromX, float toX, float fromY, float toY, int pivotXType, float pivotXValue, int pivotYType, float pivotYValue)

                    anima1.setDuration(500);
                    anima1.setInterpolator(new AccelerateInterpolator());
                    anima1.setFillAfter(true);

                    ScaleAnimation anima2 = new ScaleAnimation(1.0f, 1.0f, 1.0f, 0.05f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);//(float fromX, float toX, float fromY, float toY, int pivotXType, float pivotXValue, int pivotYType, float pivotYValue)

                    anima2.setDuration(500);
                    anima2.setStartOffset(500);
                    anima2.setInterpolator(new AccelerateInterpolator());
                    anima2.setFillAfter(true);

                    //애니메이션 combine
                    AnimationSet animaSet = new AnimationSet(true);
                    animaSet.addAnimation(anima1);
                    animaSet.addAnimation(anima2);

                    //광고 View에 애니메이션 시작
                    mLayout.startAnimation(animaSet);
                } else {
                    // Fades out, turns a full 360° and shrinks to nothing around the center, all
                    // over one second.
                    AlphaAnimation ani1 = new AlphaAnimation(1.0f, 0.0f);
                    ani1.setDuration(1000);
                    ani1.setFillAfter(false);
                    ani1.setInterpolator(new AccelerateInterpolator());
                    RotateAnimation ani2 = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
                    ani2.setDuration(1000);
                    ani2.setFillAfter(false);
                    ani2.setInterpolator(new AccelerateInterpolator());
                    ScaleAnimation ani3 = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);//(float fromX, float toX, float fromY, float toY, int pivotXType, float pivotXValue, int pivotYType, float pivotYValue)
                    ani3.setDuration(1000);
                    ani3.setInterpolator(new AccelerateInterpolator());
                    ani3.setFillAfter(true);

                    AnimationSet aniSet = new AnimationSet(true);

                    aniSet.addAnimation(ani1);
                    aniSet.addAnimation(ani2);
                    aniSet.addAnimation(ani3);

                    mLayout.startAnimation(aniSet);
                }

                // closeAdView and showTouchIcon are called right after the animation starts, not
                // when it ends.
                closeAdView();
                showTouchIcon();

            }
        }, 6000);


    }

    /**
     * Starts a daemon Timer that fires at once and then every 15 s; the first tick is skipped, so
     * the first icon swap comes at 15 s. A tick while READY and not paused moves to the next
     * category and loads a random icon from it on the UI thread; a tick in any other status
     * cancels this Timer.
     */
    private void iconImageRefresh() {
        timer = new Timer(true);
        timerTask = new TimerTask() {

            // 첫 실행은 건너뛴다
            boolean chk = true;

            @Override
            public void run() {

                if (!isPause) {
                    if (chk) {
                        chk = false;
                    } else {
                        if (touchIconStatus == TouchIconStatus.READY) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    overlayActivity.runOnUiThread(new Runnable() {

                                                                      @Override
                                                                      public void run() {
                                                                          if (!isClick) {
                                                                              String icon_url = "";
                                                                              String iconHtml = "";
                                                                              // adsRolling is static, so this moves every instance
                                                                              // to the next category; with adsCnt 3, a value of 2
                                                                              // becomes 3 and the index wraps to 0.
                                                                              TorbebexTouchIconHelper.adsRolling++;
                                                                              int cate_size = TorbebexTouchIconHelper.torbebexTouchIconAdInfoList.get(TorbebexTouchIconHelper.adsRolling % TorbebexTouchIconHelper.adsCnt).getIcon_imgs().size();

                                                                              Random random = new Random();

                                                                              if (cate_size > 0) {
                                                                                  // Picks a random icon from the new category; an
                                                                                  // empty list leaves icon_url empty.
                                                                                  TorbebexTouchIconHelper.randomIcon = random.nextInt(TorbebexTouchIconHelper.torbebexTouchIconAdInfoList.get(TorbebexTouchIconHelper.adsRolling % TorbebexTouchIconHelper.adsCnt).getIcon_imgs().size());
                                                                                  icon_url = TorbebexTouchIconHelper.torbebexTouchIconAdInfoList.get(TorbebexTouchIconHelper.adsRolling % TorbebexTouchIconHelper.adsCnt).getIcon_imgs().get(TorbebexTouchIconHelper.randomIcon);

                                                                              }

                                                                              iconHtml = "<html><body style='margin:0; padding:0; text-align:center;'><img width='70px' height='70px' src=\"" + icon_url + "\" /></body></html>";

                                                                              AlphaAnimation anim1 = new AlphaAnimation(1.0f, 0.0f);
                                                                              anim1.setDuration(2000);

                                                                              // Both fades go on iLayout while the WebView reloads
                                                                              // the new icon HTML.
                                                                              iLayout.startAnimation(anim1);
                                                                              iWebView.loadDataWithBaseURL(null, iconHtml, "text/html",
                                                                                      "utf-8", null);

                                                                              AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
                                                                              anim.setDuration(2500);

                                                                              iLayout.startAnimation(anim);

                                                                          }

                                                                      }

                                                                  }

                                    );
                                }
                            }).start();

                        } else {
                            // While LOADING or ACTIVE the Timer stops itself; closeAdView and the
                            // failure paths start a new one through iconImageRefresh.
                            timer.cancel();
                        }
                    }
                }
            }

            @Override
            public boolean cancel() {
                return super.cancel();
            }
        };
        // Delay 0 and period 15000 ms; Timer(true) runs on a daemon thread, so the Timer never
        // keeps the process alive.
        timer.schedule(timerTask, 0, 15000);
    }


    /**
     * 터치아이콘 Json Data 파서
     *
     * @param data - json parsing data set
     **/
    private void torbebexJsonParser(String data) {
        // Expects an object with a "category" array whose entries hold "code", "name" and an
        // "icon_imgs" array of strings; each entry is appended to the shared list without checking
        // for duplicates.
        try {
            JSONObject json = (new JSONObject(data));

            JSONArray category = json.getJSONArray("category");
            JSONObject cate;
            JSONArray icon_imgs;
            List<String> icon_img;


            // If an entry is missing a key, the exception is swallowed, and the categories added
            // before it stay in the list.
            for (int i = 0; i < category.length(); i++) {
                cate = category.getJSONObject(i);
                icon_imgs = cate.getJSONArray("icon_imgs");

                icon_img = new ArrayList<String>();
                for (int j = 0; j < icon_imgs.length(); j++) {
                    Log.e(tag, icon_imgs.get(j).toString());
                    icon_img.add(icon_imgs.get(j).toString());
                }


                adInfo = new TorbebexTouchIconAdInfo();
                adInfo.setCode(cate.getString("code"));
                adInfo.setName(cate.getString("name"));
                adInfo.setIcon_imgs(icon_img);

                TorbebexTouchIconHelper.torbebexTouchIconAdInfoList.add(adInfo);


            }


        } catch (Exception e) {


        }
        // adsCnt is set only when the list is non-empty, which keeps the modulo in loadAd and
        // showIcon from dividing by zero; with 3 categories and adsRolling 0 the first one is
        // used.
        if (TorbebexTouchIconHelper.torbebexTouchIconAdInfoList.size() > 0) {
            Random r = new Random();

            TorbebexTouchIconHelper.adsCnt = TorbebexTouchIconHelper.torbebexTouchIconAdInfoList.size();
            // nextInt throws when the chosen category has no icons; that exception reaches the
            // caller's catch and is reported as 2000, and loadAd is not called.
            TorbebexTouchIconHelper.randomIcon = r.nextInt(TorbebexTouchIconHelper.torbebexTouchIconAdInfoList.get(TorbebexTouchIconHelper.adsRolling % TorbebexTouchIconHelper.adsCnt).getIcon_imgs().size());


            loadAd();
        } else {

            // With no categories nothing further happens: no error callback fires, and the status
            // stays READY.
            return;
        }

    }


    /**
     * 광고id를 입력한다.
     *
     * @param inventoryId - inventoryId
     **/
    public void setInventoryId(String inventoryId) {
        this.inventoryId = inventoryId;
    }

    /**
     * 광고id를 반환한다.
     *
     * @return inventoryId - inventoryId
     **/
    public String getInventoryId() {
        return inventoryId;
    }

    /**
     * 앱id를 입력한다.
     *
     * @param publisherId - publisherId
     **/
    public void setPublisherId(String publisherId) {
        this.publisherId = publisherId;
    }

    /**
     * 앱id를 반환한다.
     *
     * @return publisherId - publisherId
     **/
    public String getPublisherId() {
        return publisherId;
    }

    /**
     * 배너 리스너 등록
     *
     * @param listener - TorbebexTouchIconListener
     **/
    public void setListener(TorbebexTouchIconAdViewListener listener) {
        this.listener = listener;
    }

    /*****************************************************************************************/
    /**
     * 터치아이콘 위치 조절함수
     *
     * @param alignOption - TouchIcon 위치 enum
     *                    <p/>
     *                    LEFTTOP = 왼쪽 상단 1
     *                    RIGHTTOP = 오른 상단 2
     *                    LEFTBOTTOM = 왼쪽 하단 3
     *                    RIGHTBOTTOM = 오른쪽 하단 4
     **/
    public void setAlignOption(AlignOption alignOption) {
        // Read by the next showIcon; an icon already on screen keeps its position.
        this.alignOption = alignOption;
    }

    /*****************************************************************************************/
    /**
     * 터치아이콘 위치 가져오기
     *
     * @return alignOption - TouchIcon 위치 enum
     **/
    public AlignOption getAlignOption() {
        return this.alignOption;
    }

    //터치아이콘 마진
    public void setMargins(int wMargin, int hMargin) {
        // Raw pixel margins, not dp, read by the next showIcon.
        this.wMargin = wMargin;
        this.hMargin = hMargin;

    }

    /**
     * 광고 load성공시 이벤트를 전달
     **/
    private void onLoadTouchIconAd() {
        // isLoad is set only when a listener is registered.
        if (listener == null) {
            return;
        }
        this.isLoad = true;

        TorbebexTouchIconAdViewListener ref = listener;
        if (ref != null) {
            ref.onTouchIconAdLoaded();
        }
    }

    /**
     * 광고 load실패시 이벤트를 전달
     *
     * @param errCode - error code
     * @param errMsg  - error message
     **/
    private void onErrorTouchIconAd(int errCode, String errMsg) {
        if (listener == null) {
            return;
        }

        TorbebexTouchIconAdViewListener ref = listener;
        if (ref != null) {
            ref.onTouchIconAdFailed(errCode, errMsg);
        }
    }

    /**
     * 광고 클릭시 이벤트를 전달
     **/
    private void onClickTouchIconAd() {
        if (listener == null) {
            return;
        }

        TorbebexTouchIconAdViewListener ref = listener;
        if (ref != null) {
            ref.onTouchIconAdClicked();
        }
    }

    /**
     * 광고 삭제시 이벤트를 전달
     **/
    private void onCloseTouchIconAd() {
        if (listener == null) {
            return;
        }

        TorbebexTouchIconAdViewListener ref = listener;
        if (ref != null) {
            ref.onTouchIconAdClosed();
        }

    }

    /**
     * 광고 ready 상태확인
     *
     * @return status - ready 상태값
     **/
    private boolean isReady() {
        // True only in READY; LOADING and ACTIVE both block a new ad request.
        return (touchIconStatus == TouchIconStatus.READY);
    }

    /**
     * 캐시 사용여부 반환
     *
     * @return useCache - 캐시 사용여부
     **/
    public boolean isUseCache() {
        return useCache;
    }

    /**
     * 캐시를 사용여부설정
     *
     * @param useCache - 캐시 사용여부
     **/
    public void setUseCache(boolean useCache) {
        this.useCache = useCache;
    }

    /**
     * dp값으로 픽셀값을 구함
     *
     * @param dp dp값
     * @return pixel값
     */
    private int getDensityPixcel(int dp) {
        DisplayMetrics metrics = hostActivity.getResources().getDisplayMetrics();
        float density = metrics.density;
        // Multiplies by the screen density and truncates; 25 dp at density 2.75 gives 68.75, which
        // becomes 68 px.
        return (int) (dp * density);
    }

    // ////////////////////////////////////////////////////////////////////////////
    // 웹뷰 소프트웨어 레이어 처리
    // ////////////////////////////////////////////////////////////////////////////

    /**
     * 리플렉션으로 웹뷰에 소프트웨어 레이어를 설정한다.
     *
     * @param webView
     */
    private static void setLayer(WebView webView) {
        // Calls setLayerType(LAYER_TYPE_SOFTWARE, null) through reflection; getInt ignores its
        // argument for a static field, and any failure is ignored.
        if (mWebView_SetLayerType != null && mWebView_LAYER_TYPE_SOFTWARE != null) {
            try {
                mWebView_SetLayerType.invoke(webView, mWebView_LAYER_TYPE_SOFTWARE.getInt(WebView.class), null);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * 버전 호환을 위해 실행시 Reflection을 적용한다.
     */
    private static void initCompatibility() {
        try {
            // getMethods lists public methods, inherited ones included, and the first method named
            // setLayerType is kept; if no match or field is found, the matching static stays null.
            Method[] methods = WebView.class.getMethods();

            for (Method m : methods) {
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

    /**
     * Returns the package of the first activity that can handle the URL as a browsable
     * ACTION_VIEW, or the empty string when there is none.
     */
    private String getBrowser(String url) {
        PackageManager packageManager = hostActivity.getPackageManager();

        Intent browsableIntent = new Intent();
        browsableIntent.setAction(Intent.ACTION_VIEW);
        browsableIntent.addCategory(Intent.CATEGORY_BROWSABLE);
        browsableIntent.setData(Uri.parse(url));
        List<ResolveInfo> list = packageManager.queryIntentActivities(browsableIntent, 0);

        if (list.size() > 0) {
            for (ResolveInfo resolveInfo : list) {
                String pkgName = resolveInfo.activityInfo.applicationInfo.packageName;

                return pkgName;
            }
        }

        return "";
    }


    /**
     * Bridge methods run on a WebView background thread, so each posts its work to a Handler bound
     * to the thread that built the bridge, which is the main thread where the WebViews are
     * created.
     */
    public class TouchIconAdAndroidBridge {
        private final Handler handler = new Handler();
        private final Activity iadActivity;

        public TouchIconAdAndroidBridge(Activity iadActivity) {
            this.iadActivity = iadActivity;
        }

        @JavascriptInterface
        public void setClose(String arg) { // 웹페이지에서 close 버튼 클릭시 광고페이지를 닫는다.
            handler.post(new Runnable() {
                public void run() {
                    closeAdView();
                }
            });
        }

        @JavascriptInterface
        public void setError(String arg) {
            handler.post(new Runnable() {
                public void run() {
                }
            });
        }
    }
}
