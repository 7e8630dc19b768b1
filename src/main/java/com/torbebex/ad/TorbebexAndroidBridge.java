/*
 * Takes close requests from the ad page's script. Script-interface calls arrive off the main
 * thread, so setClose posts viewClose to a Handler bound to the thread that created the bridge.
 */
package com.torbebex.ad;

import android.os.Handler;
import android.webkit.JavascriptInterface;

public class TorbebexAndroidBridge {
	private final Handler handler;
	private final TorbebexAdView adView;

	public TorbebexAndroidBridge(TorbebexAdView adView) {
		this.handler = new Handler();
		this.adView = adView;
	}

	@JavascriptInterface
	public void setClose(String arg) {
		handler.post(new Runnable() {
			public void run() {
				adView.viewClose();
			}
		});
	}
}
