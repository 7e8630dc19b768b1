/*
 * Drives NewBarcodeScannerActivity the way it is reached from the portal. openScanner builds a new
 * AppRun, calls the bridge's outDistribution with a page number, picks the barcode scanner,
 * follows the started activity and waits for the company adapter. DistRun.scan then feeds codes
 * in. The helpers read TextViews, the newest dialog's text, row icons of the RecyclerView, and the
 * SoundPool behind the scanner's soundManager. Page "0" shows input_title and "1" shows
 * output_title. List mode counts rows against 50, while radio_reader switches to one looked-up
 * code at a time. answer() ends every send.
 */
package com.pelrazo.distributionaar.views.barcodescan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.milenex.hiddentagcop.AppRun;
import com.pelrazo.distributionaar.DistRun;
import com.pelrazo.distributionaar.R;
import com.pelrazo.distributionaar.views.DistributionActivity;
import com.pelrazo.distributionaar.views.dialog.ClosePopup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.List;

/**
 * The barcode scanner, opened from the portal's outDistribution and fed decoded barcodes the way
 * zxing hands them over. Each test uses its own codes: the replacement server keeps the stock.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NewBarcodeScannerActivityTest {

    /**
     * Assigned by openScanner and by the offline test, so each test works on its own AppRun.
     * answer() reads this field, so it must be set first.
     */
    private AppRun run;

    /** Portal, outDistribution(pageCnt, member), barcode chosen: the scanner with its company list loaded. */
    private Activity openScanner(String pageCnt) {
        run = new AppRun();
        AppRun.grantAllPermissions();
        DistributionActivity portal = DistRun.openPortal(run);
        DistRun.callBridge(portal, "outDistribution", pageCnt, "7", "tester");
        DistRun.chooseScanner(false);
        Activity scanner = run.followNext();
        Spinner companies = scanner.findViewById(R.id.new_spiCompany);
        // Only the adapter being set is awaited, not its entries; the tests check the entry count
        // themselves.
        assertTrue(run.runUntil(5000, () -> companies.getAdapter() != null));
        return scanner;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String dialogText() {
        Dialog d = AppRun.latestDialog();
        // Joins every text in the dialog's views with newlines, so the message comes first and
        // button labels follow. With no dialog it returns an empty string, which never contains
        // the awaited text.
        return d == null ? "" : String.join("\n", AppRun.texts(d.getWindow().getDecorView()));
    }

    /** Waits for the answer dialog, presses its OK, and lets the progress bar run out. */
    private String answer(String containing) {
        // The current dialog text doubles as the failure message, so a timeout shows what was on
        // screen.
        assertTrue(dialogText(), run.runUntil(5000, () -> dialogText().contains(containing)));
        // Drops a trailing newline plus the ok label: "message\n" followed by the ok text becomes
        // just "message", leaving only the message lines to compare.
        String shown = dialogText().replaceFirst("\n" + RuntimeEnvironment.getApplication().getString(R.string.ok) + "$", "");
        DistRun.press(AppRun.latestDialog(), R.id.ll_dialog_common_ok);
        // One simulated second lets the progress bar that follows a send run out before the test
        // continues.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return shown;
    }

    /** The SoundPool of the scanner's SoundManager. */
    private static android.media.SoundPool beeper(Activity scanner) {
        // Reflection reaches private fields: soundManager on the activity, then mSoundPool on
        // whatever object that holds. A missing field surfaces as a RuntimeException that fails
        // the test.
        try {
            java.lang.reflect.Field f = scanner.getClass().getDeclaredField("soundManager");
            f.setAccessible(true);
            Object manager = f.get(scanner);
            java.lang.reflect.Field p = manager.getClass().getDeclaredField("mSoundPool");
            p.setAccessible(true);
            return (android.media.SoundPool) p.get(manager);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    private static View rowIcon(Activity scanner, int position) {
        RecyclerView list = scanner.findViewById(R.id.scanner_list_recyclerview);
        // Measuring and laying out at 300×600 makes the RecyclerView bind its visible rows. Before
        // any layout, findViewHolderForAdapterPosition has no holder to return.
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 300, 600);
        // The position must be among the bound rows; otherwise the holder is null and this line
        // throws.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_event_img);
    }

    /** Goods in, list mode: the company list for the page, two codes scanned, OK sends them, all received. */
    @Test
    public void listModeSendsScannedCodes() {
        Activity scanner = openScanner("0");
        Spinner companies = scanner.findViewById(R.id.new_spiCompany);
        // Three entries, with the company the tests select at position 1.
        assertEquals(3, companies.getAdapter().getCount());
        assertEquals("Sample Supplier", companies.getAdapter().getItem(1));
        assertEquals(scanner.getString(R.string.input_title), text(scanner, R.id.tv_barcode_scan_title));
        companies.setSelection(1);
        DistRun.scan(scanner, "8801234500001");
        DistRun.scan(scanner, "8801234500002");
        // The counter reads rows/limit, so two distinct codes give 2/50.
        assertEquals("2/50", text(scanner, R.id.list_result_count));
        AppRun.shot(scanner.getWindow().getDecorView(), "dist-scanner-list");

        scanner.findViewById(R.id.new_btnOk).performClick();
        // Goods in reports 2 of 2 through the _input message. answer("2") waits for any dialog
        // containing a 2.
        assertEquals(String.format(scanner.getString(R.string.dist_scan_normal_result_alert_msg_input), 2, 2), answer("2"));
        // A successful send empties the list back to 0/50 and switches the info text to
        // radio_one_info2_input.
        assertEquals("0/50", text(scanner, R.id.list_result_count));
        assertEquals(scanner.getString(R.string.radio_one_info2_input), text(scanner, R.id.tv_scanner_info));
    }

    /** List mode: a repeat of an earlier code gets the duplicate dialog, of the last one nothing; rows go, reset, 50 at most. */
    @Test
    public void listModeRules() {
        Activity scanner = openScanner("0");
        // No company is selected here; list scanning works without one.
        DistRun.scan(scanner, "A1");
        DistRun.scan(scanner, "B2");
        // B2 straight after B2 is dropped silently: the count stays 2/50 and no dialog appears.
        DistRun.scan(scanner, "B2");
        assertEquals("2/50", text(scanner, R.id.list_result_count));
        assertEquals(null, AppRun.latestDialog());
        // A1 repeats an earlier code, not the last one, so a dialog opens whose first line is
        // scan_toast_msg.
        DistRun.scan(scanner, "A1");
        assertEquals(scanner.getString(R.string.scan_toast_msg), dialogText().split("\n")[0]);
        Dialog duplicate = AppRun.latestDialog();
        // While the duplicate dialog is open, C3 is not added. After OK, the same C3 is accepted
        // and the count becomes 3/50.
        DistRun.scan(scanner, "C3");
        assertEquals("2/50", text(scanner, R.id.list_result_count));
        DistRun.press(duplicate, R.id.ll_dialog_common_ok);
        DistRun.scan(scanner, "C3");
        assertEquals("3/50", text(scanner, R.id.list_result_count));

        // For a row that has not been sent, the icon removes it. The count goes from 3/50 to 2/50,
        // new_countText follows, and A1 can be scanned again.
        rowIcon(scanner, 0).performClick();
        assertEquals("2/50", text(scanner, R.id.list_result_count));
        assertEquals("2" + scanner.getString(R.string.dist_scan_company_popup_count), text(scanner, R.id.new_countText));
        DistRun.scan(scanner, "A1");
        assertEquals("3/50", text(scanner, R.id.list_result_count));

        // Reset asks first: cancel keeps 3/50, while OK empties the list to 0/50.
        scanner.findViewById(R.id.list_reset).performClick();
        DistRun.press(AppRun.latestDialog(), R.id.ll_dialog_common_cancel);
        assertEquals("3/50", text(scanner, R.id.list_result_count));
        scanner.findViewById(R.id.list_reset).performClick();
        DistRun.press(AppRun.latestDialog(), R.id.ll_dialog_common_ok);
        assertEquals("0/50", text(scanner, R.id.list_result_count));

        // 51 distinct codes, N0 to N50: the first 50 fill the list, and the 51st brings
        // dist_scan_normal_error_max_count while the counter holds at 50/50.
        for (int i = 0; i < 51; i++) {
            DistRun.scan(scanner, "N" + i);
        }
        assertEquals("50/50", text(scanner, R.id.list_result_count));
        assertEquals(scanner.getString(R.string.dist_scan_normal_error_max_count), dialogText().split("\n")[0]);
    }

    /** OK refuses an empty list and a missing company; the codes the server refuses stay listed with their message. */
    @Test
    public void listModeKeepsFailedCodes() {
        Activity scanner = openScanner("1");
        Spinner companies = scanner.findViewById(R.id.new_spiCompany);
        assertEquals(scanner.getString(R.string.output_title), text(scanner, R.id.tv_barcode_scan_title));
        // OK checks the company first (company_dialog_desc) and only then an empty list, which
        // gives scan_dialog_1 once company 2 is chosen.
        scanner.findViewById(R.id.new_btnOk).performClick();
        assertTrue(dialogText().contains(scanner.getString(R.string.company_dialog_desc)));
        DistRun.press(AppRun.latestDialog(), R.id.ll_dialog_common_ok);
        companies.setSelection(2);
        scanner.findViewById(R.id.new_btnOk).performClick();
        assertEquals(scanner.getString(R.string.scan_dialog_1), dialogText().split("\n")[0]);
        DistRun.press(AppRun.latestDialog(), R.id.ll_dialog_common_ok);

        DistRun.scan(scanner, "8801234500003");
        DistRun.scan(scanner, "1234567890128");
        scanner.findViewById(R.id.new_btnOk).performClick();
        // Goods out reports 0 of 2. Refused codes stay listed at 2/50 and the info text becomes
        // radio_one_info2, while a successful input empties the list instead.
        assertEquals(String.format(scanner.getString(R.string.dist_scan_normal_result_alert_msg), 0, 2), answer("2"));
        assertEquals("2/50", text(scanner, R.id.list_result_count));
        assertEquals(scanner.getString(R.string.radio_one_info2), text(scanner, R.id.tv_scanner_info));
        AppRun.shot(scanner.getWindow().getDecorView(), "dist-scanner-failed");

        // For a refused row the icon opens an AlertDialog with the server's message instead of
        // removing the row, so the count stays 2/50.
        rowIcon(scanner, 1).performClick();
        // idle lets the dialog posted by the click show before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog info = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Unregistered code", shadowOf(info).getMessage().toString());
        info.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        rowIcon(scanner, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Not received", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals("2/50", text(scanner, R.id.list_result_count));
    }

    /** The company list not loaded (no answer to its request): OK asks for a company. */
    @Test
    public void withoutTheCompanyListOkAsksForACompany() {
        run = new AppRun();
        AppRun.grantAllPermissions();
        DistributionActivity portal = DistRun.openPortal(run);
        // The property is JVM-wide and is set only after the portal has opened, so the company
        // request gets no answer. The finally block clears it for later tests.
        System.setProperty("replacement.offline", "true");
        try {
            DistRun.callBridge(portal, "outDistribution", "0", "7", "tester");
            DistRun.chooseScanner(false);
            Activity scanner = run.followNext();
            // A condition that is never true just lets the looper run for a second; the returned
            // false is ignored.
            run.runUntil(1000, () -> false);
            DistRun.scan(scanner, "8801234500009");
            scanner.findViewById(R.id.new_btnOk).performClick();
            assertTrue(dialogText(), dialogText().contains(scanner.getString(R.string.company_dialog_desc)));
        } finally {
            System.clearProperty("replacement.offline");
        }
    }

    /** Representative mode: codeTypeInfo shows the range and count; OK records it; the same code again fails unit by unit. */
    @Test
    public void singleModeRepresentativeCode() {
        Activity scanner = openScanner("0");
        // radio_reader switches to single mode, where each scan is looked up and its answer
        // written to tv_barcode_scanner_result.
        scanner.findViewById(R.id.radio_reader).performClick();
        ((Spinner) scanner.findViewById(R.id.new_spiCompany)).setSelection(1);
        DistRun.scan(scanner, "8809876500000");
        // The "~" only appears once the lookup answer shows a range, so it marks the lookup as
        // done.
        assertTrue(run.runUntil(5000, () -> text(scanner, R.id.tv_barcode_scanner_result).contains("~")));
        // The result lists the code, the barcode_reader line and the range 8809876500001 ~
        // 8809876500010: ten units, matching the 10 in new_countText.
        assertEquals("8809876500000\n" + scanner.getString(R.string.barcode_reader) + "\n8809876500001 ~ 8809876500010",
                text(scanner, R.id.tv_barcode_scanner_result));
        assertEquals("10" + scanner.getString(R.string.dist_scan_company_popup_count), text(scanner, R.id.new_countText));
        AppRun.shot(scanner.getWindow().getDecorView(), "dist-scanner-single");

        scanner.findViewById(R.id.new_btnOk).performClick();
        // The totals read insert_scan_code_result1 then 10, and insert_scan_code_result2 then 10,
        // after which the result view is cleared.
        String totals = answer(scanner.getString(R.string.insert_scan_code_result2));
        assertTrue(totals, totals.startsWith(scanner.getString(R.string.insert_scan_code_result1) + "10\n"
                + scanner.getString(R.string.insert_scan_code_result2) + "10"));
        assertEquals("", text(scanner, R.id.tv_barcode_scanner_result));

        // Sending the same code again gives insert_scan_retry. The view then lists
        // insert_scan_code_result4 with 10 and every unit from ...0001 to ...0010 as "Already
        // received".
        DistRun.scan(scanner, "8809876500000");
        assertTrue(run.runUntil(5000, () -> text(scanner, R.id.tv_barcode_scanner_result).contains("~")));
        scanner.findViewById(R.id.new_btnOk).performClick();
        answer(scanner.getString(R.string.insert_scan_retry));
        String result = text(scanner, R.id.tv_barcode_scanner_result);
        assertTrue(result, result.contains(scanner.getString(R.string.insert_scan_code_result4) + "10\n"));
        assertTrue(result, result.contains(scanner.getString(R.string.insert_scan_code_result11) + "\n8809876500001 : Already received\n"));
        assertTrue(result, result.endsWith("8809876500010 : Already received"));
    }

    /** Goods out, one code: the server's message for an unknown code; a code not received fails; a network failure on OK. */
    @Test
    public void singleModeErrors() {
        Activity scanner = openScanner("1");
        scanner.findViewById(R.id.radio_reader).performClick();
        ((Spinner) scanner.findViewById(R.id.new_spiCompany)).setSelection(1);
        // An unknown code shows the server's own text in a dialog, and the result view stays
        // empty.
        DistRun.scan(scanner, "9990000000001");
        answer("Unregistered code: 9990000000001");
        assertEquals("", text(scanner, R.id.tv_barcode_scanner_result));

        // Goods out of a code never taken in shows insert_scan_code_result7 with 0 and
        // insert_scan_code_result8 with 1, ending with the code's "Not received" line.
        DistRun.scan(scanner, "8801111122223");
        assertTrue(run.runUntil(5000, () -> text(scanner, R.id.tv_barcode_scanner_result).contains(scanner.getString(R.string.barcode_one))));
        scanner.findViewById(R.id.new_btnOk).performClick();
        answer(scanner.getString(R.string.insert_scan_retry));
        String result = text(scanner, R.id.tv_barcode_scanner_result);
        assertTrue(result, result.contains(scanner.getString(R.string.insert_scan_code_result7) + "0\n"));
        assertTrue(result, result.contains(scanner.getString(R.string.insert_scan_code_result8) + "1\n"));
        assertTrue(result, result.endsWith("8801111122223 : Not received"));

        // With requests failing, OK brings network_error_2 and the scanned code stays at the start
        // of the result view.
        System.setProperty("replacement.offline", "true");
        try {
            scanner.findViewById(R.id.new_btnOk).performClick();
            answer(scanner.getString(R.string.network_error_2));
        } finally {
            System.clearProperty("replacement.offline");
        }
        assertTrue(text(scanner, R.id.tv_barcode_scanner_result).startsWith("8801111122223"));
    }

    /** Speaker, vibration and torch toggles; back through ClosePopup, which names whether a result would be lost. */
    @Test
    public void togglesAndBack() {
        // The flash feature is declared before the scanner opens; the torch button is then checked
        // to be visible.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        Activity scanner = openScanner("0");
        scanner.findViewById(R.id.new_speaker_btn).performClick();
        scanner.findViewById(R.id.new_vib_btn).performClick();
        // The default given to getBoolean is the opposite of the expected value, so a missing key
        // fails the assertion, as with set_vib below.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(scanner).getBoolean("set_ring", false));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(scanner).getBoolean("set_vib", false));
        DistRun.scan(scanner, "T1");
        // With both toggles on, one scan plays zxing_beep through the SoundPool and vibrates for
        // 500 ms.
        assertTrue(shadowOf(beeper(scanner)).wasResourcePlayed(com.google.zxing.client.android.R.raw.zxing_beep));
        Vibrator vibrator = (Vibrator) scanner.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(500, shadowOf(vibrator).getMilliseconds());
        scanner.findViewById(R.id.new_vib_btn).performClick();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(scanner).getBoolean("set_vib", true));

        ImageView torch = scanner.findViewById(R.id.new_switch_flashlight);
        assertEquals(View.VISIBLE, torch.getVisibility());
        torch.performClick();
        // getCreatedFromResId names the drawable the icon was made from: flash on after the first
        // click, off after the second.
        assertEquals(R.drawable.ic_flash_on_white_36dp, shadowOf(torch.getDrawable()).getCreatedFromResId());
        torch.performClick();
        assertEquals(R.drawable.ic_flash_off_white_36dp, shadowOf(torch.getDrawable()).getCreatedFromResId());

        // In list mode the back key's ClosePopup shows i_gomenu, and btn_cencel leaves the scanner
        // running.
        scanner.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ClosePopup close = (ClosePopup) AppRun.latestDialog();
        assertEquals(View.VISIBLE, close.findViewById(R.id.i_gomenu).getVisibility());
        DistRun.press(close, R.id.btn_cencel);
        assertFalse(scanner.isFinishing());

        // With a single-mode result on screen, the back button's popup shows i_gomenu2 instead,
        // and btn_ok finishes the activity.
        scanner.findViewById(R.id.radio_reader).performClick();
        DistRun.scan(scanner, "8801111122223");
        assertTrue(run.runUntil(5000, () -> !text(scanner, R.id.tv_barcode_scanner_result).isEmpty()));
        scanner.findViewById(R.id.new_back_btn).performClick();
        close = (ClosePopup) AppRun.latestDialog();
        assertEquals(View.VISIBLE, close.findViewById(R.id.i_gomenu2).getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        AppRun.shot(close.getWindow().getDecorView(), "dist-scanner-close");
        DistRun.press(close, R.id.btn_ok);
        assertTrue(scanner.isFinishing());
    }
}
