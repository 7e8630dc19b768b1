/*
 * Handles a dialog selection by doing nothing at all, ignoring both the flag and the checked
 * state.
 */
package com.pelrazo.distributionaar.views.qrscan

import com.pelrazo.distributionaar.views.dialog.CommonDialogDistribution.DistributionCommonOnSelection

internal class FuncSettingFloatingEmptyThirdListener : DistributionCommonOnSelection {
    override fun onSelection(flag: Boolean, isChecked: Boolean) {

    }
}
