/*
 * Dialog callback that clears the host activity's data only when the dialog reports a true flag; a
 * false flag leaves everything unchanged.
 */
package com.pelrazo.distributionaar.views.barcodescan

import com.pelrazo.distributionaar.views.dialog.CommonDialogDistribution.DistributionCommonOnSelection

internal class ScanDistributionFirstDialogListener(
    private val host: NewBarcodeScannerActivity
) : DistributionCommonOnSelection {
    override fun onSelection(flag: Boolean, isChecked: Boolean) {
        if (flag) {
            host.setDataClear()
        }
    }
}
