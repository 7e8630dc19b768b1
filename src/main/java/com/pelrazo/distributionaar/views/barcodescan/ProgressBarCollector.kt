package com.pelrazo.distributionaar.views.barcodescan

import kotlinx.coroutines.flow.FlowCollector

/**
 * Pushes the activity's current progress values to the progress dialog on each emission.
 */
internal class ProgressBarCollector(
    private val host: NewBarcodeScannerActivity
) : FlowCollector<String> {
    /**
     * The emitted value is ignored; each emission only triggers a redraw from the host's current
     * fields.
     */
    override suspend fun emit(value: String) {
        // Does nothing while progressDialog is null, so emissions before the dialog exists are
        // dropped.
        host.progressDialog?.setStartEndProgress(host.startInsertText, host.endInsertText, host.nowProgress, host.maxProgress)
    }
}
