/*
 * Launches the result screen with the StaticData values and extras a scan would set, then plays
 * the page's part by hand: it calls the screen's web view client and JS interfaces directly and
 * checks the intents, dialogs, preferences and database rows that follow. AppRun.PostingWebView
 * keeps what the screen posts in postedUrl and postedData; tests replay that post through
 * AppRun.post to read the page the server builds. StaticData must be filled before the launch so
 * the screen finds it. Server failures come from the replacement.offline property, and tearDown
 * clears it after each test.
 */
package com.milenex.hiddentagcop.result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.milenex.hiddentagcop.AppRun;
import com.milenex.hiddentagcop.R;
import com.milenex.hiddentagcop.db.SmartHologramDBHelper;
import com.milenex.hiddentagcop.network.ConfigURL;
import com.milenex.hiddentagcop.popup.ReviewChoicePopup;
import com.milenex.hiddentagcop.scan.ScanActivity;
import com.milenex.hiddentagcop.utills.ReturnSystemData;
import com.milenex.hiddentagcop.utills.SmartHologramSharedPrefrerence;
import com.milenex.hiddentagcop.webviews.AdvertisePageActivity;
import com.milenex.hiddentagcop.webviews.StoreWebViewLayout;
import com.milenex.hiddentagcop.webviews.WebViewJSInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/**
 * The result screen as a scan opens it (ScanActivity.moveResultWebChrom: StaticData and the
 * extras LAT, LON, scan_type): the result page it posts, what the page's links and the JS bridges
 * do. The WebView loads nothing here: the test sends its post to the replacement server and
 * calls what the page would call.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppRun.PostingWebView.class)
public class ResultWebChromActivityTest {
    private final AppRun run = new AppRun();
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Grants every runtime permission before each test, so the screen's permission checks
        // pass.
        AppRun.grantAllPermissions();
    }

    @After
    public void tearDown() {
        System.clearProperty("replacement.offline");
    }

    /**
     * Advances the main looper's clock by ms and runs every delayed message due by then; the tests
     * idle a little past the screen's timed steps, 3.1 s for the store bar and 4.1 s for the
     * review prompt.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** What ScanActivity hands over for an image QR read in Seoul, and the screen it opens. */
    private ResultWebChromActivity openResult(String code) {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A 40x40 bitmap compressed as JPEG at quality 30 gives scanimg real image bytes.
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 30, jpeg);
        StaticData.scanresult = code;
        StaticData.scanindex = ScanActivity.DECODE_TYPE_IMAGE_QR;
        StaticData.scanimg = jpeg.toByteArray();
        // 37.5665, 126.9780 is central Seoul; scan_type 0 marks a plain result, while the
        // promotion test below uses 2.
        Intent intent = new Intent(app, ResultWebChromActivity.class)
                .putExtra("LAT", 37.5665).putExtra("LON", 126.9780).putExtra("scan_type", 0);
        return run.launch(ResultWebChromActivity.class, intent);
    }

    private static AppRun.PostingWebView web() {
        // m_webView is static, so it points at the web view of the result screen created last.
        return (AppRun.PostingWebView) Shadow.extract(ResultWebChromActivity.m_webView);
    }

    /**
     * The client the screen installed; tests call its onPageStarted and shouldOverrideUrlLoading
     * as a page load or a link tap would.
     */
    private static WebViewClient client() {
        return shadowOf(ResultWebChromActivity.m_webView).getWebViewClient();
    }

    @Test
    public void theResultPagePostsTheCodeAndTheServerRecordsTheScan() throws Exception {
        ResultWebChromActivity result = openResult("123456");
        assertTrue(shadowOf(ResultWebChromActivity.m_webView).getWebChromeClient() instanceof CknbWebChromeClient);
        // The post comes after the launch returns, so the test waits for it.
        assertTrue(run.runUntil(10000, () -> web().postedUrl != null));
        assertEquals(ConfigURL.IMAGE_QR_NEW_URL, web().postedUrl);
        // Replaying the post returns the page the server builds; it must say Genuine, show the
        // code as element text and name the sample product.
        String page = AppRun.post(web().postedUrl, web().postedData);
        assertTrue(page, page.contains("Genuine") && page.contains(">123456<") && page.contains("Sample Foods"));

        // the local history row waits for the server's record with the same save time
        SQLiteDatabase db = SmartHologramDBHelper.getInstance(app).getReadableDatabase();
        // The newest history row is the one this scan added, with code_type "-1".
        Cursor c = db.query("history_table", new String[]{"code_type", "save_time"}, null, null, null, null, null);
        assertTrue(c.moveToLast());
        assertEquals("-1", c.getString(0));
        String saveTime = c.getString(1);
        c.close();
        // The server keys its history by the device's uniq value, URL-encoded as a form field.
        String uniq = URLEncoder.encode(ReturnSystemData.getInstance(app).getUniq(), "UTF-8");
        String history = AppRun.post("https://www.primary-host.example/history.asp", ("uniq=" + uniq).getBytes(StandardCharsets.UTF_8));
        // The same save_time string in the local row and in the server's JSON shows the server
        // recorded the scan with the time stored locally.
        assertTrue(history, history.contains("\"time\":\"" + saveTime + "\""));
        assertFalse(result.isFinishing());
    }

    @Test
    public void aMobileQrCardIsSavedInTheHistoryWithItsCompanyImage() {
        openResult("123456");
        String card = "{\"image\":\"sample.png\",\"name\":\"Hong Gildong\",\"company\":\"Sample Co\"}";
        ((WebViewJSInterface) shadowOf(ResultWebChromActivity.m_webView).getJavascriptInterface("Mobile")).saveMobileDB(card);
        // A one-element array lets the lambda hand the found blob out.
        byte[][] image = {null};
        assertTrue(run.runUntil(10000, () -> {
            // The row is found by save_contents, which holds "NVcard" followed by the card JSON
            // exactly as passed.
            Cursor c = SmartHologramDBHelper.getInstance(app).getReadableDatabase().query("history_table", new String[]{"image"},
                    "save_contents = ?", new String[]{"NVcard" + card}, null, null, null);
            image[0] = c.moveToFirst() ? c.getBlob(0) : null;
            c.close();
            return image[0] != null;
        }));
        // A 64 px wide image shows the company image was fetched and stored, not the 40 px scan
        // JPEG.
        assertEquals(64, BitmapFactory.decodeByteArray(image[0], 0, image[0].length).getWidth());
    }

    @Test
    public void expireAndWarningPagesShowTheReportButtonAndGenuinePagesTheStore() {
        ResultWebChromActivity result = openResult("123456");
        WebView view = ResultWebChromActivity.m_webView;
        // A result_expire.jsp page shows the report button and keeps its srno parameter, 777, as
        // serial_number.
        client().onPageStarted(view, "https://www.code-site.example/app/result_expire.jsp?srno=777&lang=ko", null);
        assertEquals(View.VISIBLE, result.findViewById(R.id.result_report_btn).getVisibility());
        assertEquals("777", result.serial_number);
        result.findViewById(R.id.result_report_btn).performClick();
        // The report screen starts only after a wait, so the test polls for it.
        assertTrue(run.runUntil(10000, () -> shadowOf(result).peekNextStartedActivity() != null));
        Intent report = shadowOf(result).getNextStartedActivity();
        assertEquals(AdvertisePageActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(app.getString(R.string.report_url), report.getStringExtra("url"));
        // The report goes to report_url with a form body that starts with "data=".
        assertTrue(report.getStringExtra("post").startsWith("data="));

        // A mobile_result.asp page hides the report button again.
        client().onPageStarted(view, "https://www.code-site.example/app/mobile_result.asp?srno=555", null);
        assertEquals(View.GONE, result.findViewById(R.id.result_report_btn).getVisibility());
        // The store bar shows only after a delay, checked here after 3.1 s.
        idle(3100);
        assertEquals(View.VISIBLE, result.findViewById(R.id.sale_bottom_con).getVisibility());
        result.findViewById(R.id.sale_bottom_con).performClick();
        Intent store = shadowOf(result).getNextStartedActivity();
        assertEquals(StoreWebViewLayout.class.getName(), store.getComponent().getClassName());
        // The store URL ends with the srno of that page, 555.
        assertTrue(store.getStringExtra("url").endsWith("&srno=555"));
    }

    @Test
    public void aCknbQrLinkPostsTheCknbResultWithItsParameters() {
        openResult("123456");
        assertTrue(run.runUntil(10000, () -> web().postedUrl != null));
        // True means the screen handled the qr.do link itself instead of letting the web view load
        // it; it posts to CKNB_QR_NEW_URL.
        assertTrue(client().shouldOverrideUrlLoading(ResultWebChromActivity.m_webView, "http://www.code-site.example/qr.do?no=150001"));
        assertEquals(ConfigURL.CKNB_QR_NEW_URL, web().postedUrl);
        String page = AppRun.post(web().postedUrl, web().postedData);
        // The posted page shows the link's no value, 150001, as element text.
        assertTrue(page, page.contains(">150001<"));
    }

    @Test
    public void aVcardLinkOffersToSaveTheContact() throws Exception {
        ResultWebChromActivity result = openResult("123456");
        String card = "{\"name\":\"Hong Gildong\",\"part\":\"Sales\",\"position\":\"Lead\",\"duty\":\"Field\",\"address\":\"Seoul\","
                + "\"email\":\"hong@example.com\",\"tel\":\"0212345678\",\"fax\":\"0212345679\",\"mobile\":\"01012345678\",\"company\":\"Sample Co\"}";
        // A vcard: link carries the URL-encoded card JSON; handling it asks whether to save the
        // address.
        client().shouldOverrideUrlLoading(ResultWebChromActivity.m_webView, "vcard:" + URLEncoder.encode(card, "UTF-8"));
        AlertDialog save = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.history_detail_save_address), shadowOf(save).getMessage().toString());
        // Confirming starts an ACTION_INSERT contacts intent with the card's name and its mobile
        // number as the phone, not tel or fax.
        save.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        Intent insert = shadowOf(result).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals("Hong Gildong", insert.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("01012345678", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));
    }

    @Test
    public void messageLinksOpenTheMessageAppWithTheirText() {
        ResultWebChromActivity result = openResult("123456");
        // smsto:number:text splits at the second colon into the smsto URI and the sms_body extra.
        client().shouldOverrideUrlLoading(ResultWebChromActivity.m_webView, "smsto:01012345678:hello");
        Intent smsto = shadowOf(result).getNextStartedActivity();
        assertEquals("smsto:01012345678", smsto.getDataString());
        assertEquals("hello", smsto.getStringExtra("sms_body"));
        // sms:number;text uses a semicolon and still ends up as the same smsto URI with its text
        // as sms_body.
        client().shouldOverrideUrlLoading(ResultWebChromActivity.m_webView, "sms:01012345678;hi");
        Intent sms = shadowOf(result).getNextStartedActivity();
        assertEquals("smsto:01012345678", sms.getDataString());
        assertEquals("hi", sms.getStringExtra("sms_body"));
    }

    @Test
    public void theReviewPromptComesAfterTheFirstFollowedLinkOnly() {
        // An empty counter makes the next link the first one followed.
        SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(app, "counter", "");
        openResult("123456");
        client().shouldOverrideUrlLoading(ResultWebChromActivity.m_webView, "https://www.code-site.example/app/detail.asp?no=1");
        // Each followed link raises counter by one, kept as a string.
        assertEquals("1", SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(app, "counter"));
        // The prompt shows after a delay; 4.1 s is enough for it.
        idle(4100);
        ReviewChoicePopup prompt = (ReviewChoicePopup) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.dismiss();

        client().shouldOverrideUrlLoading(ResultWebChromActivity.m_webView, "https://www.code-site.example/app/detail.asp?no=2");
        idle(4100);
        assertEquals("2", SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(app, "counter"));
        // At counter 2 no new prompt comes, so the latest dialog is not showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aServerDownShowsTheSystemErrorAndClosesTheScreen() {
        // Offline before the launch: the first request fails, nothing is posted to the web view
        // and the system error shows.
        System.setProperty("replacement.offline", "true");
        ResultWebChromActivity result = openResult("123456");
        assertTrue(run.runUntil(10000, () -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.hiddentag_system_is_not), shadowOf(error).getMessage().toString());
        assertNull(web().postedUrl);
        // OK on that error finishes the screen.
        error.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertTrue(result.isFinishing());
    }

    /** The clicks the server counted for an ad id (asked through an exposure, which counts apart). */
    private static String clicksOf(String id) {
        // Asking through adExposure counts an exposure, which is kept apart from clicks, so the
        // question does not change click_cnt.
        String answer = AppRun.post("https://www.qrcheck.example/adExposure.asp", ("id=" + id).getBytes(StandardCharsets.UTF_8));
        // Keeps only the digits of click_cnt; an answer without click_cnt comes back whole, so it
        // never equals "1".
        return answer.replaceAll(".*\"click_cnt\":\"(\\d+)\".*", "$1");
    }

    @Test
    public void aPageCallReachesTheServerOnce() throws Exception {
        openResult("123456");
        WebViewJSInterface mobile = (WebViewJSInterface) shadowOf(ResultWebChromActivity.m_webView).getJavascriptInterface("Mobile");
        // httpConnect is the bridge call a page uses to reach a URL through the app.
        mobile.httpConnect("https://www.qrcheck.example/adClick.asp?id=page-call");
        assertTrue(run.runUntil(10000, () -> clicksOf("page-call").equals("1")));
        // Half a second more, then the count must still be 1, so the call reached the server once
        // and was not repeated.
        Thread.sleep(500);
        assertEquals("1", clicksOf("page-call"));
    }

    @Test
    public void aPromotionScanOpensItsPageAndTheBridgeAnswersAndClosesIt() {
        // The push token the bridge must report, stored under channelId.
        SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(app, "channelId", "token-1");
        StaticData.scanresult = "100001";
        StaticData.scanindex = ScanActivity.DECODE_TYPE_IMAGE_QR;
        // the extras ScanActivity adds for a promotion code (scan_type > 0)
        Intent intent = new Intent(app, ResultWebChromActivity.class).putExtra("LAT", 37.5665).putExtra("LON", 126.9780)
                .putExtra("scan_type", 2).putExtra("isAlreadyPart", false).putExtra("path", "https://promotion.example:8080/event/1")
                .putExtra("no", 100001).putExtra("saveCnt", 0);
        ResultWebChromActivity result = run.launch(ResultWebChromActivity.class, intent);
        WebView view = ResultWebChromActivity.m_webView;
        // A promotion loads its path with no, isAlreadyPart, saveCnt and scan_type appended as
        // query parameters in that order.
        assertTrue(shadowOf(view).getLastLoadedUrl().startsWith("https://promotion.example:8080/event/1?no=100001&isAlreadyPart=false&saveCnt=0&scan_type=2"));

        WebViewJSInterface.AndroidBridge bridge = (WebViewJSInterface.AndroidBridge) shadowOf(view).getJavascriptInterface("AndroidBridge");
        // pushToken answers by calling callbackPushToken in the page with os and the stored
        // channelId as JSON.
        bridge.pushToken();
        idle(100);
        assertEquals("javascript:callbackPushToken('{\"os\":\"android\",\"pushToken\":\"token-1\"}');", shadowOf(view).getLastLoadedUrl());
        bridge.getIEMI();
        idle(100);
        // The answer holds the device's uniq value; the replace undoes JSON-escaped slashes, so
        // the comparison holds if that value contains any.
        assertEquals("javascript:callbackGetIEMI('{\"iemi\":\"" + ReturnSystemData.getInstance(app).getUniq() + "\"}');",
                shadowOf(view).getLastLoadedUrl().replace("\\/", "/"));

        // leaving an unfinished promotion asks first
        result.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.txt_promotion_exit), shadowOf(ask).getMessage().toString());
        // Cancel on the exit question keeps the screen open.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(100);
        assertFalse(result.isFinishing());
        bridge.closePromotion2("Y");
        // After closePromotion2 with "Y", onClosePromotionResultView finishes the screen.
        bridge.onClosePromotionResultView();
        idle(100);
        assertTrue(result.isFinishing());
    }

    @Test
    public void theQnaPageLoadsTheInquiryPageAndCloses() {
        // as the history detail opens it
        qnaWebView qna = run.launch(qnaWebView.class, new Intent(app, qnaWebView.class));
        WebView view = qna.findViewById(R.id.qna_webview);
        // The inquiry page is HIDDENTAG_URL plus /qna.asp? plus COMMON_PARAM, and the page gets
        // the Mobile bridge.
        assertTrue(shadowOf(view).getLastLoadedUrl().startsWith(ConfigURL.HIDDENTAG_URL + "/qna.asp?" + ConfigURL.COMMON_PARAM));
        assertTrue(shadowOf(view).getJavascriptInterface("Mobile") instanceof WebViewJSInterface);
        // The close button finishes the inquiry screen.
        qna.findViewById(R.id.qna_close_btn).performClick();
        assertTrue(qna.isFinishing());
    }
}
