/*
 * Dialog selection callback that ignores every answer, for dialogs that need a listener but no
 * reaction.
 */
package com.pelrazo.distributionaar.views.barcodescan

import com.pelrazo.distributionaar.views.dialog.CommonDialogDistribution.DistributionCommonOnSelection

internal class InsertScanCodeNoOpListener : DistributionCommonOnSelection {
    override fun onSelection(flag: Boolean, isChecked: Boolean) {}
}
