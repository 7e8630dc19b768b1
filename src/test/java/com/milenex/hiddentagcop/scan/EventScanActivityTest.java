/*
 * Drives the event scanner through its lifecycle with a back camera, granted permissions, enabled
 * location providers and a simulated fix in Seoul. Frames are fed through the camera's preview
 * callback. The decode answers from its own thread, so nextStarted alternates looper idling with
 * real sleeps until a screen is started or 40 rounds pass. The mark text written into a grey frame
 * decides whether a code is read and in which mode. The controller is kept in a field so close()
 * can tear the screen down after each test.
 */
package com.milenex.hiddentagcop.scan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.TextView;

import com.milenex.hiddentagcop.AppRun;
import com.milenex.hiddentagcop.R;
import com.milenex.hiddentagcop.history.HistoryActivity;
import com.milenex.hiddentagcop.popup.infoPopup;
import com.milenex.hiddentagcop.result.ResultWebChromActivity;
import com.milenex.hiddentagcop.result.StaticData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;

/** The event scanner, started by its intent: camera, location, modes, buttons and the native decode. */
@RunWith(RobolectricTestRunner.class)
public class EventScanActivityTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Stays null when a test never opens a screen; close() checks for that.
     */
    private ActivityController<EventScanActivity> screen;

    /** The system closes the screen when the test is done (onPause lets go of the camera and the popups). */
    @After
    public void close() {
        if (screen != null) {
            // Pause, stop, destroy: the lifecycle order the system uses when it closes a screen.
            screen.pause().stop().destroy();
        }
    }

    private EventScanActivity open() {
        screen = Robolectric.buildActivity(EventScanActivity.class, new Intent(app, EventScanActivity.class));
        return open(screen);
    }

    /**
     * The device's part: a back camera, the permissions, location on and a fix, and the preview
     * surface. (Under Robolectric each context has a LocationManager of its own: the screen's is used.)
     */
    static EventScanActivity open(ActivityController<EventScanActivity> screen) {
        AppRun.grantAllPermissions();
        // Registered before create, so a camera exists by the time the screen opens one.
        backCamera();
        EventScanActivity scan = screen.create().get();
        LocationManager lm = (LocationManager) scan.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        screen.start().postCreate(null).resume().visible();
        EventScanSurfaceView view = scan.findViewById(R.id.surfaceview1);
        SurfaceHolder holder = view.getHolder();
        // There is no real surface, so the holder's callbacks are called by hand with the view's
        // own size, which starts the preview.
        for (SurfaceHolder.Callback cb : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(holder);
            cb.surfaceChanged(holder, 0, view.getWidth(), view.getHeight());
        }
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(37.5665);
        l.setLongitude(126.9780);
        l.setTime(System.currentTimeMillis());
        // The fix is sent after resume; the test later expects these coordinates in the started
        // intents.
        shadowOf(lm).simulateLocation(l);
        // One second of looper time lets the work posted so far run.
        idle(1000);
        return scan;
    }

    /** The device's back camera, mounted at 90 degrees as on most phones. */
    static void backCamera() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
    }

    static Camera camera(EventScanActivity scan) {
        return ((EventScanSurfaceView) scan.findViewById(R.id.surfaceview1)).m_camera;
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** An NV21 preview frame of the camera's preview size, plain grey, with the stand-in's test mark (rtadec.c) mid-frame. */
    static byte[] frame(Camera camera, String mark) {
        Camera.Size s = camera.getParameters().getPreviewSize();
        // NV21 is a full-size Y plane plus a half-height interleaved VU plane, so width*height*3/2
        // bytes; for 640x480 that is 460800.
        byte[] f = new byte[s.width * s.height * 3 / 2];
        // 0x80 in every byte gives mid grey with neutral chroma.
        Arrays.fill(f, (byte) 0x80);
        if (mark != null) {
            // A trailing NUL ends the mark as a C string.
            byte[] m = (mark + "\0").getBytes(StandardCharsets.US_ASCII);
            // The start of the middle row plus the middle column, minus 20 bytes; for 640x480 that
            // is 240*640+320-20 = 153900.
            System.arraycopy(m, 0, f, s.height / 2 * s.width + s.width / 2 - 20, m.length);
        }
        return f;
    }

    /** Turns the looper, in small steps of its clock and of real time, until the decode thread has answered. */
    static Intent nextStarted(EventScanActivity scan) {
        for (int i = 0; i < 40; i++) {
            // Each round advances the looper clock by 20 ms and then sleeps 20 ms of real time.
            // Forty rounds give the decode thread about 800 ms to post its answer.
            idle(20);
            Intent next = shadowOf(scan).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // null means nothing started in time; tests use that to assert a frame was not read.
        return null;
    }

    @Test
    public void aMarkedFrameOpensTheResultWithTheCodeAndTheFix() {
        EventScanActivity scan = open();
        Camera camera = camera(scan);
        assertTrue(shadowOf(camera).isPreviewing());
        assertEquals(View.VISIBLE, scan.findViewById(R.id.random_view).getVisibility());
        assertEquals(app.getString(R.string.txt_scan_tip1), ((TextView) scan.findViewById(R.id.txt_scan_tip)).getText().toString());
        AppRun.shot(scan.getWindow().getDecorView(), "event-scan");

        shadowOf(camera).invokePreviewCallback(frame(camera, null));
        // A frame with no mark starts nothing.
        assertNull(nextStarted(scan));

        shadowOf(camera).invokePreviewCallback(frame(camera, "RTAD1N123456"));
        Intent next = nextStarted(scan);
        assertEquals(ResultWebChromActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(37.5665, next.getDoubleExtra("LAT", 0), 1e-9);
        assertEquals(126.9780, next.getDoubleExtra("LON", 0), 1e-9);
        assertEquals("123456", StaticData.scanresult);
        assertEquals(EventScanActivity.DECODE_TYPE_IMAGE_QR, StaticData.scanindex);
        assertNotNull(StaticData.scanimg);
        // The scanner finishes once it has handed the result over.
        assertTrue(scan.isFinishing());
    }

    @Test
    public void wideModeReadsOnlyWideMarksAndGivesTheWideTypes() {
        EventScanActivity scan = open();
        Camera camera = camera(scan);
        scan.findViewById(R.id.btn_wide).performClick();
        assertTrue(scan.findViewById(R.id.btn_wide).isSelected());

        shadowOf(camera).invokePreviewCallback(frame(camera, "RTAD1N123456"));
        // In wide mode, the mark that the first test reads is ignored.
        assertNull(nextStarted(scan));

        // a micro mark keeps the second field of "serial,code"
        shadowOf(camera).invokePreviewCallback(frame(camera, "RTAD3W77,ABC123"));
        assertEquals(ResultWebChromActivity.class.getName(), nextStarted(scan).getComponent().getClassName());
        assertEquals("ABC123", StaticData.scanresult);
        // A wide micro mark is handed over as DECODE_TYPE_MICRO_WIDE.
        assertEquals(EventScanActivity.DECODE_TYPE_MICRO_WIDE, StaticData.scanindex);
    }

    @Test
    public void infoAndHistoryButtonsOpenTheirScreensWithTheFix() {
        EventScanActivity scan = open();
        ShadowActivity shadow = shadowOf(scan);

        scan.findViewById(R.id.qr_btn).performClick();
        Intent info = shadow.getNextStartedActivity();
        assertEquals(infoPopup.class.getName(), info.getComponent().getClassName());
        assertEquals(37.5665, info.getDoubleExtra("gps_lat", 0), 1e-9);
        assertEquals(126.9780, info.getDoubleExtra("gps_long", 0), 1e-9);

        // the first frame arms the info popup that opens by itself after 20 s
        shadowOf(camera(scan)).invokePreviewCallback(frame(camera(scan), null));
        assertNull(nextStarted(scan));
        // 20 s of looper time reaches the popup the first frame armed.
        idle(20000);
        info = shadow.getNextStartedActivity();
        assertEquals(infoPopup.class.getName(), info.getComponent().getClassName());
        assertEquals(126.9780, info.getDoubleExtra("gps_long", 0), 1e-9);

        scan.findViewById(R.id.history_btn).performClick();
        assertEquals(HistoryActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        // Opening the history stops the camera preview.
        assertTrue(!shadowOf(camera(scan)).isPreviewing());
    }

    @Test
    public void withoutPermissionsItAsksAndADenialClosesIt() {
        screen = Robolectric.buildActivity(EventScanActivity.class, new Intent(app, EventScanActivity.class));
        // setup() runs create through resume without any grant, so the screen requests its
        // permissions.
        EventScanActivity scan = screen.setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(scan).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.ACCESS_FINE_LOCATION}, asked.requestedPermissions);

        // Only the second of the three is denied, and that single denial is enough for the denied
        // toast and closing the screen.
        scan.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertEquals(app.getString(R.string.denied), ShadowToast.getTextOfLatestToast());
        assertTrue(scan.isFinishing());
    }
}
