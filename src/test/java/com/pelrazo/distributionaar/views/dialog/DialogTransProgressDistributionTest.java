/*
 * Opens the barcode scanner from the portal on page "2", selects a company, scans one code and
 * presses OK. It then follows the scanner's DialogTransProgressDistribution: shown at once with
 * its root card visible and 0%, and closed within five seconds with 100% left in its start
 * TextView. getProgressDialog is how the test reaches the activity's dialog.
 */
package com.pelrazo.distributionaar.views.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.milenex.hiddentagcop.AppRun;
import com.pelrazo.distributionaar.DistRun;
import com.pelrazo.distributionaar.R;
import com.pelrazo.distributionaar.views.DistributionActivity;
import com.pelrazo.distributionaar.views.barcodescan.NewBarcodeScannerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;


/** The scanner's progress dialog around an insert: the bar from 0%, 100% on the answer, gone once it has run out. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DialogTransProgressDistributionTest {

    @Test
    public void progressFollowsInsert() {
        AppRun run = new AppRun();
        AppRun.grantAllPermissions();
        DistributionActivity portal = DistRun.openPortal(run);
        DistRun.callBridge(portal, "outDistribution", "2", "7", "tester");
        DistRun.chooseScanner(false);
        NewBarcodeScannerActivity scanner = (NewBarcodeScannerActivity) run.followNext();
        Spinner companies = scanner.findViewById(R.id.new_spiCompany);
        assertTrue(run.runUntil(5000, () -> companies.getAdapter() != null));
        companies.setSelection(1);
        DistRun.scan(scanner, "8801234500019");

        scanner.findViewById(R.id.new_btnOk).performClick();
        // The dialog is read straight after the click, before any looper idle, so 0% is checked
        // before an answer can move the bar.
        DialogTransProgressDistribution progress = scanner.getProgressDialog();
        assertTrue(progress.isShowing());
        assertEquals(View.VISIBLE, progress.findViewById(R.id.cv_distribution_progress_root).getVisibility());
        assertEquals("0%", ((TextView) progress.findViewById(R.id.tv_distribution_progress_start)).getText().toString());
        // Idling draws the dialog for the screenshot; the polling below then runs the send to its
        // end.
        shadowOf(Looper.getMainLooper()).idle();
        AppRun.shot(progress.getWindow().getDecorView(), "dist-progress");

        // The TextView is held before waiting so its final text can still be read once the dialog
        // is dismissed.
        TextView start = progress.findViewById(R.id.tv_distribution_progress_start);
        assertTrue(run.runUntil(5000, () -> !progress.isShowing()));
        // The bar reaches 100% on the answer and keeps that text after the dialog closes.
        assertEquals("100%", start.getText().toString());
    }
}
