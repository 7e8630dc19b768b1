/*
 * Requests the HTML of an interstitial ad from an ad server on a background thread, keeps it in
 * static state, and later starts TorbebexInterstitialAdActivity to show it. loadAd builds a GET
 * query from the inventory and publisher ids and from device and app values, stores the body in
 * requestData and sets isShow. Results reach the static listeners through updateHandler. showAd
 * must follow a successful load: it consumes isShow and starts the activity, which reads
 * requestData, isFullSize and useCache and sets interstitialState back to READY when it is torn
 * down. Because the listeners and the state flag are static, every instance shares one ad slot.
 */
package com.torbebex.ad;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public final class TorbebexInterstitialAd {
    private static final String tag = "InterstitialAd";
    /**
     * Both timeouts are in milliseconds for HttpURLConnection, so 10000 means 10 seconds each for
     * connecting and for reading.
     */
    public static final int CONNECTION_TIMEOUT = 10000;
    public static final int SOCKET_TIMEOUT = 10000;

    /**
     * READY is the only state in which loadAd starts a request. LOADING holds from the request
     * until showAd or a failure, even after a successful load. ACTIVE is set while the activity is
     * being started.
     */
    enum InterstitialState {
        READY, LOADING, ACTIVE
    }

    private static final String adTpmnUrl = "http://adtest.adserver.example/adRequestInterstitialAd";
    public static InterstitialState interstitialState = InterstitialState.READY;
    /**
     * HTML body of the last successful response, read by the activity when it builds its page; it
     * stays set after failures.
     */
    public static String requestData = "";
    /**
     * Selects both the requested size (320x480 or 300x250) and the size of the activity's WebView;
     * every constructor call resets it to true.
     */
    public static boolean isFullSize = true;
    public static boolean useCache = true;

    public static long lastTimes = 0;
    /**
     * Set only after a body is received and cleared by showAd, so one load allows one show.
     */
    public static boolean isShow = false;

    /**
     * These listeners are static, so setting one on any instance replaces it for all instances and
     * for the activity.
     */
    public static TorbebexAdView.OnAdLoadedListener adLoadListener;
    public static TorbebexAdView.OnAdFailedListener adFailedListener;
    public static TorbebexAdView.OnAdClosedListener adClosedListener;
    public static TorbebexAdView.OnAdClickedListener adClickedListener;

    private String inventoryId = "";
    private String publisherId = "";
    private String userId = "";

	private final Activity hostActivity;
    private String userAgent = "";

    /**
     * Handler bound to the Looper of the constructing thread, which therefore must have one.
     * Callbacks are posted through it so listeners run on that thread, not on the network thread.
     */
    private final Handler updateHandler = new Handler();

    public TorbebexInterstitialAd(Activity activity) {
        this(activity, null);
    }

    /**
     * A null inventoryUserId leaves userId empty. Call setFullSize or setUseCache after
     * construction, because both static flags are reset here. If the user agent cannot be read, an
     * empty one is sent.
     */
    public TorbebexInterstitialAd(Activity activity, String inventoryUserId) {
        hostActivity = activity;
        if (inventoryUserId != null) userId = inventoryUserId;
        isFullSize = true;
        useCache = true;
        try {
            userAgent = TorbebexUtils.getUserAgent(activity);
        } catch (Exception e) {
        }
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

    public void setOnAdLoadedListener(TorbebexAdView.OnAdLoadedListener listener) {
        adLoadListener = listener;
    }

    public void setOnAdFailedListener(TorbebexAdView.OnAdFailedListener listener) {
        adFailedListener = listener;
    }

    public void setOnAdClosedListener(TorbebexAdView.OnAdClosedListener listener) {
        adClosedListener = listener;
    }

    public void setOnAdClickedListener(TorbebexAdView.OnAdClickedListener listener) {
        adClickedListener = listener;
    }

    /**
     * Filled from TorbebexUtils.getParams on the first load and reused for later loads on this
     * instance.
     */
    private Map<String, Object> adParams = null;

    /**
     * Returns without any callback when the state is not READY. Because LOADING is set before the
     * thread starts and the method is synchronized, two calls cannot both start a request.
     */
    public synchronized void loadAd() {
		if (!isReady()) {
			return;
		}
        interstitialState = InterstitialState.LOADING;
		new Thread(new Runnable() {
			public void run() {
                // The do/while(false) block lets the request path break out, so the invalid-id
                // failure below runs only when the id check fails.
                do {
                    if (!TorbebexUtils.NVL(inventoryId) && !TorbebexUtils.NVL(publisherId)) {
                        String allUrl = adTpmnUrl;
                        allUrl += "?ii=" + TorbebexUtils.encodeParam(inventoryId);
                        allUrl += "&pi=" + TorbebexUtils.encodeParam(publisherId);
                        allUrl += "&close_yn=Y";
                        allUrl += "&locale=" + TorbebexUtils.getLanguage(hostActivity);
                        if (adParams == null) adParams = TorbebexUtils.getParams(hostActivity);
                        // If reading the ad-id values throws, those two parameters are left off
                        // and the request goes ahead.
                        try {
                            allUrl += "&googleadid=" + adParams.get("androidId");
                            allUrl += "&googlednt=" + adParams.get("limitTracking");
                        }catch (Exception e) {}
                        allUrl += "&os=android";
                        allUrl += "&api=" + TorbebexUtils.apiVersion;
                        if (isFullSize) {
                            allUrl += "&size=320x480";
                        } else {
                            allUrl += "&size=300x250";
                        }
                        try {
                            allUrl += "&os_version=" + android.os.Build.VERSION.RELEASE;
                            allUrl += "&device_model=" + URLEncoder.encode(android.os.Build.MODEL, "UTF-8");
                        } catch (Exception e) {
                        }
                        // Appends a random double in [0, 100000000) as text, so each request URL
                        // differs. Double.toString switches to exponent form at 10^7. For example,
                        // a draw of 0.12345678 gives "1.2345678E7", while 0.05 gives "5000000.0".
                        allUrl += "&rand=" + (Math.random() * 100000000);
                        allUrl += "&uid=" + TorbebexUtils.encodeParam(TorbebexUtils.nvl(userId, ""));
                        allUrl += "&connect_type=" + TorbebexUtils.getConntectType(hostActivity);

                        allUrl += "&package_name=" + adParams.get("packageName");
                        allUrl += "&version_code=" + adParams.get("versionCode");
                        allUrl += "&version_name=" + adParams.get("versionName");

                        Log.d("aa", allUrl);
                        try {
                            URL url = new URL(allUrl);

                            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                            urlConnection.setRequestMethod("GET");
                            urlConnection.setConnectTimeout(CONNECTION_TIMEOUT);
                            urlConnection.setReadTimeout(SOCKET_TIMEOUT);
                            urlConnection.setRequestProperty("User-Agent", userAgent);

                            // Only HTTP 200 counts as success; any other code, 204 included, is
                            // reported as a failure.
                            if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {

                                StringBuilder sb = new StringBuilder();
                                String response_temp = "";
                                // readLine strips line breaks and the lines are appended with no
                                // separator, so a body "a\nb" is stored as "ab".
                                BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                                while ((response_temp = br.readLine()) != null) {
                                    sb.append(response_temp);
                                }
                                br.close();

                                // The body is stored before the loaded callback is posted, so the
                                // listener can call showAd right away. The state is left at
                                // LOADING until showAd or the activity changes it.
                                requestData = sb.toString();
                                if (requestData != null) {
                                    isShow = true;
                                    updateHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            notifyAdLoaded();
                                        }
                                    });
                                }
                            } else {
                                updateHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        notifyAdFailed(
                                                TorbebexAdError.AD_DOWNLOAD_ERROR_HTTPFAILED,
                                                "AD_DOWNLOAD_ERROR_HTTPFAILED1");
                                    }
                                });
                                // READY is set on the network thread before the posted failure
                                // callback runs, so the listener may call loadAd again from inside
                                // the callback.
                                interstitialState = InterstitialState.READY;
                            }
                        } catch (Exception e) {
                            updateHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    notifyAdFailed(
                                            TorbebexAdError.AD_DOWNLOAD_ERROR_HTTPFAILED,
                                            "AD_DOWNLOAD_ERROR_HTTPFAILED2");
                                }
                            });
                            interstitialState = InterstitialState.READY;
                        }
                        break;
                    }
                    // Here READY is set inside the posted runnable, after the listener returns. A
                    // loadAd call made from within this failure callback is therefore refused.
                    updateHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyAdFailed(
                                    TorbebexAdError.AD_DOWNLOAD_ERROR_INVALIDAD,
                                    "Check Your InventoryId or PublisherID!");
                            interstitialState = InterstitialState.READY;
                        }
                    });
                } while (false);
			}
		}).start();
	}
	
	/**
	 * With a loaded ad, clears isShow and posts the launch, setting ACTIVE on the handler thread.
	 * Without one, it reports NOTREADY and forces READY, even if a load is still in progress.
	 */
	public synchronized void showAd() {

        if (isShow) {
            isShow = false;
            updateHandler.post(new Runnable() {
                public void run() {
                    try {
                        interstitialState = InterstitialState.ACTIVE;
                        // REORDER_TO_FRONT brings an existing instance of the activity forward. If
                        // startActivity throws, it is reported as an HTTP failure and the state
                        // returns to READY.
                        Intent intent = new Intent(hostActivity, TorbebexInterstitialAdActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
                        hostActivity.startActivity(intent);
                    } catch(Exception e) {
                        notifyAdFailed(TorbebexAdError.AD_DOWNLOAD_ERROR_HTTPFAILED,
                                "AD_DOWNLOAD_ERROR_HTTPFAILED3");
                        interstitialState = InterstitialState.READY;
                    }
                }
            });
        } else {
            updateHandler.post(new Runnable() {
                public void run() {
                    notifyAdFailed(TorbebexAdError.AD_DOWNLOAD_ERROR_NOTREADY,
                            "AD_DOWNLOAD_ERROR_NOTREADY");
                }
            });
            interstitialState = InterstitialState.READY;
        }
	}	
	
	public boolean isReady() {
		return interstitialState == InterstitialState.READY;
	}

    /**
     * With no listener set, failures are dropped silently; the same holds for notifyAdLoaded.
     */
    private void notifyAdFailed(TorbebexAdError error, String message) {
        if (adFailedListener != null) {
            adFailedListener.OnAdFailed(error, message);
        }
    }

    private void notifyAdLoaded() {
        if(adLoadListener != null) {
            adLoadListener.OnAdLoaded();
        }
    }
		
	public boolean isUseCache() {
		return useCache;
	}

	/**
	 * Writes the static flag, so the change applies to all instances; the activity reads it when
	 * it configures the WebView cache.
	 */
	public void setUseCache(boolean useCache) {
		TorbebexInterstitialAd.useCache = useCache;
	}

	public static boolean isFullSize() {
		return isFullSize;
	}

	public static void setFullSize(boolean isFullSize) {
		TorbebexInterstitialAd.isFullSize = isFullSize;
	}

    public String getUserId() {
        return userId;
    }

    /**
     * Sent as the uid parameter on the next load; a null value is sent as an empty string.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }
}
