/*
 * Clears the scanner activity's data through setDataClear only when the dialog reports a true
 * flag; a false flag does nothing.
 */
package com.pelrazo.distributionaar.views.qrscan

import com.pelrazo.distributionaar.views.dialog.CommonDialogDistribution.DistributionCommonOnSelection

internal class ScanDistributionClearSecondListener(
    private val owner: QRCustomScannerActivity
) : DistributionCommonOnSelection {
    override fun onSelection(flag: Boolean, isChecked: Boolean) {
        if (flag) {
            owner.setDataClear()
        }
    }
}
