/*
 * Selection callback that ignores both the flag and the checked state, so no choice has effect.
 */
package com.pelrazo.distributionaar.views.barcodescan

import com.pelrazo.distributionaar.views.dialog.CommonDialogDistribution.DistributionCommonOnSelection

internal class SetOnClickDialogListenerFour : DistributionCommonOnSelection {
    override fun onSelection(flag: Boolean, isChecked: Boolean) {
    }
}
