/*
 * Demonstrates wiring six ad types into one screen. onCreate gives each the same publisher and
 * inventory ids and makes the activity its failure or event listener. It loads the icon,
 * touch-icon and native ads at once and the interstitial on a button press, and it sets up a
 * two-type list adapter that leaves room for a native ad row. The lifecycle methods pass resume,
 * pause and destroy on to the views that take them. The callbacks only log, except
 * onNativeAdLoaded, which shows the ad and inserts it into the list.
 */
package com.torbebex.ad.example;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.milenex.hiddentagcop.R;
import com.torbebex.ad.TorbebexAdError;
import com.torbebex.ad.TorbebexAdView;
import com.torbebex.ad.TorbebexBannerAdView;
import com.torbebex.ad.TorbebexIconAd;
import com.torbebex.ad.TorbebexInterstitialAd;
import com.torbebex.ad.TorbebexNativeAdHelper;
import com.torbebex.ad.TorbebexNativeAdInfo;
import com.torbebex.ad.TorbebexNativeAdView;
import com.torbebex.ad.TorbebexNativeAdViewListener;
import com.torbebex.ad.TorbebexTouchIconAdView;
import com.torbebex.ad.TorbebexTouchIconAdViewListener;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 광고 SDK 사용 예제: 매체 앱이 광고 종류마다 하는 일을 한 화면에 모았다.
 * (매니페스트에 이 액티비티와 TorbebexInterstitialAdActivity, INTERNET, ACCESS_NETWORK_STATE,
 * ACCESS_WIFI_STATE 권한이 필요하다)
 */
public class TorbebexExampleActivity extends Activity implements TorbebexAdView.OnAdFailedListener,
		TorbebexTouchIconAdViewListener, TorbebexNativeAdViewListener {
	private static final String TAG = "TorbebexExample";

	// 광고 서버에서 발급받은 매체 아이디
	private static final String PUBLISHER_ID = "example-publisher";
	/**
	 * Both ids are set on every ad object below, so one change here applies to all six.
	 */
	private static final String INVENTORY_ID = "example-inventory";

	// 네이티브 광고를 끼워 넣을 목록 위치
	private static final int NATIVE_AD_POSITION = 2;

	/**
	 * These are fields rather than locals because the lifecycle methods and callbacks reach these
	 * objects after onCreate returns.
	 */
	private TorbebexAdView adView;
	private TorbebexBannerAdView bannerAdView;
	private TorbebexInterstitialAd interstitialAd;
	private TorbebexIconAd iconAd;
	private TorbebexTouchIconAdView touchIconAdView;
	private TorbebexNativeAdView nativeAdView;
	private TorbebexNativeAdHelper nativeAdHelper;
	private ListView listView;
	private ArrayAdapter<String> listAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.torbebex_example);

		// 1. 띠 광고: 화면에 붙으면 refreshInterval 초마다 광고를 요청한다
		adView = (TorbebexAdView) findViewById(R.id.torbebex_ad_view);
		adView.setPublisherId(PUBLISHER_ID);
		adView.setInventoryId(INVENTORY_ID);
		adView.setOnAdFailedListener(this);
		adView.setUseClose(true);

		// 2. 배너 광고
		bannerAdView = (TorbebexBannerAdView) findViewById(R.id.torbebex_banner_view);
		bannerAdView.setPublisherId(PUBLISHER_ID);
		bannerAdView.setInventoryId(INVENTORY_ID);
		bannerAdView.setOnAdFailedListener(this);
		bannerAdView.setUseClose(true);

		// 3. 전면 광고: 버튼을 누르면 요청하고, 받으면 TorbebexInterstitialAdActivity 로 보여준다
		interstitialAd = new TorbebexInterstitialAd(this);
		interstitialAd.setPublisherId(PUBLISHER_ID);
		interstitialAd.setInventoryId(INVENTORY_ID);
		interstitialAd.setOnAdFailedListener(this);
		interstitialAd.setOnAdLoadedListener(new TorbebexAdView.OnAdLoadedListener() {
			@Override
			public void OnAdLoaded() {
				// showAd runs only from this callback, after the load has finished; showing
				// earlier is the case AD_DOWNLOAD_ERROR_NOTREADY describes.
				interstitialAd.showAd();
			}
		});
		findViewById(R.id.torbebex_interstitial_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each click requests a new ad, so two quick clicks mean two requests and, if both
				// load, two showAd calls.
				interstitialAd.loadAd();
			}
		});

		// 4. 아이콘 광고: 받으면 화면 왼쪽 아래에 띄운다
		iconAd = new TorbebexIconAd(this);
		iconAd.setPublisherId(PUBLISHER_ID);
		iconAd.setInventoryId(INVENTORY_ID);
		iconAd.setOnAdFailedListener(this);
		iconAd.setOnAdLoadedListener(new TorbebexAdView.OnAdLoadedListener() {
			@Override
			public void OnAdLoaded() {
				iconAd.showAd();
			}
		});
		// Loaded at once, unlike the interstitial, so the loaded callback shows the icon without
		// any user action.
		iconAd.loadAd();

		// 5. 터치아이콘 광고: 오른쪽 아래 아이콘, 누르면 광고가 열린다
		touchIconAdView = new TorbebexTouchIconAdView(this);
		touchIconAdView.setPublisherId(PUBLISHER_ID);
		touchIconAdView.setInventoryId(INVENTORY_ID);
		touchIconAdView.setAlignOption(TorbebexTouchIconAdView.AlignOption.RIGHTBOTTOM);
		touchIconAdView.setListener(this);
		touchIconAdView.loadTouchIcon();

		// 6. 네이티브 광고: 소재를 보여줄 레이아웃과 뷰 id 를 정하고, 목록에는 TorbebexNativeAdHelper 로 넣는다
		TorbebexNativeAdInfo nativeAdInfo = new TorbebexNativeAdInfo();
		nativeAdInfo.setLayout_id(R.layout.torbebex_example_native);
		nativeAdInfo.setIcon_id(R.id.torbebex_native_icon);
		nativeAdInfo.setImg_id(R.id.torbebex_native_img);
		nativeAdInfo.setTitle_id(R.id.torbebex_native_title);
		nativeAdInfo.setDesc_id(R.id.torbebex_native_desc);
		nativeAdInfo.setCta_id(R.id.torbebex_native_cta);
		nativeAdInfo.setRating_id(R.id.torbebex_native_rating);
		nativeAdInfo.setAdvertiser_id(R.id.torbebex_native_advertiser);

		nativeAdView = new TorbebexNativeAdView(this);
		nativeAdView.setPublisherId(PUBLISHER_ID);
		nativeAdView.setInventoryId(INVENTORY_ID);
		nativeAdView.setTorbebexNativeAdInfo(nativeAdInfo);
		nativeAdView.setAdViewListener(this);
		nativeAdHelper = TorbebexNativeAdHelper.newInstance();

		listView = (ListView) findViewById(R.id.torbebex_list);
		listAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
				new ArrayList<String>(Arrays.asList("목록 1", "목록 2", "목록 3", "목록 4", "목록 5"))) {
			@Override
			public int getViewTypeCount() {
				// Two view types let ListView recycle ad rows and text rows separately, so a text
				// row's view is never handed to the ad helper as convertView.
				return 2;
			}

			@Override
			public int getItemViewType(int position) {
				// Must agree with the test in getView below, or a recycled view of the wrong type
				// would be passed in.
				return nativeAdHelper.isAdPlacement(listView, position) ? 1 : 0;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (nativeAdHelper.isAdPlacement(listView, position)) {
					return nativeAdHelper.getAdView(listView, position, convertView, nativeAdView);
				}
				// Non-ad positions get ArrayAdapter's default text row, built from the string at
				// that position.
				return super.getView(position, convertView, parent);
			}
		};
		listView.setAdapter(listAdapter);
		// Requested after the adapter is set, so the list that onNativeAdLoaded inserts into
		// already exists.
		nativeAdView.loadAd();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The views resume after super.onResume and pause before super.onPause, so onPause mirrors
		// this order.
		adView.resume();
		bannerAdView.resume();
		touchIconAdView.resume();
	}

	@Override
	protected void onPause() {
		adView.pause();
		bannerAdView.pause();
		touchIconAdView.pause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		adView.destroy();
		bannerAdView.destroy();
		touchIconAdView.destroy();
		nativeAdView.destroy();
		super.onDestroy();
	}

	@Override
	public void OnAdFailed(TorbebexAdError adError, String message) {
		// One handler serves the bar, banner, interstitial and icon ads; adError gives the reason
		// but not which ad failed.
		Log.d(TAG, "광고 실패: " + adError + " " + message);
	}

	// 네이티브 광고를 받으면 소재를 채우고 목록의 NATIVE_AD_POSITION 에 한 줄로 넣는다
	@Override
	public void onNativeAdLoaded() {
		nativeAdView.showNativeAd();
		nativeAdHelper.add(this, listView, NATIVE_AD_POSITION, nativeAdView);
		// The empty string only reserves an adapter slot so that getCount grows by one. insert
		// notifies the list by default, and doing it last means that refresh runs after the helper
		// has the ad. Example: five items become six, and the old item at index 2 moves to index
		// 3.
		listAdapter.insert("", NATIVE_AD_POSITION);
	}

	@Override
	public void onNativeAdError(int errCode, String errMsg) {
		// Only logged; the list keeps its five text rows and no slot is inserted.
		Log.d(TAG, "네이티브 광고 실패: " + errCode + " " + errMsg);
	}

	@Override
	public void onNativeAdClicked() {
		Log.d(TAG, "네이티브 광고 클릭");
	}

	@Override
	public void onTouchIconAdLoaded() {
		Log.d(TAG, "터치아이콘 광고 로드");
	}

	@Override
	public void onTouchIconAdFailed(int errCode, String errMsg) {
		Log.d(TAG, "터치아이콘 광고 실패: " + errCode + " " + errMsg);
	}

	@Override
	public void onTouchIconAdClicked() {
		Log.d(TAG, "터치아이콘 광고 클릭");
	}

	@Override
	public void onTouchIconAdClosed() {
		Log.d(TAG, "터치아이콘 광고 닫힘");
	}
}
