/*
 * Base activity for in-app web pages. onCreate inflates a top bar, a progress bar and a WebView,
 * turns on JavaScript with the "Mobile" bridge, and publishes the view in the static webview field
 * that every helper here goes through. Page callbacks drive the progress bar, and when a
 * report_start page finishes they push the scan screen's image into it. Public methods start
 * screenshot saving, camera capture and four SNS logins, and each login ends by sending an account
 * id to HttpConnection.rxLogin.
 */
package com.milenex.hiddentagcop.webviews;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.kakao.sdk.user.UserApiClient;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;
import com.milenex.hiddentagcop.R;
import com.milenex.hiddentagcop.network.HttpConnection;
import com.milenex.hiddentagcop.popup.SslAlertPopup;
import com.milenex.hiddentagcop.utills.CommonData;
import com.milenex.hiddentagcop.utills.ConvertData;
import com.milenex.hiddentagcop.utills.PrintLog;
import com.nhn.android.naverlogin.OAuthLogin;
import com.nhn.android.naverlogin.OAuthLoginHandler;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import kotlin.Unit;

import org.json.JSONObject;

/**
 * 웹 화면 공통 레이아웃 (AdvertisePageActivity, PopularPageActivity, StoreWebViewLayout):
 * 상단 바(뒤로, 타이틀 이미지, 닫기), 웹뷰와 "Mobile" 자바스크립트 인터페이스, 제보 페이지 이미지 전달,
 * 화면 캡처, 카메라, SNS 로그인(카카오, 네이버, QQ, 라인 -> snslogin.acc -> loginsuccess).
 */
public class WebViewLayoutActivity extends FragmentActivity {

    /**
     * The field is static, so it always points at the view of the instance most recently created
     * or resumed. onCreate and onResume both reassign it, so when a web screen on top closes, the
     * one beneath takes the field back.
     */
    public static WebView webview;         // 앞에 보이는 웹 화면의 웹 뷰 (자바스크립트 인터페이스가 사용)
    private WebView mWebView;              // 이 화면의 웹 뷰
    /**
     * Set in onPageFinished and not reset anywhere in this class, so after a report_start page the
     * back key keeps closing this activity.
     */
    public boolean reportPage = false;     // 제보 페이지이면 뒤로가기 시 바로 닫는다

    protected Context context;
    public LinearLayout btnBack;
    public LinearLayout btnClose;
    ImageView titleImage;
    ProgressBar progress;

    /**
     * A Handler message code rather than a request code. checkStoragePermission posts it so that
     * captureActivity runs on the main looper.
     */
    public final int CAPTURE_ACTIVITY = 20;
    /**
     * onRequestPermissionsResult uses these two codes to tell the storage request from the camera
     * request.
     */
    public final int WRITE_EXTERNAL_STORAGE = 1234;
    public final int APP_PERMISSION_CAMERA = 123456;
    /**
     * onActivityResult matches these codes to tell the camera result from the LINE login result.
     */
    private final int CALL_CAMERA = 10;
    private final int REQUEST_CODE_LINE_LOGIN = 30;

    // snslogin.acc 의 type (loginsuccess 의 sns 구분과 같은 값)
    private static final int SNS_NAVER = 2;
    private static final int SNS_KAKAO = 3;
    private static final int SNS_QQ = 6;
    private static final int SNS_LINE = 8;

    /**
     * callCamera sets this to the file the camera writes into, and onActivityResult reads it back
     * to load the photo.
     */
    private Uri imageFileUri = null;

    /**
     * Bound to the main looper, so captureActivity runs on the UI thread, which drawing the
     * WebView requires, even when the message is sent from another thread.
     */
    public Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Messages with any other code are ignored.
            if (msg.what == CAPTURE_ACTIVITY) {
                captureActivity();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below, which would otherwise return
        // null.
        setContentView(R.layout.web_view_layout_activity);
        PrintLog.PrintDebug("WebViewLayoutActivity.java");
        // Kept as a field so the inner classes and lambdas below can use the activity as a
        // Context.
        context = this;

        btnBack = (LinearLayout) findViewById(R.id.btn_back);
        btnClose = (LinearLayout) findViewById(R.id.btn_close);
        titleImage = (ImageView) findViewById(R.id.title_img);
        mWebView = (WebView) findViewById(R.id.webview_layout_webview);
        // Assigned before setWebSettings, which configures the view through the static field
        // rather than through mWebView.
        webview = mWebView;
        progress = (ProgressBar) findViewById(R.id.webview_layout_progress);

        // 뒤로가기 버튼
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed so a subclass override decides what back means.
                // Without an override, the default simply closes the activity.
                WebViewLayoutActivity.this.onBackPressed();
            }
        });
        // 닫기 버튼 (setCloseBtnClickListener 로 바꿀 수 있다)
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        setWebSettings();
        // Only the WebViewClient is installed here. A WebChromeClient can be added later through
        // setWebChromeClient.
        webview.setWebViewClient(new LayoutWebViewClient());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Takes the static field back when this screen returns to the front, for example after
        // another web screen on top of it has closed.
        webview = mWebView;
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void setWebSettings() {
        WebSettings l_webSetting = webview.getSettings();
        l_webSetting.setJavaScriptEnabled(true);
        l_webSetting.setUseWideViewPort(true);          // 모바일용 html 설정
        l_webSetting.setDomStorageEnabled(true);
        // LOAD_NO_CACHE sends every load to the network, so pages reflect the server's current
        // state.
        l_webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Lets page scripts open windows without a user gesture.
        l_webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        // Fixed at 100 so the system font-size setting does not rescale page text.
        l_webSetting.setTextZoom(100);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed content mode exists only from API 21. Compatibility mode lets some HTTP
            // subresources load on HTTPS pages.
            l_webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Removing the bridge first means a repeated call replaces it rather than stacking a
        // second object under the same name.
        webview.removeJavascriptInterface("Mobile");
        webview.addJavascriptInterface(new WebViewJSInterface(this, this), "Mobile");
    }

    /**
     * Returns the static field, which can belong to a newer web screen than this one when several
     * are open.
     */
    public WebView getWebView() {
        return webview;
    }

    public void setWebChromeClient(WebChromeClient p_client) {
        webview.setWebChromeClient(p_client);
    }

    /**
     * Replaces the default close handler set in onCreate, which calls finish.
     */
    public void setCloseBtnClickListener(View.OnClickListener p_listener) {
        btnClose.setOnClickListener(p_listener);
    }

    /**
     * Loads into the static view, which is null until an onCreate has run.
     */
    public void loadURL(String p_url) {
        webview.loadUrl(p_url);
    }

    // post 방식 (p_post 는 이미 인코딩된 파라미터)
    public void postUrl(String p_url, String p_post) {
        // getBytes uses the platform default charset, which is UTF-8 on Android. p_post must
        // already be URL-encoded, such as the "data=..." body from EncPostData.getEncParam.
        webview.postUrl(p_url, p_post.getBytes());
    }

    // 상단 타이틀 이미지가 있으면 보여주고 url 로딩
    public void setImgAndLoadUrl(String p_imgUrl, String p_url) {
        // A null image URL hides the title image with GONE, so it takes no space in the bar.
        if (p_imgUrl != null) {
            titleImage.setVisibility(View.VISIBLE);
            // Glide loads the image asynchronously and ties the request to this activity's
            // lifecycle, so the image can appear after the page has started loading.
            Glide.with(this).load(p_imgUrl).into(titleImage);
        } else {
            titleImage.setVisibility(View.GONE);
        }
        webview.loadUrl(p_url);
    }

    /**
     * The report check comes first, so a report page closes at once even when it has history to go
     * back to.
     */
    protected void pressBackkey() {
        if (reportPage) {
            finish();
        } else if (webview.canGoBack()) {
            webview.goBack();
        } else {
            finish();
        }
    }

    // 제보 페이지: 스캔 화면에서 넘겨받은 이미지(intent "img")를 페이지에 전달
    public void reportImageUpload() {
        // Without an "img" extra nothing is sent, and the page gets no preloaded image.
        byte[] l_img = getIntent().getByteArrayExtra("img");
        if (l_img != null) {
            // Decoding the bytes into a bitmap happens here on the main thread; only the Base64
            // encoding runs in the background.
            new ImageUpload().execute(ConvertData.convertByteArrayToBitmap(l_img));
        }
    }

    /**
     * Encodes a bitmap as Base64 off the main thread and passes it to the page's LoadItemImage
     * function on completion. It serves both the scan screen's report image and camera photos.
     */
    private class ImageUpload extends AsyncTask<Bitmap, Void, String> {

        @Override
        protected String doInBackground(Bitmap... bitmap) {
            // Only the first bitmap passed to execute is used.
            return ConvertData.bitMapToString(bitmap[0]);
        }

        @Override
        protected void onPostExecute(String imageString) {
            super.onPostExecute(imageString);
            // Base64.DEFAULT output has a newline every 76 characters, and a raw newline inside
            // the single-quoted JavaScript literal would be a syntax error. Each newline is
            // therefore replaced by a backslash followed by n, which JavaScript reads back as a
            // newline.
            imageString = imageString.replaceAll("\\n", "\\\\n");
            // The Base64 alphabet has no quotes or backslashes, so the string cannot end the
            // literal early. The script's return value is discarded.
            webview.evaluateJavascript("LoadItemImage('" + imageString + "')", null);
            // Hides the spinner that onActivityResult shows before a camera upload.
            progress.setVisibility(View.GONE);
        }
    }

    private class LayoutWebViewClient extends WebViewClient {

        // SSL 오류 발생시 처리
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // super is not called, so the default cancel does not happen. The popup receives the
            // handler, and the load waits until it proceeds or cancels.
            SslAlertPopup popup = new SslAlertPopup(handler, context, error);
            popup.show();
        }

        // 웹화면 로딩중
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Shown at the start of every navigation and hidden again in onPageFinished.
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progress.setVisibility(View.GONE);
            // The check matches report_start anywhere in the URL, so any address containing it
            // counts as a report page.
            if (url.contains("report_start")) {
                reportImageUpload();
                reportPage = true;
            }
        }
    }

/////////////////////////////////////
/////
/////	화면 캡처 (마이태그 촬영)
/////
/////////////////////////////////////
    public void checkStoragePermission() {
        // When permission is granted, the capture is posted to the handler so it runs on the main
        // thread. Otherwise the flow continues in onRequestPermissionsResult.
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            mHandler.sendEmptyMessage(CAPTURE_ACTIVITY);
        } else {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE);
        }
    }

    // 웹뷰 화면을 Pictures/HiddenTag/Screenshot_yyyyMMdd(n).jpg 로 저장
    public void captureActivity() {
        // The bitmap matches the view's current on-screen size, so only the visible part of the
        // page is saved. A view that has not been laid out yet has zero size, and createBitmap
        // throws for it.
        Bitmap bmp = Bitmap.createBitmap(webview.getWidth(), webview.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing the view onto a Canvas backed by the bitmap copies what is currently rendered.
        webview.draw(new Canvas(bmp));

        // The second save on a given day gets Screenshot_yyyyMMdd(1).jpg, and the third gets (2).
        File l_file = newPictureFile("Screenshot_");
        OutputStream out = null;
        try {
            out = new FileOutputStream(l_file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            // The media scanner broadcast makes the new file appear in gallery apps without
            // waiting for a rescan.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScanIntent.setData(Uri.fromFile(l_file));
            sendBroadcast(mediaScanIntent);
            Toast.makeText(context, "Image saved.", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, "failed", Toast.LENGTH_SHORT).show();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    // 같은 날 같은 이름이 있으면 (1), (2) ... 를 붙인다
    private File newPictureFile(String p_prefix) {
        // Screenshots and camera photos share this folder under external storage and are told
        // apart only by their prefix.
        File l_dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
                + Environment.DIRECTORY_PICTURES + "/HiddenTag");
        if (!l_dir.exists()) {
            // The result of mkdirs is not checked. A folder that could not be created shows up
            // later, when the file is opened for writing.
            l_dir.mkdirs();
        }
        // The name carries only the date, so saves on the same day are numbered by the loop below.
        // Locale.KOREA keeps the digits ASCII whatever the device locale is.
        String l_name = p_prefix + new SimpleDateFormat("yyyyMMdd", Locale.KOREA).format(new Date());
        File l_file = new File(l_dir, l_name + ".jpg");
        // Tries name.jpg, then name(1).jpg through name(99).jpg. When all 100 names exist, the
        // loop stops at nIndex 100 and returns name(99).jpg even though that file exists.
        for (int nIndex = 1; l_file.exists() && nIndex < 100; nIndex++) {
            l_file = new File(l_dir, l_name + "(" + nIndex + ").jpg");
        }
        return l_file;
    }

/////////////////////////////////////
/////
/////	카메라 (제보 페이지 사진 -> 페이지의 LoadItemImage)
/////
/////////////////////////////////////
    public void checkPermission() {
        // When the camera permission is missing, the request result arrives in
        // onRequestPermissionsResult, which then calls callCamera.
        if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            callCamera();
        } else {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, APP_PERMISSION_CAMERA);
        }
    }

    private void callCamera() {
        try {
            // The camera photo goes into the same Pictures folder under a Report_ prefix.
            File l_file = newPictureFile("Report_");
            // FileProvider turns the file into a content URI the camera app can write to. The
            // authority must match a declared provider, otherwise getUriForFile throws and the
            // catch below shows the error toast.
            imageFileUri = FileProvider.getUriForFile(this, "com.milenex.hiddentagcop.provider", l_file);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // With EXTRA_OUTPUT, the camera writes the full-size photo to that URI and returns no
            // bitmap in the result. That is why onActivityResult reads from imageFileUri rather
            // than from data.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageFileUri);
            startActivityForResult(intent, CALL_CAMERA);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "CAMERA ERROR, TRY AGAIN", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean permission = false;
        // A single granted entry counts as granted. An empty grantResults array, as after an
        // interrupted request, leaves permission false and shows the denied message.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                permission = true;
            }
        }
        // Any other request code is left to the call to super above.
        if (requestCode == WRITE_EXTERNAL_STORAGE || requestCode == APP_PERMISSION_CAMERA) {
            if (!permission) {
                Toast.makeText(this, R.string.denied, Toast.LENGTH_SHORT).show();
            } else if (requestCode == WRITE_EXTERNAL_STORAGE) {
                // Called directly because this callback already runs on the main thread.
                captureActivity();
            } else {
                callCamera();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any camera result other than RESULT_OK is ignored.
        if (requestCode == CALL_CAMERA) {
            if (resultCode == RESULT_OK) {
                try {
                    // Shown here, and hidden by ImageUpload.onPostExecute or by the catch below.
                    progress.setVisibility(View.VISIBLE);
                    // getBitmap reads the whole photo on the main thread before the task starts;
                    // only the Base64 encoding runs in the background.
                    new ImageUpload().execute(MediaStore.Images.Media.getBitmap(getContentResolver(), imageFileUri));
                } catch (IOException e) {
                    e.printStackTrace();
                    progress.setVisibility(View.GONE);
                }
            }
        } else if (requestCode == REQUEST_CODE_LINE_LOGIN) {
            // Only a successful result carries a profile, and its user id becomes the account id.
            LineLoginResult l_result = LineLoginApi.getLoginResultFromIntent(data);
            if (l_result.isSuccess()) {
                snsLogin(l_result.getLineProfile().getUserId(), SNS_LINE);
            } else {
                Log.e("login", "line login failed");
            }
        }
    }

/////////////////////////////////////
/////
/////	SNS 로그인: 받은 계정 id 를 snslogin.acc 로 보내고, 응답은 WebViewJSInterface.loginsuccess 로
/////
/////////////////////////////////////
    private void snsLogin(String p_id, int p_type) {
        // Every login flow below converges here with its own id: Kakao's numeric id as a decimal
        // string, Naver's profile id, QQ's openid and LINE's user id. Each call creates a new
        // HttpConnection.
        HttpConnection l_httpConnection = new HttpConnection(context);
        l_httpConnection.rxLogin(p_id, p_type);
    }

    // 카카오톡
    public void loginKakaotalk() {
        // The token itself is not used. On success, a second call, me, fetches the user whose
        // numeric id becomes the account id.
        UserApiClient.getInstance().loginWithKakaoTalk(context, (token, error) -> {
            if (error != null) {
                Log.e("login", "kakao login failed", error);
            } else {
                UserApiClient.getInstance().me((user, meError) -> {
                    if (meError != null) {
                        Log.e("login", "kakao user failed", meError);
                    } else {
                        // Stored before the server call, so it stays set even if the server login
                        // then fails.
                        CommonData.kakaoId = user.getId();
                        snsLogin(Long.toString(user.getId()), SNS_KAKAO);
                    }
                    // The Kotlin callbacks return Unit, so these Java lambdas must return
                    // Unit.INSTANCE explicitly.
                    return Unit.INSTANCE;
                });
            }
            return Unit.INSTANCE;
        });
    }

    // 네이버
    public void loginNaver() {
        // The handler gets only a success flag, so the account id has to be fetched separately
        // once the Naver login screen closes.
        OAuthLogin.getInstance().startOauthLoginActivity(this, new OAuthLoginHandler() {
            @Override
            public void run(boolean success) {
                if (success) {
                    // requestApi performs network I/O, which Android forbids on the main thread,
                    // so it runs inside NaverProfile.
                    new NaverProfile().execute();
                } else {
                    Log.e("login", "naver login failed");
                }
            }
        });
    }

    // 네이버 회원 프로필 조회 (네트워크라서 백그라운드)
    private class NaverProfile extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... voids) {
            try {
                OAuthLogin l_oauthLogin = OAuthLogin.getInstance();
                String l_token = l_oauthLogin.getAccessToken(context);
                String l_json = l_oauthLogin.requestApi(context, l_token, "https://openapi.naver.com/v1/nid/me");
                // The profile JSON nests the account under "response". getJSONObject and getString
                // throw when a key is absent, and the catch turns that into null.
                return new JSONObject(l_json).getJSONObject("response").getString("id");
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(String id) {
            super.onPostExecute(id);
            // A null id from any failure above ends the flow; only the stack trace is logged.
            if (id != null) {
                snsLogin(id, SNS_NAVER);
            }
        }
    }

    // QQ
    public void loginQQ() {
        Tencent l_tencent = Tencent.createInstance(getString(R.string.qq_app_id), getApplicationContext());
        l_tencent.login(this, "all", new IUiListener() {
            @Override
            public void onComplete(Object response) {
                // The response is cast to JSONObject, and its openid field becomes the account id.
                String openid = ((JSONObject) response).optString("openid");
                snsLogin(openid, SNS_QQ);
            }
        });
    }

    // 라인 (결과는 onActivityResult)
    public void LoginLine() {
        Intent l_intent = LineLoginApi.getLoginIntent(context, getString(R.string.line_channel_id));
        startActivityForResult(l_intent, REQUEST_CODE_LINE_LOGIN);
    }
}
