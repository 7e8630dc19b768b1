/*
 * Loads the address from the "url" intent extra into the shared web layout and routes the system
 * back key to pressBackkey. super.onCreate must run before loadURL, because it inflates the layout
 * and assigns the static webview that loadURL uses.
 */
package com.milenex.hiddentagcop.webviews;

import android.os.Bundle;

/**
 * Online store page: opens the "url" extra (a hiddentagstore link or the store front for the zh and
 * cn languages) in the common web layout; back steps through web history, then closes.
 */
public class StoreWebViewLayout extends WebViewLayoutActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String url = getIntent().getStringExtra("url");
        loadURL(url);
    }

    @Override
    public void onBackPressed() {
        pressBackkey();
    }
}
