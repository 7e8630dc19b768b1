/*
 * Runs the scan screen under Robolectric with one back-facing camera and both location providers
 * on, as setUp makes them, and checks its notices, preview, modes and toggles, location popups and
 * what a decoded frame opens. A scan follows one path: grant permissions, launch, play the surface
 * callbacks so the view opens the camera, simulate a GPS fix, then hand NV21 frames to the
 * camera's preview callback. A frame whose mark the decoder reads leads to a
 * ResultWebChromActivity intent carrying the fix, with the code, its type and the image left in
 * StaticData. The screen asks the promotion API before starting the result, so decoding tests wait
 * with resultOf.
 */
package com.milenex.hiddentagcop.scan;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.tabs.TabLayout;
import com.milenex.hiddentagcop.AppRun;
import com.milenex.hiddentagcop.IntroActivity;
import com.milenex.hiddentagcop.R;
import com.milenex.hiddentagcop.history.HistoryActivity;
import com.milenex.hiddentagcop.main.HiddenTagMain;
import com.milenex.hiddentagcop.network.ConfigURL;
import com.milenex.hiddentagcop.popup.LocationDialog;
import com.milenex.hiddentagcop.popup.ServicePopup;
import com.milenex.hiddentagcop.popup.SetGpsPopup;
import com.milenex.hiddentagcop.popup.infoPopup;
import com.milenex.hiddentagcop.result.ResultWebChromActivity;
import com.milenex.hiddentagcop.result.StaticData;
import com.milenex.hiddentagcop.utills.CommonData;
import com.milenex.hiddentagcop.utills.SmartHologramSharedPrefrerence;
import com.milenex.hiddentagcop.webviews.AdvertisePageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;

/**
 * The scan screen as the drawer opens it: the permission notices, the preview, the modes and
 * toggles, the location popups, and camera frames through the native decoder (the stand-in of
 * stubs/native/rtadec.c) to the result screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {
    private final AppRun run = new AppRun();
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Camera 0 faces back with sensor orientation 90, which the preview test expects as
        // display orientation 90.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        // Both providers start on; the location popup test turns them off and on again.
        providers(true, true);
    }

    static void providers(boolean gps, boolean network) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, network);
    }

    /** The intent of the drawer's Scan entry (MainMenuActivity). */
    static Intent scanIntent() {
        // decode_type 2 is the value the drawer's Scan entry passes.
        return new Intent(RuntimeEnvironment.getApplication(), ScanActivity.class).putExtra("decode_type", 2);
    }

    /** The system's part: the preview surface appears, so the view opens the camera. */
    public static Camera showSurface(ScanActivity scan) {
        ScanSurfaceView view = scan.findViewById(R.id.surfaceview);
        SurfaceHolder holder = view.getHolder();
        // Calls every registered surface callback with created and then changed at the view's
        // size, as the system would; the camera returned is the one the view opened in answer.
        for (SurfaceHolder.Callback cb : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(holder);
            cb.surfaceChanged(holder, 0, view.getWidth(), view.getHeight());
        }
        return view.m_camera;
    }

    public static void locate(double lat, double lng) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        // Delivered as a GPS fix to the screen's location listeners.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
    }

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * A 640x480 NV21 preview frame (the camera's preview size here), plain grey, with the
     * stand-in's test mark (rtadec.c) at row, column of the luminance plane.
     */
    public static byte[] frame(String mark, int row, int col) {
        int w = 640, h = 480;
        // NV21 holds w*h luminance bytes followed by w*h/2 chroma bytes: 640*480*3/2 = 460800.
        byte[] f = new byte[w * h * 3 / 2];
        // 0x80 fills both planes with mid grey, a frame with nothing to read.
        Arrays.fill(f, (byte) 0x80);
        if (mark != null) {
            byte[] m = (mark + "\0").getBytes(StandardCharsets.US_ASCII);
            // The mark goes in as ASCII with a trailing 0 byte at offset row*w+col of the
            // luminance plane, e.g. 240*640+300 = 153900 for the default place.
            System.arraycopy(m, 0, f, row * w + col, m.length);
        }
        return f;
    }

    /** A frame with the mark in the middle of the scan area. */
    public static byte[] frame(String mark) {
        // Row 240 of 480 is the middle; a 12-letter mark from column 300 ends at 312, just before
        // the centre column 320.
        return frame(mark, 240, 300);
    }

    /** The scan screen with a granted camera and location, its preview up and a fix in Seoul. */
    public static ScanActivity scanningInSeoul(AppRun run) {
        // Permissions come first so the notices do not show; the 1 s idle lets the fix reach the
        // screen and scanning start.
        AppRun.grantAllPermissions();
        ScanActivity scan = run.launch(ScanActivity.class, scanIntent());
        showSurface(scan);
        locate(37.5665, 126.9780);
        idle(1000);
        return scan;
    }

    public static Camera camera(ScanActivity scan) {
        return ((ScanSurfaceView) scan.findViewById(R.id.surfaceview)).m_camera;
    }

    private static int background(View v) {
        // The mode buttons show selection through a plain ColorDrawable background; the cast fails
        // for any other kind.
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    @Test
    public void drawerScanShowsThePreviewWithItsModesTogglesAndHistory() {
        AppRun.grantAllPermissions();
        IntroActivity.introCheck = true;
        HiddenTagMain main = run.launch(HiddenTagMain.class, new Intent(app, HiddenTagMain.class));
        main.findViewById(R.id.scanBtn).performClick();
        Intent opened;
        // The scan button may start other screens first; the loop skips them until the
        // ScanActivity intent, and throws on a null intent if it never comes.
        do {
            opened = shadowOf(main).getNextStartedActivity();
        } while (!opened.getComponent().getClassName().equals(ScanActivity.class.getName()));
        ScanActivity scan = run.launch(ScanActivity.class, opened);

        Camera camera = showSurface(scan);
        assertTrue(shadowOf(camera).isPreviewing());
        // Display orientation 90 follows from camera 0's sensor orientation.
        assertEquals(90, shadowOf(camera).getDisplayOrientation());
        locate(37.5665, 126.9780);
        idle(1000);
        // Autofocus is requested once the fix has come in.
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());

        // normal and wide modes: the buttons and the pages
        View normal = scan.findViewById(R.id.btn_normal), wide = scan.findViewById(R.id.btn_wide);
        int select = app.getColor(R.color.select), nonselect = app.getColor(R.color.nonselect);
        assertEquals(select, background(normal));
        wide.performClick();
        assertEquals(select, background(wide));
        assertEquals(nonselect, background(normal));
        TabLayout tabs = scan.findViewById(R.id.scan_tablayout);
        // Selecting a tab switches the mode buttons too: tab 1 wide, tab 0 normal.
        tabs.getTabAt(1).select();
        assertEquals(select, background(wide));
        tabs.getTabAt(0).select();
        assertEquals(select, background(normal));

        // the FAB menu closed when scanning began; the settings button opens it
        View flash = scan.findViewById(R.id.btn_flash), ring = scan.findViewById(R.id.btn_ring), vib = scan.findViewById(R.id.btn_vib);
        // While the settings menu is closed its flash button takes no clicks.
        assertFalse(flash.isClickable());
        scan.findViewById(R.id.set_btn1).performClick();
        assertTrue(flash.isClickable());
        flash.performClick();
        // One click turns the torch on and the next turns the flash off.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        flash.performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        // sound and vibration start on for the first scan; each toggle is kept
        assertTrue(ring.isSelected() && vib.isSelected());
        ring.performClick();
        vib.performClick();
        // Each toggle is written to set_ring and set_vib at once.
        assertFalse(SmartHologramSharedPrefrerence.getSharePrefrerenceBooleanData(app, "set_ring"));
        assertFalse(SmartHologramSharedPrefrerence.getSharePrefrerenceBooleanData(app, "set_vib"));

        scan.findViewById(R.id.history_btn).performClick();
        assertEquals(HistoryActivity.class.getName(), shadowOf(scan).getNextStartedActivity().getComponent().getClassName());
        // Opening the history stops the preview.
        assertFalse(shadowOf(camera).isPreviewing());
    }

    @Test
    public void theLocationAndCameraNoticesLeadToThePermissionRequest() {
        ScanActivity scan = run.launch(ScanActivity.class, scanIntent());
        // Without granted permissions the location notice, tagged "LocationDialog", shows first;
        // agreeing leads to the notice tagged "cameraDialog".
        DialogFragment notice = (DialogFragment) scan.getSupportFragmentManager().findFragmentByTag("LocationDialog");
        ((AlertDialog) notice.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        notice = (DialogFragment) scan.getSupportFragmentManager().findFragmentByTag("cameraDialog");
        ((AlertDialog) notice.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        // Agreeing to both asks once for fine location and camera together, under
        // APP_PERMISSION_CAMERA_LOCATION.
        ShadowActivity.PermissionsRequest asked = shadowOf(scan).getLastRequestedPermission();
        assertEquals(scan.APP_PERMISSION_CAMERA_LOCATION, asked.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA}, asked.requestedPermissions);

        AppRun.grantAllPermissions();
        // The grant result is delivered by hand; with both granted the agree toast shows and the
        // preview view is built.
        scan.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(app.getString(R.string.agree), ShadowToast.getTextOfLatestToast());
        assertNotNull(scan.findViewById(R.id.surfaceview));
        assertFalse(scan.isFinishing());
    }

    @Test
    public void theLocationNoticeOfAScreenMadeAgainShowsOnceAndLeadsOn() {
        ActivityController<ScanActivity> shown = Robolectric.buildActivity(ScanActivity.class, scanIntent()).setup();
        // a setting of the phone changes while the notice shows
        shown.recreate();
        idle(100);
        ScanActivity scan = shown.get();
        assertEquals(1, scan.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof LocationDialog).count());
        DialogFragment notice = (DialogFragment) scan.getSupportFragmentManager().findFragmentByTag("LocationDialog");
        ((AlertDialog) notice.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        // Agreeing on the remaining notice still leads on to the camera notice.
        assertNotNull(scan.getSupportFragmentManager().findFragmentByTag("cameraDialog"));
    }

    @Test
    public void refusingANoticeOrThePermissionClosesTheScreen() {
        ScanActivity scan = run.launch(ScanActivity.class, scanIntent());
        DialogFragment notice = (DialogFragment) scan.getSupportFragmentManager().findFragmentByTag("LocationDialog");
        ((AlertDialog) notice.getDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(100);
        assertTrue(scan.isFinishing());

        scan = run.launch(ScanActivity.class, scanIntent());
        // One denied permission out of two is enough for the denied toast and the finish.
        scan.onRequestPermissionsResult(scan.APP_PERMISSION_CAMERA_LOCATION,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.denied), ShadowToast.getTextOfLatestToast());
        assertTrue(scan.isFinishing());
    }

    /** The screen the scan opens once the promotion API has answered for the code. */
    private Intent resultOf(ScanActivity scan) {
        // Waits up to 5 s and then returns the next started intent, or null if none came in that
        // time.
        run.runUntil(5000, () -> shadowOf(scan).peekNextStartedActivity() != null);
        return shadowOf(scan).getNextStartedActivity();
    }

    @Test
    public void aMarkedFrameOpensTheResultWithTheCodeAndTheFix() {
        ScanActivity scan = scanningInSeoul(run);
        Camera camera = camera(scan);

        // A blank frame decodes to nothing, so no screen starts.
        shadowOf(camera).invokePreviewCallback(frame(null));
        idle(200);
        assertNull(shadowOf(scan).getNextStartedActivity());

        // For this mark the test expects code 123457 read as an image QR.
        shadowOf(camera).invokePreviewCallback(frame("RTAD1N123457"));
        Intent next = resultOf(scan);
        assertEquals(ResultWebChromActivity.class.getName(), next.getComponent().getClassName());
        // The fix given to locate is handed on as LAT and LON.
        assertEquals(37.5665, next.getDoubleExtra("LAT", 0), 1e-9);
        assertEquals(126.9780, next.getDoubleExtra("LON", 0), 1e-9);
        assertEquals(0, next.getIntExtra("scan_type", -1));
        assertEquals("123457", StaticData.scanresult);
        assertEquals(ScanActivity.DECODE_TYPE_IMAGE_QR, StaticData.scanindex);
        assertNotNull(StaticData.scanimg);
        // the promotion API was asked; the result page records the code's first scan
        String page = AppRun.post(ConfigURL.IMAGE_QR_NEW_URL, "no=123457".getBytes(StandardCharsets.UTF_8));
        assertTrue(page, page.contains("<p id=\"scancnt\">1</p>"));
        // the first scan vibrates (sound and vibration start on)
        assertEquals(500, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        // Opening the result finishes the scan screen.
        assertTrue(scan.isFinishing());
    }

    @Test
    public void anEventCodeOpensTheResultAsTheEventThePromotionApiNames() {
        ScanActivity scan = scanningInSeoul(run);
        // The promotion API names 100123 an event, so the result opens with scan_type 2, no 100123
        // and a path under /event/1.
        shadowOf(camera(scan)).invokePreviewCallback(frame("RTAD1N100123"));
        Intent next = resultOf(scan);
        assertEquals(2, next.getIntExtra("scan_type", 0));
        assertEquals(100123, next.getIntExtra("no", 0));
        assertTrue(next.getStringExtra("path").contains("/event/1"));
    }

    @Test
    public void wideMarksAreReadOnlyInWideModeAndComeBackAsWideTypes() {
        ScanActivity scan = scanningInSeoul(run);
        Camera camera = camera(scan);
        // In normal mode this wide mark is not read, so nothing starts.
        shadowOf(camera).invokePreviewCallback(frame("RTAD2W223344"));
        idle(200);
        assertNull(shadowOf(scan).getNextStartedActivity());

        // After switching to wide mode the same frame is read as a wide QR.
        scan.findViewById(R.id.btn_wide).performClick();
        shadowOf(camera).invokePreviewCallback(frame("RTAD2W223344"));
        assertEquals(ResultWebChromActivity.class.getName(), resultOf(scan).getComponent().getClassName());
        assertEquals("223344", StaticData.scanresult);
        assertEquals(ScanActivity.DECODE_TYPE_WIDE_QR, StaticData.scanindex);
    }

    @Test
    public void microMarksKeepTheirSecondFieldAndMarksOutsideTheScanAreaAreNotRead() {
        ScanActivity scan = scanningInSeoul(run);
        Camera camera = camera(scan);
        // the scan area is the middle of the frame; the top-left corner lies outside it
        shadowOf(camera).invokePreviewCallback(frame("RTAD3N77,300123", 5, 5));
        idle(200);
        assertNull(shadowOf(scan).getNextStartedActivity());

        // In the middle the micro mark is read, and the code is the field after its comma, 300123.
        shadowOf(camera).invokePreviewCallback(frame("RTAD3N77,300123"));
        assertNotNull(resultOf(scan));
        assertEquals("300123", StaticData.scanresult);
        assertEquals(ScanActivity.DECODE_TYPE_MICRO, StaticData.scanindex);
    }

    @Test
    public void theScanNumberKeepsEveryDigit() {
        // Only the digits are kept, in order: "HT-123456" gives "123456" and "2024.12 3" gives
        // "2024123".
        assertEquals("123456", CommonData.convertStringToNumberString("HT-123456"));
        assertEquals("2024123", CommonData.convertStringToNumberString("2024.12 3"));
    }

    @Test
    public void locationPopupsFollowTheProviders() {
        AppRun.grantAllPermissions();
        // With both providers off, the GPS popup titled title_dis_gps shows once the preview is
        // up.
        providers(false, false);
        ActivityController<ScanActivity> c = Robolectric.buildActivity(ScanActivity.class, scanIntent()).setup();
        ScanActivity scan = c.get();
        showSurface(scan);
        idle(100);
        SetGpsPopup popup = (SetGpsPopup) ShadowDialog.getLatestDialog();
        assertTrue(popup.isShowing());
        assertEquals(app.getString(R.string.title_dis_gps), ((TextView) popup.findViewById(R.id.gps_title)).getText().toString());
        // Its settings button opens the location source settings and closes the popup.
        popup.findViewById(R.id.btn_setting).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(scan).getNextStartedActivity().getAction());
        assertFalse(popup.isShowing());

        // back from the settings with GPS on and network location still off
        providers(true, false);
        // Pause and resume play the return from the settings, and the surface callbacks are played
        // again for the resumed screen.
        c.pause().resume();
        showSurface(scan);
        idle(100);
        popup = (SetGpsPopup) ShadowDialog.getLatestDialog();
        // GPS on with network location off gives the gpsfind title.
        assertEquals(app.getString(R.string.txt_scan_gpsfind_title), ((TextView) popup.findViewById(R.id.gps_title)).getText().toString());

        // network location on too: the loading popup, until a fix comes
        providers(true, true);
        c.pause().resume();
        showSurface(scan);
        idle(100);
        popup = (SetGpsPopup) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.txt_scan_gpsload_content), ((TextView) popup.findViewById(R.id.gps_content)).getText().toString());
        // The loading popup has no settings button.
        assertEquals(View.GONE, popup.findViewById(R.id.btn_setting).getVisibility());
        locate(37.5665, 126.9780);
        idle(1000);
        // The fix closes the loading popup and scanning starts with autofocus.
        assertFalse(popup.isShowing());
        assertTrue(shadowOf(camera(scan)).hasRequestedAutoFocus());
    }

    @Test
    public void theServiceConsentKeepsTheAgreementAndLinksItsTerms() {
        AppRun.grantAllPermissions();
        ScanActivity scan = run.launch(ScanActivity.class, scanIntent());
        ServicePopup consent = null;
        // Keeps the last ServicePopup among the dialogs shown so far; consent stays null, and the
        // next line fails, if none was shown.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof ServicePopup) consent = (ServicePopup) d;
        }
        // without an agreement the screen shows the consent and puts it away at once
        assertFalse(consent.isShowing());
        consent.show();
        // The consent toggle starts checked.
        assertTrue(((ToggleButton) consent.findViewById(R.id.service_toggle_btn)).isChecked());
        consent.findViewById(R.id.btn_link).performClick();
        Intent terms = shadowOf(scan).getNextStartedActivity();
        assertEquals(AdvertisePageActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals(app.getString(R.string.service_url), terms.getStringExtra("url"));
        consent.findViewById(R.id.btn_agree).performClick();
        // Agreeing stores the string "true", not a boolean, under gps_service_agreement.
        assertEquals("true", SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(app, "gps_service_agreement"));
        assertFalse(consent.isShowing());
    }

    @Test
    public void noFixIn15SecondsShowsGpsFailedAndClosesTheScreen() throws InterruptedException {
        AppRun.grantAllPermissions();
        ScanActivity scan = run.launch(ScanActivity.class, scanIntent());
        showSurface(scan);
        // the screen counts the 15 seconds on the wall clock while it polls every 500 ms
        long start = System.currentTimeMillis();
        // idle moves only the looper's clock while Thread.sleep lets the wall clock run; 250 ms
        // per loop takes about 60 loops to reach 15 s, and 20 s is the limit.
        while (ShadowAlertDialog.getLatestAlertDialog() == null && System.currentTimeMillis() - start < 20000) {
            idle(500);
            Thread.sleep(250);
        }
        // The failure may not show before 15 s of wall clock have passed.
        assertTrue(System.currentTimeMillis() - start >= 15000);
        AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.gps_failed), shadowOf(failed).getMessage().toString());
        // OK on the failure finishes the screen.
        failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertTrue(scan.isFinishing());
    }

    @Test
    public void noResultIn20SecondsOpensTheInfoPopupWithReportAndBrands() {
        ScanActivity scan = scanningInSeoul(run);
        shadowOf(camera(scan)).invokePreviewCallback(frame(null));
        // With only a blank frame, nothing opens within 19 s, and by 20.5 s the info popup has
        // been started with the fix as gps_lat.
        idle(19000);
        assertNull(shadowOf(scan).getNextStartedActivity());
        idle(1500);
        Intent info = shadowOf(scan).getNextStartedActivity();
        assertEquals(infoPopup.class.getName(), info.getComponent().getClassName());
        assertEquals(37.5665, info.getDoubleExtra("gps_lat", 0), 1e-9);

        // The popup is launched with the very intent the scan started.
        infoPopup popup = run.launch(infoPopup.class, info);
        // With coordinates the popup shows its info section.
        assertEquals(View.VISIBLE, popup.findViewById(R.id.info_popup).getVisibility());
        popup.findViewById(R.id.scan_info_bottom).performClick();
        // The report screen starts only after a wait, so the test polls for it.
        assertTrue(run.runUntil(10000, () -> shadowOf(popup).peekNextStartedActivity() != null));
        Intent report = shadowOf(popup).getNextStartedActivity();
        assertTrue(report.getStringExtra("url").startsWith("https://www.qrcheck.example/report_start2.rep?data="));
        // The report intent carries the extra reg_gubun with the string "reg_gubun" as its value.
        assertEquals("reg_gubun", report.getStringExtra("reg_gubun"));

        popup.findViewById(R.id.infopopup_bottom).performClick();
        String brands = shadowOf(popup).getNextStartedActivity().getStringExtra("url");
        // The brand list URL is checked only by its prefix.
        assertTrue(brands, brands.startsWith("https://www.app-service.example/appservice/brand_list_"));
        // The top button finishes the popup.
        popup.findViewById(R.id.scan_info_top).performClick();
        assertTrue(popup.isFinishing());
    }

    @Test
    public void theInfoPopupWithoutAFixOffersTheBrandList() {
        AppRun.grantAllPermissions();
        // as the event scan's help button opens it: no coordinates
        infoPopup popup = run.launch(infoPopup.class, new Intent(app, infoPopup.class));
        assertEquals(View.GONE, popup.findViewById(R.id.info_popup).getVisibility());
        popup.findViewById(R.id.check_popup).performClick();
        assertEquals(app.getString(R.string.brands_url), shadowOf(popup).getNextStartedActivity().getStringExtra("url"));
        assertTrue(popup.isFinishing());
    }
}
