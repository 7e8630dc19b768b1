/*
 * Ignores the string each flow emission carries; every emission refreshes the owner's progress
 * dialog, when one exists, from the activity's current start and end text and progress values.
 */
package com.pelrazo.distributionaar.views.qrscan

import kotlinx.coroutines.flow.FlowCollector

internal class ProgressBarFlowCollector(
    private val owner: QRCustomScannerActivity
) : FlowCollector<String> {
    override suspend fun emit(value: String) {

        if (owner.progressDialog != null) {
            owner.progressDialog!!.setStartEndProgress(
                owner.startInsertText,
                owner.endInsertText,
                owner.nowProgress,
                owner.maxProgress
            )
        }
    }
}
