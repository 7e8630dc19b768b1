/*
 * Hands a dialog choice back to the scanner activity it was built with. A true flag sets timer and
 * calls decodestart, while a false flag returns without reading or writing any activity state.
 */
package com.pelrazo.distributionaar.views.qrscan

import com.pelrazo.distributionaar.views.dialog.CommonDialogDistribution

/**
 * Holds the activity strongly, so the dialog keeping this listener keeps the activity reachable.
 */
internal class RetryScanDialogListener(private val activity: QRCustomScannerActivity) :
    CommonDialogDistribution.DistributionCommonOnSelection {
    override fun onSelection(flag: Boolean, isChecked: Boolean) {
        if (flag) {
            // Timer is set first, then decodestart; the checkbox state from isChecked never
            // affects this path.
            activity.timer = true
            activity.decodestart()
        }
    }
}
