/*
 * Drives the nickname screen as the My info page's bridge opens it: each test types into the
 * nickname field, presses apply and then checks the saved preferences, the points popup, the
 * JavaScript sent back to the hidden web view and whether the screen finishes. Every test starts
 * with openFromMyInfo, and the helpers share one AppRun, which launches screens, follows started
 * activities and polls conditions. Server failures come from the replacement.offline system
 * property, which tearDown clears after each test. Answers arrive from background tasks, so the
 * tests wait with run.runUntil, up to 10 seconds, rather than checking right after a click.
 */
package com.milenex.hiddentagcop.main.myinfo;

import static com.milenex.hiddentagcop.webviews.MyInfo.lastJs;
import static com.milenex.hiddentagcop.webviews.MyInfo.pref;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.milenex.hiddentagcop.AppRun;
import com.milenex.hiddentagcop.R;
import com.milenex.hiddentagcop.popup.PointPopup;
import com.milenex.hiddentagcop.webviews.GoneWebViewLayout;
import com.milenex.hiddentagcop.webviews.MyInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.concurrent.atomic.AtomicBoolean;

/** The nickname screen, opened by the My info page through the bridge (updateNickName). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NicknameActivityTest {
    private final AppRun run = new AppRun();
    private final Context app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Clears the property after every test, including one set late by a thread in
        // serverDownOnceAnswered, so no later test starts with the server down.
        System.clearProperty("replacement.offline");
    }

    /**
     * Opens My info, calls updateNickName on the bridge bound to GoneWebViewLayout.webview and
     * returns the activity that call starts; the cast fails if the bridge started anything but the
     * nickname screen.
     */
    private nicknameActivity openFromMyInfo() {
        MyInfo.open(run);
        MyInfo.mobile(GoneWebViewLayout.webview).updateNickName();
        return (nicknameActivity) run.followNext();
    }

    /**
     * Sets the text before clicking, so the apply button reads the new name; it does not wait, so
     * each caller waits for the popup or alert itself.
     */
    private void apply(nicknameActivity nick, String name) {
        ((EditText) nick.findViewById(R.id.setNicknameTextView)).setText(name);
        nick.findViewById(R.id.applyButton).performClick();
    }

    /**
     * Gives the latest alert only while it shows, so an alert a previous step dismissed reads as
     * null and is never mistaken for the next one.
     */
    private static AlertDialog alert() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /**
     * Fails the test if no alert shows within 10 s; otherwise returns its message text, which the
     * tests compare with a string resource.
     */
    private String waitForAlert() {
        assertTrue(run.runUntil(10000, () -> alert() != null));
        return shadowOf(alert()).getMessage().toString();
    }

    @Test
    public void newNicknameIsSavedEarnsTheFirstTimePointsAndGoesToThePage() {
        nicknameActivity nick = openFromMyInfo();
        AppRun.shot(nick.getWindow().getDecorView(), "nickname");
        // Taken before apply, so the +100 check below holds whatever total the account starts
        // with; for example 250 before must become 350 after.
        int points = Integer.parseInt(pref("user_schduled_point"));
        apply(nick, "Tester");
        // The PointPopup shows only for a nickname that earned points, so the preference checks
        // below run once it is up.
        assertTrue(run.runUntil(10000, () -> ShadowDialog.getLatestDialog() instanceof PointPopup));
        Dialog popup = ShadowDialog.getLatestDialog();
        AppRun.shot(popup.getWindow().getDecorView(), "nickname-points");
        // The expected line is the two resource halves joined around " 100".
        assertTrue(AppRun.texts(popup.getWindow().getDecorView()).contains(
                app.getString(R.string.txt_point_popup_text1) + " 100" + app.getString(R.string.txt_point_popup_text2)));
        assertEquals("Tester", pref("user_nickname"));
        assertEquals("1", pref("user_nickname_check"));
        assertEquals(points + 100, Integer.parseInt(pref("user_schduled_point")));
        // The new name reaches the page through setNickName on the hidden web view, quoted as a
        // JavaScript string.
        assertEquals("javascript:setNickName(\"Tester\")", lastJs(GoneWebViewLayout.webview));
        popup.findViewById(R.id.btnOk).performClick();
        // OK on the points popup finishes the nickname screen.
        assertTrue(nick.isFinishing());
    }

    @Test
    public void secondNicknameIsAppliedWithoutPointsSinceTheServerKeptTheFirst() {
        nicknameActivity nick = openFromMyInfo();
        apply(nick, "First");
        assertTrue(run.runUntil(10000, () -> ShadowDialog.getLatestDialog() instanceof PointPopup));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        // Taken after the first reward, so the second apply must leave this total unchanged.
        int points = Integer.parseInt(pref("user_schduled_point"));

        // A second bridge call opens a fresh nickname screen, since the first one finished on the
        // popup's OK.
        MyInfo.mobile(GoneWebViewLayout.webview).updateNickName();
        nick = (nicknameActivity) run.followNext();
        apply(nick, "Second");
        // With no points to give, the screen shows the plain applied alert instead of a
        // PointPopup.
        assertEquals(app.getString(R.string.txt_it_is_applied), waitForAlert());
        assertFalse(ShadowDialog.getLatestDialog() instanceof PointPopup);
        assertEquals(points, Integer.parseInt(pref("user_schduled_point")));
        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A condition that is never true makes runUntil just let 300 ms of the app run, so the
        // JavaScript sent after OK is in place before the check.
        run.runUntil(300, () -> false);
        assertEquals("javascript:setNickName(\"Second\")", lastJs(GoneWebViewLayout.webview));
        assertTrue(nick.isFinishing());
    }

    @Test
    public void emptySymbolsOrTenLettersAreRefusedBeforeAnyRequest() {
        nicknameActivity nick = openFromMyInfo();
        // Spaces only count as an empty nickname.
        apply(nick, "  ");
        assertEquals(app.getString(R.string.txt_input_your_nickname), waitForAlert());
        alert().dismiss();
        // A # is refused as a special character.
        apply(nick, "ab#cd");
        assertEquals(app.getString(R.string.txt_do_not_use_special_characters), waitForAlert());
        alert().dismiss();
        // Ten letters are already too many.
        apply(nick, "abcdefghij");
        assertEquals(app.getString(R.string.txt_toomuch_nickname), waitForAlert());
        // None of the three refusals stored a nickname, and the screen stays open for another try.
        assertEquals("", pref("user_nickname"));
        assertFalse(nick.isFinishing());
    }

    /**
     * Runs a step with each background task of the app on a thread of its own, and takes the server
     * down as soon as the first of them has its answer, before the screen takes it.
     */
    private static void serverDownOnceAnswered(Runnable step) {
        // Only the first task to finish flips this flag, so exactly one answer gets through before
        // the server goes down.
        AtomicBoolean first = new AtomicBoolean(true);
        // Each task runs on a new thread of its own, so answers come back while the step and the
        // main looper go on.
        ShadowPausedAsyncTask.overrideExecutor(task -> new Thread(() -> {
            task.run();
            if (first.getAndSet(false)) {
                // Set after task.run returns, when that task has its answer but the screen may not
                // have taken it yet; every request after it fails.
                System.setProperty("replacement.offline", "true");
            }
        }).start());
        step.run();
    }

    @Test
    public void serverLostBetweenTheStepsShowsTheSystemErrorAndEachTryGoesOnFromWhatWasLoaded() {
        nicknameActivity nick = openFromMyInfo();
        int points = Integer.parseInt(pref("user_schduled_point"));
        // the user info arrives, and the server is gone before the update
        serverDownOnceAnswered(() -> apply(nick, "Later"));
        // First try: the user info arrives, the update fails, the system error shows and the
        // loading spinner is hidden again.
        assertEquals(app.getString(R.string.hiddentag_system_is_not), waitForAlert());
        assertEquals(View.GONE, nick.findViewById(R.id.loadingProgress).getVisibility());
        alert().dismiss();
        // the second try updates with the user info it has, and the server is gone before the points
        System.clearProperty("replacement.offline");
        // Second try: the update is the first answered task, so the points request is the one that
        // fails.
        serverDownOnceAnswered(() -> apply(nick, "Later"));
        assertEquals(app.getString(R.string.hiddentag_system_is_not), waitForAlert());
        assertEquals(View.GONE, nick.findViewById(R.id.loadingProgress).getVisibility());
        alert().dismiss();
        System.clearProperty("replacement.offline");
        // Third try fully online; a single +100 overall shows the failed tries earned no points.
        apply(nick, "Later");
        assertTrue(run.runUntil(10000, () -> ShadowDialog.getLatestDialog() instanceof PointPopup));
        assertEquals("Later", pref("user_nickname"));
        assertEquals(points + 100, Integer.parseInt(pref("user_schduled_point")));
    }

    @Test
    public void serverDownShowsTheSystemErrorAndLetsTheUserTryAgain() {
        nicknameActivity nick = openFromMyInfo();
        // Offline before apply, so the first request already fails.
        System.setProperty("replacement.offline", "true");
        apply(nick, "Offline");
        assertEquals(app.getString(R.string.hiddentag_system_is_not), waitForAlert());
        // The apply button stays clickable after the error, so the user can try again.
        assertTrue(nick.findViewById(R.id.applyButton).isClickable());
        assertFalse(nick.isFinishing());
    }
}
