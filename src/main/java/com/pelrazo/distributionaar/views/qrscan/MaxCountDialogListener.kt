/*
 * Dialog callback that, on a true flag, writes the scanner activity's timer and calls its
 * decodestart. It keeps no state beyond the activity reference, so one instance can serve repeated
 * dialogs.
 */
package com.pelrazo.distributionaar.views.qrscan

import com.pelrazo.distributionaar.views.dialog.CommonDialogDistribution

/**
 * Same behaviour as the other listeners: only a true flag sets timer and resumes decoding.
 */
internal class MaxCountDialogListener(private val activity: QRCustomScannerActivity) :
    CommonDialogDistribution.DistributionCommonOnSelection {
    override fun onSelection(flag: Boolean, isChecked: Boolean) {
        if (flag) {
            // Order matters: timer must be true before decodestart runs; false flag does nothing
            // at all.
            activity.timer = true
            activity.decodestart()
        }
    }


}
