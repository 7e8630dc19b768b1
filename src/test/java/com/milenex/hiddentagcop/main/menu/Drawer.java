/*
 * Gives every drawer test the same starting point. It drops the cached ReturnSystemData instance
 * by reflection, grants all permissions and marks the intro as already done. It then launches
 * HiddenTagMain and closes the notice popup if one shows within ten seconds. Finally it taps the
 * menu button, runs frames until the drawer has opened, and returns the drawer fragment with its
 * open state already asserted, so callers can click entries straight away.
 */
package com.milenex.hiddentagcop.main.menu;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.milenex.hiddentagcop.AppRun;
import com.milenex.hiddentagcop.IntroActivity;
import com.milenex.hiddentagcop.R;
import com.milenex.hiddentagcop.main.HiddenTagMain;
import com.milenex.hiddentagcop.popup.NoticePopup;
import com.milenex.hiddentagcop.utills.ReturnSystemData;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/** Test helper: the main screen as the splash starts it, its notice closed, and its drawer opened with "메뉴". */
public final class Drawer {
    private Drawer() {
    }

    public static MainMenuActivity open(AppRun run) {
        try {
            // ReturnSystemData keeps the first application context it is given; each test has a new one.
            Field f = ReturnSystemData.class.getDeclaredField("singletonInstance");
            f.setAccessible(true);
            // Setting the static field to null forces the next getInstance call to build a fresh
            // instance from the current test's context.
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Context app = RuntimeEnvironment.getApplication();
        AppRun.grantAllPermissions();
        IntroActivity.introCheck = false;   // a later start: the run count went with the first one
        HiddenTagMain main = run.launch(HiddenTagMain.class, new Intent(app, HiddenTagMain.class).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP));
        // The notice popup is optional. If it has not appeared after 10000 ms the close step is
        // skipped and the drawer is opened anyway.
        if (run.runUntil(10000, () -> ShadowDialog.getLatestDialog() instanceof NoticePopup)) {
            ShadowDialog.getLatestDialog().findViewById(R.id.notice_popup_close).performClick();
        }
        // The fragment is fetched before the click so that the instance asserted on below is the
        // same one the caller receives.
        MainMenuActivity menu = (MainMenuActivity) main.getFragmentManager().findFragmentById(R.id.main_menu);
        main.findViewById(R.id.main_menu_button).performClick();
        // Runs 600 frames on the main screen so the drawer's opening can finish before
        // isDrawerOpen is checked.
        AppRun.frames(main, 600);
        assertTrue(menu.isDrawerOpen());
        return menu;
    }
}
