/*
 * Starts the main screen and checks what it does with the servers' answers. One test runs the real
 * splash until it finishes and follows it to the main screen with a last-known GPS fix set. It
 * then waits for the main web page to load, the stored device number and the notice popup. The
 * other test launches the main screen directly with the offline property set and no active
 * network, and expects the network-check dialog. tearDown clears the offline property so it cannot
 * carry into later tests in the same JVM.
 */
package com.milenex.hiddentagcop.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.webkit.WebView;

import com.milenex.hiddentagcop.AppRun;
import com.milenex.hiddentagcop.IntroActivity;
import com.milenex.hiddentagcop.R;
import com.milenex.hiddentagcop.network.ConfigURL;
import com.milenex.hiddentagcop.popup.NoticePopup;
import com.milenex.hiddentagcop.utills.SmartHologramSharedPrefrerence;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The main screen as the splash opens it: its calls to the servers and what it does with the answers. */
@RunWith(RobolectricTestRunner.class)
public class HiddenTagMainTest {
    private final AppRun run = new AppRun();
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        System.clearProperty("replacement.offline");
    }

    private HiddenTagMain startFromSplash() {
        AppRun.grantAllPermissions();
        IntroActivity intro = run.launch(IntroActivity.class, new Intent());
        // The splash hands over only once it is finishing, so the test waits for that before
        // following the intent it started.
        assertTrue(run.runUntil(15000, intro::isFinishing));
        return (HiddenTagMain) run.followNext();
    }

    private String pref(String key) {
        return SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(app, key);
    }

    @Test
    public void loadsTheMainPageAndStoresWhatTheServersAnswer() {
        Location seoul = new Location(LocationManager.GPS_PROVIDER);
        seoul.setLatitude(37.5665);
        seoul.setLongitude(126.9780);
        // A last-known fix on the GPS provider gives the main screen a position without any
        // location updates.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, seoul);

        HiddenTagMain main = startFromSplash();
        WebView web = main.findViewById(R.id.main_webview);
        // String.valueOf turns a null URL before the first load into "null", so polling cannot
        // throw; the page must be the main URL with a query.
        assertTrue(run.runUntil(15000, () -> String.valueOf(shadowOf(web).getLastLoadedUrl()).startsWith(ConfigURL.HIDDENTAG_MAIN_URL + "?")));
        // The latitude of the fix ends up in the static main_gps_lat, compared within 1e-9.
        assertEquals(37.5665, HiddenTagMain.main_gps_lat, 1e-9);
        // appExecute gives the device its number, newNotice the popup.
        assertTrue(run.runUntil(15000, () -> !pref("user_number").isEmpty()
                && ShadowDialog.getLatestDialog() instanceof NoticePopup));
        // The stored number must be a real one, not "0".
        assertNotEquals("0", pref("user_number"));
    }

    @Test
    public void serverDownWithoutNetworkShowsTheNetworkCheck() {
        // The offline property is read by the test setup, and tearDown clears it.
        System.setProperty("replacement.offline", "true");
        AppRun.grantAllPermissions();
        // With no active network, the main screen shows the network check.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // introCheck lets the main screen start without the splash, as Rows.main does.
        IntroActivity.introCheck = true;
        run.launch(HiddenTagMain.class, new Intent(app, HiddenTagMain.class));
        assertTrue(run.runUntil(15000, () -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.please_chek_network), shadowOf(dialog).getMessage().toString());
    }
}
