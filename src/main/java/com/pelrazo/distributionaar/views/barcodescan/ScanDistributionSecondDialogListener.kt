/*
 * Dialog callback that calls the host's setDataClear only for a true flag; a false flag returns
 * without touching the activity.
 */
package com.pelrazo.distributionaar.views.barcodescan

import com.pelrazo.distributionaar.views.dialog.CommonDialogDistribution.DistributionCommonOnSelection

internal class ScanDistributionSecondDialogListener(
    private val host: NewBarcodeScannerActivity
) : DistributionCommonOnSelection {
    override fun onSelection(flag: Boolean, isChecked: Boolean) {
        if (flag) {
            host.setDataClear()
        }
    }
}
