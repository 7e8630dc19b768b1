/*
 * Test helpers shared by the web screen tests. They bring the app up through its splash to the
 * main screen, open the drawer's my-info web screen and its sign-in page, and read what the server
 * and the preferences hold for the device. open is the full route: a new device id, two starts
 * (the first registers the device, the second loads its points), then the drawer entry. start and
 * openFrom are its separate steps for tests that need them apart, and serverUser and pref read
 * state back without going through a screen.
 */
package com.milenex.hiddentagcop.webviews;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;
import android.webkit.WebView;

import com.milenex.hiddentagcop.AppRun;
import com.milenex.hiddentagcop.IntroActivity;
import com.milenex.hiddentagcop.R;
import com.milenex.hiddentagcop.main.HiddenTagMain;
import com.milenex.hiddentagcop.main.menu.MainMenuActivity;
import com.milenex.hiddentagcop.network.ConfigURL;
import com.milenex.hiddentagcop.network.HttpConnection;
import com.milenex.hiddentagcop.utills.EncPostData;
import com.milenex.hiddentagcop.utills.ReturnSystemData;
import com.milenex.hiddentagcop.utills.SmartHologramSharedPrefrerence;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

/** The user's way to the profile page: the app started from its splash, then the drawer's My info entry. */
public final class MyInfo {
    private MyInfo() {
    }

    public static String pref(String key) {
        // Reads a string preference of the test's application on every call, so the waits below
        // see values as they change.
        return SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(RuntimeEnvironment.getApplication(), key);
    }

    /** The splash, then the main screen it opens, with the device's numbers and points answered. */
    public static HiddenTagMain start(AppRun run) {
        Context app = RuntimeEnvironment.getApplication();
        AppRun.grantAllPermissions();
        // A fixed last-known GPS location, so the app's location reads return this position.
        Location seoul = new Location(LocationManager.GPS_PROVIDER);
        seoul.setLatitude(37.5665);
        seoul.setLongitude(126.9780);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, seoul);
        IntroActivity intro = run.launch(IntroActivity.class, new Intent());
        assertTrue(run.runUntil(15000, intro::isFinishing));
        HiddenTagMain main = (HiddenTagMain) run.followNext();
        // The main screen counts as ready only once introCheck is cleared and both user_master_no
        // and user_number hold values.
        assertTrue(run.runUntil(15000, () -> !IntroActivity.introCheck && !pref("user_master_no").isEmpty() && !pref("user_number").isEmpty()));
        return main;
    }

    /**
     * My info as a returning user opens it: the app started a second time (the first start gives the
     * device its numbers, the second reads its points), then the drawer's My info entry.
     */
    public static GoneWebViewLayout open(AppRun run) {
        // A fresh ANDROID_ID first, so the server treats this run as a user it has not seen.
        newDevice();
        start(run);
        HiddenTagMain main = start(run);
        // The second start is complete once the scheduled points have been stored.
        assertTrue(run.runUntil(15000, () -> !pref("user_schduled_point").isEmpty()));
        return openFrom(main, run);
    }

    /** My info from the drawer of a main screen. */
    public static GoneWebViewLayout openFrom(HiddenTagMain main, AppRun run) {
        MainMenuActivity menu = (MainMenuActivity) main.getFragmentManager().findFragmentById(R.id.main_menu);
        // Clicks the entry directly on the menu fragment's view, without opening the drawer first.
        menu.getView().findViewById(R.id.myInfoActivityCon).performClick();
        return (GoneWebViewLayout) run.followNext();
    }

    /**
     * A phone the server has not seen (its own ANDROID_ID), so that each test starts as a new user:
     * the replacement server keeps its users for the whole test JVM.
     */
    public static void newDevice() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID,
                "test-" + UUID.randomUUID());
    }

    /** The sign-in page, opened from My info by its link to main.acc (the app opens it in AdvertisePageActivity). */
    public static AdvertisePageActivity openLogin(AppRun run) {
        open(run);
        // GoneWebViewLayout.webview is a static field, so this reaches the web view of the screen
        // just opened. The client must take MOVE_LOGIN and start the sign-in page.
        assertTrue(shadowOf(GoneWebViewLayout.webview).getWebViewClient().shouldOverrideUrlLoading(GoneWebViewLayout.webview, ConfigURL.MOVE_LOGIN));
        return (AdvertisePageActivity) run.followNext();
    }

    /** What the replacement server holds for this device's user (getUserInfo.asp, as the app asks it). */
    public static JSONObject serverUser() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // The same query the app sends: the device's uniq value and user number, encrypted by
        // EncPostData before posting.
        String param = "uniq=" + ReturnSystemData.getInstance(app).getUniq() + "&device_user_no=" + pref("user_number");
        return new JSONObject(new HttpConnection(app).httpConnectionPostData("https://www.app-server.example/getUserInfo.asp",
                EncPostData.getEncParam(app, param)));
    }

    /** One field of serverUser(), or null when the server can't be asked. */
    public static String serverUserOrNull(String field) {
        try {
            // A field that is missing also makes getString throw, and so gives null.
            return serverUser().getString(field);
        } catch (Exception e) {
            return null;
        }
    }

    /** The bridge object a screen registered as "Mobile", which the page calls. */
    public static WebViewJSInterface mobile(WebView web) {
        // The cast fails if an object of another type was registered under Mobile.
        return (WebViewJSInterface) shadowOf(web).getJavascriptInterface("Mobile");
    }

    /** The last javascript: call the app made on a page. */
    public static String lastJs(WebView web) {
        // The last url passed to loadUrl, so a page load after the call replaces it.
        return shadowOf(web).getLastLoadedUrl();
    }
}
