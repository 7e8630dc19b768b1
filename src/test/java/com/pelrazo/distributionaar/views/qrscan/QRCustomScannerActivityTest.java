/*
 * Reaches QRCustomScannerActivity through the portal's outDistribution and the HT-QR choice, then
 * drives the camera by hand. The surface callbacks are fired directly, and preview frames built
 * from a mark string go through the shadow camera's preview callback. @Before grants permissions
 * and adds a back camera. open() waits for the company adapter and starts the surface, which
 * feed() relies on. Assertions read the list counter, result text, the common dialog description
 * and the activity's scan list.
 */
package com.pelrazo.distributionaar.views.qrscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.media.SoundPool;
import android.os.Vibrator;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.milenex.hiddentagcop.AppRun;
import com.pelrazo.distributionaar.DistRun;
import com.pelrazo.distributionaar.R;
import com.pelrazo.distributionaar.Util.QRSoundManager;
import com.pelrazo.distributionaar.views.DistributionActivity;
import com.pelrazo.distributionaar.views.dialog.ClosePopup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The HT-QR scanner as a person reaches it: drawer, Distribution, the portal's outDistribution,
 * the HT-QR choice. Frames carry the native stand-in's test mark (stubs/native/rtadec.c).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QRCustomScannerActivityTest {
    /**
     * JUnit creates a new test instance for each method, so each test gets its own AppRun.
     */
    private final AppRun run = new AppRun();

    @Before
    public void device() {
        AppRun.grantAllPermissions();
        // The phone's back camera.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Orientation 90 is registered on camera 0 before any activity asks for camera info.
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
    }

    /** Portal page calls Mobile.outDistribution(pageCnt, member_no, member_id); the user picks HT-QR. */
    private QRCustomScannerActivity open(String pageCnt) {
        DistributionActivity portal = DistRun.openPortal(run);
        DistRun.callBridge(portal, "outDistribution", pageCnt, "7", "tester");
        DistRun.chooseScanner(true);
        // The cast fails if followNext returns any other activity.
        QRCustomScannerActivity s = (QRCustomScannerActivity) run.followNext();
        assertNotNull(s);
        Spinner companies = s.findViewById(R.id.spiCompany);
        assertTrue(run.runUntil(10000, () -> companies.getAdapter() != null));
        // Robolectric's surface never calls back on its own, so open() fires creation and sizing
        // here before the tests feed frames.
        startSurface(s);
        return s;
    }

    /** The camera surface comes up: created, then sized. */
    private static void startSurface(Activity s) {
        QRScanSurfaceView surface = s.findViewById(R.id.qr_surfaceview);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(surface)).getFakeSurfaceHolder();
        // The callbacks are copied first, so a callback that registers or removes one does not
        // disturb the loop.
        for (SurfaceHolder.Callback cb : new ArrayList<>(holder.getCallbacks())) {
            cb.surfaceCreated(holder);
        }
        // The size change reports format 0 and the view's current width and height.
        holder.emitSurfaceChanged(0, surface.getWidth(), surface.getHeight());
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static Camera camera(Activity s) {
        // The camera is read afresh from the surface view each time, so after a pause and resume
        // it returns the newly opened one.
        return ((QRScanSurfaceView) s.findViewById(R.id.qr_surfaceview)).m_camera;
    }

    /** One preview frame (NV21) whose rows carry the mark, or a plain grey one for null. */
    private static void feed(Activity s, String mark) {
        Camera.Size size = camera(s).getParameters().getPreviewSize();
        // An NV21 frame is a full luma plane plus a half-size chroma plane: 640×480 gives 307200 +
        // 153600 = 460800 bytes.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // 0x80 in every byte gives a uniform grey frame with no mark.
        Arrays.fill(frame, (byte) 0x80);
        if (mark != null) {
            // The mark and a trailing NUL are repeated along each luma row as many whole times as
            // fit. "RTAD1NHTQR-500011" is 18 bytes with the NUL, so a 640-wide row holds 35 copies
            // from column 0 to 612, and the last 10 bytes stay grey.
            byte[] m = (mark + "\0").getBytes(StandardCharsets.US_ASCII);
            for (int row = 0; row < size.height; row++) {
                for (int col = 0; col + m.length <= size.width; col += m.length) {
                    System.arraycopy(m, 0, frame, row * size.width + col, m.length);
                }
            }
        }
        // The frame goes to the preview callback the activity registered, and idle then runs
        // whatever it posted.
        shadowOf(camera(s)).invokePreviewCallback(frame);
        idle();
    }

    private static String text(Activity s, int id) {
        return ((TextView) s.findViewById(id)).getText().toString();
    }

    private static void chooseCompany(Activity s, int position) {
        ((Spinner) s.findViewById(R.id.spiCompany)).setSelection(position);
        idle();
    }

    /** The message of the CommonDialogDistribution on screen, or null. */
    private static String dialogText() {
        Dialog d = AppRun.latestDialog();
        // A dialog without tv_dialog_common_desc gives null, just as no dialog does.
        View desc = d == null ? null : d.findViewById(R.id.tv_dialog_common_desc);
        return desc == null ? null : ((TextView) desc).getText().toString();
    }

    private static void ok() {
        // Presses ll_dialog_common_ok on whichever dialog is newest, so the expected dialog must
        // be on top.
        DistRun.press(AppRun.latestDialog(), R.id.ll_dialog_common_ok);
    }

    // ------------------------------------------------------------------------------------- jobs

    @Test
    public void listModeCollectsCodesAndSendsThemToGoodsIn() {
        QRCustomScannerActivity s = open("0");
        assertTrue(shadowOf(camera(s)).isPreviewing());
        feed(s, "RTAD1NHTQR-500011");
        feed(s, "RTAD1NHTQR-500011");   // the same label in the next frame is not counted again
        feed(s, "RTAD1NHTQR-500012");
        assertEquals("2/50", text(s, R.id.list_result_count));
        assertEquals("2" + s.getString(R.string.dist_scan_company_popup_count), text(s, R.id.qr_countText));
        AppRun.shot(s.getWindow().getDecorView(), "qr-list");

        chooseCompany(s, 1);
        s.findViewById(R.id.btnOk).performClick();
        // The progress dialog is up right after OK, and advance(20) lets it draw for the
        // screenshot.
        assertTrue(s.getProgressDialog().isShowing());
        assertEquals(View.VISIBLE, s.getProgressDialog().findViewById(R.id.cv_distribution_progress_root).getVisibility());
        advance(20);
        AppRun.shot(s.getProgressDialog().getWindow().getDecorView(), "qr-progress");
        // The labels' digits are what is sent ("HTQR-500011" -> 500011), so both are taken in.
        String done = String.format(s.getString(R.string.dist_scan_normal_result_alert_msg_input), 2, 2);
        // Polls until the result dialog reads 2 of 2. One more second then lets the progress
        // dialog close, and the list is empty again.
        assertTrue(run.runUntil(10000, () -> done.equals(dialogText())));
        advance(1000);
        assertFalse(s.getProgressDialog().isShowing());
        assertEquals("0/50", text(s, R.id.list_result_count));
        ok();
    }

    @Test
    public void singleModeLooksTheCodeUpAndRegistersIt() {
        QRCustomScannerActivity s = open("0");
        // radio_reader shows leader_scan_layout. A read code is looked up and shown as its digits
        // followed by htqr_one.
        s.findViewById(R.id.radio_reader).performClick();
        idle();
        assertEquals(View.VISIBLE, s.findViewById(R.id.leader_scan_layout).getVisibility());
        feed(s, "RTAD1NHTQR-600001");
        assertTrue(run.runUntil(10000, () -> text(s, R.id.tv_scanner_result).startsWith("600001")));
        assertEquals("600001\n" + s.getString(R.string.htqr_one), text(s, R.id.tv_scanner_result));
        AppRun.shot(s.getWindow().getDecorView(), "qr-single");

        chooseCompany(s, 1);
        s.findViewById(R.id.btnOk).performClick();
        // Registering one code gives insert_scan_code_result1 and result2 with 1 each. After OK
        // the activity finishes with RESULT_OK, while list mode stays open.
        String done = s.getString(R.string.insert_scan_code_result1) + "1\n" + s.getString(R.string.insert_scan_code_result2) + "1";
        assertTrue(run.runUntil(10000, () -> done.equals(dialogText())));
        ok();
        assertTrue(s.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
    }

    @Test
    public void fabSwitchesFlashRingAndVibration() throws Exception {
        QRCustomScannerActivity s = open("0");
        // set_btn1 opens the floating buttons and makes btn_flash clickable; btn_flash then
        // switches the camera to FLASH_MODE_TORCH.
        s.findViewById(R.id.set_btn1).performClick();
        assertTrue(s.findViewById(R.id.btn_flash).isClickable());
        s.findViewById(R.id.btn_flash).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera(s).getParameters().getFlashMode());
        s.findViewById(R.id.btn_ring).performClick();
        s.findViewById(R.id.btn_vib).performClick();
        // In single mode the read mark gives a 500 ms vibration and plays dingdong with both
        // toggles on. A second flash click turns the torch back off.
        s.findViewById(R.id.radio_reader).performClick();
        idle();
        feed(s, "RTAD1NHTQR-600001");
        Vibrator vibrator = (Vibrator) s.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(500, shadowOf(vibrator).getMilliseconds());
        assertTrue(shadowOf(soundPool(s)).wasResourcePlayed(R.raw.dingdong));
        s.findViewById(R.id.btn_flash).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera(s).getParameters().getFlashMode());
    }

    private static SoundPool soundPool(QRCustomScannerActivity s) throws Exception {
        // Private fields are read by reflection: mSoundManager on the activity, then mSoundPool on
        // QRSoundManager. A renamed field throws NoSuchFieldException.
        Field manager = QRCustomScannerActivity.class.getDeclaredField("mSoundManager");
        manager.setAccessible(true);
        Field pool = QRSoundManager.class.getDeclaredField("mSoundPool");
        pool.setAccessible(true);
        return (SoundPool) pool.get(manager.get(s));
    }

    @Test
    public void wideModeReadsWideMarksAndNormalModeNormalOnes() {
        QRCustomScannerActivity s = open("0");
        ViewPager pages = s.findViewById(R.id.scan_viewpager);
        QRScanPagerAdapter adapter = (QRScanPagerAdapter) pages.getAdapter();
        // Two pages: QRScanNomalFragment at 0, whose view already exists, and QRSacnwideFragment
        // at 1.
        assertEquals(2, adapter.getCount());
        assertTrue(adapter.getItem(0) instanceof QRScanNomalFragment);
        assertTrue(adapter.getItem(1) instanceof QRSacnwideFragment);
        assertNotNull(adapter.getItem(0).getView());

        // btn_wide takes the select colour, and img_amin takes getImage_qrWidth_w as its width.
        s.findViewById(R.id.btn_wide).performClick();
        assertEquals(s.getColor(R.color.select), ((ColorDrawable) s.findViewById(R.id.btn_wide).getBackground()).getColor());
        assertEquals(s.getImage_qrWidth_w(), s.findViewById(R.id.img_amin).getLayoutParams().width);
        // In wide mode the first mark leaves 0/50 and the second raises it to 1/50. After
        // btn_normal the opposite holds for the fresh code 500032.
        feed(s, "RTAD1NHTQR-500031");
        assertEquals("0/50", text(s, R.id.list_result_count));
        feed(s, "RTAD1WHTQR-500031");
        assertEquals("1/50", text(s, R.id.list_result_count));
        AppRun.shot(s.getWindow().getDecorView(), "qr-wide");

        s.findViewById(R.id.btn_normal).performClick();
        assertEquals(s.getColor(R.color.select), ((ColorDrawable) s.findViewById(R.id.btn_normal).getBackground()).getColor());
        feed(s, "RTAD1WHTQR-500032");
        assertEquals("1/50", text(s, R.id.list_result_count));
        feed(s, "RTAD1NHTQR-500032");
        assertEquals("2/50", text(s, R.id.list_result_count));
    }

    @Test
    public void noCodeFor30SecondsAsksToScanAgain() {
        QRCustomScannerActivity s = open("0");
        // A grey frame holds no code. No retry dialog is shown 29 s after it; by 30.5 s
        // retry_scan_2 is up, and after OK scanning works again.
        feed(s, null);
        advance(29000);
        assertFalse(s.getString(R.string.retry_scan_2).equals(dialogText()));
        advance(1500);
        assertEquals(s.getString(R.string.retry_scan_2), dialogText());
        AppRun.shot(AppRun.latestDialog().getWindow().getDecorView(), "qr-retry");
        ok();
        feed(s, "RTAD1NHTQR-500033");
        assertEquals("1/50", text(s, R.id.list_result_count));
    }

    @Test
    public void companyListFollowsThePageAndBackClosesThroughClosePopup() {
        QRCustomScannerActivity s = open("1");
        Spinner companies = s.findViewById(R.id.spiCompany);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < companies.getAdapter().getCount(); i++) {
            names.add(String.valueOf(companies.getAdapter().getItem(i)));
        }
        // Page 1 lists company_dialog_title first and then its two companies, under output_title.
        assertEquals(Arrays.asList(s.getString(R.string.company_dialog_title), "Sample Wholesaler", "Sample Retailer"), names);
        assertEquals(s.getString(R.string.output_title), text(s, R.id.tv_qr_scan_title));

        // Back through the dispatcher opens ClosePopup with i_gomenu, and btn_cencel keeps the
        // screen. The popup from qr_scan_home_btn finishes it on btn_ok.
        s.getOnBackPressedDispatcher().onBackPressed();
        idle();
        Dialog close = AppRun.latestDialog();
        assertTrue(close instanceof ClosePopup);
        assertEquals(View.VISIBLE, close.findViewById(R.id.i_gomenu).getVisibility());
        AppRun.shot(close.getWindow().getDecorView(), "qr-close");
        DistRun.press(close, R.id.btn_cencel);
        assertFalse(s.isFinishing());
        s.findViewById(R.id.qr_scan_home_btn).performClick();
        idle();
        DistRun.press(AppRun.latestDialog(), R.id.btn_ok);
        assertTrue(s.isFinishing());
    }

    // ------------------------------------------------------------------------- rules and branches

    @Test
    public void listRefusesRepeatsAndThe51stCodeAndResetEmptiesIt() {
        // 700001 after 700002 repeats an earlier code, so scan_toast_msg shows and the count stays
        // 2.
        QRCustomScannerActivity s = open("2");
        feed(s, "RTAD1NHTQR-700001");
        feed(s, "RTAD1NHTQR-700002");
        feed(s, "RTAD1NHTQR-700001");
        assertEquals(s.getString(R.string.scan_toast_msg), dialogText());
        assertEquals("2/50", text(s, R.id.list_result_count));
        ok();
        // i from 3 to 51 adds 49 codes, 700003 to 700051. The first 48 fill the list to 50/50 and
        // 700051 brings the max-count dialog.
        for (int i = 3; i <= 51; i++) {
            feed(s, String.format("RTAD1NHTQR-7000%02d", i));
        }
        assertEquals(s.getString(R.string.dist_scan_normal_error_max_count), dialogText());
        assertEquals("50/50", text(s, R.id.list_result_count));
        ok();
        // Reset shows reset_text. OK empties both the counter and the RecyclerView adapter, so
        // 700001 counts again.
        s.findViewById(R.id.list_reset).performClick();
        assertEquals(s.getString(R.string.reset_text), dialogText());
        ok();
        assertEquals("0/50", text(s, R.id.list_result_count));
        assertEquals(0, ((RecyclerView) s.findViewById(R.id.scanner_list_recyclerview)).getAdapter().getItemCount());
        feed(s, "RTAD1NHTQR-700001");
        assertEquals("1/50", text(s, R.id.list_result_count));
    }

    @Test
    public void okAsksForACompanyFirstThenForACode() {
        QRCustomScannerActivity s = open("0");
        // OK checks the company before the list: none gives company_dialog_desc, and company 1
        // with nothing scanned gives scan_dialog_1.
        s.findViewById(R.id.btnOk).performClick();
        assertEquals(s.getString(R.string.company_dialog_desc), dialogText());
        ok();
        chooseCompany(s, 1);
        s.findViewById(R.id.btnOk).performClick();
        assertEquals(s.getString(R.string.scan_dialog_1), dialogText());
        ok();
    }

    @Test
    public void goodsOutListGoesToTheOutputEndpointAndShowsWhatFailed() {
        QRCustomScannerActivity s = open("1");
        feed(s, "RTAD1NHTQR-500021");   // never received, so it cannot go out
        chooseCompany(s, 1);
        s.findViewById(R.id.btnOk).performClick();
        // Goods out reports 0 of 1. The failed entry stays in getScanList as 500021 with error
        // "Not received", and the info text becomes radio_one_info2.
        String done = String.format(s.getString(R.string.dist_scan_normal_result_alert_msg), 0, 1);
        assertTrue(run.runUntil(10000, () -> done.equals(dialogText())));
        ok();
        assertEquals(s.getString(R.string.radio_one_info2), text(s, R.id.tv_scanner_info));
        assertEquals(1, s.getScanList().size());
        assertEquals("500021", s.getScanList().get(0).getCodeNo());
        assertEquals("Not received", s.getScanList().get(0).getErrorMsg());
    }

    @Test
    public void singleModeShowsTheServersMessageForAnUnknownCode() {
        QRCustomScannerActivity s = open("0");
        s.findViewById(R.id.radio_reader).performClick();
        idle();
        // An unknown code shows the server's text "Unregistered code: 999999" and leaves the
        // result empty. Code 500000 then resolves to the range 500001 ~ 500050 under htqr_reader.
        feed(s, "RTAD1NHTQR-999999");
        assertTrue(run.runUntil(10000, () -> dialogText() != null));
        assertEquals("Unregistered code: 999999", dialogText());
        ok();
        assertEquals("", text(s, R.id.tv_scanner_result));
        feed(s, "RTAD1NHTQR-500000");
        String reader = "500000\n" + s.getString(R.string.htqr_reader) + "\n500001 ~ 500050";
        assertTrue(run.runUntil(10000, () -> reader.equals(text(s, R.id.tv_scanner_result))));
    }

    @Test
    public void microMarkKeepsTheCodeAfterTheComma() {
        QRCustomScannerActivity s = open("0");
        // With this mark the stored code is everything after the comma, HTQR-500061, rather than
        // the digits alone; trim removes padding around it.
        feed(s, "RTAD3N77,HTQR-500061");
        assertEquals("HTQR-500061", s.getScanList().get(0).getCodeNo().trim());
    }

    @Test
    public void backWithAResultOnScreenWarnsThatItIsDropped() {
        QRCustomScannerActivity s = open("0");
        s.findViewById(R.id.radio_reader).performClick();
        idle();
        feed(s, "RTAD1NHTQR-600001");
        assertTrue(run.runUntil(10000, () -> !text(s, R.id.tv_scanner_result).isEmpty()));
        // With a single-mode result shown, back's ClosePopup shows i_gomenu2 rather than i_gomenu.
        s.getOnBackPressedDispatcher().onBackPressed();
        idle();
        assertEquals(View.VISIBLE, AppRun.latestDialog().findViewById(R.id.i_gomenu2).getVisibility());
    }

    @Test
    public void refusedCameraAsksAgainAndCancelLeaves() {
        // Camera permission is denied before the scanner opens, so the activity requests only
        // CAMERA.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.CAMERA);
        DistributionActivity portal = DistRun.openPortal(run);
        DistRun.callBridge(portal, "outDistribution", "0", "7", "tester");
        DistRun.chooseScanner(true);
        QRCustomScannerActivity s = (QRCustomScannerActivity) run.followNext();
        ShadowActivity.PermissionsRequest asked = shadowOf(s).getLastRequestedPermission();
        assertEquals(Arrays.asList(android.Manifest.permission.CAMERA), Arrays.asList(asked.requestedPermissions));
        // The test answers the request with a denial itself. A permission_allow alert appears with
        // no qr_surfaceview present, and its negative button finishes the activity.
        s.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(s.getString(R.string.permission_allow), shadowOf(alert).getMessage().toString());
        assertNull(s.findViewById(R.id.qr_surfaceview));
        alert.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(s.isFinishing());
    }

    @Test
    public void leavingTheScreenReleasesTheCameraAndComingBackOpensItAgain() {
        QRCustomScannerActivity s = open("0");
        Camera first = camera(s);
        // Pausing releases the camera. Resuming and firing the surface callbacks again yields a
        // new camera object that previews and reads marks.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(s);
        assertTrue(shadowOf(first).isReleased());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(s);
        idle();
        startSurface(s);
        assertTrue(camera(s) != first && shadowOf(camera(s)).isPreviewing());
        feed(s, "RTAD1NHTQR-500034");
        assertEquals("1/50", text(s, R.id.list_result_count));
    }
}
