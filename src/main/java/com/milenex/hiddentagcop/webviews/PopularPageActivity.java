/*
 * Opens the hiddenpick_url page in the shared web-view screen, with PopularPageWebChromeClient
 * handling JavaScript alerts. The back key and onBackPressed step back through web history and
 * finish once none is left. The close button finishes at once.
 */
package com.milenex.hiddentagcop.webviews;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.milenex.hiddentagcop.R;
import com.milenex.hiddentagcop.utills.PrintLog;

public class PopularPageActivity extends WebViewLayoutActivity {
    WebView mWebView;

    PopularPageWebChromeClient client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        PrintLog.PrintDebug("2");
        super.onCreate(savedInstanceState);
        mWebView = getWebView();
        setCloseBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveHome();
            }
        });

        //브라우저 엔진 설정
        client = new PopularPageWebChromeClient(this);
        // The client loads landing URLs into this view, so it must receive the view before loadURL
        // starts the first page.
        client.setWebView(mWebView);
        setWebChromeClient(client);
        //브라우저 실행

        loadURL(getString(R.string.hiddenpick_url));
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        pressBackkey();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumed here, so back is handled only once, through pressBackkey.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            pressBackkey();

            return true;
        }

        return super.onKeyDown(keyCode,event);
    }
    private void moveHome() {
        finish();
    }

    @Override
    protected void pressBackkey() {

        // With no web history left, the activity finishes through moveHome.
        if (webview.canGoBack()) {
            webview.goBack();
        }
        else {
            moveHome();
        }

    }

}
