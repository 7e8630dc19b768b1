package com.milenex.hiddentagcop.popup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.milenex.hiddentagcop.R;
import com.milenex.hiddentagcop.webviews.WebViewJSInterface;

public class SnsPopup extends Activity {

    /**
     * Static, so the field is shared across instances; each onCreate replaces it with the newly
     * inflated view.
     */
    public static WebView mwebView;//sns
    private WebSettings webSettings;
    private Context mContext;
    private ProgressBar progressBar;
    private RelativeLayout m_back, m_close, m_shore, background;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);

        setContentView(R.layout.activity_sns_popup);
        mContext = this;

        mwebView = (WebView) findViewById(R.id.sns_webView);
        progressBar = (ProgressBar) findViewById(R.id.sns_progress);

        m_back = (RelativeLayout) findViewById(R.id.m_back);
        m_close = (RelativeLayout) findViewById(R.id.m_close);
        m_shore = (RelativeLayout) findViewById(R.id.m_shore);

        webSettings = mwebView.getSettings();
        mwebView.getSettings().setDomStorageEnabled(true);
        mwebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Mixed-content mode exists only from API 21. Compatibility mode lets an HTTPS page load
        // some HTTP subresources, as a browser would.
        if (Build.VERSION.SDK_INT >= 21) {
            mwebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // LOAD_NO_CACHE sends every load to the network. An offline load therefore ends in
        // onReceivedError rather than showing a cached copy.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);

        mwebView.removeJavascriptInterface("Mobile");
        // Every page loaded in this view, including pages reached through links, can call the
        // methods this object exposes under the name "Mobile".
        mwebView.addJavascriptInterface(new WebViewJSInterface(mContext), "Mobile");

        // loadUrl only queues the load, so the client set on the next statement is in place before
        // the page starts.
        mwebView.loadUrl(mContext.getString(R.string.sns_url));
        mwebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Failures of subresources such as images or scripts are ignored. Only a failing
                // main document hides the spinner and swaps the page for about:blank, so the
                // built-in error page is not shown. This overload is called only on API 23 and
                // above.
                if (!request.isForMainFrame()) {
                    return;
                }
                try {
                    progressBar.setVisibility(View.GONE);
                    view.loadUrl("about:blank");
                }catch(Exception e){e.printStackTrace();}
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The handler is passed along so that SslAlertPopup decides whether the load
                // proceeds or is cancelled.
                SslAlertPopup popup = new SslAlertPopup(handler, mContext, error);
                popup.show();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // This is a substring test on the whole URL, so any address containing the word,
                // in the host or the path, takes this branch. getLaunchIntentForPackage returns
                // null when the package is not installed, and in that case the store listing opens
                // through a market URI instead.
                if (url.contains("instagram")) {
                    String insta = "com.instagram.android";
                    Intent i = mContext.getPackageManager().getLaunchIntentForPackage(insta);
                    if (i == null) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + insta));
                        mContext.startActivity(intent);
                    } else {
                        mContext.startActivity(i);
                    }
                    return true;

                } else if (url.contains("fb://")) {
                    view.loadUrl(url.replace("fb://", "https://www.facebook.com/"));
                    return true;

                } else {
                    // Loading here and returning true keeps every other link, whatever its scheme,
                    // inside this WebView rather than handing it to an external app.
                    view.loadUrl(url);
                    return true;
                }
            }
        });

        m_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header back button steps through the WebView history first and closes the
                // activity only when no history is left.
                if (mwebView.canGoBack()) {
                    mwebView.goBack();
                } else {
                    finish();
                }
            }
        });

        m_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        m_shore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new SnSChoicePop is built on every tap. On API 21 and above, create() runs its
                // onCreate before show(), as the review dialogs do.
                SnSChoicePop snsChoicePop = new SnSChoicePop(mContext);
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
                    snsChoicePop.create();
                snsChoicePop.show();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key walks the WebView history before closing, matching the m_back header
        // button.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            //webview 내의 url에 따라 뒤로가기 제어
            if (mwebView.canGoBack()) {
                mwebView.goBack();
            } else {
                finish();
            }
        }
        return true;
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (mwebView.canGoBack()) {
            mwebView.goBack();
        } else {
            finish();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        try {
            // WebView.onResume restarts processing that onPause stopped, such as timers and
            // animations. The call is made by reflection, and any failure is only logged, so the
            // activity keeps running.
            Class.forName("android.webkit.WebView").getMethod("onResume", (Class[]) null).invoke(mwebView, (Object[]) null);
        } catch(Exception e){e.printStackTrace();}
    }
    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Pauses the WebView's extra processing while the activity is in the background. As in
            // onResume, any reflection failure is only printed.
            Class.forName("android.webkit.WebView").getMethod("onPause", (Class[]) null).invoke(mwebView, (Object[]) null);
        } catch(Exception e){e.printStackTrace();}
    }

}
