/*
 * Shows a web page in the shared web-view screen, configured from the starting Intent. It reads a
 * URL, an optional POST body, image data and several marker extras. It then either posts the body
 * or hands imgUrl and url to setImgAndLoadUrl, setting the close and back buttons from the URL's
 * content first. Every back route leads to finish or pressBackkey, which steps back through web
 * history and, once none is left, may start the main screen before finishing. The checkBack flag
 * keeps onDestroy from running that logic again.
 */
package com.milenex.hiddentagcop.webviews;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import com.milenex.hiddentagcop.R;
import com.milenex.hiddentagcop.main.HiddenTagMain;
import com.milenex.hiddentagcop.utills.SmartHologramSharedPrefrerence;

public class AdvertisePageActivity extends WebViewLayoutActivity {
    WebView mWebView;
    String imgUrl;
    /**
     * Filled from the "img" extra in onCreate, and null when the Intent has none.
     */
    public byte[] img = null;
    String url;
    String post;
    String pushlist_id;
    /**
     * Only whether it is null matters: any value makes onCreate set FLAG_SECURE on the window.
     */
    String check_landing;
    String loading_popup;
    /**
     * When it is non-null, every back route finishes at once instead of stepping back through web
     * history.
     */
    String reg_gubun;
    String AD;

    /**
     * Set by onKeyDown and pressBackkey. onDestroy reads it to decide whether the back logic still
     * needs to run.
     */
    public boolean checkBack = false;
    String review;

    PopularPageWebChromeClient client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Before Lollipop, CookieSyncManager must exist before onResume and onPause call
        // getInstance. On later versions every cookie sync step is skipped.
        int currentapiVersion = Build.VERSION.SDK_INT;
        if (currentapiVersion < Build.VERSION_CODES.LOLLIPOP){
            CookieSyncManager.createInstance(this);
        }
        Intent intent = getIntent();
        img = intent.getByteArrayExtra("img");
        imgUrl = intent.getStringExtra("imgUrl");
        url = intent.getStringExtra("url");
        pushlist_id = intent.getStringExtra("pushlist_id");
        check_landing = intent.getStringExtra("check_landing");
        if(check_landing != null){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        loading_popup = intent.getStringExtra("loading_popup");
        reg_gubun = intent.getStringExtra("reg_gubun");

        mWebView = getWebView();

        client = new PopularPageWebChromeClient(this);
        client.setWebView(mWebView);
        setWebChromeClient(client);
        // A non-null post extra takes priority. The URL is sent with POST, and none of the button
        // changes below apply.
        post = intent.getStringExtra("post");
        //post방식
        if(post != null){
            postUrl(url,post);
        }
        //get방식
        else if(url != null){
            // Close starts visible, and the exact service URL then hides it. After that, the
            // contains checks run in order and only the first match applies, so a URL that
            // contains both brands_url and "attdMain" keeps close visible.
            btnClose.setVisibility(View.VISIBLE);
            if (url.equals(context.getString(R.string.service_url))) {
                btnClose.setVisibility(View.INVISIBLE);
            }
            if (url.contains(getString(R.string.brands_url))) {
                btnClose.setVisibility(View.VISIBLE);
            }
            else if(url.contains("attdMain")) {
                btnClose.setVisibility(View.GONE);
            }
            else if(url.contains("quizStart.jsp")) {
                btnClose.setVisibility(View.GONE);
            }
            else if(url.contains("ptEvent")){
                btnBack.setVisibility(View.VISIBLE);
            }
            else if(url.contains("quizNum=11")) {
                if(url.contains("quizNum=1")|| url.contains("quizNum=2")||url.contains("quizNum=3")||url.contains("quizNum=4")
                        ||url.contains("quizNum=5")||url.contains("quizNum=6")||url.contains("quizNum=7")||url.contains("quizNum=8")
                        ||url.contains("quizNum=9")||url.contains("quizNum=10")) {
                    btnBack.setVisibility(View.INVISIBLE);
                }
                btnBack.setVisibility(View.VISIBLE);
            }
            else if(url.contains("getEntryDetail")) {
                btnClose.setVisibility(View.GONE);
            }
            setImgAndLoadUrl(imgUrl,url);
        }

        // Close goes through onBackPressed, so it follows the same reg_gubun and history rules as
        // the back button.
        setCloseBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        int currentapiVersion = Build.VERSION.SDK_INT;
        if (currentapiVersion < Build.VERSION_CODES.LOLLIPOP){
            CookieSyncManager.getInstance().startSync();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        int currentapiVersion = Build.VERSION.SDK_INT;
        if (currentapiVersion < Build.VERSION_CODES.LOLLIPOP){
            CookieSyncManager.getInstance().stopSync();
        }
    }

    public DialogInterface.OnDismissListener popupDismissListener = new DialogInterface.OnDismissListener(){
        @Override
        public void onDismiss(DialogInterface dialog) {}
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so the framework's default back handling does not run a
        // second time.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            checkBack = true;
            if (reg_gubun != null) {
                finish();
            }
            else {
                pressBackkey();
            }

            return true;
        }

        return super.onKeyDown(keyCode,event);
    }

    @Override
    public void onBackPressed() {
        if (reg_gubun != null) {
            finish();
        }
        else {
            pressBackkey();
        }
    }

    @Override
    protected void onDestroy() {
        if (loading_popup != null){
            loading_popup = null;
        }
        // Runs the back logic while being destroyed, so it may start the main screen as the page
        // closes; not when the back key has already run it, nor for a configuration change.
        if (!checkBack && !isChangingConfigurations()) {
            if (reg_gubun != null) {
                finish();
            }
            else {
                pressBackkey();
            }
        }
        super.onDestroy();

    }

    @Override
    protected void pressBackkey() {
        // Set first, so an onDestroy that follows does not repeat this method.
        checkBack = true;
        // reportPage belongs to the parent class. When it is true, the page closes without
        // consulting web history.
        if(reportPage){
            finish();
        }else {
            if (webview.canGoBack()) {
                webview.goBack();
            } else {
                // The main screen is started before finishing only when the stored promotion_load
                // value equals "Before". Any other value just finishes.
                if (SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(context, "promotion_load").equals("Before")) {
                    Intent intent = new Intent(getApplicationContext(), HiddenTagMain.class);
                    startActivity(intent);
                }
                finish();
            }
        }
    }
}
