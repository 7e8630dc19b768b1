/*
 * Selection callback with an empty body, leaving the flag and checked state unused and every
 * choice without effect.
 */
package com.pelrazo.distributionaar.views.barcodescan

import com.pelrazo.distributionaar.views.dialog.CommonDialogDistribution.DistributionCommonOnSelection

internal class InsertScanListCodeTwoDialogListener : DistributionCommonOnSelection {
    override fun onSelection(flag: Boolean, isChecked: Boolean) {
        /* no-op */
    }
}
