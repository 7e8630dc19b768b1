/*
 * Dialog callback that clears the host activity's data through setDataClear on every selection,
 * whatever the flag or checked values.
 */
package com.pelrazo.distributionaar.views.barcodescan

import com.pelrazo.distributionaar.views.dialog.CommonDialogDistribution.DistributionCommonOnSelection

internal class InsertScanCodeClearListener(
    private val host: NewBarcodeScannerActivity
) : DistributionCommonOnSelection {
    override fun onSelection(flag: Boolean, isChecked: Boolean) {
        host.setDataClear()
    }
}
