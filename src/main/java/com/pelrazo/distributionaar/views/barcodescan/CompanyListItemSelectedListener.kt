/*
 * Forwards every item selection from an AdapterView to the host activity's isSelectedBtnOk check,
 * whichever item or position was picked.
 */
package com.pelrazo.distributionaar.views.barcodescan

import android.view.View
import android.widget.AdapterView

internal class CompanyListItemSelectedListener(
    private val host: NewBarcodeScannerActivity
) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        host.isSelectedBtnOk()
    }

    /**
     * Losing the selection triggers no check at all.
     */
    override fun onNothingSelected(parent: AdapterView<*>?) {
    }
}
