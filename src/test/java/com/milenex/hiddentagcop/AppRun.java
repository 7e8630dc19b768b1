/*
 * Test harness that runs the app under Robolectric as a device would. The constructor starts the
 * Replacement server, fixes Retrofit's platform and grants install-time permissions. launch
 * records each activity, and followNext turns the intents they fired into the next launch.
 * runUntil and frames move the main looper's clock while the app's threads run in real time, and
 * the static helpers read dialogs, texts and screenshots or replay a WebView's POST.
 */
package com.milenex.hiddentagcop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import replacement.Replacement;

/**
 * Runs the app the way the device would: the replacement server up, activities started from the
 * intents the app fires, the main looper turned while the app's own threads talk to the server.
 */
public class AppRun {
    /**
     * Activities in launch order; followNext searches them first to last, so an intent from an
     * earlier activity is taken before one from a later activity.
     */
    public final List<Activity> started = new ArrayList<>();

    public AppRun() {
        Replacement.start();
        // Runs before any activity is launched, since it only takes effect if Retrofit's Platform
        // has not yet been loaded.
        retrofitOnMainThread();
        // The normal permissions of the manifest, which a device grants at install.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.INTERNET,
                android.Manifest.permission.ACCESS_NETWORK_STATE, android.Manifest.permission.ACCESS_WIFI_STATE,
                android.Manifest.permission.VIBRATE, android.Manifest.permission.WAKE_LOCK);
    }

    public static void grantAllPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.READ_MEDIA_IMAGES,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.POST_NOTIFICATIONS);
    }

    public <T extends Activity> T launch(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start, postCreate, resume and visible before
        // it is returned.
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        started.add(c.get());
        return c.get();
    }

    /**
     * Turns the main looper for up to ms real milliseconds (counted in sleeps: Robolectric's clock
     * is not the wall clock, and is moved on by as much), until done holds.
     */
    public boolean runUntil(long ms, BooleanSupplier done) {
        // Example: ms 1000 gives up to 20 rounds, each idling 50 ms of looper time then sleeping
        // 50 ms, so about one real second in all; ms 0 skips the loop.
        for (long waited = 0; waited < ms; waited += 50) {
            // The looper's clock goes on with the wall clock, so delayed messages come due too.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // A last idle runs whatever is already due without moving the clock, then done gets one
        // more check.
        shadowOf(Looper.getMainLooper()).idle();
        return done.getAsBoolean();
    }

    /** The next activity the app started (from any started activity or the application), launched. */
    @SuppressWarnings("unchecked")
    public Activity followNext() {
        Intent next = null;
        for (Activity a : started) {
            // Each call takes that intent off the activity's queue, so the same intent is never
            // followed twice.
            next = shadowOf(a).getNextStartedActivity();
            if (next != null) {
                break;
            }
        }
        if (next == null) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // An intent with no component, such as one naming only an action, has already been
        // consumed and yields null.
        if (next == null || next.getComponent() == null) {
            return null;
        }
        try {
            // The launched activity joins started, so later calls find the intents it fires.
            return launch((Class<Activity>) Class.forName(next.getComponent().getClassName()), next);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    public static Dialog latestDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** The texts a person sees in a view tree. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // INVISIBLE and GONE both stop the descent, so nothing under a hidden group is collected.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and EditTexts are TextViews too, so their labels and input are included; empty
        // texts are skipped.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Draws a window's views into target/screens/NAME.png. */
    public static void shot(View root, String name) {
        // Width and height are at least 1 because createBitmap rejects zero, as it would for a
        // view not yet laid out.
        int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream o = new FileOutputStream(new File(dir, name + ".png"))) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Robolectric's WebView drops postUrl; this one keeps what the app posts, so that a test can
     * send it in the WebView's place (AppRun.post). Use with @Config(shadows = AppRun.PostingWebView.class).
     */
    @org.robolectric.annotation.Implements(android.webkit.WebView.class)
    public static class PostingWebView extends org.robolectric.shadows.ShadowWebView {
        public String postedUrl;
        public byte[] postedData;

        @org.robolectric.annotation.Implementation
        protected void postUrl(String url, byte[] postData) {
            // Each call overwrites the previous values, so only the most recent post is kept.
            postedUrl = url;
            postedData = postData;
        }
    }

    /** Sends a form POST as a WebView would and returns the page (the replacement server's answer). */
    public static String post(String url, byte[] body) {
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(body);
            // getInputStream throws IOException for HTTP error statuses, which becomes a
            // RuntimeException below.
            try (java.io.InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            }
        } catch (java.io.IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Retrofit picks its platform from java.vm.name: only on "Dalvik" does it deliver callbacks on
     * the main thread, as on a device. Call before the app's first Retrofit call in a sandbox.
     */
    public static void retrofitOnMainThread() {
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            // Loading the class runs Platform's static initializer while the property reads
            // Dalvik. The initializer is not rerun later, so restoring the name keeps the choice.
            Class.forName("retrofit2.Platform");
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    /** Lets ms of clock pass in 20 ms frames, drawing the window each frame as a display would (a drawer slides). */
    public static void frames(Activity a, long ms) {
        View decor = a.getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        // Example: ms 500 gives 25 frames and moves the looper clock 500 ms with no real sleep.
        // The one bitmap, sized from the decor view at the start, is redrawn each frame.
        for (long t = 0; t < ms; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            decor.draw(new Canvas(b));
        }
    }
}
