/*
 * Halts the scanner activity's pending timed work on any dialog selection, whatever the flag or
 * checked state. It sets the owner's timer to false, then drops queued AUTO_FOCUS messages from
 * the focus handler and popup, button tip, location check and loading timer messages from the UI
 * handler, checking each handler for null first so a missing one is skipped.
 */
package com.pelrazo.distributionaar.views.qrscan

import com.pelrazo.distributionaar.views.dialog.CommonDialogDistribution.DistributionCommonOnSelection

internal class InsertScanListCodeStopListener(
    private val owner: QRCustomScannerActivity
) : DistributionCommonOnSelection {
    override fun onSelection(flag: Boolean, isChecked: Boolean) {
        owner.timer = false
        // Only messages already queued are removed; a kind with nothing pending is left as is.
        if (owner.mFocusHandler != null) {
            owner.mFocusHandler!!.removeMessages(owner.AUTO_FOCUS)
        }
        if (owner.uiHandler != null) {
            owner.uiHandler!!.removeMessages(owner.SHOW_POPUP)
        }
        if (owner.uiHandler != null) {
            owner.uiHandler!!.removeMessages(owner.SHOW_BUTTONTIP1)
        }
        if (owner.uiHandler != null) {
            owner.uiHandler!!.removeMessages(owner.SHOW_BUTTONTIP2)
        }
        if (owner.uiHandler != null) {
            owner.uiHandler!!.removeMessages(owner.LOCATION_INFO_CHECK)
        }
        if (owner.uiHandler != null) {
            owner.uiHandler!!.removeMessages(owner.LOADING_TIMER)
        }
    }
}
