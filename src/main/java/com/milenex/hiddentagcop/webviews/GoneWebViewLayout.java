/*
 * Hosts a single WebView that loads the URL from the launching intent and decides, link by link,
 * whether a navigation stays in the page, opens another screen of the app, or goes to an outside
 * app, the dialer, a mail composer or an SMS composer. Images from the camera or the gallery are
 * cropped, then either pushed into the current report page through JavaScript or stored in shared
 * preferences and sent to the server. That server path is a chain of background tasks, getUserInfo
 * then updateUserInfo then insertUserHistory, and each one starts the next from its onPostExecute.
 * Activity fields are the shared state: url, reg_gubun, reportPage and fromReportPage steer the
 * back button and the image route, imageFileUri carries the camera output into onActivityResult,
 * and isUploadComplete tells the page to reload. onCreate must register the crop launcher and
 * configure the WebView before the first load, and onRequestPermissionsResult resumes whichever
 * step asked for a permission.
 */
package com.milenex.hiddentagcop.webviews;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;

import com.canhub.cropper.CropImageContract;
import com.canhub.cropper.CropImageContractOptions;
import com.canhub.cropper.CropImageOptions;
import com.milenex.hiddentagcop.IntroActivity;
import com.milenex.hiddentagcop.R;
import com.milenex.hiddentagcop.network.HttpConnection;
import com.milenex.hiddentagcop.popup.PointPopup;
import com.milenex.hiddentagcop.popup.SslAlertPopup;
import com.milenex.hiddentagcop.utills.ConvertData;
import com.milenex.hiddentagcop.utills.EncPostData;
import com.milenex.hiddentagcop.utills.PrintLog;
import com.milenex.hiddentagcop.utills.ReturnSystemData;
import com.milenex.hiddentagcop.utills.SmartHologramSharedPrefrerence;
import com.milenex.hiddentagcop.vo.UserInfo;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Each instance shows one page session; everything below reaches the page through the shared
 * webview field and the progress bar.
 */
public class GoneWebViewLayout extends FragmentActivity {

    @SuppressLint("StaticFieldLeak")

    public static final int CATCH_POINT_SIGNAL = 1;
    /**
     * Static, so the class holds only the WebView of the most recently created instance;
     * getWebView, the clients, the context-menu handler and the tasks all go through this field,
     * and onDestroy destroys it.
     */
    public static WebView webview;         // 웹 뷰 생성
    /**
     * Device identifier read once in onCreate from ReturnSystemData; the server tasks below read
     * their own local copy instead of this field.
     */
    private String uniq=null;
    String check_landing;
    String pushlist_id;
    /**
     * Set to true by onPageFinished when an error-free report_start page finishes and reg_gubun is
     * null; after that, pressBackkey closes the activity instead of walking back through WebView
     * history.
     */
    public boolean reportPage=false;
    /**
     * Cleared at every onPageStarted and set by onReceivedError, so onPageFinished only acts on
     * report_start when no error was reported since that page began loading.
     */
    public boolean checkError=false;
    /**
     * Latched to true once any page URL containing "tpmn" starts loading, and never cleared; while
     * it is true, handing a store or download link to an outside app also finishes this activity.
     */
    private boolean checkTPMN=false;

    /**
     * Optional intent extra; when present, the back button and the back key close the activity
     * directly, and a report_start page sets fromReportPage instead of reportPage.
     */
    String reg_gubun;
    FrameLayout gonewebAdmob;
    FragmentActivity activity;
    ProgressBar progress;
    UserInfo userInfo;
    public LinearLayout navi_bar;
    public LinearLayout btnBack;
    public LinearLayout btnClose;

    Context mContext;
    /**
     * The three camera fields are filled by callCamera just before the capture intent is sent;
     * imageFileUri is read back in onActivityResult as the place where the camera app wrote the
     * photo.
     */
    private File imageFile = null;
    private Uri imageFileUri = null;
    private String filePath = null;
    String url;
    String imgUrl;
    String saveImage;
    /**
     * Raw bytes from the "img" intent extra; this is null when the launcher sent no such extra.
     */
    public byte[] img = null;

    /**
     * Registered in onCreate, because AndroidX only lets an activity register result launchers
     * before it reaches the STARTED state; camera and gallery results are routed through it for
     * cropping.
     */
    private ActivityResultLauncher<CropImageContractOptions> cropImage;

    /**
     * Compresses the whole bitmap into an in-memory stream and returns its bytes; quality runs
     * from 0 to 100 and is ignored by lossless PNG. For example, JPEG at 80 gives a smaller array
     * than JPEG at 100 for the same bitmap.
     */
    public static byte[] bitmapToByteArray( Bitmap bitmap, Bitmap.CompressFormat format, int quality ) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream() ;
        bitmap.compress( format, quality, stream) ;
        byte[] byteArray = stream.toByteArray() ;
        return byteArray ;
    }

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        // A non-null bundle means the system is recreating the activity from saved state, for
        // instance after the process was killed. In that case it restarts the intro screen in a
        // fresh cleared task and finishes this instance. super.onCreate still has to run below,
        // because Android throws if an activity skips it.
        if (savedInstanceState != null) {

            ComponentName compName  = new ComponentName(getPackageName(), "com.milenex.hiddentagcop.IntroActivity");
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.setComponent(compName);
            startActivity(intent);
            finish();
        }
        super.onCreate( savedInstanceState );

        // FLAG_SECURE makes the system block screenshots and screen recording of this window and
        // hide its content in the recent-apps preview.
        GoneWebViewLayout.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.gone_web_view_layout);
        PrintLog.PrintDebug("GoneWebViewLayout.java");
        activity = this;
        mContext = this;

        gonewebAdmob = findViewById(R.id.gonewebAdmob);
        navi_bar  = (LinearLayout)findViewById(R.id.navi_bar);
        btnBack = (LinearLayout)findViewById(R.id.btn_back);
        btnClose = (LinearLayout)findViewById(R.id.btn_close);

        // Runs once the cropper returns. The cropped image is loaded as a bitmap. If the page
        // marked itself as a report page (fromReportPage), the image is shrunk to 400x400 and
        // injected into the page by ImageUpload; otherwise it is shrunk to 200x200 and handed to
        // sendImage for the profile-image server flow.
        this.cropImage = registerForActivityResult(new CropImageContract(), result -> {
            if (result.isSuccessful()) {

                // Use the returned uri.

                Uri uriContent = result.getUriContent();


                try {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uriContent);
                    if(fromReportPage){
                        try{
                            // extractThumbnail scales and then centre-crops to exactly the
                            // requested size. A 1200x900 crop is scaled by max(400/1200, 400/900),
                            // about 0.444, to 533x400, and then 133 columns are trimmed to give
                            // 400x400.
                            bitmap = ThumbnailUtils.extractThumbnail(bitmap, 400, 400);
                            new ImageUpload().execute(bitmap);
                        }catch(Exception e){
                            e.printStackTrace();
                        }


                    }else{
                        bitmap = ThumbnailUtils.extractThumbnail(bitmap, 200, 200);
                        sendImage(bitmap);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Placed after the try/catch, so it also runs when loading the bitmap threw; the
                // observer set up in onResume then reloads the page and resets the flag.
                isUploadComplete.setValue(true);

            } else {
                // An error occurred.
                result.getError();
            }
        });

        // 뒤로가기 버튼
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With reg_gubun set, finish is requested here and onBackPressed below takes the
                // same reg_gubun branch; with reg_gubun null, only pressBackkey's history logic
                // decides.
                if( reg_gubun != null ) {
                    finish();
                }
                GoneWebViewLayout.this.onBackPressed();
            }
        });
        // 닫기 버튼
        btnClose.setOnClickListener( new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                finish();
            }
        });


        // The WebView must be looked up before setWebSettings and setWebClient, since both
        // dereference the static field.
        webview	= (WebView) findViewById( R.id.topGoneWebView );
        progress = (ProgressBar)findViewById(R.id.topGone_progress);



        uniq = ReturnSystemData.getInstance(mContext).getUniq();

        // Settings, the JavaScript bridge and the custom client are installed before any loadUrl,
        // so the first page already sees the "Mobile" object and its links already pass through
        // CustomWebViewClient.
        setWebSettings();
        setWebClient();

        Intent i = getIntent();
        img = i.getByteArrayExtra("img");
        imgUrl = i.getStringExtra("imgUrl");
        url	= i.getStringExtra( "url" );
        pushlist_id = i.getStringExtra( "pushlist_id" );
        check_landing = i.getStringExtra("check_landing");
        reg_gubun = i.getStringExtra( "reg_gubun" );
        // Only an intent that carries a url loads anything; otherwise the WebView stays empty and
        // the ad container keeps its layout visibility.
        if( url != null ) {
            registerForContextMenu(webview);
            Log.d("GoneWebViewLayout(onCreate)", "햄버거 메뉴 제보하기 페이지 호출 :" + url);
            webview.loadUrl( url );
            // Installed after loadUrl but before the page can run script; onJsAlert defers to the
            // default handling, so alerts show the standard dialog.
            webview.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onJsAlert(WebView view, String url, String message, final android.webkit.JsResult result) {
                    return super.onJsAlert(view, url, message, result);
                }
            });
            gonewebAdmob.setVisibility(View.GONE);
        }

    }

    private void admob() {
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        final WebView.HitTestResult webViewHitTestResult = webview.getHitTestResult();

        if (webViewHitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE ||
                webViewHitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {

            if (url.contains("hiddentag_contact_")) {

                menu.add(0, 1, 0, "Image Download").setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        // For image hit types, getExtra returns the image's source URL; only URLs
                        // that URLUtil accepts are downloaded in the background by ImageDownload.
                        String DownloadImageURL = webViewHitTestResult.getExtra();
                        if (URLUtil.isValidUrl(DownloadImageURL)) {
                            new ImageDownload().execute(DownloadImageURL);
                        } else {
                            Toast.makeText(GoneWebViewLayout.this, "failed", Toast.LENGTH_LONG).show();
                        }
                        // Returning false leaves the menu item to the activity's normal menu
                        // handling after this listener has run.
                        return false;
                    }
                });
            }
        }
    }

    @Override
    protected void onDestroy() {
        if( reg_gubun != null ) {
            finish();
        }else {
            pressBackkey();
        }
        webview.destroy();
        super.onDestroy();
    }

    /**
     * Decides what back means. A page flagged as a report closes the screen, a page with history
     * steps back one entry, and the first page of the session closes the screen.
     */
    protected void pressBackkey() {
        if( reportPage){
            finish();
        }else if( webview.canGoBack() ) {
            webview.goBack();
        }
        else {
            finish();
        }
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void setWebSettings() {
        registerForContextMenu(webview);
        CookieManager.getInstance().setAcceptCookie(true);
        WebSettings l_webSetting = webview.getSettings();
        l_webSetting.setJavaScriptEnabled( true );
        l_webSetting.setUseWideViewPort( true );          // 모바일용 html 설정
        l_webSetting.setBuiltInZoomControls( true );
        l_webSetting.setSupportZoom( true );
        l_webSetting.setDomStorageEnabled(true);
        // LOAD_NO_CACHE makes every request go to the network, so the pages always reflect the
        // latest server state, and loads fail when offline.
        l_webSetting.setCacheMode( WebSettings.LOAD_NO_CACHE );
        l_webSetting.setPluginState( WebSettings.PluginState.ON );
        l_webSetting.setJavaScriptCanOpenWindowsAutomatically( true );

        l_webSetting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // A fixed 100% text zoom keeps page text at its designed size whatever font scale the user
        // set for the system.
        l_webSetting.setTextZoom(100);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21, WebView blocks all HTTP content on HTTPS pages by default;
            // compatibility mode lets some insecure subresources, such as images, load while still
            // blocking others.
            l_webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // The WebViewJSInterface object becomes window.Mobile in page script; it receives both
        // this activity and the activity field, which point to the same instance.
        SetJsInterface(new WebViewJSInterface(this, activity), "Mobile");

    }

    public WebView getWebView(){
        return webview;
    }
/////////////////////////////////////
/////
/////	JavaScript 인터페이스 등록
/////		Params : obj, p_func
/////		Return : none
/////////////////////////////////////
    public void SetJsInterface( Object obj, String p_func ){
		// Removing the old binding first leaves exactly one object under p_func. Injected objects
		// only become visible to script after the next page load, which is why this runs before
		// loadUrl.
		webview.removeJavascriptInterface(p_func);
        webview.addJavascriptInterface(obj, p_func);
	}
	
		
/////////////////////////////////////
/////
/////	WebChromeClient 설정
/////		Params : p_client
/////		Return : none
/////////////////////////////////////
	public void setWebChromeClient( WebChromeClient p_client ){
		// Replaces any chrome client set earlier, including the alert pass-through that onCreate
		// installs.
		webview.setWebChromeClient( p_client );
	}

		
/////////////////////////////////////
/////	
/////	WebClient 설정
/////		Params : none
/////		Return : none
/////////////////////////////////////
	public void setWebClient(){
		// Every navigation decision and load-state callback below comes from this client instance.
		CustomWebViewClient client = new CustomWebViewClient();
		webview.setWebViewClient( client );
	}

    /**
     * Routes each navigation and reacts to load progress and errors. Its callbacks toggle the
     * progress bar and navi_bar and set the flags that back handling and image routing read.
     */
    private class CustomWebViewClient extends WebViewClient {

        // SSL 오류 발생시 처리
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // WebView keeps the request paused until the handler's proceed or cancel is called, so
            // whether the page loads is decided inside SslAlertPopup.
            SslAlertPopup popup = new SslAlertPopup(handler,mContext, error);
            popup.show();
        }

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Lower-cased only for the .pdf and .apk suffix checks, so "FILE.PDF" matches too;
			// every other test uses the original URL.
			String lowerStr = url.toLowerCase(Locale.ENGLISH);
            Intent i;
            // This intent link is not parsed: a fixed deep link is opened instead, and when no app
            // can take it, the store listing for the messenger app opens.
            if (url.startsWith("intent://plusfriend/")) {
                try {
                    // 인텐트 추출 하는 방법이 다를때...(카카오톡)
                    url = "kakaoplus://plusfriend/friend/@%ED%9E%88%EB%93%A0%ED%83%9C%EA%B7%B8";
                    i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    String kakaourl = "market://details?id=com.kakao.talk";
                    i = new Intent(Intent.ACTION_VIEW, Uri.parse(kakaourl));
                    startActivity(i);
                }
                return true;
            }else if (url.contains("alipays://")) {
                try {
                    i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    url = "market://details?id=com.eg.android.AlipayGphone";
                    i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);
                }
                return true;
            }else if (url.contains("payco://")) {
                try {
                    i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    url = "market://details?id=com.nhnent.payapp";
                    i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);
                }
                return true;
            }else if (url.startsWith("intent://ti/p/")) {
                try {
                    // 기기에 설치된 Line App 실행
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("line://ti/p/@example-channel"));
                    startActivity(intent);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    String mUrl = "market://details?id=jp.naver.line.android";
                    // 설치된 App 없을시 Google Play 이동
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));
                    startActivity(intent);
                }
                return true;
            } else if (url.startsWith("weixin://")) {
                try {
                    String mUrl = "weixin://";
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    String mUrl = "market://details?id=com.tencent.mm";
                    // 설치된 앱이 없다면 Google Play 이동
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));
                    startActivity(intent);
                }
                return true;
            } else if (url.contains("mqqopensdkapi")) {
                return true;
            }  else if (url.startsWith("intent:hdcardappcardansimclick")) {
                // Hyundai Card
                String customUrl = url;

                customUrl.replace(":hdcardappcardansimclick", "");
                customUrl.replace("end;", "scheme=hdcardappcardansimclick;end;");

                Intent intent = null;

                try {
                    // URI_INTENT_SCHEME parses the "intent:...#Intent;...;end" form into an Intent
                    // with data, package and extras. Only its data URI is reused, in a plain
                    // ACTION_VIEW intent.
                    intent = Intent.parseUri(customUrl, Intent.URI_INTENT_SCHEME);

                    Uri uri = Uri.parse(intent.getDataString());

                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    return true;
                } catch (URISyntaxException ex) {
                    PrintLog.PrintDebug("URISyntaxException");
                    ex.printStackTrace();

                    return false;
                } catch (ActivityNotFoundException e) {

                    PrintLog.PrintDebug("ActivityNotFoundException");
                    e.printStackTrace();

                    if (intent == null) {
                        return false;
                    }

                    // When the target app is missing, the package named in the intent URI opens
                    // its store listing; without a package, returning false lets WebView try the
                    // URL itself.
                    String packgeName = intent.getPackage();
                    if (packgeName != null) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packgeName)));
                        return true;
                    } else {
                        return false;
                    }
                }
            } else if (url.contains("intent://")) {
                String customUrl = url;

                Intent intent = null;

                try {
                    intent = Intent.parseUri(customUrl, Intent.URI_INTENT_SCHEME);

                    Uri uri = Uri.parse(intent.getDataString());

                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    return true;
                } catch (URISyntaxException ex) {
                    PrintLog.PrintDebug("URISyntaxException");
                    ex.printStackTrace();

                    return false;
                } catch (ActivityNotFoundException e) {

                    PrintLog.PrintDebug("ActivityNotFoundException");
                    e.printStackTrace();

                    if (intent == null) {
                        return false;
                    }

                    String packgeName = intent.getPackage();
                    if (packgeName != null) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packgeName)));
                        return true;
                    } else {
                        return false;
                    }
                }
            } else if (url.contains("ahnlabv3mobileplus")) {
                try {
                    i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);
                    return true;
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    String packgeName = "com.ahnlab.v3mobileplus";
                    i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packgeName));
                    startActivity(i);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            } else if (url.startsWith("hdcardappcardansimclick")) {
                // Hyundai Card
                try {
                    i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);
                    return true;
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    String packgeName = "com.hyundaicard.appcard";
                    i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packgeName));
                    startActivity(i);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            } else if (url.startsWith("droidx3web")) {
                try {
                    i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);
                    return true;
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    String packgeName = "net.nshc.droidx3web";
                    i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packgeName));
                    startActivity(i);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            } else if (url.startsWith("shinhan-sr-ansimclick")) {
                // Shinhan Card
                try {
                    i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);
                    return true;
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    String packgeName = "com.shcard.smartpay";
                    i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packgeName));
                    startActivity(i);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            } else if (url.startsWith("mpocket.online.ansimclick")) {
                // Samsung Card
                try {
                    i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);
                    return true;
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    String packgeName = "kr.co.samsungcard.mpocket";
                    i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packgeName));
                    startActivity(i);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            } else if (url.startsWith("vguardstart")) {
                // Samsung Pay
                try {
                    i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);
                    return true;
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    String packgeName = "com.samsung.android.spaylite";
                    i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packgeName));
                    startActivity(i);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            } else if (url.startsWith("mvaccinestartbg")) {
                // Citi Card
                try {
                    i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);
                    return true;
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    String packgeName = "kr.co.citibank.citimobile";
                    i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packgeName));
                    startActivity(i);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            } else if (url.startsWith("ispmobile")) {
                // ISP
                try {
                    i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(i);
                    return true;
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                    String packgeName = "kvp.jjy.MispAndroid320";
                    i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packgeName));
                    startActivity(i);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }else if (url.startsWith("market://")
						|| url.startsWith("tstore://")
						|| url.startsWith("onestore://")
						|| lowerStr.endsWith(".pdf")
						|| lowerStr.endsWith(".apk")
						|| url.contains(mContext.getString(R.string.download_url))) {

						try {
							i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							mContext.startActivity(i);
							if(checkTPMN){
								finish();
							}
						}catch(ActivityNotFoundException e){
							e.printStackTrace();
						}
						return true;
					} else if (url.startsWith("tel:")) {
                        // READ_PHONE_STATE is checked before dialling. When it is denied, the URL
                        // is kept in pendingTelUrl and the request code
                        // APP_PERMISSION_CAMERA_LOCATION is reused. onRequestPermissionsResult
                        // opens the dialer only if the first result is a grant. ACTION_DIAL only
                        // fills in the dialer and places no call.
                        if (checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED) {
                            pendingTelUrl = url;
                            requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, APP_PERMISSION_CAMERA_LOCATION);
                        } else {
                            try {
                                Intent l_intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                                mContext.startActivity(l_intent);
                            }catch (ActivityNotFoundException e){
                                e.printStackTrace();
                            }
                        }

						return true;
					} else if (url.startsWith("mailto:")) {
						try {
								Uri uri = Uri.parse(url) ;
								// ACTION_SENDTO with the mailto URI limits the chooser to mail
								// apps; when none is installed, a txt_no_mail toast is shown.
								Intent l_intent = new Intent( android.content.Intent.ACTION_SENDTO, uri );
								mContext.startActivity( l_intent );
						}catch (ActivityNotFoundException e){
							e.printStackTrace();
							Toast.makeText(mContext, mContext.getString( R.string.txt_no_mail ), Toast.LENGTH_SHORT ).show();
						}
						return true;
					} else if (url.startsWith("smsto:")) {
			            // Splits "smsto:number:body" at colons. For "smsto:123:hi", the number
			            // runs from index 6 to the colon at 9, giving "123", and the body runs
			            // from 10 to the end, giving "hi". Without a second colon the body is
			            // empty, and a body that itself contains a colon is cut at that colon.
			            int l_checkSms = url.indexOf("smsto:");
			            int l_phoneEnd = url.indexOf(":", ( l_checkSms + 6 ) );
			            if ( l_phoneEnd < 0 ) l_phoneEnd = url.length();
			            int l_end = url.indexOf(":", ( l_phoneEnd + 1 ) );
			            if ( l_end < 0 ) l_end = url.length();

			            String l_phoneNumber = url.substring( l_checkSms + 6, l_phoneEnd );
			            String l_sns = l_phoneEnd < l_end ? url.substring( l_phoneEnd + 1, l_end ) : "";

			            Uri uri = Uri.parse("smsto:" + l_phoneNumber) ;
            			Intent l_intent = new Intent( android.content.Intent.ACTION_SENDTO, uri );
						l_intent.putExtra("sms_body", l_sns );
            			mContext.startActivity( l_intent );
			            return true;
					} else if (url.startsWith("sms:")) {
			            // Same split for "sms:number;body" using semicolons. For "sms:123;hi", the
			            // number is substring(4,7), "123", and the body is substring(8,10), "hi".
			            // Both forms are rebuilt as an smsto: URI so one SENDTO intent handles
			            // them.
			            int l_checkSms = url.indexOf("sms:");
			            int l_phoneEnd = url.indexOf(";", ( l_checkSms + 4 ));
			            if ( l_phoneEnd < 0 ) l_phoneEnd = url.length();
			            int l_end = url.indexOf(";", ( l_phoneEnd + 1 ) );
			            if ( l_end < 0 ) l_end = url.length();

			            String l_phoneNumber = url.substring( l_checkSms + 4, l_phoneEnd );
			            String l_sns = l_phoneEnd < l_end ? url.substring( l_phoneEnd + 1, l_end ) : "";

			            Uri uri = Uri.parse("smsto:" + l_phoneNumber) ;
            			Intent l_intent = new Intent( android.content.Intent.ACTION_SENDTO, uri );
						l_intent.putExtra("sms_body", l_sns );
            			mContext.startActivity( l_intent );
			            return true;
					} else if (url.contains("line.me/ti/p")) {
                        // These messenger profile links are opened by an outside VIEW handler
                        // instead of loading inside this WebView.
                        i = new Intent(Intent.ACTION_VIEW , Uri.parse(url));
                        startActivity(i);
                        return true;
                    } else if (url.contains("hiddentagstore")) {
                        // Store pages open in their own StoreWebViewLayout screen, which receives
                        // the URL as its "url" extra.
                        Intent store = new Intent(mContext , StoreWebViewLayout.class);
                        store.putExtra("url",url);
                        mContext.startActivity(store);
                        return true;
                    } else if (url.contains("getBrandDetail")
                            || url.contains("brand_list")
                            || url.contains("bestMain2")
                            || url.contains("getProductAdvMain2")
                            || url.contains("main.evnt")
                            || url.contains("myinfo")
                            || url.contains("getUserData")
                            || url.contains("mypageEntry")
                            || url.contains("mypageMall")
                            || url.contains("mypageHistory")
                            || url.contains("entryMain")
                            || url.contains("pointMain")
                            || url.contains("mlogin")
                            || url.contains("main2.evnt")
                            || url.contains("attdMain")
                            || url.contains("mytag")
                            || url.contains("getEntryDetail2")
                            || url.contains("getRankList")
                            || url.contains("getProductDetail")

                            || url.contains("hiddentag_report")
                            || url.contains("news_detail")
                            || url.contains("appservice/news_")){
                        // For the product ad main page with a system language of zh or cn, a fixed
                        // store start page opens in StoreWebViewLayout with the loading_popup flag
                        // instead of the requested page.
                        if(url.contains("/getProductAdvMain2.store?")){
                            String lang = ReturnSystemData.getInstance(mContext).getSystemLanguage();
                            if( "zh".equals( lang )|| "cn".equals( lang ) ) {
                                Intent store = new Intent(mContext, StoreWebViewLayout.class);
                                store.putExtra("url", "http://www.store-site.example/");
                                store.putExtra("loading_popup", "loading_popup");
                                mContext.startActivity(store);
                                return true;
                            }
                        }
                        // The base WebViewClient returns false, so WebView loads the allow-listed
                        // URL in place.
                        return super.shouldOverrideUrlLoading(view, url);
                    }
                    else {
                        Intent intent = new Intent( mContext, AdvertisePageActivity.class );
                        intent.putExtra( "url", url );
                        mContext.startActivity( intent );
                        // Zero animations make the switch to the new screen appear without a
                        // transition.
                        overridePendingTransition(0,0);
                        return true;
                    }

		}

		// 웹화면 로딩중
		@Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
			PrintLog.PrintDebug("4");
			super.onPageStarted(view, url, favicon);
            if( url.contains("banner_") ){
                navi_bar.setVisibility(View.VISIBLE);
            }else{
                navi_bar.setVisibility(View.GONE);
            }

			view.setInitialScale(1);
			progress.setVisibility(View.VISIBLE);
            checkError = false;
			if( url.contains("tpmn")){
                checkTPMN = true;
            }
		}

		// 공통 : 리소스에 대해서 처리하려고할때
		public void onLoadResource(WebView view, String url) {
			String	lowerStr	= url.toLowerCase(Locale.ENGLISH);

			if( lowerStr.endsWith( ".pdf" ) || lowerStr.endsWith( ".apk" ) ){
        		Intent	i	= new Intent(Intent.ACTION_VIEW, Uri.parse( url ) );
        		mContext.startActivity(i);
    		}

			super.onLoadResource(view, url);
		}
		// 공통 : 제대로 http 에러 처리를 해준다.
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			checkError=true;
			progress.setVisibility(View.GONE);
			PrintLog.PrintDebug("onReceivedError : "+description);
			view.loadUrl("about:blank");

            AlertDialog.Builder l_dialogBuilder;

            // From API 23 the light device-default alert theme is used; older devices use the dark
            // device-default theme.
            if ( android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
                l_dialogBuilder = new AlertDialog.Builder( mContext, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert );
            } else {
                l_dialogBuilder = new AlertDialog.Builder( mContext, AlertDialog.THEME_DEVICE_DEFAULT_DARK );
            }

            l_dialogBuilder.setCancelable( false );
            l_dialogBuilder.setIcon( android.R.drawable.ic_dialog_alert );
            l_dialogBuilder.setMessage( ((description.equals(null)) || (description==null)) ? getString( R.string.network_connect_check ) : description );
            l_dialogBuilder.setTitle( R.string.content_description );
            l_dialogBuilder.setPositiveButton( mContext.getString( R.string.ok ), new DialogInterface.OnClickListener() {
                public void onClick(android.content.DialogInterface dialog, int which) {
                    dialog.dismiss();
					finish();
                }
            });

            // show() can throw, for example when the activity window is already gone by the time
            // the error arrives; the exception is only logged.
            try {
            	l_dialogBuilder.show();
            }catch(Exception e){
            	e.printStackTrace();
            }
		}

		/**
		 * Cookies are written to persistent storage after every page: CookieSyncManager before API
		 * 21, CookieManager.flush from 21. For an error-free report_start page, reg_gubun decides
		 * which flag is set: fromReportPage when reg_gubun is present, reportPage otherwise.
		 */
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
            Log.d("onPageFinished_Gone : ", url);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.getInstance().sync();
            } else {
                CookieManager.getInstance().flush();
            }
			if( !checkError && url.contains("report_start") && mContext instanceof GoneWebViewLayout){
                if(reg_gubun==null) {
                    ((AdvertisePageActivity) mContext).reportImageUpload();
                    reportPage = true;
                }else{
                    fromReportPage=true;
                }
            }
            progress.setVisibility(View.GONE);
            String lang = ReturnSystemData.getInstance(mContext).getSystemLanguage();
            if( "zh".equals( lang ) ){
            }
			if(mContext instanceof AdvertisePageActivity){
				((AdvertisePageActivity) mContext).checkBack=false;
			}
        }

		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			// On API 23 and later, the base implementation forwards main-frame errors to the older
			// onReceivedError above, so keeping this super call keeps the error dialog working.
			super.onReceivedError(view, request, error);
		}

		@Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            PrintLog.PrintDebug("onReceivedError : "+errorResponse.getStatusCode());
            PrintLog.PrintDebug("onReceivedError : "+errorResponse.toString());
            if (errorResponse.getStatusCode() == 500) {
                Toast.makeText(mContext, R.string.donotcer, Toast.LENGTH_SHORT).show();
                finish();
            }
            super.onReceivedHttpError(view, request, errorResponse);
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        isUploadComplete.observe(this, isComplete -> {
            if (isComplete) {
                webview.reload();
                isUploadComplete.setValue(false);
            }
        });
    }

    /**
     * Request codes that tie permission and activity results back to their callers.
     * APP_PERMISSION_CAMERA_LOCATION is also used for the tel: phone-state request, and callCamera
     * (10) and CALL_GALLERY (100) below serve as activity-result codes.
     */
    public final int APP_PERMISSION_CAMERA_LOCATION = 12346;
    public final int WRITE_EXTERNAL_STORAGE = 1234;
    public final int APP_PERMISSION_READ = 12345;
    public final int APP_PERMISSION_GALLERY = 123;
    private final int ID_SAVEIMAGE = 0;
    public final int CAPTURE_ACTIVITY = 20;

    /**
     * Chooses the permission set by API level: media images and camera from 33, read storage and
     * camera from 29 to 32, and read and write storage plus camera below 29. If all are granted it
     * goes straight to callCamera; otherwise it requests them under APP_PERMISSION_READ.
     */
    public void checkPermission() {
        if (Build.VERSION.SDK_INT >= 33) {
            if (getApplication() != null) {
                if ((checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED) &&
                        checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    callCamera();
                } else {
                    ((GoneWebViewLayout) mContext).requestPermissions(new String[]{Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA}, APP_PERMISSION_READ);
                }
            } else {
                callCamera();
            }
        }

        // S_V2 is API 32, so this block and the one above cover disjoint ranges and only one of
        // them runs.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if ((checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) &&
                        checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    callCamera();
                } else {
                    ((GoneWebViewLayout) mContext).requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, APP_PERMISSION_READ);
                }
            } else {
                if ((checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) &&
                        (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) &&
                        checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    callCamera();
                } else {
                    ((GoneWebViewLayout) mContext).requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, APP_PERMISSION_READ);
                }
            }
        }
    }

    /**
     * Same idea for the picker: READ_MEDIA_IMAGES from 33, read and write storage on 23 to 32, and
     * nothing to request below 23, where permissions are granted at install time.
     */
    public void callGalleryPermission(){
        if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if ( Build.VERSION.SDK_INT >= 33) {

                if (mContext.checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {

                    requestPermissions(new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                            APP_PERMISSION_GALLERY);
                } else {

                    callGallery();
                }
            } else {

                if (mContext.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && mContext.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    callGallery();
                }else{
                    requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE},APP_PERMISSION_GALLERY);
                }
            }
        }else{
            callGallery();
        }
    }

    private final int CALL_GALLERY = 100;

    private String img_path = null;
    /**
     * URL of a tel: link waiting for the phone-state permission; it is cleared once the permission
     * result arrives, whatever the answer.
     */
    private String pendingTelUrl = null;
    /**
     * Activity-result request code for the capture intent; it shares its name with the callCamera
     * method.
     */
    private int callCamera = 10;
    /**
     * Set by onPageFinished on report_start when reg_gubun is present; it sends cropped images to
     * ImageUpload instead of sendImage.
     */
    private Boolean fromReportPage = false;

    /**
     * Opens the default camera to set display orientation, preview size and picture size, then
     * releases it. It then builds a numbered JPEG path under Pictures/HiddenTag, stores that path
     * in preferences under "file_path", and asks a camera app to write the photo there. Any
     * exception, such as a camera held by another app, ends in the error toast.
     */
    public void callCamera(){
        try {
            Intent intent = new Intent();
            Camera CAM = Camera.open();
            setCameraDisplayOrientation( this, CAM );
            Camera.Parameters parameters = CAM.getParameters();

            List<Camera.Size> SupportedPictueSize = parameters.getSupportedPictureSizes();
            Camera.Size cs;
            Camera.Size bs;

            cs = getBestPreviewSize(parameters);
            bs = getBestPictureSize(parameters);
            parameters.setPreviewSize(cs.width, cs.height);
            PrintLog.PrintDebug("Selected Optimal Size : ("+ cs.width +", "+ cs.height + ")");

            parameters.setPictureSize(bs.width, bs.height);
            PrintLog.PrintDebug("Selected pictureSize : ("+ bs.width +", "+ bs.height + ")");

            CAM.setParameters(parameters);
            CAM.release();

            String folderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Environment.DIRECTORY_PICTURES + "/HiddenTag";
            File fileFolderPath = new File(folderPath);
            if (!fileFolderPath.exists()) {
                fileFolderPath.mkdirs();
            }

            Date day = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
            String fileName = ("Report_"+sdf.format(day));

            // Finds a free file name. If Report_D.jpg exists, the name becomes Report_D(1); if
            // that exists too, "(1)" is replaced by "(2)", and so on. The loop stops at the first
            // free name or after 99 tries, and the (99) name is used without being checked.
            for (int nIndex = 1; nIndex < 100; nIndex++) {
                File FileDirCacheItem = new File(fileFolderPath + "/" + fileName + ".jpg");
                if(FileDirCacheItem.exists()){
                    if(nIndex == 1){
                        fileName = (fileName + ("(" + nIndex + ")"));
                    }else{
                        fileName= fileName.replace("(" + (nIndex - 1) + ")", ("(" + nIndex + ")"));
                    }
                }else{
                    break;
                }
            }

            filePath = fileFolderPath + "/" + fileName + ".jpg";
            SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(this ,"file_path" ,filePath);
            imageFile = new File(filePath);
            if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ){
                imageFileUri = FileProvider.getUriForFile(this, "com.milenex.hiddentagcop.provider", imageFile);
            }else{
                imageFileUri = Uri.fromFile(imageFile);
            }
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
            // The photo comes back through onActivityResult under the callCamera request code; the
            // image itself is in imageFileUri, not in the returned intent.
            startActivityForResult(intent, callCamera);
        }catch(Exception e){
            e.printStackTrace();
            Toast.makeText(this, "CAMERA ERROR, TRY AGAIN", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Downloads one image URL into Pictures/HiddenTag as Screenshot_<date>.jpg, numbered as in
     * callCamera, and asks the media scanner to index it. The "Image saved." toast does not depend
     * on what the download did.
     */
    private class ImageDownload extends AsyncTask<String, Void, String> {

        private File imagefile;
        private String fileName;
        private String savePath;

        @Override
        protected String doInBackground(String... params) {
            savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
                    + Environment.DIRECTORY_PICTURES + "/HiddenTag";
            File dir = new File(savePath);
            if (!dir.exists()) // 상위 디렉토리가 존재하지 않을 경우 생성
            {
                dir.mkdirs();
            }

            Date day = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
            fileName = ("Screenshot_" + sdf.format(day));

            String fileUrl = params[0];
            for (int i = 1; i < 100; i++) {
                File FileDirCacheItem = new File(savePath + "/" + fileName + ".jpg");
                if(FileDirCacheItem.exists()){
                    if(i == 1){
                        fileName = (fileName + ("(" + i + ")"));
                    }else{
                        fileName= fileName.replace("(" + (i - 1) + ")", ("(" + i + ")"));
                    }
                }else{
                    break;
                }
            }



            String localPath = savePath + "/" + fileName + ".jpg";

            try {
                URL imgUrl = new URL(fileUrl);
                HttpURLConnection conn = (HttpURLConnection)imgUrl.openConnection();
                // The buffer is sized to the declared Content-Length, or 8192 bytes when the
                // length is unknown (-1). A 50000-byte image therefore uses a 50000-byte buffer.
                // The loop copies whatever each read returns until read gives -1 at the end of the
                // stream.
                int len = conn.getContentLength();
                byte[] tmpByte = new byte[len > 0 ? len : 8192];
                //InputStream to read image data
                InputStream is = conn.getInputStream();
                //file object to save image to SD card
                imagefile = new File(localPath);
                FileOutputStream fos = new FileOutputStream(imagefile);
                int read;
                while ((read = (is.read(tmpByte))) > 0) {
                    fos.write(tmpByte, 0, read);
                }
                is.close();
                fos.close();
                conn.disconnect();

            } catch (Exception e) {
                e.printStackTrace();
            }

            // imagefile stays null when opening the connection failed before the File object was
            // created; in that case the media scan is skipped.
            if (imagefile == null) {
                return null;
            }
            // The scan broadcast makes the new file show up in gallery apps. Before API 19, a
            // MEDIA_MOUNTED broadcast asks for a rescan of the whole external storage.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Intent mediaScanIntent = new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(imagefile);
                mediaScanIntent.setData(contentUri);
                sendBroadcast(mediaScanIntent);
            } else {
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                        Uri.parse("file://" +  Environment.getExternalStorageDirectory())));
            }

            return null;
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            Toast.makeText(GoneWebViewLayout.this, "Image saved.", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Picks the supported preview size whose width-to-height ratio is closest to the display's.
     * With ties, later entries win because of <=. For a 1080x2340 display (ratio about 0.462),
     * 1280x960 (1.333, delta 0.872) beats 1920x1080 (1.778, delta 1.316). When the display is
     * wider than 1000 px, only sizes wider than 1000 px are considered, and the result is null if
     * none qualifies.
     */
    private Camera.Size getBestPreviewSize(Camera.Parameters param) {
        List<Camera.Size> mPreviewSizeList = param.getSupportedPreviewSizes();

        int reqPreviewWidth;
        int reqPreviewHeight;

        // getRealMetrics from API 17 includes system bar areas, so the ratio reflects the full
        // physical display.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics displayM = new DisplayMetrics();
            Display display = getWindowManager().getDefaultDisplay();
            display.getRealMetrics(displayM);
            reqPreviewWidth = displayM.widthPixels;
            reqPreviewHeight = displayM.heightPixels;
        } else {
            android.graphics.Point size = new android.graphics.Point();
            WindowManager windowManager = getWindowManager();
            windowManager.getDefaultDisplay().getSize(size);
            reqPreviewWidth = size.x;
            reqPreviewHeight = size.y;
        }
        float reqRatio = ((float) reqPreviewWidth) / reqPreviewHeight;

        float curRatio, deltaRatio;
        float deltaRatioMin = Float.MAX_VALUE;
        // 화면 너비가 1000px을 넘으면 너비 1000px 초과 크기만 후보로 삼는다
        if(reqPreviewWidth>1000) {
            Camera.Size retSize = null;
            for (Camera.Size size : mPreviewSizeList) {

                if(size.width<=1000){
                    continue;
                }
                curRatio = ((float) size.width) / size.height;
                deltaRatio = Math.abs(reqRatio - curRatio);

                if (deltaRatio <= deltaRatioMin) {
                    deltaRatioMin = deltaRatio;
                    retSize = size;
                }
            }

            return retSize;
        }else{
            Camera.Size retSize = null;
            for (Camera.Size size : mPreviewSizeList) {

                curRatio = ((float) size.width) / size.height;
                deltaRatio = Math.abs(reqRatio - curRatio);

                if (deltaRatio <= deltaRatioMin) {
                    deltaRatioMin = deltaRatio;
                    retSize = size;
                }
            }
            return retSize;
        }

    }

    /**
     * Same ratio match as getBestPreviewSize, applied to the supported picture sizes, with the
     * same 1000 px filter and tie rule.
     */
    private Camera.Size getBestPictureSize(Camera.Parameters param) {
        List<Camera.Size> mPictureSizeList = param.getSupportedPictureSizes();

        int reqPreviewWidth;
        int reqPreviewHeight;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            DisplayMetrics displayM = new DisplayMetrics();
            Display display = getWindowManager().getDefaultDisplay();
            display.getRealMetrics(displayM);
            reqPreviewWidth = displayM.widthPixels;
            reqPreviewHeight = displayM.heightPixels;
        } else {
            android.graphics.Point size = new android.graphics.Point();
            WindowManager windowManager = getWindowManager();
            windowManager.getDefaultDisplay().getSize(size);

            reqPreviewWidth = size.x;
            reqPreviewHeight = size.y;
        }
        float reqRatio = ((float) reqPreviewWidth) / reqPreviewHeight;

        float curRatio, deltaRatio;
        float deltaRatioMin = Float.MAX_VALUE;
        // 화면 너비가 1000px을 넘으면 너비 1000px 초과 크기만 후보로 삼는다
        if(reqPreviewWidth>1000) {
            Camera.Size mRetSize = null;
            for (Camera.Size size : mPictureSizeList) {

                if(size.width<=1000){
                    continue;
                }
                curRatio = ((float) size.width) / size.height;
                deltaRatio = Math.abs(reqRatio - curRatio);

                if (deltaRatio <= deltaRatioMin) {
                    deltaRatioMin = deltaRatio;
                    mRetSize = size;
                }
            }

            return mRetSize;
        }else{
            Camera.Size mRetSize = null;
            for (Camera.Size size : mPictureSizeList) {

                curRatio = ((float) size.width) / size.height;
                deltaRatio = Math.abs(reqRatio - curRatio);

                if (deltaRatio <= deltaRatioMin) {
                    deltaRatioMin = deltaRatio;
                    mRetSize = size;
                }
            }
            return mRetSize;
        }

    }

    /**
     * Uses the first back-facing camera's sensor orientation and the current display rotation to
     * set the preview rotation. For a back sensor at 90 degrees: (90 - 0 + 360) % 360 = 90 in
     * natural orientation, and 0 when the display is turned 90 degrees. If no back camera exists,
     * cameraid stays -1.
     */
    public void setCameraDisplayOrientation(Activity activity, Camera camera) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        int result;
        int cameraid = -1;
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo info2 = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info2);
            if (info2.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraid = i;
                break;
            }
        }

        Camera.getCameraInfo(cameraid, info);
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            // Front cameras are mirrored, so the angle is taken in the opposite direction. A
            // 270-degree front sensor with no rotation gives (270 + 0) % 360 = 270, then (360 -
            // 270) % 360 = 90.
            result = (360 - result) % 360; // compensate the mirror
        } else { // back-facing
            result = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(result);
    }

    /**
     * Walks the list and takes a size when it is closer in width than the previous list entry
     * while not worse in height than the current pick, or the other way round. It needs at least
     * two sizes, since it reads index 1. For a 1000x700 target and [1920x1080, 1280x720, 640x480],
     * it ends on 1280x720.
     */
    private Camera.Size getOptimalPictureSize(List<Camera.Size> sizeList, int deviceWidth, int deviceHeight) {
        PrintLog.PrintDebug("getOptimalPictureSize, 기준 width,height : ("+deviceWidth+", "+deviceHeight +")");
        Camera.Size previousSize = sizeList.get(0);
        Camera.Size optimalSize = sizeList.get(1);

        for( Camera.Size size : sizeList ) {
            int diffWidth = Math.abs(size.width - deviceWidth);
            int diffHeight = Math.abs(size.height - deviceHeight);

            int diffWidthPrevious = Math.abs(previousSize.width-deviceWidth);
            int diffHeightPrevious = Math.abs(previousSize.height - deviceHeight);

            int diffWidthNow = Math.abs(optimalSize.width -deviceWidth);
            int diffHeightNow = Math.abs(optimalSize.height -deviceHeight);

            if( diffWidth < diffWidthPrevious && diffHeight <= diffHeightNow) {
                optimalSize = size;
                PrintLog.PrintDebug("가로사이즈 변경 / 기존 가로사이즈 : "+previousSize.width+", 새 가로사이즈 : "+optimalSize.width);
            }
            if( diffHeight < diffHeightPrevious && diffWidth <= diffWidthNow){
                optimalSize = size;
                PrintLog.PrintDebug("세로사이즈 변경 / 기존 세로사이즈 : "+previousSize.height+", 새 세로사이즈 : "+optimalSize.height);
            }
            previousSize = size;
        }//end for-loop
        PrintLog.PrintDebug("결과 OptimalPictureSize : "+optimalSize.width+", "+optimalSize.height);
        return optimalSize;
    }
    /**
     * An empty result array, for example when the request was interrupted, skips everything except
     * super. For each code, a single granted entry counts as success: with camera granted and
     * storage denied, callCamera still runs. A refusal of the camera set closes the screen; the
     * other codes only show a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (grantResults.length > 0) {
            if (requestCode == APP_PERMISSION_READ) {
                Boolean permission = false;
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        permission = true;
                    }
                }
                if (permission) {
                    callCamera();
                } else {
                    Toast.makeText(mContext, R.string.denied, Toast.LENGTH_SHORT).show();
                    finish();
                }
            } else if (requestCode == WRITE_EXTERNAL_STORAGE) {
                Boolean permission = false;
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        permission = true;
                    }
                }
                if (permission) {
                    captureActivity();
                } else {
                    Toast.makeText(this, R.string.denied, Toast.LENGTH_SHORT).show();
                }
            } else if(requestCode == APP_PERMISSION_GALLERY){
                Boolean permission = false;
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        permission = true;
                    }
                }
                if (permission) {
                    callGallery();
                } else {
                    Toast.makeText(this, R.string.denied, Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == APP_PERMISSION_CAMERA_LOCATION) {
                // Dials only when a tel: URL is waiting and the first result, READ_PHONE_STATE,
                // was granted.
                if (pendingTelUrl != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    try {
                        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(pendingTelUrl)));
                    }catch (ActivityNotFoundException e){
                        e.printStackTrace();
                    }
                }
                pendingTelUrl = null;
            } else {
                Boolean permission = false;
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        permission = true;
                    }
                }
                if (permission) {
                    // Any other request code restarts the image download for img_path once some
                    // permission was granted.
                    new ImageDownload().execute(img_path);
                } else {
                    Toast.makeText(this, R.string.denied, Toast.LENGTH_SHORT).show();
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Asks only for image/jpeg files: through GET_CONTENT before API 19 and through the document
     * picker from 19. The chosen URI returns under CALL_GALLERY and then goes to the cropper.
     */
    private void callGallery(){
        Intent intent;
        if( Build.VERSION.SDK_INT < 19 ){
            intent = new Intent();
            intent.setType("image/jpeg");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(intent, CALL_GALLERY);
        }else{
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/jpeg");
            startActivityForResult(intent, CALL_GALLERY);
        }
    }

    /**
     * Copies what the WebView currently draws into a bitmap and writes it as PNG data under
     * Pictures/HiddenTag with the same numbered Screenshot_<date> naming, then triggers a media
     * scan. Drawing-cache mode is switched off in finally on every path.
     */
    public void captureActivity() {
        webview.setDrawingCacheEnabled(true);

        // createBitmap copies the cache, so the bitmap stays valid after the cache is disabled at
        // the end.
        Bitmap bmp = Bitmap.createBitmap(webview.getDrawingCache());

        String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
                + Environment.DIRECTORY_PICTURES + "/HiddenTag";
        File dir = new File(savePath);
        if (!dir.exists()) // 상위 디렉토리가 존재하지 않을 경우 생성
        {
            dir.mkdirs();
        }

        Date day = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.KOREA);
        String fileName = ("Screenshot_" + sdf.format(day));


        for (int nIndex = 1; nIndex < 100; nIndex++) {
            File FileDirCacheItem = new File(savePath + "/" + fileName + ".jpg");
            if(FileDirCacheItem.exists()){
                if(nIndex == 1){
                    fileName = (fileName + ("(" + nIndex + ")"));
                }else{
                    fileName= fileName.replace("(" + (nIndex - 1) + ")", ("(" + nIndex + ")"));
                }
            }else{
                break;
            }
        }
            String localPath = savePath + "/" + fileName + ".jpg";

        File fileCacheItem = new File(localPath);
        OutputStream out = null;

        // Stays true unless writing or scanning throws; the finally block turns a false value into
        // the "failed" toast after closing the stream.
        boolean success = true;

        try {
            fileCacheItem.createNewFile();
            out = new FileOutputStream(fileCacheItem);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Intent mediaScanIntent = new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(fileCacheItem);
                mediaScanIntent.setData(contentUri);
                mContext.sendBroadcast(mediaScanIntent);
            } else {
                mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                        Uri.parse("file://" +  Environment.getExternalStorageDirectory())));
            }
        } catch (Exception e) {
            success = false;
        } finally{
            try {
                if (out != null) {
                    out.close();
                }
                if(!success){
                    Toast.makeText(mContext, "failed", Toast.LENGTH_SHORT).show();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            webview.setDrawingCacheEnabled(false);
        }

    }


    /**
     * Records a 100-point award of type gubun on the server. First it checks connectivity. Users
     * with a user_master_no other than "0" post to the .app endpoint with that number, and users
     * with "0" post to the .asp endpoint without it; the parameters pass through EncPostData
     * either way. With no connection, the result stays null.
     */
    public class insertUserHistory extends AsyncTask<String, Void, String> {

        final int STATE_ALL_DISCONNECT = 0;                // 모든 연결이 끊김.
        final int STATE_MAIN_CONNECT = 1;                // 본 서버만 연결

        String gubun;
        @Override
        protected String doInBackground( String... Param ) {

            String l_jsonString = null;
            gubun		= Param[0];
            // 1. 서버 연결 테스트
            HttpConnection l_httpPost	= new HttpConnection( mContext );
            int				l_state		= STATE_ALL_DISCONNECT;
            if( IntroActivity.langAddr.contains("China")){
                if( l_httpPost.checkHttpConnection( "https://www.api-server.example/check_connectivity.html" ) ){
                    l_state = STATE_MAIN_CONNECT;
                }
            }else{
                if( l_httpPost.checkHttpConnection( "https://www.api-server.example/check_connectivity.html" ) ){
                    l_state = STATE_MAIN_CONNECT;
                }
            }

            String uniq	= ReturnSystemData.getInstance(mContext).getUniq();
            String l_param = "";
            // 2. 포인트 이력 등록
            if ( (STATE_MAIN_CONNECT == l_state) && !SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "user_master_no").equals("0") ) {
                l_param	= "uniq="+uniq+"&app_gubun=2&point_gubun="+gubun+"&app_point=100&use_yn=0"+"&version=05.08.07/299";
                l_param	+= ( "&user_master_no=" + SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "user_master_no") );
                l_param = EncPostData.getEncParam(mContext, l_param);
                if( IntroActivity.langAddr.contains("China")){
                    l_jsonString = l_httpPost.httpConnectionPostData("https://www.api-server.example/insertUserHistory.app" , l_param);
                }else{
                    l_jsonString = l_httpPost.httpConnectionPostData("https://www.api-server.example/insertUserHistory.app" , l_param);
                }


            }else if( (STATE_MAIN_CONNECT == l_state) && SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "user_master_no").equals("0") ) {
                l_param	= "uniq="+uniq+"&app_gubun=2&point_gubun="+gubun+"&app_point=100&use_yn=0"+"&version=05.08.07/299";
                l_param = EncPostData.getEncParam(mContext, l_param);
                if( IntroActivity.langAddr.contains("China")){
                    l_jsonString = l_httpPost.httpConnectionPostData("https://www.api-server.example/insertUserHistory.asp" , l_param);
                }else{
                    l_jsonString = l_httpPost.httpConnectionPostData("https://www.api-server.example/insertUserHistory.asp" , l_param);
                }

            }else {
                // doInBackground runs off the main thread, so hiding the progress bar has to be
                // posted to the UI thread.
                GoneWebViewLayout.this.runOnUiThread(() -> GoneWebViewLayout.this.progress.setVisibility(View.GONE));
            }
            return l_jsonString;
        }

        /**
         * On result "1", the returned point is added to the stored scheduled points: stored "300"
         * plus point "100" is saved as "400". Totals are then copied from userInfo, which an
         * earlier getUserInfo or updateUserInfo filled, and a point popup is shown for types 2, 3,
         * 4 and 6. Any other result, or a null response, shows the system-error alert and rolls
         * back through dofailed.
         */
        @Override
        protected void onPostExecute(String s) {

            try {
                if (s != null) {
                    JSONObject jsonMainObject = new JSONObject(s);
                    String result = jsonMainObject.getString("result");
                    String point = jsonMainObject.getString("point");
                    if( result.equals("1") ||  result=="1" ){
                        String scheduled_point = SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "user_schduled_point");
                        int scheduled_point_int = Integer.parseInt(scheduled_point);
                        scheduled_point_int += Integer.parseInt(point);
                        SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext, "user_schduled_point", Integer.toString(scheduled_point_int));
                        SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext, "user_total_point", userInfo.getTotal_point());
                        SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext, "user_use_point", userInfo.getUse_point());
                        if( gubun.equals("4") || gubun == "4") {
                            PointPopup pointPopup = new PointPopup(mContext, point);
                            pointPopup.show();
                        }else if(gubun.equals("2") || gubun == "2") {
                            SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext, "user_gender_check_yn", "1");
                            String gender = SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "user_gender_check");
                            PointPopup pointPopup = new PointPopup(mContext, point);
                            pointPopup.show();
                            GoneWebViewLayout.this.progress.setVisibility(View.GONE);
                        }else if(gubun.equals("3") || gubun == "3") {
                            PointPopup pointPopup = new PointPopup(mContext, point);
                            pointPopup.show();
                            GoneWebViewLayout.this.progress.setVisibility(View.GONE);
                        }else if(gubun.equals("6") || gubun == "6") {

                            SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext, "user_country_check_yn", "1");
                            PointPopup pointPopup = new PointPopup(mContext, point);
                            pointPopup.show();
                        }
                    }else{
                        GoneWebViewLayout.this.progress.setVisibility(View.GONE);
                        showAlertView( CATCH_POINT_SIGNAL );		// 1:시스템 에러
                        dofailed( gubun );
                    }
                }else {
                    GoneWebViewLayout.this.progress.setVisibility(View.GONE);
                    showAlertView( CATCH_POINT_SIGNAL );		// 1:시스템 에러
                    dofailed( gubun );
                }
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    GoneWebViewLayout.this.progress.setVisibility(View.GONE);
                }catch (Exception E){
                    E.printStackTrace();
                }
            }

            super.onPostExecute(s);
        }
    }

    /**
     * Turns a bitmap into a string off the main thread and passes it to the page's LoadItemImage
     * function. onPostExecute runs on the main thread, which evaluateJavascript requires.
     */
    private class ImageUpload extends AsyncTask<Bitmap, Void, String> {

        @Override
        protected String doInBackground(Bitmap... bitmap) {
            return ConvertData.bitMapToString(bitmap[0]);
        }

        @Override
        protected void onPostExecute(String imageString) {
            super.onPostExecute(imageString);
            // The regex "\\n" matches a newline character and the replacement writes a backslash
            // followed by n. A newline in the encoded text would otherwise end the single-quoted
            // JavaScript string early; "ab" + newline + "cd" is sent as ab\ncd.
            imageString = imageString.replaceAll("\\n", "\\\\n");

            webview.evaluateJavascript("LoadItemImage('" + imageString + "')", null);

            progress.setVisibility(View.GONE);
            Log.d("GoneWebViewLayout", "onPostExecute: 이미지 업로드 완료");

        }

    }

    /**
     * Undoes what the app stored before a failed server step, so the user can submit again: 2
     * clears gender, 3 the image, 4 the birthday, and 6 leaves the country flag at "0".
     */
    private void dofailed( String p_gubun ) {
        try {
            if( p_gubun.equals("2") || p_gubun == "2" ) {
                SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext, "user_gender_check", "");
                SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext, "user_gender_check_yn", "0");
            }else if( p_gubun.equals("3") || p_gubun == "3" ) {
                SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext, "user_image_bytearray", "");
                SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext, "user_image_check_yn", "0");
            }else if( p_gubun.equals("4") || p_gubun == "4" ) {
                SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext, "user_birthday", "");
                SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext, "user_birthday_check_yn", "0");
            }else if( p_gubun.equals("6") || p_gubun == "6" ) {
                SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext, "user_country_check_yn", "");
                SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext, "user_country_check_yn", "0");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows one of three non-cancelable alerts. Code 0 says the change was applied, marks the
     * upload complete so the page reloads, and calls the page's setUserImg with
     * user_birthday_check_yn. Code 1 is a system error, and code 2 reports a missing password with
     * an extra cancel button.
     */
    private void showAlertView( final int gubun ) {

        AlertDialog.Builder l_dialogBuilder;

        if ( android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ) {
            l_dialogBuilder = new AlertDialog.Builder( mContext, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert );
        } else {
            l_dialogBuilder = new AlertDialog.Builder( mContext, AlertDialog.THEME_DEVICE_DEFAULT_DARK );
        }

        if( gubun == 0 ) {
            l_dialogBuilder.setMessage( R.string.txt_it_is_applied );
            isUploadComplete.setValue(true);
            // post queues the script call on the WebView's UI message queue, so it runs after the
            // current callback has returned.
            webview.post(new Runnable() {
                @Override
                public void run() {
                    webview.loadUrl("javascript:setUserImg('"+ SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "user_birthday_check_yn" ) +"')");

                }
            });
        }else if( gubun == 1 ) {
            l_dialogBuilder.setTitle( R.string.hiddentag_system_error );
            l_dialogBuilder.setMessage( R.string.hiddentag_system_is_not );
        }else if( gubun == 2 ) {
            l_dialogBuilder.setTitle( R.string.txt_no_password );
            l_dialogBuilder.setMessage( R.string.txt_no_password_2 );
        }

        l_dialogBuilder.setCancelable( false );
        l_dialogBuilder.setIcon( android.R.drawable.ic_dialog_alert );

        l_dialogBuilder.setPositiveButton( R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if( gubun != 2 ) {
                    dialog.dismiss();
                }
            }
        });
        if( gubun == 2 ) {
            l_dialogBuilder.setNegativeButton( R.string.scan_activity_cancel, new DialogInterface.OnClickListener() {
                public void onClick( DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }

        try {
            l_dialogBuilder.show();
        }catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the user's record before an update. Members are looked up by user_master_no on the
     * .app endpoint, and others by device user number on the .asp endpoint. The JSON is parsed
     * into userInfo. Type "7" only checks for an empty password and shows alert 2; every other
     * type continues into updateUserInfo with the same gubun.
     */
    public class getUserInfo extends AsyncTask<String, Void, String> {

        final int STATE_ALL_DISCONNECT = 0;                // 모든 연결이 끊김.
        final int STATE_MAIN_CONNECT = 1;                // 본 서버만 연결
        String gubun;
        @Override
        protected String doInBackground( String... Param ) {
            String l_jsonString = null;
            gubun = Param[0];
            // 1. 서버 연결 테스트
            HttpConnection l_httpPost	= new HttpConnection( mContext );

            int				l_state		= STATE_ALL_DISCONNECT;

            if( IntroActivity.langAddr.contains("China")){

                if( l_httpPost.checkHttpConnection( "https://www.api-server.example/check_connectivity.html" ) ){
                    l_state = STATE_MAIN_CONNECT;
                }
            }else{
                if( l_httpPost.checkHttpConnection( "https://www.api-server.example/check_connectivity.html" ) ){
                    l_state = STATE_MAIN_CONNECT;
                }
            }

            String uniq	= ReturnSystemData.getInstance(mContext).getUniq();
            String l_param = "";
            // 2.회원 데이터 조회
            if ( (STATE_MAIN_CONNECT == l_state) && !SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "user_master_no").equals("0") ) {
                l_param	= "uniq="+uniq+"&user_master_no="+SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "user_master_no");
                l_param = EncPostData.getEncParam(mContext, l_param);
                if( IntroActivity.langAddr.contains("China")){
                    l_jsonString = l_httpPost.httpConnectionPostData("https://www.api-server.example/getUserInfo.app" , l_param);
                }else{
                    l_jsonString = l_httpPost.httpConnectionPostData("https://www.api-server.example/getUserInfo.app" , l_param);
                }
            }else if( (STATE_MAIN_CONNECT == l_state) && SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "user_master_no").equals("0") ) {
                l_param	= "uniq="+uniq+"&device_user_no="+SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "user_number");
                l_param = EncPostData.getEncParam(mContext, l_param);
                if( IntroActivity.langAddr.contains("China")){
                    l_jsonString = l_httpPost.httpConnectionPostData("https://www.api-server.example/getUserInfo.asp" , l_param);
                }else{
                    l_jsonString = l_httpPost.httpConnectionPostData("https://www.api-server.example/getUserInfo.asp" , l_param);
                }
            }
            return l_jsonString;
        }

        @Override
        protected void onPostExecute(String s) {
            // The progress bar is shown first and hidden again on each ending path below, except
            // when updateUserInfo is started, where it stays visible for the next step.
            progress.setVisibility(View.VISIBLE);
            try{
            if (s != null) {

                    Gson gson = new Gson();
                    try {
                        userInfo = gson.fromJson(s, UserInfo.class);
                    } catch (Exception e){
                        e.printStackTrace();
                        userInfo = null;
                    }

                    if( userInfo != null ) {
                        if( gubun == "7" || gubun.equals("7")) {
                            progress.setVisibility(View.GONE);
                            if( userInfo.getUser_pw().equals("") || userInfo.getUser_pw() == "" ) {
                                showAlertView( 2 );
                            }
                        }else {
                            updateUserInfo updateUserInfo = new updateUserInfo();
                            updateUserInfo.execute(gubun);
                        }

                    }else {
                        showAlertView( 1 );			// 1:시스템 에러
                        progress.setVisibility(View.GONE);
                        dofailed(gubun);
                    }
                }else {
                    showAlertView( 1 );			// 1:시스템 에러
                    progress.setVisibility(View.GONE);
                    dofailed(gubun);
                }
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    progress.setVisibility(View.GONE);
                }catch (Exception E){
                    E.printStackTrace();
                }
            }
            super.onPostExecute(s);
        }
    }

    /**
     * Sends one profile field chosen by gubun: 2 sends gender from user_gender_check, 3 sends the
     * image string, 4 the birth year, and 6 the country code. For gubun "4" with a stored birthday
     * of 1990, a member's parameters end in "&user_birthyear=1990" before encryption. After
     * posting, user_login_yn is set to "Y" without regard to the response.
     */
    public class updateUserInfo extends AsyncTask<String, Void, String> {

        final int STATE_ALL_DISCONNECT = 0;                // 모든 연결이 끊김.
        final int STATE_MAIN_CONNECT = 1;                // 본 서버만 연결
        String gubun;
        @Override
        protected String doInBackground( String... Param ) {

            String l_jsonString = null;
            try {
                gubun = Param[0];

                // 1. 서버 연결 테스트
                HttpConnection l_httpPost = new HttpConnection(mContext);
                int l_state = STATE_ALL_DISCONNECT;
                if (IntroActivity.langAddr.contains("China")) {
                    if (l_httpPost.checkHttpConnection("https://www.api-server.example/check_connectivity.html")) {
                        l_state = STATE_MAIN_CONNECT;
                    }
                } else {
                    if (l_httpPost.checkHttpConnection("https://www.api-server.example/check_connectivity.html")) {
                        l_state = STATE_MAIN_CONNECT;
                    }
                }
                String uniq = ReturnSystemData.getInstance(mContext).getUniq();
                String user = null;
                String value = null;
                // 회원정보 업데이트
                if (!gubun.equals("2") && gubun != "2") {
                    if (gubun.equals("3") || gubun == "3") {
                        user = "&user_img";
                        value = SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "user_image_bytearray");
                    } else if (gubun.equals("4") || gubun == "4") {
                        user = "&user_birthyear";
                        value = SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "user_birthday");
                    } else if (gubun.equals("6") || gubun == "6") {
                        user = "&user_country";
                        value = SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "user_country_code");
                    }
                } else {
                    user = "&user_gender";
                    value = SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "user_gender_check");
                }
                String l_param;
                // 2.회원 데이터 업데이트
                if ((STATE_MAIN_CONNECT == l_state) && !SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "user_master_no").equals("0")) {
                    l_param = "uniq=" + uniq + "&user_master_no=" + SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "user_master_no")
                            + user + "=" + value;
                    l_param = EncPostData.getEncParam(mContext, l_param);
                    if (IntroActivity.langAddr.contains("China")) {
                        l_jsonString = l_httpPost.httpConnectionPostData("https://www.api-server.example/updateUserInfo.app", l_param);
                    } else {
                        l_jsonString = l_httpPost.httpConnectionPostData("https://www.api-server.example/updateUserInfo.app", l_param);
                    }
                    SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext, "user_login_yn", "Y");
                } else if ((STATE_MAIN_CONNECT == l_state) && SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, "user_master_no").equals("0")) {
                    l_param = "uniq=" + uniq + user + "=" + value;
                    l_param = EncPostData.getEncParam(mContext, l_param);
                    if (IntroActivity.langAddr.contains("China")) {
                        l_jsonString = l_httpPost.httpConnectionPostData("https://www.api-server.example/updateUserInfo.asp", l_param);
                    } else {
                        l_jsonString = l_httpPost.httpConnectionPostData("https://www.api-server.example/updateUserInfo.asp", l_param);
                    }
                    SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext, "user_login_yn", "Y");
                } else {
                    GoneWebViewLayout.this.progress.setVisibility(View.GONE);
                }
            }catch (Exception e ){
                e.printStackTrace();
            }
            return l_jsonString;
        }

        /**
         * On result "1", userInfo is replaced by the response and the point totals are stored. The
         * nested negative checks act as a switch on 1, 4, 2, 3 and 6. Each handled type first
         * writes the server's value back to preferences. If its *_yn flag is "0", the points were
         * not yet granted and insertUserHistory runs; otherwise alert 0 is shown. Type "1" stops
         * after storing the points.
         */
        @Override
        protected void onPostExecute(String s) {
            try {
                if (s != null) {

                    JSONObject jsonMainObject = new JSONObject(s);
                    String result = jsonMainObject.getString("result");
                    if( result.equals("1") ||  result=="1" ){
                        Gson gson = new Gson();
                        userInfo = gson.fromJson(s, UserInfo.class);

                        SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext, "user_schduled_point", userInfo.getScheduled_point());
                        SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext, "user_total_point", userInfo.getTotal_point());
                        SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext, "user_use_point", userInfo.getUse_point());

                        if (!gubun.equals("1")  && gubun != "1") {
                            if (!gubun.equals("4") && gubun != "4") {
                                if (!gubun.equals("2") && gubun != "2") {
                                    if (!gubun.equals("3") && gubun != "3" ) {

                                        if (gubun.equals("6") || gubun == "6") {
                                            SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext, "user_country_code", userInfo.getUser_country());
                                            if (userInfo != null) {
                                                if (userInfo.getCountry_yn().equals("0")) {

                                                    insertUserHistory insertUserHistory = new insertUserHistory();
                                                    insertUserHistory.execute(gubun);
                                                } else {
                                                    showAlertView( 0 );
                                                    progress.setVisibility(View.GONE);
                                                }
                                            }else{
                                                showAlertView( 0 );
                                                progress.setVisibility(View.GONE);
                                            }

                                        }
                                    } else {
                                        SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext, "user_image", userInfo.getUser_img());
                                        if (userInfo != null) {
                                            if (userInfo.getImg_yn().equals("0")  || userInfo.getImg_yn() == "0" ) {

                                                insertUserHistory insertUserHistory = new insertUserHistory();
                                                insertUserHistory.execute(gubun);
                                            } else {
                                                showAlertView( 0 );
                                                progress.setVisibility(View.GONE);
                                            }
                                        }else{
                                            showAlertView( 0 );
                                            progress.setVisibility(View.GONE);
                                        }
                                    }
                                } else {
                                    SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext, "user_gender_check", userInfo.getUser_gender());
                                    if (userInfo != null) {
                                        if (userInfo.getGender_yn().equals("0") || userInfo.getGender_yn() == "0") {

                                            insertUserHistory insertUserHistory = new insertUserHistory();
                                            insertUserHistory.execute(gubun);
                                        } else {
                                            showAlertView( 0 );
                                            progress.setVisibility(View.GONE);
                                        }
                                    }else{
                                        showAlertView( 0 );
                                        progress.setVisibility(View.GONE);
                                    }
                                }
                            } else {
                                SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext, "user_birthday", userInfo.getUser_birthyear());
                                if (userInfo != null) {
                                    if (userInfo.getBirthyear_yn().equals("0") || userInfo.getBirthyear_yn() == "0") {

                                        insertUserHistory insertUserHistory = new insertUserHistory();
                                        insertUserHistory.execute(gubun);
                                    } else {
                                        showAlertView( 0 );
                                        progress.setVisibility(View.GONE);
                                    }
                                }else{
                                    showAlertView( 0 );
                                    progress.setVisibility(View.GONE);
                                }
                            }
                        }
                    }else{
                        // 1:시스템 에러
                        showAlertView( 1 );
                        // Failure rolls back the locally stored value, as when the request itself
                        // failed.
                        dofailed(gubun);
                        progress.setVisibility(View.GONE);
                    }
                }else {
                    // 1:시스템 에러
                    showAlertView( 1 );
                    dofailed(gubun);
                    progress.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                e.printStackTrace();
                try {
                    progress.setVisibility(View.GONE);
                } catch (Exception E) {
                    E.printStackTrace();
                }
            }
            super.onPostExecute(s);
        }
    }

    /**
     * Decodes the full-size image at the given content URI; returns null when the resolver cannot
     * read it.
     */
    public Bitmap getBitmapFromUri( Uri imageUri, Context context ) {
        Bitmap image = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            image = MediaStore.Images.Media.getBitmap( resolver, imageUri);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return image;
    }

    @Override
    public void onBackPressed() {
        // Intent-flagged sessions close immediately; all others follow pressBackkey's report and
        // history rules.
        if( reg_gubun != null ) {
            finish();
        }else {
            pressBackkey();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if( keyCode == KeyEvent.KEYCODE_BACK ) {
            if (mContext instanceof AdvertisePageActivity) {
                if (((AdvertisePageActivity) mContext).reg_gubun != null) {
                    finish();
                } else {
                    pressBackkey();
                }
            } else {
                pressBackkey();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == callCamera) {
            if (resultCode == Activity.RESULT_OK) {

                if(webview.getUrl().contains("report")){
                    new ImageUpload().execute(getBitmapFromUri(imageFileUri, this));
                }else {
                    CropImageOptions options = new CropImageOptions();
                    options.fixAspectRatio=true;

                    CropImageContractOptions cropImageContractOptions = new CropImageContractOptions(imageFileUri, options);
                    cropImage.launch(cropImageContractOptions);
                }
            }

        } else if (requestCode == CALL_GALLERY){


            // A cancelled picker returns null data, so getData throws and the catch only hides the
            // progress bar; a picked URI goes to the cropper like a photo.
            try{
                Uri uri = data.getData();
                CropImageOptions options = new CropImageOptions();
                options.fixAspectRatio=true;

                CropImageContractOptions cropImageContractOptions = new CropImageContractOptions(uri, options);

                cropImage.launch(cropImageContractOptions);

            } catch(Exception e) {
                progress.setVisibility(View.GONE);
            }
        } else {
            progress.setVisibility(View.GONE);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Needs a network connection. The thumbnail is encoded, stored as user_image_bytearray, and
     * flagged with user_image_check_yn "1". On non-report pages, getUserInfo("3") then starts the
     * update-and-reward chain. Without a network, the standard network dialog appears and nothing
     * is stored.
     */
    private void sendImage(Bitmap bitmap) {

        try {
            if (ReturnSystemData.getInstance(mContext).checkNetwork()) {
                saveImage = ConvertData.bitMapToString(bitmap);
                SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext, "user_image_bytearray", saveImage);
                SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(mContext, "user_image_check_yn", "1");
                getUserInfo getUserInfo = new getUserInfo();
                if(url.contains("report")) {
                    progress.setVisibility(View.GONE);
                }else {
                    getUserInfo.execute("3");
                    progress.setVisibility(View.GONE);
                }
            } else {
                ReturnSystemData.getInstance(mContext).showAlertNetworkDialog(mContext);
                progress.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            progress.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }

    /**
     * Starts as false and is set to true after a crop result or an applied alert. setValue must be
     * called on the main thread; both callers run there.
     */
    private MutableLiveData<Boolean> isUploadComplete = new MutableLiveData<>(false);

}
