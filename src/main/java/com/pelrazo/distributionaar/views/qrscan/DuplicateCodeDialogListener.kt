/*
 * Resumes scanning after a dialog choice: a true flag sets the activity's timer field and calls
 * its decodestart, both on the one activity given at construction. The body matches the other two
 * listeners line for line.
 */
package com.pelrazo.distributionaar.views.qrscan

import com.pelrazo.distributionaar.views.dialog.CommonDialogDistribution

/**
 * Restarts decoding on the activity when the dialog reports a positive selection; a negative
 * selection leaves scanning stopped.
 */
internal class DuplicateCodeDialogListener(private val activity: QRCustomScannerActivity) :
    CommonDialogDistribution.DistributionCommonOnSelection {
    override fun onSelection(flag: Boolean, isChecked: Boolean) {
        if (flag) {
            // Sets timer before decodestart so the restarted decode sees it already true;
            // isChecked is ignored.
            activity.timer = true
            activity.decodestart()
        }
    }


}
