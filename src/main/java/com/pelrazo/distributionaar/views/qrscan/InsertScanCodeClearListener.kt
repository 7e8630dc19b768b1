/*
 * Handles a dialog selection by clearing the scanner activity's data through setDataClear,
 * whatever the flag or checked state is.
 */
package com.pelrazo.distributionaar.views.qrscan

import com.pelrazo.distributionaar.views.dialog.CommonDialogDistribution.DistributionCommonOnSelection

internal class InsertScanCodeClearListener(
    private val owner: QRCustomScannerActivity
) : DistributionCommonOnSelection {
    override fun onSelection(flag: Boolean, isChecked: Boolean) {
        owner.setDataClear()
    }
}
