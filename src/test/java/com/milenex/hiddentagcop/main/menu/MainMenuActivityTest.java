/*
 * Exercises the drawer of the main screen through Drawer.open. Each test first seeds shared
 * preferences or a shadowed system service, then opens the drawer, clicks entries, and checks
 * either the Intent that was started (its class and url extra) or the dialog that appeared. Values
 * stored before openDrawer are what the drawer shows. The language preference is also read at
 * click time, so a change made after opening still reaches later clicks. The replacement.offline
 * property makes server requests fail, and encrypted report parameters are read back with the
 * app's own AES key resource.
 */
package com.milenex.hiddentagcop.main.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.milenex.hiddentagcop.AppRun;
import com.milenex.hiddentagcop.IntroActivity;
import com.milenex.hiddentagcop.R;
import com.milenex.hiddentagcop.history.HistoryActivity;
import com.milenex.hiddentagcop.history.PushHistoryActivity;
import com.milenex.hiddentagcop.main.HiddenTagMain;
import com.milenex.hiddentagcop.main.settingActivity;
import com.milenex.hiddentagcop.popup.LanguagePopup;
import com.milenex.hiddentagcop.popup.ReviewChoicePopup;
import com.milenex.hiddentagcop.popup.ReviewLater;
import com.milenex.hiddentagcop.popup.ReviewPopup;
import com.milenex.hiddentagcop.popup.ReviewPopupZh;
import com.milenex.hiddentagcop.scan.ScanActivity;
import com.milenex.hiddentagcop.utills.SmartHologramSharedPrefrerence;
import com.milenex.hiddentagcop.webviews.GoneWebViewLayout;
import com.pelrazo.distributionaar.views.DistributionActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/** The drawer menu of the main screen, opened with its "메뉴" button, and what each entry opens. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuActivityTest {
    /**
     * JUnit builds a new test object for every test, so each test gets its own AppRun and nothing
     * carries over between tests.
     */
    private final AppRun run = new AppRun();
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Both main and menu are set only by openDrawer. The helpers item, text and click depend on
     * menu, so they can only be used after it.
     */
    private HiddenTagMain main;
    private MainMenuActivity menu;

    @After
    public void tearDown() {
        // Cleared after every test, including failed ones, so a test that switches the server off
        // cannot leave it off for the next test.
        System.clearProperty("replacement.offline");
    }

    private String pref(String key) {
        return SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(app, key);
    }

    private void put(String key, String value) {
        SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(app, key, value);
    }

    private int badge(String key) {
        return SmartHologramSharedPrefrerence.getSharePrefrerenceIntData(app, key);
    }

    private void openDrawer() {
        menu = Drawer.open(run);
        main = (HiddenTagMain) menu.getActivity();
    }

    private View item(int id) {
        // Searches the fragment's own view, so only ids inside the drawer layout are found here,
        // not ids on the main screen.
        return menu.getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) item(id)).getText().toString();
    }

    /** Clicks a drawer entry and returns the screen it asked for. */
    private Intent click(int id) {
        item(id).performClick();
        run.runUntil(10000, () -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }

    private static void ok(AlertDialog d) {
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the positive button posted, so the caller's
        // assertions see its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void drawerShowsTheUserAndCloses() {
        // what earlier main-info answers and pushes left in the preferences
        put("user_nickname", "Tester");
        put("user_total_point", "1500");
        put("user_use_point", "1200");
        put("user_image", "https://www.qrportal.example/match/cola.png");
        // Badge counts are stored as ints and push_badge as a boolean, matching the types the
        // drawer reads for each.
        SmartHologramSharedPrefrerence.putSharePrefrerenceIntData(app, "bell_badge", 2);
        SmartHologramSharedPrefrerence.putSharePrefrerenceIntData(app, "alert_badge", 3);
        SmartHologramSharedPrefrerence.putSharePrefrerenceBooleanData(app, "push_badge", true);
        put("body_text", "Your tag was checked");
        put("push_title_text", "HiddenTag news");

        openDrawer();
        // the main info answer refreshes the drawer (setChangeInfo), Glide brings the picture (64 px, the placeholder 48)
        ImageView picture = (ImageView) item(R.id.myInfoPicture);
        // Both conditions must hold at once. The nickname arrives with the refresh, and requiring
        // a width of 64 rather than 48 stops the placeholder image from ending the wait early.
        assertTrue(run.runUntil(10000, () -> text(R.id.myInfoTextView).equals("Tester")
                && ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 64));
        // Of the two point values, only the used one (1200) is shown in this text view. The total
        // of 1500 is not checked here.
        assertEquals("1200", text(R.id.myUsePointTextView));
        assertEquals("2", text(R.id.bell_badge));
        assertEquals("3", text(R.id.notice_badge));
        assertEquals(View.VISIBLE, item(R.id.push_badge).getVisibility());
        assertEquals("HiddenTag news", text(R.id.pushinfo_titleText));
        assertEquals("Your tag was checked", text(R.id.pushinfo_bodyText));
        // No setting_language is stored in this test, so the language label falls back to English.
        assertEquals(app.getString(R.string.txt_english), text(R.id.langTextView));
        // The main screen's menu button is hidden while the drawer is open and shown again once it
        // closes.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.main_menu_button).getVisibility());

        item(R.id.btn_close).performClick();
        // Gives the closing animation the same 600 frames the opening got before the open state is
        // checked.
        AppRun.frames(main, 600);
        assertFalse(menu.isDrawerOpen());
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_menu_button).getVisibility());
    }

    @Test
    public void webEntriesOpenTheirPages() {
        openDrawer();
        // Each row pairs a drawer entry with the start of the URL it must open. Only prefixes are
        // compared because user_no and any later parameters vary from run to run.
        Object[][] entries = {
                {R.id.myInfoActivityCon, "https://www.qrportal.example/myinfo.asp?user_no="},
                {R.id.myproduct, "https://www.qrportal.example/getUserData2.asp?pageType=5&user_no="},
                {R.id.check, "https://www.qrportal.example/etc/hiddentag_check_info_en.jsp?user_no="},
                {R.id.with, "https://www.qrportal.example/etc/hiddentag_contact_en.jsp?user_no="},
                {R.id.terms, "https://www.qrportal.example/etc/hiddentageng.jsp?user_no="}};
        for (Object[] e : entries) {
            Intent page = click((Integer) e[0]);
            assertEquals(GoneWebViewLayout.class.getName(), page.getComponent().getClassName());
            assertTrue(page.getStringExtra("url"), page.getStringExtra("url").startsWith((String) e[1]));
        }
        // Launching the web screen with a real entry's Intent checks that the url extra actually
        // ends up loaded in its WebView, not just passed along.
        GoneWebViewLayout page = run.launch(GoneWebViewLayout.class, click(R.id.myInfoActivityCon));
        assertTrue(shadowOf(page.getWebView()).getLastLoadedUrl().startsWith("https://www.qrportal.example/myinfo.asp?"));
    }

    @Test
    public void entriesOpenTheOtherScreens() {
        openDrawer();
        Intent scan = click(R.id.scanBtn);
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
        // The default of 0 given to getIntExtra makes a missing decode_type extra fail this check
        // instead of passing by accident.
        assertEquals(2, scan.getIntExtra("decode_type", 0));
        assertEquals(DistributionActivity.class.getName(), click(R.id.d).getComponent().getClassName());
        assertEquals(settingActivity.class.getName(), click(R.id.myMenuSetting).getComponent().getClassName());
        assertEquals(PushHistoryActivity.class.getName(), click(R.id.menu_pushinfo).getComponent().getClassName());
        assertEquals(HistoryActivity.class.getName(), click(R.id.mytag).getComponent().getClassName());
    }

    @Test
    public void languageIsSavedAndTheAppRestarts() {
        openDrawer();
        item(R.id.settingLanguage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        LanguagePopup popup = (LanguagePopup) ShadowDialog.getLatestDialog();
        ListView list = popup.findViewById(R.id.listView);
        // The list holds seven languages. Index 1 is picked below.
        assertEquals(7, list.getCount());
        shadowOf(list).performItemClick(1);     // 한국어
        popup.findViewById(R.id.btnOk).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.txt_restart_app), shadowOf(ask).getMessage().toString());
        // Confirming the restart dialog is what saves the choice, so the assertions below run
        // after it.
        ok(ask);

        assertEquals("ko", pref("setting_language"));
        assertFalse(popup.isShowing());
        // Confirming a new language finishes the main screen and starts IntroActivity, which
        // restarts the app from its first screen.
        assertTrue(main.isFinishing());
        assertEquals(IntroActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void languagePopupAsksForANewChoice() {
        // Korean is stored first so that picking Korean in the list counts as choosing the
        // language already in use.
        put("setting_language", "ko");
        openDrawer();
        item(R.id.settingLanguage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        LanguagePopup popup = (LanguagePopup) ShadowDialog.getLatestDialog();
        // Pressing OK before any row is chosen produces the "choose a language" alert instead of
        // saving anything.
        popup.findViewById(R.id.btnOk).performClick();
        AlertDialog none = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.txt_choice_language), shadowOf(none).getMessage().toString());
        ok(none);
        shadowOf((ListView) popup.findViewById(R.id.listView)).performItemClick(1);     // 한국어, in use
        AlertDialog inUse = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.txt_using_language), shadowOf(inUse).getMessage().toString());
        ok(inUse);
        // Picking the current language keeps the popup open and leaves the stored value unchanged.
        assertTrue(popup.isShowing());
        assertEquals("ko", pref("setting_language"));
    }

    @Test
    public void reviewLeadsToItsPopups() {
        openDrawer();
        item(R.id.review).performClick();
        ((ReviewChoicePopup) ShadowDialog.getLatestDialog()).findViewById(R.id.good_img).performClick();
        Dialog good = ShadowDialog.getLatestDialog();
        assertTrue(good instanceof ReviewPopup && good.isShowing());
        good.findViewById(R.id.laterButton).performClick();
        assertFalse(good.isShowing());

        item(R.id.review).performClick();
        ((ReviewChoicePopup) ShadowDialog.getLatestDialog()).findViewById(R.id.soso_img).performClick();
        Dialog later = ShadowDialog.getLatestDialog();
        assertTrue(later instanceof ReviewLater && later.isShowing());
    }

    @Test
    public void chineseReviewOffersTheChineseMarkets() {
        put("setting_language", "zh");
        openDrawer();
        item(R.id.review).performClick();
        ((ReviewChoicePopup) ShadowDialog.getLatestDialog()).findViewById(R.id.good_img).performClick();
        // With Chinese stored, the feedback button of the good path opens ReviewPopupZh, which
        // lists the Chinese app markets.
        ShadowDialog.getLatestDialog().findViewById(R.id.feedButton).performClick();
        Dialog markets = ShadowDialog.getLatestDialog();
        assertTrue(markets instanceof ReviewPopupZh);
        markets.findViewById(R.id.mi).performClick();
        // The mi button starts a view Intent whose data is that market's page for the app.
        assertEquals("http://app.mi.com/details?id=ScanTag.ndk.det", shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void reportOpensTheReportPageWithItsEncodedParameters() throws Exception {
        Location seoul = new Location(LocationManager.GPS_PROVIDER);
        seoul.setLatitude(37.5665);
        seoul.setLongitude(126.978);
        // A last known GPS position is placed in the shadowed LocationManager before the drawer
        // opens, so a location is available when the report entry is clicked.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, seoul);
        openDrawer();
        Intent report = click(R.id.report);
        String url = report.getStringExtra("url");
        assertTrue(url, url.startsWith("https://www.qrcheck.example/report_start2.rep?data="));
        // Adding 5, the length of "data=", skips to the encrypted value that follows it.
        String params = decode(url.substring(url.indexOf("data=") + 5));
        // The decrypted parameters begin with os=1 and a fixed g value, then the device's uniq.
        assertTrue(params, params.startsWith("os=1&g=riayuuy,weuapio&uniq="));
        assertTrue(params, params.contains("&server_gubun=2&reg_gubun=1&"));
        // The reg_gubun extra carries the literal text "reg_gubun".
        assertEquals("reg_gubun", report.getStringExtra("reg_gubun"));

        GoneWebViewLayout page = run.launch(GoneWebViewLayout.class, report);
        assertEquals(url, shadowOf(page.getWebView()).getLastLoadedUrl());
        // Robolectric's WebView loads nothing, so onPageFinished is called by hand to run the
        // screen's page-finished handling before the back button is tried.
        shadowOf(page.getWebView()).getWebViewClient().onPageFinished(page.getWebView(), url);
        // the report page closes with its back button, whatever it has in its history
        shadowOf(page.getWebView()).setCanGoBack(true);
        page.btnBack.performClick();
        assertTrue(page.isFinishing());
        // Zero goBack calls show that back finishes the screen without stepping through the page
        // history, even though setCanGoBack(true) was set.
        assertEquals(0, shadowOf(page.getWebView()).getGoBackInvocations());
    }

    /** EncPostData's "data=": URL-encoded Base64 of AES-256-CBC with the app's key. */
    private String decode(String data) throws Exception {
        byte[] key = app.getString(R.string.aes256key).getBytes(StandardCharsets.UTF_8);
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(key, 0, 16));
        return new String(c.doFinal(Base64.getDecoder().decode(URLDecoder.decode(data, "UTF-8"))), StandardCharsets.UTF_8);
    }

    @Test
    public void reportServerDownShowsTheNetworkAlert() {
        openDrawer();
        // The property is set only after the drawer is open, so the main screen's own startup
        // requests still succeed.
        System.setProperty("replacement.offline", "true");
        item(R.id.report).performClick();
        assertTrue(run.runUntil(10000, () -> ShadowAlertDialog.getLatestAlertDialog() != null));
        assertEquals(app.getString(R.string.please_chek_network), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // When the server request fails, no report page is started.
        assertTrue(shadowOf(main).getNextStartedActivity() == null);
    }

    @Test
    public void noticesClearTheirBadgeAndOpenTheList() {
        SmartHologramSharedPrefrerence.putSharePrefrerenceIntData(app, "alert_badge", 3);
        // Opening the notices subtracts the alert count from the full count and zeroes the alert
        // count. With these values that gives 7 - 3 = 4 for full_badge and 0 for alert_badge.
        SmartHologramSharedPrefrerence.putSharePrefrerenceIntData(app, "full_badge", 7);
        openDrawer();
        Intent list = click(R.id.notice);
        assertEquals(0, badge("alert_badge"));
        assertEquals(4, badge("full_badge"));
        // No language is stored, so the notice list URL asks for lang=en.
        assertTrue(list.getStringExtra("url").startsWith("https://www.qrportal.example/noticeList2.asp?lang=en&os=1"));
    }

    @Test
    public void pagesFollowTheLanguage() {
        put("setting_language", "ko");
        openDrawer();
        assertTrue(click(R.id.notice).getStringExtra("url").startsWith("https://www.qrportal.example/etc/hiddentag1kor.jsp?"));
        assertTrue(click(R.id.terms).getStringExtra("url").startsWith("https://www.qrportal.example/etc/hiddentagkor.jsp?"));
        // The privacy policy entry is hidden for Korean. The Chinese test shows it visible.
        assertEquals(View.GONE, item(R.id.privacyPolicy).getVisibility());
        // Changed after the drawer is open. The check entry reads the value when clicked, so the
        // next URL reflects vi.
        put("setting_language", "vi");
        // no Vietnamese page: the English one, with the real language in its parameters
        String check = click(R.id.check).getStringExtra("url");
        assertTrue(check, check.startsWith("https://www.qrportal.example/etc/hiddentag_check_info_en.jsp?") && check.contains("&lang=vi&"));
    }

    @Test
    public void chineseDrawerShowsThePrivacyPolicy() {
        put("setting_language", "zh");
        openDrawer();
        assertEquals(View.VISIBLE, item(R.id.privacyPolicy).getVisibility());
        assertEquals("http://www.infopage.example/privacypolicy_cop_cn.jsp", click(R.id.privacyPolicy).getStringExtra("url"));
        assertTrue(click(R.id.terms).getStringExtra("url").startsWith("https://www.qrportal.example/etc/hiddentagcn.jsp?"));
    }

    @Test
    public void withoutNetworkPagesShowTheNetworkAlert() {
        SmartHologramSharedPrefrerence.putSharePrefrerenceIntData(app, "alert_badge", 3);
        openDrawer();
        // Removing the active network after opening leaves the drawer filled in but makes page
        // entries fail their network check.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        item(R.id.notice).performClick();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(alert);
        assertEquals(app.getString(R.string.please_chek_network), shadowOf(alert).getMessage().toString());
        // The alert badge stays at 3, so the badge is not cleared when the notice list cannot
        // open.
        assertEquals(3, badge("alert_badge"));
        assertTrue(shadowOf(main).getNextStartedActivity() == null);
    }
}
