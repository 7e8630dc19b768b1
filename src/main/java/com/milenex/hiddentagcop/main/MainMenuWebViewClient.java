/*
 * Routes links tapped inside a web view hosted by HiddenTagMain. shouldOverrideUrlLoading tests
 * the URL against a fixed chain of prefixes and substrings. A matching link is either handed to
 * another app through an ACTION_VIEW intent or opened in one of three in-app web view activities,
 * with the URL passed in the "url" extra. Both overloads run the same chain: the platform calls
 * the request overload on newer releases and the string overload on older ones. Every branch
 * returns true, so the hosting web view itself never navigates. A main-frame load error sets the
 * host's error flag, hides its progress view and asks it to check the network, and SSL errors are
 * passed to a popup.
 */
package com.milenex.hiddentagcop.main;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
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

public class MainMenuWebViewClient extends WebViewClient {

    /**
     * Used to start every activity and to read string resources; onReceivedError also casts it to
     * HiddenTagMain, so the host is expected to be that activity.
     */
    Context mContext;

    public MainMenuWebViewClient(Context context){
        mContext=context;
    }

    /**
     * Logs ActivityNotFoundException instead of letting it escape the callback, so the link is
     * simply dropped when no installed app can handle the intent.
     */
    private void startSafely(Intent i){
        try{
            mContext.startActivity(i);
        }catch (ActivityNotFoundException e){
            e.printStackTrace();
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Failures of images, scripts and other subresources are ignored, so only a failure of the
        // page itself replaces the view.
        if(!request.isForMainFrame()){
            return;
        }
        // The casts sit inside the try: if the context is not a HiddenTagMain, the
        // ClassCastException is logged and the remaining steps, including blanking the view, are
        // skipped.
        try{
            ((HiddenTagMain)mContext).checkWebviewError=true;
            ((HiddenTagMain)mContext).progress.setVisibility(View.GONE);
            ((HiddenTagMain)mContext).checkNetwork();
            // Replaces the failed page with an empty one after the host has been told to check the
            // network.
            view.loadUrl("about:blank");
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // This method calls neither proceed nor cancel on the handler and leaves that decision to
        // the popup, which receives the handler together with the error details.
        SslAlertPopup popup = new SslAlertPopup(handler,mContext,error);
        popup.show();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        //설정한 url 스키마를 가져오는 함수이다.
        final Uri uri = request.getUrl();
        //uri 는 웹뷰에서 로드되고 있는 url을 가진다.
        String url = uri.toString();


        // Any link with this prefix is replaced by one fixed deep link, whatever path followed. If
        // no app handles that link, the store listing for the app's package opens instead.
        if(url.startsWith("intent://plusfriend/")){
            try {
                String kakaotalk = "kakaoplus://plusfriend/friend/@%ED%9E%88%EB%93%A0%ED%83%9C%EA%B7%B8";
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(kakaotalk));
                mContext.startActivity(i);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                String kakaourl = "market://details?id=com.kakao.talk";
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(kakaourl));
                mContext.startActivity(i);
            }
            return true;
        }else if(url.startsWith("tel:")){
            // tel, mailto and market links are started through startSafely, so a device without
            // a matching handler skips the link.
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startSafely(i);
            return true;
        }else if(url.startsWith("mailto:")) {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startSafely(i);
            return true;
        }else if(url.startsWith("market://")){
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startSafely(i);
            return true;

        }else if(url.startsWith("intent://ti/p/")){
            try{
                url = "line://ti/p/@hiddentag";
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                mContext.startActivity(i);
            }catch (Exception e){
                e.printStackTrace();
                String kakaourl = "market://details?id=jp.naver.line.android";
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(kakaourl));
                mContext.startActivity(i);
            }
            return true;
        }else if(url.startsWith("weixin://")){
            // The URL collapses to the bare scheme, so only the app itself is opened and any path
            // or query in the tapped link is dropped.
            url = "weixin://";
            try{
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                mContext.startActivity(i);
            }catch (ActivityNotFoundException e){
                e.printStackTrace();
                String kakaourl = "market://details?id=com.tencent.mm";
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(kakaourl));
                mContext.startActivity(i);
            }
            return true;
        }else if(url.contains("mqqopensdkapi")){
            // Returning true without starting anything swallows links with this marker: neither
            // this web view nor any other app loads them.
            return true;
        }else{
            final String urlLowerStr = url.toLowerCase(Locale.ENGLISH);
            // Store schemes, PDF and APK files, and any URL containing the download_url string
            // resource go to an external viewer; if nothing handles them they are only logged. The
            // extension test uses the lowercased copy, so ".../Manual.Apk" matches.
            if(url.startsWith("market://") || url.startsWith("tstore://") || url.startsWith("onestore://") ||
                    urlLowerStr.endsWith(".pdf") || urlLowerStr.endsWith(".apk")||
                    url.contains(mContext.getString(R.string.download_url))){
                try{
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    mContext.startActivity(i);
                }catch (ActivityNotFoundException e){
                    e.printStackTrace();
                }
            }else if(url.contains("brand_list")){
                Intent goweb=new Intent(mContext, GoneWebViewLayout.class);
                goweb.putExtra("url",url);
                mContext.startActivity(goweb);
            }else if(url.contains("bestMain2")||url.contains("getProductAdvMain2")||url.contains("main.evnt")
            ||url.contains("myinfo")||url.contains("main2.evnt")||url.contains("news_"+ ReturnSystemData.getInstance(mContext).getSystemLanguage())
            ||url.contains("news_detail")||url.contains("newNoticeList2")||url.contains("noticeList2")||url.contains("getBrandRank2")){
                // The news_ test appends the language from ReturnSystemData, so with language "en"
                // only URLs containing "news_en" match here. A news page in another language falls
                // through to the last branch unless it contains news_detail.
                Intent goweb=new Intent(mContext, GoneWebViewLayout.class);
                goweb.putExtra("url",url);
                mContext.startActivity(goweb);
            }else{

                // Every remaining link still opens in-app: StoreWebViewLayout when it contains
                // hiddentagstore, otherwise AdvertisePageActivity, so plain external links also
                // never load in this web view.
                if(url.contains("hiddentagstore")){
                    Intent store =new Intent(mContext, StoreWebViewLayout.class);
                    store.putExtra("url",url);
                    mContext.startActivity(store);
                }else{
                    Intent goweb=new Intent(mContext, AdvertisePageActivity.class);
                    goweb.putExtra("url",url);
                    mContext.startActivity(goweb);
                }

            }

            return true;
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

        // Keep this chain identical to the request overload above, or links will behave
        // differently depending on which overload the platform release calls.
        if(url.startsWith("intent://plusfriend/")){
            try {
                String kakaotalk = "kakaoplus://plusfriend/friend/@%ED%9E%88%EB%93%A0%ED%83%9C%EA%B7%B8";
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(kakaotalk));
                mContext.startActivity(i);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
                String kakaourl = "market://details?id=com.kakao.talk";
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(kakaourl));
                mContext.startActivity(i);
            }
            return true;
        }else if(url.startsWith("tel:")){
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startSafely(i);
            return true;
        }else if(url.startsWith("mailto:")) {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startSafely(i);
            return true;
        }else if(url.startsWith("market://")){
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startSafely(i);
            return true;

        }else if(url.startsWith("intent://ti/p/")){
            try{
                url = "line://ti/p/@hiddentag";
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                mContext.startActivity(i);
            }catch (Exception e){
                e.printStackTrace();
                String kakaourl = "market://details?id=jp.naver.line.android";
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(kakaourl));
                mContext.startActivity(i);
            }
            return true;
        }else if(url.startsWith("weixin://")){
            // Only the bare scheme is launched here; the original path is discarded before the
            // intent is built.
            url = "weixin://";
            try{
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                mContext.startActivity(i);
            }catch (ActivityNotFoundException e){
                e.printStackTrace();
                String kakaourl = "market://details?id=com.tencent.mm";
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(kakaourl));
                mContext.startActivity(i);
            }
            return true;
        }else if(url.contains("mqqopensdkapi")){
            return true;
        }else{
            final String urlLowerStr = url.toLowerCase(Locale.ENGLISH);
            if(url.startsWith("market://") || url.startsWith("tstore://") || url.startsWith("onestore://") ||
                    urlLowerStr.endsWith(".pdf") || urlLowerStr.endsWith(".apk")||
                    url.contains(mContext.getString(R.string.download_url))){
                try{
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    mContext.startActivity(i);
                }catch (ActivityNotFoundException e){
                    e.printStackTrace();
                }
            }else if(url.contains("brand_list")){
                Intent goweb=new Intent(mContext, GoneWebViewLayout.class);
                goweb.putExtra("url",url);
                mContext.startActivity(goweb);
            }else if(url.contains("bestMain2")||url.contains("getProductAdvMain2")||url.contains("main.evnt")
                    ||url.contains("myinfo")||url.contains("main2.evnt")||url.contains("news_"+ ReturnSystemData.getInstance(mContext).getSystemLanguage())
                    ||url.contains("news_detail")||url.contains("newNoticeList2")||url.contains("noticeList2")||url.contains("getBrandRank2")){
                Intent goweb=new Intent(mContext, GoneWebViewLayout.class);
                goweb.putExtra("url",url);
                mContext.startActivity(goweb);
            }else{

                if(url.contains("hiddentagstore")){
                    Intent store =new Intent(mContext, StoreWebViewLayout.class);
                    store.putExtra("url",url);
                    mContext.startActivity(store);
                }else{
                    Intent goweb=new Intent(mContext, AdvertisePageActivity.class);
                    goweb.putExtra("url",url);
                    mContext.startActivity(goweb);
                }

            }

            return true;
        }
    }
}
