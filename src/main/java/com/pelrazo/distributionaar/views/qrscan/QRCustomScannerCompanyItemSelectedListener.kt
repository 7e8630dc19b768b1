/*
 * Reruns the activity's isSelectedBtnOk check whenever a spinner item is chosen, and does nothing
 * when the selection is cleared.
 */
package com.pelrazo.distributionaar.views.qrscan

import android.view.View
import android.widget.AdapterView

internal class QRCustomScannerCompanyItemSelectedListener(
    private val owner: QRCustomScannerActivity
) : AdapterView.OnItemSelectedListener {

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        owner.isSelectedBtnOk()
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {

    }
}
