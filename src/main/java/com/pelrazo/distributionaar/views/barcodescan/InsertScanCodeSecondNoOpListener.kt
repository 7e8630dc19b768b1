/*
 * Selection callback with an empty body, so any choice made in its dialog changes nothing.
 */
package com.pelrazo.distributionaar.views.barcodescan

import com.pelrazo.distributionaar.views.dialog.CommonDialogDistribution.DistributionCommonOnSelection

internal class InsertScanCodeSecondNoOpListener : DistributionCommonOnSelection {
    override fun onSelection(flag: Boolean, isChecked: Boolean) {}
}
