/*
 * Three native ad callbacks: loaded, failed with a code and message, and clicked.
 */
package com.torbebex.ad;

/**
 * 네이티브 광고 이벤트 리스너
 */
public interface TorbebexNativeAdViewListener {
	public void onNativeAdLoaded();

	public void onNativeAdError(int errCode, String errMsg);

	public void onNativeAdClicked();
}
