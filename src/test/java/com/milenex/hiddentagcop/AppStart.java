/*
 * Launches whatever activity the manifest lists as the launcher and records every screen that
 * opens over a set time, saving each one as text and as a picture. It grants the permissions first
 * unless told not to, then polls in 300 ms slices. In each slice it shows every new activity that
 * is not finishing and the newest dialog, each only once, and then calls run.followNext so a
 * screen started during the slice is launched on the next pass.
 */
package com.milenex.hiddentagcop;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The app's start (README): the launcher activity of the manifest under Robolectric, with the
 * replacement server up and the runtime permissions granted as on a device where the user allowed
 * them. Each screen that opens is printed with its visible texts and saved as
 * target/screens/NN-Name.png. Not part of the test run: mvn test -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppRun run = new AppRun();
        // Permissions are granted unless start.grant is exactly "false"; leaving the property
        // unset or giving any other value grants them.
        if (!"false".equals(System.getProperty("start.grant"))) {
            AppRun.grantAllPermissions();
        }
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        // Takes the first match only; if nothing resolves, get(0) throws before any screen is
        // opened.
        ActivityInfo launcher = found.get(0).activityInfo;
        main.setClassName(launcher.packageName, launcher.name);

        Set<Object> seen = new HashSet<>();
        // Screen counter, so the first screen is numbered 1.
        int[] n = {0};
        @SuppressWarnings("unchecked")
        Class<Activity> cls = (Class<Activity>) Class.forName(launcher.name);
        Activity first = run.launch(cls, main);
        seen.add(first);
        show(++n[0], first.getClass().getName(), first.getWindow().getDecorView());
        // With the default of 15 seconds and 300 ms steps, the loop runs 50 times.
        long seconds = Long.getLong("start.seconds", 15);
        for (long waited = 0; waited < seconds * 1000; waited += 300) {
            // The condition is never true, so this only lets the app run for the full 300 ms.
            run.runUntil(300, () -> false);
            for (Activity a : run.started) {
                // seen.add is false for an activity already shown, so each screen is printed and
                // saved only once.
                if (!a.isFinishing() && seen.add(a)) {
                    show(++n[0], a.getClass().getName(), a.getWindow().getDecorView());
                }
            }
            Dialog d = AppRun.latestDialog();
            if (d != null && seen.add(d)) {
                show(++n[0], d.getClass().getName(), d.getWindow().getDecorView());
            }
            run.followNext();
        }
    }

    private static void show(int n, String name, android.view.View root) {
        System.out.println("SCREEN " + n + ": " + name);
        for (String t : AppRun.texts(root)) {
            System.out.println("    " + t.replace('\n', ' '));
        }
        // For example, screen 3 named com.x.MainActivity is saved as "03-MainActivity", with the
        // number padded to two digits.
        AppRun.shot(root, String.format("%02d-%s", n, name.substring(name.lastIndexOf('.') + 1)));
    }
}
