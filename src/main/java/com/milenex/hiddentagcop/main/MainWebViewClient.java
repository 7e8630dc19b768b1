/*
 * Drives the main web view of HiddenTagMain. The host's progress view is shown when a page starts
 * and hidden when the page finishes or fails, and the host's setAdid is called after a page whose
 * URL contains the best_url resource has finished. Link handling uses the same ordered prefix and
 * substring chain as the menu client: external schemes go to other apps and every other link opens
 * in one of three in-app web view activities, so this view never navigates away itself. This chain
 * also sends banner_ and appservice/news_ URLs to GoneWebViewLayout. A load error sets the host's
 * error flag, asks it to check the network and blanks the view, and SSL errors go to a popup.
 */
package com.milenex.hiddentagcop.main;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.milenex.hiddentagcop.R;
import com.milenex.hiddentagcop.popup.SslAlertPopup;
import com.milenex.hiddentagcop.utills.ReturnSystemData;
import com.milenex.hiddentagcop.webviews.AdvertisePageActivity;
import com.milenex.hiddentagcop.webviews.GoneWebViewLayout;
import com.milenex.hiddentagcop.webviews.StoreWebViewLayout;

import java.util.Locale;

public class MainWebViewClient extends WebViewClient {
    /**
     * Host context used for intents and resources; onPageFinished and onReceivedError cast it to
     * HiddenTagMain.
     */
    private Context m_context;

    public MainWebViewClient(Context p_Context) {
        m_context = p_Context;
    }

    @Override
    public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {

        // Whether the load proceeds or is cancelled is left to the popup, which holds the handler;
        // this method does not call either one.
        SslAlertPopup popup = new SslAlertPopup(handler,m_context,error);
        popup.show();
    }

    /**
     * Starts the intent and logs ActivityNotFoundException, so a link with no matching app on the
     * device is dropped instead of crashing the callback.
     */
    private void startSafely(Intent i){
        try{
            m_context.startActivity(i);
        }catch (ActivityNotFoundException e){
            e.printStackTrace();
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Asks for a one-percent initial zoom before each page loads; the web view raises this to
        // its smallest allowed scale, so each page starts fully zoomed out.
        view.setInitialScale(1);
        // The instanceof check means a host other than HiddenTagMain loads pages without a
        // progress view rather than throwing here.
        if(m_context instanceof HiddenTagMain){
            ((HiddenTagMain)m_context).progress.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        // Lowercased with Locale.ENGLISH so that the extension test ignores case in every device
        // language; for example "APP.APK" becomes "app.apk".
        final String urlLowerStr = url.toLowerCase(Locale.ENGLISH);
        // Fires for every resource, not just navigations, so a page that embeds a PDF or APK also
        // launches a viewer. A device without a handler is caught and logged.
        if(urlLowerStr.endsWith(".pdf") || urlLowerStr.endsWith(".apk")){
            startSafely(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
        super.onLoadResource(view,url);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The host's flag and progress view are touched only after the default handling has run.
        super.onReceivedError(view, errorCode, description, failingUrl);
        // The casts are inside the try, so with a host that is not HiddenTagMain the
        // ClassCastException is logged and the view keeps the failed page.
        try{
            ((HiddenTagMain)m_context).checkWebviewError=true;
            ((HiddenTagMain)m_context).progress.setVisibility(View.GONE);
            ((HiddenTagMain)m_context).checkNetwork();
            // about:blank replaces the failed page; that load then finishes through
            // onPageFinished, which hides the progress view again.
            view.loadUrl("about:blank");
        }catch (Exception e){
            e.printStackTrace();
        }
    }

/**
 * Hides the host's progress view after every finished load, including the about:blank load started
 * on error. The cast has no instanceof check, so this callback requires a HiddenTagMain host.
 */
@Override
public void onPageFinished(WebView view, String url) {
    ((HiddenTagMain)m_context).progress.setVisibility(View.GONE);
    // setAdid runs only when the finished URL contains the best_url string resource, and again on
    // each reload of such a page; other pages never trigger it.
    if(url.contains(m_context.getString(R.string.best_url))){
        ((HiddenTagMain)m_context).setAdid();
    }

    super.onPageFinished(view, url);
}

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        //설정한 url 스키마를 가져오는 함수이다.
        final Uri uri = request.getUrl();

        String url = uri.toString();

        // Checks run in order and the first match wins; for example, a tel: URL that also contains
        // brand_list still dials instead of opening GoneWebViewLayout.
        if(url.startsWith("intent://plusfriend/")){
            try {
                String kakaotalk = "kakaoplus://plusfriend/friend/@%ED%9E%88%EB%93%A0%ED%83%9C%EA%B7%B8";
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(kakaotalk));
                m_context.startActivity(i);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                String kakaourl = "market://details?id=com.kakao.talk";
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(kakaourl));
                m_context.startActivity(i);
            }
            return true;
        }else if(url.startsWith("tel:")){
            startSafely(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        }else if(url.startsWith("mailto:")) {
            startSafely(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        }else if(url.startsWith("market://")){
            startSafely(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;

        }else if(url.startsWith("intent://ti/p/")){
            try{
                // Whatever profile path the link carried, one fixed profile link is opened. If it
                // fails with any exception, the store listing for the handling app's package
                // opens.
                url = "line://ti/p/@hiddentag";
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                m_context.startActivity(i);
            }catch (Exception e){
                e.printStackTrace();
                String kakaourl = "market://details?id=jp.naver.line.android";
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(kakaourl));
                m_context.startActivity(i);
            }
            return true;
        }else if(url.startsWith("weixin://")){
            // Only the bare scheme is launched, so the app opens on its start screen and the
            // tapped link's path is dropped.
            url = "weixin://";
            try{
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                m_context.startActivity(i);
            }catch (ActivityNotFoundException e){
                e.printStackTrace();
                String kakaourl = "market://details?id=com.tencent.mm";
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(kakaourl));
                m_context.startActivity(i);
            }
            return true;
        }else if(url.contains("mqqopensdkapi")){
            // Links with this marker are swallowed: true is returned and nothing is started.
            return true;
        }else{
            final String urlLowerStr = url.toLowerCase(Locale.ENGLISH);
            // Store schemes, PDF and APK files (matched case-insensitively through the lowercased
            // copy) and any URL containing the download_url resource go to an external app; if
            // none exists it is only logged.
            if(url.startsWith("market://") || url.startsWith("tstore://") || url.startsWith("onestore://") ||
                    urlLowerStr.endsWith(".pdf") || urlLowerStr.endsWith(".apk")||
                    url.contains(m_context.getString(R.string.download_url))){
                try{
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    m_context.startActivity(i);
                }catch (ActivityNotFoundException e){
                    e.printStackTrace();
                }
            }else if(url.contains("brand_list")){
                Intent goweb=new Intent(m_context, GoneWebViewLayout.class);
                goweb.putExtra("url",url);
                m_context.startActivity(goweb);
            }else if(url.contains("bestMain2")||url.contains("getProductAdvMain2")||url.contains("main.evnt")
                    ||url.contains("myinfo")||url.contains("main2.evnt")||url.contains("news_"+ ReturnSystemData.getInstance(m_context).getSystemLanguage())
                    ||url.contains("news_detail")||url.contains("newNoticeList2")||url.contains("noticeList2")||url.contains("getBrandRank2")||url.contains("appservice/news_")||
                    url.contains("banner_")){
                // Beyond the menu client's list, appservice/news_ and banner_ also match here. As
                // a result, ".../appservice/news_fr..." opens in GoneWebViewLayout even when the
                // system language is "en" and the language-specific test fails.
                Intent goweb=new Intent(m_context, GoneWebViewLayout.class);
                goweb.putExtra("url",url);
                m_context.startActivity(goweb);
            }else{

                // Remaining links open in StoreWebViewLayout when they contain hiddentagstore and
                // in AdvertisePageActivity otherwise, each receiving the full URL in the "url"
                // extra.
                if(url.contains("hiddentagstore")){
                    Intent store =new Intent(m_context, StoreWebViewLayout.class);
                    store.putExtra("url",url);
                    m_context.startActivity(store);
                }else{
                    Intent goweb=new Intent(m_context, AdvertisePageActivity.class);
                    goweb.putExtra("url",url);
                    m_context.startActivity(goweb);
                }

            }

            // Returning true for every branch keeps the main web view on its current page; the
            // link is handled by the started activity or dropped.
            return true;
        }
    }


    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Must stay identical to the request overload above, including the extra banner_ and
        // appservice/news_ checks, or links will route differently depending on which overload the
        // platform release calls.
        if(url.startsWith("intent://plusfriend/")){
            try {
                String kakaotalk = "kakaoplus://plusfriend/friend/@%ED%9E%88%EB%93%A0%ED%83%9C%EA%B7%B8";
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(kakaotalk));
                m_context.startActivity(i);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                String kakaourl = "market://details?id=com.kakao.talk";
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(kakaourl));
                m_context.startActivity(i);
            }
            return true;
        }else if(url.startsWith("tel:")){
            startSafely(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        }else if(url.startsWith("mailto:")) {
            startSafely(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;
        }else if(url.startsWith("market://")){
            startSafely(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            return true;

        }else if(url.startsWith("intent://ti/p/")){
            try{
                url = "line://ti/p/@hiddentag";
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                m_context.startActivity(i);
            }catch (Exception e){
                e.printStackTrace();
                String kakaourl = "market://details?id=jp.naver.line.android";
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(kakaourl));
                m_context.startActivity(i);
            }
            return true;
        }else if(url.startsWith("weixin://")){
            url = "weixin://";
            try{
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                m_context.startActivity(i);
            }catch (ActivityNotFoundException e){
                e.printStackTrace();
                String kakaourl = "market://details?id=com.tencent.mm";
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(kakaourl));
                m_context.startActivity(i);
            }
            return true;
        }else if(url.contains("mqqopensdkapi")){
            return true;
        }else{
            final String urlLowerStr = url.toLowerCase(Locale.ENGLISH);
            if(url.startsWith("market://") || url.startsWith("tstore://") || url.startsWith("onestore://") ||
                    urlLowerStr.endsWith(".pdf") || urlLowerStr.endsWith(".apk")||
                    url.contains(m_context.getString(R.string.download_url))){
                try{
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    m_context.startActivity(i);
                }catch (ActivityNotFoundException e){
                    e.printStackTrace();
                }
            }else if(url.contains("brand_list")){
                Intent goweb=new Intent(m_context, GoneWebViewLayout.class);
                goweb.putExtra("url",url);
                m_context.startActivity(goweb);
            }else if(url.contains("bestMain2")||url.contains("getProductAdvMain2")||url.contains("main.evnt")
                    ||url.contains("myinfo")||url.contains("main2.evnt")||url.contains("news_"+ ReturnSystemData.getInstance(m_context).getSystemLanguage())
                    ||url.contains("news_detail")||url.contains("newNoticeList2")||url.contains("noticeList2")||url.contains("getBrandRank2")||url.contains("appservice/news_")||
                    url.contains("banner_")){
                Intent goweb=new Intent(m_context, GoneWebViewLayout.class);
                goweb.putExtra("url",url);
                m_context.startActivity(goweb);
            }else{

                if(url.contains("hiddentagstore")){
                    Intent store =new Intent(m_context, StoreWebViewLayout.class);
                    store.putExtra("url",url);
                    m_context.startActivity(store);
                }else{
                    Intent goweb=new Intent(m_context, AdvertisePageActivity.class);
                    goweb.putExtra("url",url);
                    m_context.startActivity(goweb);
                }

            }

            return true;
        }
    }
}
