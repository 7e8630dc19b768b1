/*
 * Shows a promotion's text and, when a url extra is present, loads a server page in a WebView with
 * JavaScript, DOM storage, zoom and no caching. The page address is the configured server base,
 * plus the extra, plus a query carrying the user number, address parts, a timestamp, the device
 * id, the language and GPS coordinates. Address parts come from static fields on HiddenTagMain and
 * fall back to a lookup through Gpsinfo when any of them is null. Before loading, isServerUrl
 * compares the built address with the configured server and hides the WebView if they differ. A
 * Mobile interface lets page scripts reach WebViewJSInterface.
 */
package com.milenex.hiddentagcop.PromotionHistory;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.milenex.hiddentagcop.BuildConfig;
import com.milenex.hiddentagcop.R;
import com.milenex.hiddentagcop.main.HiddenTagMain;
import com.milenex.hiddentagcop.result.CknbWebChromeClient;
import com.milenex.hiddentagcop.result.CknbWebViewClient;
import com.milenex.hiddentagcop.service.Gpsinfo;
import com.milenex.hiddentagcop.utills.EncPostData;
import com.milenex.hiddentagcop.utills.ReturnSystemData;
import com.milenex.hiddentagcop.utills.SmartHologramSharedPrefrerence;
import com.milenex.hiddentagcop.webviews.WebViewJSInterface;

public class PromotionDetailActivity extends AppCompatActivity {

    private RelativeLayout backButton;
    public Context context;

    public String promotion_detail;
    public TextView promotion_detail_tv;

    public WebView detailWebview;

    public ProgressBar loading_progress;
    private CknbWebChromeClient m_webChromClient = null;
    private CknbWebViewClient m_webViewClient = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotion_detail);

        Intent intent = getIntent();

        promotion_detail_tv = (TextView) findViewById(R.id.promotion_detail_tv);
        detailWebview = (WebView)findViewById(R.id.detailWebview);
        backButton = (RelativeLayout)findViewById(R.id.main_back);
        loading_progress = (ProgressBar)findViewById(R.id.loading_progress);

        loading_progress.setVisibility(View.GONE);
        m_webChromClient = new CknbWebChromeClient(this);
        m_webViewClient = new CknbWebViewClient(this, detailWebview);

        // Both clients are attached before any load, so they see the first navigation.
        detailWebview.setWebChromeClient(m_webChromClient);
        detailWebview.setWebViewClient(m_webViewClient);

        WebSettings l_webSetting = detailWebview.getSettings();
        l_webSetting.setJavaScriptEnabled(true);
        l_webSetting.setUseWideViewPort(true); //zoom 관련세팅
        l_webSetting.setBuiltInZoomControls(true);//zoom 관련세팅
        l_webSetting.setSupportZoom(true);
        l_webSetting.setDisplayZoomControls(false);//zoom 아이콘 숨기는 방법
        l_webSetting.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= 21) {
            // Insecure scripts and frames are not loaded into a secure page; images still are.
            l_webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Cookies stay accepted, but session cookies left from earlier runs are removed before the
        // page loads.
        CookieManager.getInstance().setAcceptCookie(true);
        CookieManager.getInstance().removeSessionCookie();
        // Every load goes to the network.
        l_webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Passing true also deletes cached files on disk, not just the in-memory cache.
        detailWebview.clearCache(true);

        if (Build.VERSION.SDK_INT >= 21) {
            l_webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Registered before loadUrl, because injected objects only appear to JavaScript once a
        // page loads.
        SetJsInterface(new WebViewJSInterface(this, this), "Mobile");

        if (intent != null) {
            // Created whenever an intent exists, so the location and address lookup runs even when
            // no url follows.
            Gpsinfo m_gpsinfo = new Gpsinfo(this);
            String[] m_address = m_gpsinfo.getCountryAndCity(m_gpsinfo.getLatitude(), m_gpsinfo.getLongitude());
            SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(PromotionDetailActivity.this, "channelId");
            promotion_detail = intent.getStringExtra("detailtext");
            promotion_detail_tv.setText(promotion_detail);

            // A missing extra and the literal string null both skip loading and hide the WebView.
            if (intent.getStringExtra("url")!=null && !intent.getStringExtra("url").equals("null")) {

                String s_addrees_n = HiddenTagMain.address_n;
                String s_addrees_a = HiddenTagMain.address_a;
                String s_addrees = HiddenTagMain.address;

                String s_urlParam = "";

                // All three static parts are replaced together if any one is null, so the three
                // values always come from the same source.
                if( s_addrees_n == null || s_addrees_a == null || s_addrees == null ) {
                    // A null array or one shorter than three throws into the catch, which resets
                    // all three to empty strings, including any already copied.
                    try {
                        s_addrees_n = m_address[0];
                        s_addrees_a = m_address[1];
                        s_addrees = m_address[2];
                    }  catch (Exception e) {
                        s_addrees_n = "";
                        s_addrees_a = "";
                        s_addrees = "";
                    }
                }

                EncPostData m_encPostData = new EncPostData();

                String mGlat = Double.toString(m_gpsinfo.getLatitude());
                String mGlon = Double.toString(m_gpsinfo.getLongitude());
                // Joins latitude and longitude with a semicolon, so 37.5 and 127.0 give
                // 37.5;127.0.
                String mGpsdata = mGlat + ";" + mGlon;

                // Every parameter starts with an ampersand and is appended directly after the url
                // extra; uniqTime is the current time in milliseconds, so it differs on each
                // build.
                s_urlParam = "&serverGubun=" + "2" +
                        "&userNo=" + SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(PromotionDetailActivity.this, "user_master_no") +
                        "&addressN=" + s_addrees_n +
                        "&addressA=" + s_addrees_a +
                        "&address=" + s_addrees +
                        "&uniqTime=" + String.valueOf(System.currentTimeMillis()) +
                        "&appGubun=" + "2" +
                        "&imei=" + unincodingIMEI() +
                        "&lang=" + ReturnSystemData.getInstance(PromotionDetailActivity.this).getSystemLanguage() + "&gps="+ mGpsdata+
                        "&os=" + "1";

                // An extra that does not start with a path, for instance one that lengthens the
                // host name, changes the parsed authority, and the check below then hides the
                // WebView.
                String s_detailUrl = BuildConfig.SERVER_URL + intent.getStringExtra("url") + s_urlParam;
                if (isServerUrl(s_detailUrl)) {
                    detailWebview.loadUrl(s_detailUrl);
                } else {
                    detailWebview.setVisibility(View.GONE);
                }
            } else {
                detailWebview.setVisibility(View.GONE);
            }

        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }


    /**
     * Compares only scheme and authority, ignoring case; path, query and fragment are ignored. The
     * encoded authority includes any user info and port, so either one differing fails the check.
     * A target without a scheme gives null, which equalsIgnoreCase treats as unequal.
     */
    private static boolean isServerUrl(String url) {
        Uri base = Uri.parse(BuildConfig.SERVER_URL);
        Uri target = Uri.parse(url);
        return base.getScheme().equalsIgnoreCase(target.getScheme())
                && base.getEncodedAuthority().equalsIgnoreCase(target.getEncodedAuthority());
    }

    /**
     * Returns the device id from ReturnSystemData unchanged; it becomes the imei parameter.
     */
    private String unincodingIMEI() {
        String uniq = "";

        uniq= ReturnSystemData.getInstance(this).getDeviceID();

        return uniq;
    }

    public void SetJsInterface(Object obj, String interfaceName) {
        // Removing first means a repeated call under the same name replaces the old object instead
        // of leaving it registered.
        detailWebview.removeJavascriptInterface(interfaceName);
        detailWebview.addJavascriptInterface(obj, interfaceName);
    }
}
