/*
 * Shows a notice page in a WebView inside a secure dialog that has a close button. Caching is off,
 * and the cache is cleared before each load. If the main page fails to load, the hosting
 * HiddenTagMain activity is put into its error state and the page is blanked. SSL errors are
 * passed, with their handler, to SslAlertPopup. Notice-list URLs are requested by POST with
 * encrypted parameters, and any other URL is loaded with a plain GET.
 */
package com.milenex.hiddentagcop.popup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.milenex.hiddentagcop.R;
import com.milenex.hiddentagcop.main.HiddenTagMain;
import com.milenex.hiddentagcop.utills.EncPostData;
import com.milenex.hiddentagcop.utills.ReturnSystemData;

public class NoticePopup extends Dialog {
    Context context;
    String url;
    WebView webview;
    LinearLayout btnClose;

    public NoticePopup(Context context, String url) {
        super(context);
        this.context = context;
        this.url = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.popup_notice);

        btnClose = findViewById(R.id.notice_popup_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        webview = (WebView) findViewById(R.id.notice_webveiw);
        WebSettings l_webSetting = webview.getSettings();
        l_webSetting.setUseWideViewPort(true);
        l_webSetting.setDomStorageEnabled(true);
        // No cache, and clearCache below drops any stored copy, so the notice is always fetched
        // fresh.
        l_webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        l_webSetting.setJavaScriptEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            l_webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webview.clearCache(true);
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Failures of images, scripts and other subresources are ignored; only a failed
                // main page changes the host's state.
                if (!request.isForMainFrame()) {
                    return;
                }

                // If the context is not a HiddenTagMain, the cast throws, the catch logs it, and
                // none of the following steps, including the blank page, run.
                try {
                    ((HiddenTagMain) context).checkWebviewError = true;
                    ((HiddenTagMain) context).progress.setVisibility(View.GONE);
                    ((HiddenTagMain) context).checkNetwork();
                    // Replaces the WebView's built-in error page with an empty one.
                    view.loadUrl("about:blank");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The handler goes to the alert popup, which decides whether to proceed or cancel;
                // the load waits until one of them is called.
                SslAlertPopup popup = new SslAlertPopup(handler,context,error);
                popup.show();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true swallows tel: links, so the WebView neither loads nor dials them;
                // every other link loads in this WebView.
                if(url.startsWith("tel:")){
                    return true;
                }else{
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        });

        // Only this page gets POST parameters: fixed os, version and app_gubun values plus the
        // system language, encrypted by EncPostData before sending.
        if(url.contains("/noticeList2.asp")){
            String strParam = "os=1&version=05.08.07/299&app_gubun=2&lang=" + ReturnSystemData.getInstance(context).getSystemLanguage();
            strParam = EncPostData.getEncParam(context,strParam);
            // getBytes() uses the platform default charset, which is UTF-8 on Android, to build
            // the POST body.
            webview.postUrl(url,strParam.getBytes());
        }else{
            webview.loadUrl(url);
        }
    }
}
