/*
 * Tests settingActivity as opened from the drawer. Each test writes the four push values through
 * PushData (index 0 all, 1 info, 2 ad, 3 night), opens the screen, clicks switches, and checks the
 * stored values, the switch states, the dialogs and what the replacement server keeps. A switch
 * stops being clickable while its change is being sent and becomes clickable again when the answer
 * arrives, so tests wait for that before the next click. When a send fails, whether because the
 * server is down or there is no network, the alert's OK puts the switch back.
 */
package com.milenex.hiddentagcop.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.Switch;
import android.widget.TextView;

import com.milenex.hiddentagcop.AppRun;
import com.milenex.hiddentagcop.R;
import com.milenex.hiddentagcop.main.menu.Drawer;
import com.milenex.hiddentagcop.utills.PushData;
import com.milenex.hiddentagcop.utills.ReturnSystemData;
import com.milenex.hiddentagcop.webviews.GoneWebViewLayout;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** The settings screen as the drawer's "설정" entry opens it: push switches, version, store and brand. */
@RunWith(RobolectricTestRunner.class)
public class settingActivityTest {
    private final AppRun run = new AppRun();
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Built once per test object from the application context, so it reads and writes the same
     * values settingActivity uses.
     */
    private final PushData push = new PushData(app);

    @After
    public void tearDown() {
        System.clearProperty("replacement.offline");
        // Both replacement properties are cleared so neither the offline state nor a faked store
        // version carries into the next test.
        System.clearProperty("replacement.latest_version");
    }

    /** The four push values (all, info, ad, night) as the settings stored them. */
    private void stored(int all, int info, int ad, int night) {
        push.setPushData(0, all);
        push.setPushData(1, info);
        push.setPushData(2, ad);
        push.setPushData(3, night);
    }

    private String pushes() {
        // Joins the values in the order all, info, ad, night. For example, "1011" means only info
        // is off.
        return push.getPushData(0) + push.getPushData(1) + push.getPushData(2) + push.getPushData(3);
    }

    /** The settings screen opened from the drawer of the main screen, as a user reaches it. */
    private settingActivity openSettings() {
        Drawer.open(run).getView().findViewById(R.id.myMenuSetting).performClick();
        // The settings entry starts the settings screen, and followNext launches it the way the
        // system would.
        return (settingActivity) run.followNext();
    }

    private Switch sw(settingActivity s, int id) {
        return s.findViewById(id);
    }

    /** What the replacement server keeps for this device (noticeDevice.asp asked with the device alone). */
    private JSONObject serverPushSettings() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://www.qrcheck.example/noticeDevice.asp").openConnection();
        c.setDoOutput(true);
        try (OutputStream o = c.getOutputStream()) {
            o.write(("uniq=" + URLEncoder.encode(ReturnSystemData.getInstance(app).getUniqueId(), "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }

    @Test
    public void pushSwitchGoesToTheServer() throws Exception {
        stored(1, 1, 1, 1);
        settingActivity s = openSettings();
        Switch info = sw(s, R.id.infopush_switch);
        assertTrue(info.isChecked());
        info.performClick();
        assertFalse(info.isChecked());
        assertFalse(info.isClickable());       // until the server has it
        assertTrue(run.runUntil(10000, info::isClickable));
        // Only the info value went to 0, and the server's four fields below agree with that.
        assertEquals("1011", pushes());
        JSONObject kept = serverPushSettings();
        assertEquals("1", kept.getString("push_onoff"));
        assertEquals("0", kept.getString("info_push_onoff"));
        assertEquals("1", kept.getString("ad_push_onoff"));
        assertEquals("1", kept.getString("night_push_onoff"));
    }

    @Test
    public void versionComesFromTheStorePage() {
        System.setProperty("replacement.latest_version", "05.09.01");   // the store has a newer one
        settingActivity s = openSettings();
        TextView latest = s.findViewById(R.id.lastestVersionText);
        // Polled because the latest version arrives asynchronously. Both version texts start with
        // a space.
        assertTrue(run.runUntil(10000, () -> latest.getText().toString().equals(" 05.09.01")));
        assertEquals(" 05.08.07", ((TextView) s.findViewById(R.id.currentVersionText)).getText().toString());
    }

    @Test
    public void notificationsOffAskToAllowThem() {
        // All values are off and notifications are blocked at the system level, so turning all on
        // is refused.
        stored(0, 0, 0, 0);
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        settingActivity s = openSettings();
        Switch all = sw(s, R.id.allpush_switch);
        all.performClick();
        assertFalse(all.isChecked());
        assertEquals("0000", pushes());
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.txt_noti_device_popup), shadowOf(d).getMessage().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The alert's positive button opens the system's app details settings for this package.
        Intent details = shadowOf(s).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:com.milenex.hiddentagcop", details.getDataString());
    }

    @Test
    public void storeAndBrandOpenTheirPages() {
        settingActivity s = openSettings();
        s.findViewById(R.id.btn_store_bottom).performClick();
        Intent store = shadowOf(s).getNextStartedActivity();
        assertEquals(GoneWebViewLayout.class.getName(), store.getComponent().getClassName());
        assertTrue(store.getStringExtra("url").startsWith("https://www.qrbrand.example/getProductAdvMain2.store?lang=en&user_no="));
        s.findViewById(R.id.btn_brand_bottom).performClick();
        Intent brand = shadowOf(s).getNextStartedActivity();
        assertEquals(GoneWebViewLayout.class.getName(), brand.getComponent().getClassName());
        assertTrue(brand.getStringExtra("url").startsWith("https://www.qrbrand.example/appservice/brand_list_en.jsp?user_no="));
    }

    @Test
    public void switchesFollowEachOther() {
        // Ad is already off before the test starts, so turning info off leaves no kind on.
        stored(1, 1, 0, 1);
        settingActivity s = openSettings();
        // info off with ad already off: all and night go off too
        sw(s, R.id.infopush_switch).performClick();
        assertEquals("0000", pushes());
        assertFalse(sw(s, R.id.allpush_switch).isChecked());
        assertFalse(sw(s, R.id.nightpush_switch).isChecked());
        // night stays off while all is off
        Switch night = sw(s, R.id.nightpush_switch);
        Switch all = sw(s, R.id.allpush_switch);
        // Waits until the switches are clickable again, which means the info change has come back
        // from the server.
        assertTrue(run.runUntil(10000, () -> night.isClickable() && all.isClickable()));
        night.performClick();
        assertFalse(night.isChecked());
        assertEquals("0000", pushes());
        // all on turns every kind on
        assertTrue(run.runUntil(10000, all::isClickable));
        all.performClick();
        // Turning all on sets every kind on, night included.
        assertEquals("1111", pushes());
        assertTrue(sw(s, R.id.infopush_switch).isChecked() && sw(s, R.id.adpush_switch).isChecked() && night.isChecked());
    }

    @Test
    public void serverDownShowsTheErrorAndPutsTheSwitchBack() {
        stored(1, 1, 1, 1);
        settingActivity s = openSettings();
        // The server is switched off after opening, so only the switch change fails.
        System.setProperty("replacement.offline", "true");
        Switch all = sw(s, R.id.allpush_switch);
        all.performClick();
        // The switch flips as soon as it is clicked. It returns to on only after the error alert
        // is confirmed.
        assertFalse(all.isChecked());
        assertTrue(run.runUntil(10000, () -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.hiddentag_system_is_not), shadowOf(d).getMessage().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(all.isChecked());
    }

    @Test
    public void withoutNetworkTheChangedSwitchIsPutBack() {
        stored(1, 1, 1, 1);
        settingActivity s = openSettings();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Switch ad = sw(s, R.id.adpush_switch);
        ad.performClick();
        // The no-network alert appears immediately, and confirming it puts ad back on. The all
        // switch is unaffected.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ad.isChecked());
        assertTrue(sw(s, R.id.allpush_switch).isChecked());
    }
}
