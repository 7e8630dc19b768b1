/*
 * On a true flag, marks the scanner timer as running and restarts decoding through decodestart; a
 * false flag does nothing.
 */
package com.pelrazo.distributionaar.views.qrscan

import com.pelrazo.distributionaar.views.dialog.CommonDialogDistribution.DistributionCommonOnSelection

internal class UiHandlerRestartListener(
    private val owner: QRCustomScannerActivity
) : DistributionCommonOnSelection {
    override fun onSelection(flag: Boolean, isChecked: Boolean) {
        if (flag) {
            owner.timer = true
            owner.decodestart()
        }
    }
}
