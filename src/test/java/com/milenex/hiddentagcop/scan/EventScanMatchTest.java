/*
 * Drives the event scan screen under Robolectric by feeding it synthetic camera frames built from
 * reference images, then waits for its views to show the matched category and images. The helpers
 * alternate turning the main looper's clock with real sleeps, because the match runs on other
 * threads that talk to the local server and post their answers back to the looper. The
 * choreographer stays paused while a screen is open, so the match animation only moves when a test
 * lets it. close clears the offline property and tears the screen down after each test. The last
 * test calls SmActivity.viewtosm directly and checks the Message it posts.
 */
package com.milenex.hiddentagcop.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.smlib.SmActivity;
import com.milenex.hiddentagcop.AppRun;
import com.milenex.hiddentagcop.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** Image match: a focused frame goes through SmActivity to mobile_search.ctf, the screen shows what it matched. */
@RunWith(RobolectricTestRunner.class)
public class EventScanMatchTest {
    private final AppRun run = new AppRun(); // the replacement server
    private final Context app = RuntimeEnvironment.getApplication();
    private ActivityController<EventScanActivity> screen;

    @After
    public void close() {
        // Cleared here as well, so an assertion that fails before a test clears the property
        // cannot leave the next test offline.
        System.clearProperty("replacement.offline");
        // screen stays null in the test that never opens a screen.
        if (screen != null) {
            screen.pause().stop().destroy();
        }
    }

    /**
     * An NV21 frame of the camera's preview size as the back camera (mounted at 90 degrees) sees
     * a reference image of the server's (stubs/server/match) held upright in front of it.
     */
    static byte[] frameOf(Camera camera, String image) {
        Bitmap ref = BitmapFactory.decodeFile("stubs/server/match/" + image);
        Camera.Size s = camera.getParameters().getPreviewSize();
        // NV21 holds width*height luminance bytes followed by half as many interleaved chroma
        // bytes, so 640x480 gives 307200 + 153600 = 460800 bytes.
        byte[] f = new byte[s.width * s.height * 3 / 2];
        // 0x80 in the chroma bytes means no colour difference, so the frame is grey-scale; the
        // loop below overwrites only the luminance plane.
        Arrays.fill(f, (byte) 0x80);
        for (int y = 0; y < s.height; y++) {
            for (int x = 0; x < s.width; x++) {
                // Frame row y reads reference column (h-1-y)*refWidth/h, and frame column x reads
                // reference row x*refHeight/w, which turns the image a quarter turn; frame row 0
                // samples the reference's rightmost column, and frame column 0 samples its top
                // row.
                int c = ref.getPixel((s.height - 1 - y) * ref.getWidth() / s.height, x * ref.getHeight() / s.width);
                // BT.601 luma weights give 0..255, which the cast narrows into a signed byte, so
                // 255 is stored as -1 (0xFF).
                f[y * s.width + x] = (byte) (0.299 * Color.red(c) + 0.587 * Color.green(c) + 0.114 * Color.blue(c));
            }
        }
        return f;
    }

    /** Turns the looper in small steps of its clock and of real time while the app's threads talk to the server. */
    static boolean waitFor(BooleanSupplier done) {
        // 300 steps of at least 10 ms real sleep each, with 10 ms of looper clock per step, so
        // about 3 s of looper time.
        return waitFor(300, done);
    }

    static boolean waitFor(int steps, BooleanSupplier done) {
        for (int i = 0; i < steps; i++) {
            // The looper is turned before the check so replies the worker threads have posted are
            // dispatched before done is read.
            EventScanActivityTest.idle(10);
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                // The real sleep gives the background threads and the server time to move on,
                // which idling the looper alone does not.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Returning false instead of failing lets a caller assert that nothing happened, as the
        // unfocused-frame check does.
        return false;
    }

    /** The colour at a point of what Glide put in the view, or 0 while it shows the placeholder (noimage, grey 189). */
    static int loaded(ImageView v, float fx) {
        Drawable d = v.getDrawable();
        // Any drawable that is not a BitmapDrawable, or no drawable at all, counts as not loaded.
        if (!(d instanceof BitmapDrawable)) {
            return 0;
        }
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        // Samples at fraction fx of the width, halfway down the bitmap.
        int c = b.getPixel((int) (b.getWidth() * fx), b.getHeight() / 2);
        return c == Color.rgb(189, 189, 189) ? 0 : c;
    }

    /** The camera focuses (the screen asks again every 1.8 s) and then hands over a frame. */
    static void focusedFrame(Camera camera, byte[] frame) {
        // The focus callback has to come first: the unfocused-frame check in the failure test
        // shows that a frame with no focus before it is not sent.
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
        shadowOf(camera).invokePreviewCallback(frame);
    }

    /** Lets the reply arrive (real time), then the 3 s that SmActivity holds a failure word back (the looper's clock). */
    static void failureDelivered() {
        try {
            // Real time first, so the request thread gets its reply before the looper's clock is
            // moved.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        // 3500 ms clears the 3 s hold with 500 ms to spare.
        EventScanActivityTest.idle(3500);
    }

    /**
     * Opens the screen with frames drawn on the looper's clock (Robolectric's choreographer would
     * otherwise run the 2 s blink that shows a match to its end within one turn of the looper).
     */
    private EventScanActivity open() {
        ShadowChoreographer.setPaused(true);
        // The controller is kept in the field so close can drive it through pause, stop and
        // destroy.
        screen = Robolectric.buildActivity(EventScanActivity.class, new Intent(app, EventScanActivity.class));
        return EventScanActivityTest.open(screen);
    }

    @Test
    public void aFocusedFrameShowsTheMatchedCategoryAndItsImages() {
        EventScanActivity scan = open();
        Camera camera = EventScanActivityTest.camera(scan);
        TextView category = scan.findViewById(R.id.txt_category_tip);
        ImageView image = scan.findViewById(R.id.imgpath);
        ImageView mark = scan.findViewById(R.id.markpath);

        focusedFrame(camera, frameOf(camera, "cola.png"));
        // The image is sampled at 0.9, the light side, and the mark at its centre, so both must
        // hold a bitmap before the text is checked.
        assertTrue(waitFor(() -> loaded(image, 0.9f) != 0 && loaded(mark, 0.5f) != 0));
        assertEquals("You are scanning Sample Cola?", category.getText().toString());
        assertEquals(View.VISIBLE, image.getVisibility());
        // the reference image: dark on the left, light on the right; its mark: red
        assertTrue(Color.red(loaded(image, 0.1f)) < 80 && Color.red(loaded(image, 0.9f)) > 200);
        assertTrue(Color.red(loaded(mark, 0.5f)) > 150 && Color.green(loaded(mark, 0.5f)) < 80);
        // Saves a picture of the whole window under the given name.
        AppRun.shot(scan.getWindow().getDecorView(), "event-scan-match");

        // after the blink (its frames let run) the tip is back, and the next focus looks again
        ShadowChoreographer.setPaused(false);
        EventScanActivityTest.idle(2500);
        ShadowChoreographer.setPaused(true);
        // Once the blink ends, the default tip text is back and the matched image is hidden.
        assertEquals(app.getString(R.string.txt_category_tip), category.getText().toString());
        assertEquals(View.GONE, image.getVisibility());
        // A second focused frame, of a different image, must be matched again; the screen does not
        // keep the first match.
        focusedFrame(camera, frameOf(camera, "shoes.png"));
        assertTrue(waitFor(() -> category.getText().toString().equals("You are scanning Sample Shoes?")));
    }

    @Test
    public void failureWordsKeepTheTipAndTheNextFocusTriesAgain() {
        EventScanActivity scan = open();
        Camera camera = EventScanActivityTest.camera(scan);
        TextView category = scan.findViewById(R.id.txt_category_tip);
        String tip = app.getString(R.string.txt_category_tip);

        // a frame like none of the server's images: NOIMAGE
        focusedFrame(camera, EventScanActivityTest.frame(camera, null));
        // NOIMAGE comes back from the server and is delivered after the hold; the tip does not
        // change.
        failureDelivered();
        // the server down: CONNECTION FAILED
        System.setProperty("replacement.offline", "true");
        focusedFrame(camera, frameOf(camera, "cola.png"));
        failureDelivered();
        // After both failure words the category still shows the tip.
        assertEquals(tip, category.getText().toString());
        System.clearProperty("replacement.offline");

        // without a new focus a frame is not sent
        shadowOf(camera).invokePreviewCallback(frameOf(camera, "shoes.png"));
        // 50 steps pass without the text leaving the tip, so the waitFor must return false.
        assertTrue(!waitFor(50, () -> !tip.equals(category.getText().toString())));
        focusedFrame(camera, frameOf(camera, "shoes.png"));
        assertTrue(waitFor(() -> category.getText().toString().equals("You are scanning Sample Shoes?")));
    }

    @Test
    public void theServerAnswersInTheFormSmActivityReadsAndFailuresComeLate() {
        EventScanActivityTest.backCamera();
        Camera camera = Camera.open();
        // A one-element array, because the anonymous handler can only write to a captured array,
        // not reassign a local.
        Message[] got = new Message[1];
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The looper recycles a Message once handleMessage returns, so a copy is kept for
                // the assertions.
                got[0] = Message.obtain(msg);
            }
        };
        // the whole frame (mobile_search.ct)
        new SmActivity().viewtosm(frameOf(camera, "watch.png"), camera.getParameters().getPreviewSize(), camera.getParameters(), handler, 0);
        assertTrue(waitFor(() -> got[0] != null));
        // The success reply arrives with what set to 19 and, as obj, the category name, image path
        // and mark path, each followed by a comma.
        assertEquals(19, got[0].what);
        assertEquals("Sample Watch,/match/watch.png,/match/watch_mark.png,", got[0].obj);

        got[0] = null;
        // Offline, the second call must fail.
        System.setProperty("replacement.offline", "true");
        new SmActivity().viewtosm(frameOf(camera, "watch.png"), camera.getParameters().getPreviewSize(), camera.getParameters(), handler, 1);
        // Real time lets the request fail on its own thread and post its message.
        try {
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        // idle() runs only what is due at the current looper time, so a null here shows the
        // failure is posted with a delay.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(got[0]);
        // Advancing the clock 3 s releases the held failure message.
        EventScanActivityTest.idle(3000);
        assertEquals("CONNECTION FAILED", got[0].obj);
    }
}
