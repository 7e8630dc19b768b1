/*
 * Lets page JavaScript in the banner WebView close the banner: setClose ignores its argument and
 * posts bannerAdView.close() to a handler bound to the thread that created this bridge.
 */
package com.torbebex.ad;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.webkit.JavascriptInterface;

@SuppressLint("NewApi")
public class TorbebexBannerAndroidBridge {
    
	private final TorbebexBannerAdView bannerAdView;
	private final Handler handler = new Handler();
    
    public TorbebexBannerAndroidBridge(TorbebexBannerAdView bannerAdView) {
        this.bannerAdView = bannerAdView;
    }
    
    @JavascriptInterface
    public void setClose (String arg) {
    	handler.post(new Runnable() {
            @Override
            public void run() {
            	bannerAdView.close();
            }
        });
    }
}
