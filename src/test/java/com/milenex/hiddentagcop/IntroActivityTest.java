/*
 * Drives the splash activity through its three outcomes, each set up through system properties.
 * When the server reports a newer version, a dialog leads to UpdateActivity with the store link.
 * When it reports the same version, the main screen opens once, even after a pause and resume.
 * When there is no reply, a network dialog closes the app. Without granted permissions, a consent
 * popup decides between the main screen and leaving. tearDown clears the properties so each test
 * starts from the defaults.
 */
package com.milenex.hiddentagcop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ToggleButton;

import com.milenex.hiddentagcop.main.HiddenTagMain;
import com.milenex.hiddentagcop.popup.PermissionPopup;
import com.milenex.hiddentagcop.result.UpdateActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The splash: version gate, no reply, consent gate. */
@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {
    /**
     * A fresh AppRun per test, since JUnit makes one instance of the class for each test method.
     */
    private final AppRun run = new AppRun();

    @After
    public void tearDown() {
        System.clearProperty("replacement.latest_version");
        System.clearProperty("replacement.offline");
    }

    private IntroActivity start() {
        return run.launch(IntroActivity.class, new Intent());
    }

    @Test
    public void newerVersionOffersTheUpdatePage() {
        AppRun.grantAllPermissions();
        // The server is made to report a version above the app's own, which is what raises the
        // update dialog.
        System.setProperty("replacement.latest_version", "09.00.00");
        IntroActivity intro = start();
        assertTrue(run.runUntil(15000, () -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(intro.getString(R.string.update_body), shadowOf(dialog).getMessage().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button finishes the splash, which may happen on a later loop turn, so the test lets
        // the app run for up to a second.
        run.runUntil(1000, intro::isFinishing);
        Intent update = shadowOf(intro).getNextStartedActivity();
        assertEquals(UpdateActivity.class.getName(), update.getComponent().getClassName());
        assertEquals("https://play.google.com/store/apps/details?id=com.milenex.hiddentagcop?app_gubun=2&market=5",
                update.getStringExtra("UPDATE"));
        assertTrue(intro.isFinishing());

        // The intent is replayed into UpdateActivity, which must start a view of the same link as
        // its data.
        UpdateActivity page = run.launch(UpdateActivity.class, update);
        assertEquals(update.getStringExtra("UPDATE"), shadowOf(page).getNextStartedActivity().getDataString());
    }

    @Test
    public void sameVersionGoesToTheMainScreen() {
        AppRun.grantAllPermissions();
        IntroActivity intro = start();
        // No version property is set here, so the reply is the default one and the splash moves
        // straight on.
        assertTrue(run.runUntil(15000, intro::isFinishing));
        assertEquals(HiddenTagMain.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());

        // left and back before the check has answered: the main screen still opens once
        ActivityController<IntroActivity> again = Robolectric.buildActivity(IntroActivity.class, new Intent()).setup();
        // Pausing and resuming before the check answers must not queue a second start of the main
        // screen.
        again.pause().resume();
        assertTrue(run.runUntil(15000, again.get()::isFinishing));
        // An extra second lets any late, duplicate start appear, so that the assertNull below can
        // catch it.
        run.runUntil(1000, () -> false);
        assertEquals(HiddenTagMain.class.getName(), shadowOf(again.get()).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(again.get()).getNextStartedActivity());
    }

    @Test
    public void noReplyShowsTheNetworkDialogThenCloses() {
        AppRun.grantAllPermissions();
        // With offline set, the version check gets no reply, which is what brings up the network
        // dialog.
        System.setProperty("replacement.offline", "true");
        IntroActivity intro = start();
        assertTrue(run.runUntil(15000, () -> ShadowAlertDialog.getLatestAlertDialog() != null));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(intro.getString(R.string.please_chek_network), shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(run.runUntil(1000, intro::isFinishing));
    }

    @Test
    public void consentOkOpensTheMainScreenAndCancelCloses() {
        // No permissions are granted in this test, so the splash shows the consent popup instead
        // of checking the version.
        IntroActivity intro = start();
        assertTrue(run.runUntil(15000, () -> ShadowDialog.getLatestDialog() instanceof PermissionPopup));
        PermissionPopup popup = (PermissionPopup) ShadowDialog.getLatestDialog();
        // OK does nothing until the consent toggle is on.
        popup.findViewById(R.id.popup_bottom).performClick();
        // The popup is still showing, which proves that OK was ignored while the toggle was off.
        assertTrue(popup.isShowing());
        ((ToggleButton) popup.findViewById(R.id.checkToggleButton)).setChecked(true);
        popup.findViewById(R.id.popup_bottom).performClick();
        run.runUntil(1000, intro::isFinishing);
        assertTrue(intro.isFinishing());
        assertEquals(HiddenTagMain.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());

        // A second launch shows the popup again, because the consent is asked whenever the
        // permissions are missing.
        IntroActivity second = start();
        assertTrue(run.runUntil(15000, () -> ShadowDialog.getLatestDialog() instanceof PermissionPopup
                && ShadowDialog.getLatestDialog().isShowing()));
        ShadowDialog.getLatestDialog().findViewById(R.id.popup_bottom_cancel).performClick();
        run.runUntil(1000, second::isFinishing);
        assertTrue(second.isFinishing());
        // Cancel only finishes the splash; no activity is started after it.
        assertEquals(null, shadowOf(second).getNextStartedActivity());
    }
}
