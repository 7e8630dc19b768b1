/*
 * Starts CustomScannerActivity directly with its pageCnt and member_no extras, after giving
 * Robolectric a back-facing camera and granting every permission. It then waits for the company
 * spinner to fill, scans one code twice and confirms the send. The shared AppRun does the
 * launching and the polling waits. DistRun.scan hands decoded codes to the activity.
 */
package com.pelrazo.distributionaar.views.barcodescan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;

import com.milenex.hiddentagcop.AppRun;
import com.pelrazo.distributionaar.DistRun;
import com.pelrazo.distributionaar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;

/** The older barcode scanner (nothing starts it; started by its intent): its list goes to proc.di. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomScannerActivityTest {
    private final AppRun run = new AppRun();

    @Test
    public void scannedCodesGoToProcDiOneByOne() {
        android.hardware.Camera.CameraInfo back = new android.hardware.Camera.CameraInfo();
        back.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK;
        // ShadowCamera starts with no cameras, so camera 0 is declared back-facing before
        // run.launch creates the activity.
        ShadowCamera.addCameraInfo(0, back);
        AppRun.grantAllPermissions();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomScannerActivity.class)
                .putExtra("pageCnt", "0").putExtra("member_no", "7");
        CustomScannerActivity scanner = run.launch(CustomScannerActivity.class, intent);
        Spinner companies = scanner.findViewById(R.id.spiCompany);
        // runUntil polls for up to 10000 ms and reports whether the condition came true. A count
        // above 1 means there is an entry past position 0, which is then selected.
        assertTrue(run.runUntil(10000, () -> companies.getCount() > 1));
        companies.setSelection(1);

        DistRun.scan(scanner, "8801111122223");
        DistRun.scan(scanner, "8801111122223");
        // The second identical scan leaves a single row, so an immediate repeat of a code is not
        // added.
        assertEquals(1, ((ListView) scanner.findViewById(R.id.listView)).getAdapter().getCount());

        scanner.findViewById(R.id.btnOk).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The final message is expected to end with insert_scan_code_result2 followed by the sent
        // count, 1.
        String done = scanner.getString(R.string.insert_scan_code_result2) + "1";
        assertTrue(run.runUntil(10000, () -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            // The dialog must differ from confirm, because getLatestAlertDialog keeps returning
            // confirm until a newer dialog appears.
            return d != confirm && d != null && String.valueOf(shadowOf(d).getMessage()).endsWith(done);
        }));
    }
}
