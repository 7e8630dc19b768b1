/*
 * Four touch-icon callbacks; the example activity implements each one and only logs it.
 */
package com.torbebex.ad;

/**
 * 터치아이콘 광고 이벤트 리스너
 */
public interface TorbebexTouchIconAdViewListener {
    public void onTouchIconAdLoaded();

    public void onTouchIconAdFailed(int errCode, String errMsg);

    public void onTouchIconAdClicked();

    public void onTouchIconAdClosed();
}
