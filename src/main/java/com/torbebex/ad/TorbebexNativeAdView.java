/*
 * Fetches one native ad creative over HTTP on a background thread, parses its JSON into
 * TorbebexNativeAdCreativeInfo, and on a show inflates the layout named in TorbebexNativeAdInfo
 * and fills each configured view from the creative. Listener callbacks and errors are posted
 * through a Handler to the thread that created the view. The isLoad flag gates the load-then-show
 * cycle, isShow gates one round of impression trackers, and parentView limits the inflated ad to
 * one parent at a time. Clicks on the icon, image, title and call-to-action all go through
 * doOpenUrl, and each view that starts loading stays in a static list until destroy.
 */
package com.torbebex.ad;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Inflates a native ad layout from a server response and binds creative fields to the views whose
 * ids are set in TorbebexNativeAdInfo. Flow: loadAd, then wait for onNativeAdLoaded, then
 * showNativeAd.
 */
public class TorbebexNativeAdView extends RelativeLayout {
	/**
	 * Defaults overridden in setParams by XML attributes; a missing adWidth there becomes 320 or
	 * 360 from getDensityAdWidth rather than this 320.
	 */
	private int adWidth = 320;
	private int adHeight = 80;
	
	/**
	 * loadAd refuses to fetch, with error 1004, when TorbebexUtils.NVL flags inventoryId or
	 * publisherId.
	 */
	private String inventoryId = "";
	private String publisherId = "";
	private String userAgent = "";
	private String userId = "";

	/**
	 * Raw body of the last 200 response, written on the loader thread and read by the Runnable it
	 * posts to updateHandler.
	 */
	private String requestData ="";
	/**
	 * The no-argument Handler constructor binds it to the Looper of the thread that constructed
	 * this view, and every listener callback from loadAd runs there.
	 */
	private final Handler updateHandler = new Handler();
	private TorbebexNativeAdViewListener listener;
	/**
	 * Fetched from TorbebexUtils.getParams on the first loadAd and reused by later requests.
	 */
	private Map<String, Object> adParams = null;
	private boolean useClose = false;
	private String style = "a";
	private Context mContext;

	/**
	 * Replaced by each parsed response, even one reported as no fill; the click handlers read its
	 * click URL at click time, not when bound.
	 */
	TorbebexNativeAdCreativeInfo nativeAdCreativeInfo = new TorbebexNativeAdCreativeInfo();
	TorbebexNativeAdInfo torbebexNativeAdInfo = new TorbebexNativeAdInfo();

	/**
	 * True between a successful load and the next makeAdView; only onLoadNativeAd sets it.
	 */
	boolean isLoad = false;
	boolean isShow = false;

	View nativead = null;
	/**
	 * Static, so each listed view stays referenced for the life of the process until destroy
	 * removes it.
	 */
	static ArrayList<TorbebexNativeAdView> adViewList = new ArrayList<TorbebexNativeAdView>();
	/** 서버에 정보를 요청하는 타임아웃 */
	public static final int CONNECTION_TIMEOUT = 10000;
	/**
	 * Milliseconds for HttpURLConnection, so 10000 gives ten seconds each for connecting and
	 * reading in loadAd; impression requests do not use them.
	 */
	public static final int SOCKET_TIMEOUT = 10000;

	private static final String torbebexNativeAdUrl = "https://ad.nativeads.example/adreqnativead";

	public TorbebexNativeAdView(Context context) {
		super(context);
		mContext = context;
	}

	/**
	 * Only this constructor, used when inflating from XML, reads the ad attributes; the
	 * one-argument constructor keeps the field defaults.
	 */
	public TorbebexNativeAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		setParams(context, attrs);
	}

	/**
	 * Attributes are read with a null namespace, so they match only unprefixed XML attributes; a
	 * missing or blank string keeps the current value, e.g. inventoryId=" " leaves it "".
	 */
	private void setParams(Context context, AttributeSet attrs) {
		if (context == null || attrs == null) {
			return;
		}
		String inventoryId = attrs.getAttributeValue(null, "inventoryId");
		String publisherId = attrs.getAttributeValue(null, "publisherId");
		String userId = attrs.getAttributeValue(null, "userId");
		String style = attrs.getAttributeValue(null, "style");
		this.adWidth = attrs.getAttributeIntValue(null, "adWidth", getDensityAdWidth());
		this.adHeight = attrs.getAttributeIntValue(null, "adHeight", 80);

		if (inventoryId != null && !inventoryId.trim().equals("")) {
			setInventoryId(inventoryId);
		}

		if (publisherId != null && !publisherId.trim().equals("")) {
			setPublisherId(publisherId);
		}

		if (style != null && !style.trim().equals("")) {
			setStyle(style);
		}

		if (userId != null && !userId.trim().equals("")) {
			setUserId(userId);
		}
	}

	public void setAdViewListener(TorbebexNativeAdViewListener listener) {
		this.listener = listener;
	}

	/**
	 * Without a listener nothing is reported and isLoad stays false, so a later show fails with
	 * error 3000; set the listener before loadAd finishes.
	 */
	private void onLoadNativeAd() {
		if (this.listener == null) {
			return;
		}
		isLoad = true;
		TorbebexNativeAdViewListener ref = this.listener;
		if (ref != null) {
			ref.onNativeAdLoaded();
		}
	}

	/**
	 * Errors are dropped when no listener is set; calls from loadAd arrive here only through
	 * updateHandler.
	 */
	private void onErrorNativeAd(int errCode, String errMsg) {
		if (this.listener == null) {
			return;
		}
		TorbebexNativeAdViewListener ref = this.listener;
		if (ref != null) {
			ref.onNativeAdError(errCode, errMsg);
		}
	}

	private void onClickNativeAd() {
		if (this.listener == null) {
			return;
		}
		TorbebexNativeAdViewListener ref = this.listener;
		if (ref != null) {
			ref.onNativeAdClicked();
		}
	}

	/**
	 * Attaches the ad view that makeAdView last inflated, once. Later calls for the same ad view
	 * are ignored, even with a different parent.
	 */
	public void attachToViewGroup(ViewGroup view) {
		if (view == null) {
			return;
		}

		if (this.parentView != null) {
			return;
		}

		if (this.nativead == null) {
			return;
		}

		this.parentView = view;

		this.parentView.addView(this.nativead);
	}

	ViewGroup parentView;
	TorbebexNativeAdView selfAdView;
	boolean isAttach;

	/**
	 * Unregisters from adViewList only if loadAd ran; the inflated ad stays attached to its
	 * parent.
	 */
	public void destroy() {
		if (this.selfAdView != null) {
			adViewList.remove(this.selfAdView);
			this.selfAdView = null;
		}
	}

	/**
	 * Opens the creative's click URL, pinned to the first app that resolves it as browsable;
	 * FLAG_ACTIVITY_NEW_TASK lets mContext start it even when it is not an Activity, and launch
	 * failures are only logged.
	 */
	private void doOpenUrl(String value) {
		onClickNativeAd();
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(nativeAdCreativeInfo.getClick_url()));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			String pName = getBrowser(nativeAdCreativeInfo.getClick_url());

			// An empty name means nothing resolved, so the intent is left unpinned for the system
			// to resolve.
			if (!pName.equals("")) {
				intent.setPackage(pName);
			}

			mContext.startActivity(intent);
			
		} catch (Exception e) {
			TorbebexLogger.createLog(TorbebexLogger.LogLevels.Error, "doOpenUrl", "This is moving error of landing page.",
					e.toString());
		}
	}

	public TorbebexNativeAdInfo getTorbebexNativeAdInfo() {
		return torbebexNativeAdInfo;
	}

	public void setTorbebexNativeAdInfo(TorbebexNativeAdInfo torbebexNativeAdInfo) {
		this.torbebexNativeAdInfo = torbebexNativeAdInfo;
	}

	/**
	 * Consumes one load: without one it reports 3000, otherwise it inflates a fresh layout and
	 * binds every creative field whose view id resolves.
	 */
	private void makeAdView() {
		if (!isLoad) {
			onErrorNativeAd(3000, "The ads hasn't been loaded.");
			return;
		}

		// Cleared before inflating, so a second show without a new loadAd gets error 3000 and a
		// failed inflate still uses up the load.
		isLoad = false;
		torbebexNativeAdInfo = getTorbebexNativeAdInfo();
		// The ad view of an earlier show leaves its parent, so that the new one is attached.
		if (this.parentView != null) {
			this.parentView.removeView(this.nativead);
			this.parentView = null;
		}
		try {
			LayoutInflater inflater = (LayoutInflater) this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated without a root, so layout_ attributes on the layout's root element are
			// ignored and attachToViewGroup adds it with the parent's default parameters.
			nativead = inflater.inflate(torbebexNativeAdInfo.getLayout_id(), null);
		} catch (Exception e1) {
			onErrorNativeAd(3001, "The layout of ads hasn't been set.");
			return;
		}

		// Each field is bound in its own try, so a missing id, absent view or mismatched view type
		// skips only that field.
		try {
			ImageView icon = (ImageView) nativead.findViewById(torbebexNativeAdInfo.getIcon_id());
			TorbebexNativeAdHelper.newInstance().getImage(icon, nativeAdCreativeInfo.getIcon_url());
			icon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					doOpenUrl(nativeAdCreativeInfo.getClick_url());
				}
			});
		} catch (Exception e1) {

		}

		try {
			ImageView main = (ImageView) nativead.findViewById(torbebexNativeAdInfo.getImg_id());
			TorbebexNativeAdHelper.newInstance().getImage(main, nativeAdCreativeInfo.getMain_url());
			main.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					doOpenUrl(nativeAdCreativeInfo.getClick_url());
				}
			});
		} catch (Exception e1) {

		}

		try {
			TextView title = (TextView) nativead.findViewById(torbebexNativeAdInfo.getTitle_id());
			title.setText(nativeAdCreativeInfo.getHeadline());
			title.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					doOpenUrl(nativeAdCreativeInfo.getClick_url());
				}
			});
		} catch (Exception e1) {

		}

		try {
			// The description, rating and advertiser are bound without click handlers.
			TextView desc = (TextView) nativead.findViewById(torbebexNativeAdInfo.getDesc_id());
			desc.setText(nativeAdCreativeInfo.getDescription());
		} catch (Exception e1) {

		}

		try {
			// The call-to-action is bound twice: this TextView pass sets text and a click handler,
			// and the Button pass below can override it.
			TextView cta = (TextView) nativead.findViewById(torbebexNativeAdInfo.getCta_id());
			cta.setText(nativeAdCreativeInfo.getCta());
			cta.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					doOpenUrl(nativeAdCreativeInfo.getClick_url());
				}
			});
		} catch (Exception e1) {

		}

		// Button extends TextView, so a Button gets both passes; a cta of length 0 or 1, e.g. ""
		// or "X", then hides it with INVISIBLE, which keeps its space in the layout.
		try {
			Button cta = (Button) nativead.findViewById(torbebexNativeAdInfo.getCta_id());
			if (nativeAdCreativeInfo.getCta().length() > 1) {
				cta.setText(nativeAdCreativeInfo.getCta());
				cta.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						doOpenUrl(nativeAdCreativeInfo.getClick_url());
					}
				});
			} else {
				cta.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e1) {

		}

		try {
			TextView rating = (TextView) nativead.findViewById(torbebexNativeAdInfo.getRating_id());
			rating.setText(nativeAdCreativeInfo.getRating());
		} catch (Exception e1) {

		}

		try {
			TextView advertiser = (TextView) nativead.findViewById(torbebexNativeAdInfo.getAdvertiser_id());
			advertiser.setText(nativeAdCreativeInfo.getAdvertiser());
		} catch (Exception e1) {

		}

	}

	/**
	 * 광고보기
	 * */
	public void showNativeAd() {
		// Arms impressions but sends none; call checkImpression once the ad is displayed and place
		// it with attachToViewGroup.
		isShow = true;
		makeAdView();
	}

	/**
	 * 광고보기
	 * */
	public void showNativeAd(ViewGroup view) {
		// Copies isLoad before makeAdView clears it, so trackers fire only when a loaded ad is
		// shown; impressions are sent before the view is attached.
		isShow = isLoad;
		makeAdView();
		checkImpression();
		attachToViewGroup(view);
	}

	/**
	 * 노출 트래커 전송
	 * */
	public void checkImpression() {
		// Sends each tracker URL once per armed show, each on its own thread, then disarms, so
		// repeat calls send nothing until the next show.
		if (isShow) {
			for (int i = 0; i < nativeAdCreativeInfo.getTrackerslist().size(); i++) {
				// Tracker URLs are stored under the key "type" by torbebexJsonParser.
				String url = nativeAdCreativeInfo.getTrackerslist().get(i).get("type");
				sendImpressionSignal(url);
			}

			isShow = false;
		}
	}

	/**
	 * 노출 추적 URL 을 별도 스레드에서 호출합니다.
	 */
	private void sendImpressionSignal(final String imp_url) {

		// Each call starts its own thread; the response body is read to the end and dropped, and
		// success or failure is only logged at Debug level.
		new Thread(new Runnable() {
			@Override
			public void run() {

				try {
					URL url;
					// 서버에 요청보내기
					url = new URL(imp_url);
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setDoInput(true);
					conn.connect();

					InputStream is = conn.getInputStream();
					StringBuilder builder = new StringBuilder();
					BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
					String line;
					while ((line = reader.readLine()) != null) {
						builder.append(line + "\n");
					}

					TorbebexLogger.createLog(TorbebexLogger.LogLevels.Debug, "sendImpressionSignal()", imp_url, "");

				} catch (Exception e) {
					TorbebexLogger.createLog(TorbebexLogger.LogLevels.Debug, "sendImpressionSignal()", imp_url,
							e.toString());
					return;
				}

			}
		}).start();
	}// sendImpressionSignal

	public void loadAd() {
		// A load waiting to be shown is refused with 1005; showing it clears isLoad and allows the
		// next load.
		if (isLoad) {
			onErrorNativeAd(1005, "The ads has already been loaded.");
			return;
		}

		// Any of the three permissions missing gives 1006 before any thread starts.
		boolean chkPermission = checkPermission();

		if (!chkPermission) {
			onErrorNativeAd(1006,
					"Ensure that you add the INTERNET, ACCESS_NETWORK_STATE and ACCESS_WIFI_STATE permissions in your AndroidManifest.xml");
			return;
		}

		isShow = false;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Runs on the worker thread; every result from here on reaches the listener only
				// through updateHandler.
				if (TorbebexUtils.NVL(inventoryId) || TorbebexUtils.NVL(publisherId)) {
					updateHandler.post(new Runnable() {
						public void run() {
							onErrorNativeAd(1004, "Check Your InventoryId or PublisherID!");
						}
					});
					return;
				}

				if (adParams == null) {
					adParams = TorbebexUtils.getParams(mContext);
				}

				String url = torbebexNativeAdUrl;
				// Ids, style and uid go through TorbebexUtils.encodeParam and the model through
				// URLEncoder; package name and version values are appended as they are.
				url += "?ii=" + TorbebexUtils.encodeParam(inventoryId);
				url += "&pi=" + TorbebexUtils.encodeParam(publisherId);
				url += "&close_yn=" + (useClose ? "Y" : "N");
				url += "&style=" + TorbebexUtils.encodeParam(style);
				url += "&locale=" + TorbebexUtils.getLanguage(getContext());
				try {
					// String.valueOf turns a missing key into the text "null", e.g.
					// &googleadid=null, here and in the package and version parameters below.
					url += "&googleadid=" + String.valueOf(adParams.get("androidId"));
					url += "&googlednt=" + String.valueOf(adParams.get("limitTracking"));
				} catch (Exception e) {
				}

				url += "&os=android";
				url += "&api=" + TorbebexUtils.apiVersion;
				try {
					url += "&os_version=" + android.os.Build.VERSION.RELEASE;
					url += "&device_model=" + URLEncoder.encode(android.os.Build.MODEL, "UTF-8");
				} catch (Exception e) {
				}
				// Appends a double in [0, 100000000), e.g. 12345678.9, so request URLs differ.
				url += "&rand=" + Math.random() * 100000000;
				url += "&uid=" + TorbebexUtils.encodeParam(TorbebexUtils.nvl(userId, ""));
				url += "&connect_type=" + TorbebexUtils.getConntectType(mContext);
				url += "&package_name=" + String.valueOf(adParams.get("packageName"));
				url += "&version_code=" + String.valueOf(adParams.get("versionCode"));
				url += "&version_name=" + String.valueOf(adParams.get("versionName"));
				TorbebexLogger.createLog(TorbebexLogger.LogLevels.Debug, "loadAd()", url, "");
				try {
					URL requestUrl = new URL(url);
					HttpURLConnection conn = (HttpURLConnection) requestUrl.openConnection();
					conn.setRequestMethod("GET");
					conn.setConnectTimeout(CONNECTION_TIMEOUT);
					conn.setReadTimeout(SOCKET_TIMEOUT);
					conn.setRequestProperty("User-Agent", userAgent);
					// Only status 200 counts; any other code, including other 2xx, gives 1002 with
					// the code logged.
					final int responseCode = conn.getResponseCode();
					if (responseCode == 200) {
						StringBuilder builder = new StringBuilder();
						BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
						String line;
						while ((line = reader.readLine()) != null) {
							builder.append(line);
						}
						reader.close();
						requestData = builder.toString();

						if (requestData != null) {
							updateHandler.post(new Runnable() {
								@Override
								public void run() {
									try {
										nativeAdCreativeInfo = torbebexJsonParser(requestData);
										// A headline of length 0 or 1, e.g. "" or "A", means no
										// fill (1000); an exception thrown in this block means
										// 1001.
										if (nativeAdCreativeInfo.getHeadline().length() > 1) {
											onLoadNativeAd();
										} else {
											onErrorNativeAd(1000, "No fill");
										}
									} catch (Exception e) {
										onErrorNativeAd(1001, "Parsing error");
										TorbebexLogger.createLog(TorbebexLogger.LogLevels.Debug, "torbebexJsonParser()",
												"Parsing error", e.toString());
									}
								}
							});
						} else {
							updateHandler.post(new Runnable() {
								@Override
								public void run() {
									onErrorNativeAd(1000, "No fill");
								}
							});
						}
					} else {
						updateHandler.post(new Runnable() {
							@Override
							public void run() {
								onErrorNativeAd(1002, "Http error");
								TorbebexLogger.createLog(TorbebexLogger.LogLevels.Debug, "loadAd()", "Http error",
										"" + responseCode);
							}
						});
					}
				} catch (final Exception e) {
					// Connection failures and timeouts land here; the exception text is copied to
					// a final local for the posted Runnable and reported as 1003.
					final String err = e.toString();
					updateHandler.post(new Runnable() {
						@Override
						public void run() {
							onErrorNativeAd(1003, err);
							TorbebexLogger.createLog(TorbebexLogger.LogLevels.Debug, "loadAd()", "Http error", err);
						}
					});
				}
			}
		}).start();
		// Runs on the calling thread right after the worker starts; the contains check keeps the
		// static list free of duplicates across reloads.
		selfAdView = this;
		if (!adViewList.contains(this)) {
			adViewList.add(this);
		}
	}

	/**
	 * Returns 320 below 360 dp of screen width, else 360: 1080 px at density 3.0 gives 360 dp and
	 * returns 360, while 1080 px at 3.5 gives 308 and returns 320.
	 */
	private int getDensityAdWidth() {
		DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
		int deviceWidth = metrics.widthPixels;
		int dipWidth = (int) (deviceWidth / metrics.density);

		if (dipWidth < 360)
			return 320;

		return 360;
	}

	/**
	 * The loop returns on its first pass, so the result is the package of the first resolved
	 * activity, or "" when none match.
	 */
	private String getBrowser(String url) {
		PackageManager packageManager = this.mContext.getPackageManager();

		Intent browsableIntent = new Intent();
		browsableIntent.setAction(Intent.ACTION_VIEW);
		browsableIntent.addCategory(Intent.CATEGORY_BROWSABLE);
		browsableIntent.setData(Uri.parse(url));

		List<ResolveInfo> list = packageManager.queryIntentActivities(browsableIntent, 0);
		if (list.size() > 0) {
			for (ResolveInfo ri : list) {
				String pkgName = ri.activityInfo.applicationInfo.packageName;
				return pkgName;
			}
		}

		return "";
	}

	/**
	 * All three permissions are checked and any one missing makes the result false.
	 */
	private boolean checkPermission() {
		boolean retVal = true;

		if (!TorbebexUtils.checkSelfPermission(Manifest.permission.INTERNET, getContext()))
			retVal = false;

		if (!TorbebexUtils.checkSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE, getContext()))
			retVal = false;

		if (!TorbebexUtils.checkSelfPermission(Manifest.permission.ACCESS_WIFI_STATE, getContext()))
			retVal = false;

		return retVal;
	}

	/**
	 * Reads a fixed key layout in order; a missing key or wrong type stops parsing there, is
	 * logged, and returns the object with only earlier fields set, e.g. a missing description
	 * leaves it and everything after it unset.
	 */
	private TorbebexNativeAdCreativeInfo torbebexJsonParser(String value) {
		TorbebexNativeAdCreativeInfo nativeAdCreativeInfo = new TorbebexNativeAdCreativeInfo();
		try {
			JSONObject jobject = new JSONObject(value);
			JSONObject imageassets = jobject.getJSONObject("imageassets");
			JSONObject icon = imageassets.getJSONObject("icon");
			JSONObject main = imageassets.getJSONObject("main");

			JSONObject videoassets = jobject.getJSONObject("videoassets");
			JSONObject textassets = jobject.getJSONObject("textassets");

			// All containers are fetched before any setter runs, so a missing one such as trackers
			// leaves every field unset.
			JSONArray trackers = jobject.getJSONArray("trackers");

			nativeAdCreativeInfo.setIcon_url(icon.getString("url"));
			nativeAdCreativeInfo.setIcon_width(icon.getString("width"));
			nativeAdCreativeInfo.setIcon_height(icon.getString("height"));

			nativeAdCreativeInfo.setMain_url(main.getString("url"));
			nativeAdCreativeInfo.setMain_width(main.getString("width"));
			nativeAdCreativeInfo.setMain_height(main.getString("height"));

			nativeAdCreativeInfo.setVasttag(videoassets.getString("vasttag"));

			nativeAdCreativeInfo.setHeadline(textassets.getString("headline"));
			nativeAdCreativeInfo.setDescription(textassets.getString("description"));
			nativeAdCreativeInfo.setCta(textassets.getString("cta"));
			nativeAdCreativeInfo.setRating(textassets.getString("rating"));
			nativeAdCreativeInfo.setAdvertiser(textassets.getString("advertiser"));

			nativeAdCreativeInfo.setClick_url(jobject.getString("click_url"));

			// One single-entry map per tracker, in array order, which is the order checkImpression
			// starts their threads.
			ArrayList<HashMap<String, String>> trackerlist = new ArrayList<HashMap<String, String>>();
			for (int i = 0; i < trackers.length(); i++) {
				JSONObject tracker = trackers.getJSONObject(i);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("type", tracker.getString("url"));
				trackerlist.add(map);
			}

			nativeAdCreativeInfo.setTrackerslist(trackerlist);
		} catch (Exception e) {
			TorbebexLogger.createLog(TorbebexLogger.LogLevels.Debug, "torbebexJsonParser", "Parsing error", e.toString());
		}

		return nativeAdCreativeInfo;
	}

	public String getPublisherId() {
		return publisherId;
	}

	public void setPublisherId(String publisherId) {
		this.publisherId = publisherId;
	}

	public String getInventoryId() {
		return inventoryId;
	}

	public void setInventoryId(String inventoryId) {
		this.inventoryId = inventoryId;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
