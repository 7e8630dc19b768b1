/*
 * On a true flag, clears the host activity's data and restarts scanning with empty scanList and
 * scanCodeList, a fresh adapter and vertical layout manager, page-specific info text, a blank
 * lastScanCode and counters recomputed from the empty lists; a false flag does nothing.
 */
package com.pelrazo.distributionaar.views.barcodescan

import androidx.recyclerview.widget.LinearLayoutManager
import com.pelrazo.distributionaar.R
import com.pelrazo.distributionaar.adpter.RecyclerviewAdapter
import com.pelrazo.distributionaar.views.dialog.CommonDialogDistribution.DistributionCommonOnSelection

internal class ScanListResetDialogListener(
    private val host: NewBarcodeScannerActivity
) : DistributionCommonOnSelection {
    override fun onSelection(flag: Boolean, isChecked: Boolean) {
        if (flag) {
            host.setDataClear()

            host.scanList = ArrayList()
            host.scanCodeList = ArrayList()
            // The adapter is built over the new empty scanList and replaces the old one on the
            // recycler view, so earlier rows disappear.
            host.recyclerviewAdapter = RecyclerviewAdapter(host.mContext!!, host.scanList ?: ArrayList())
            host.scannerListRecyclerview!!.adapter = host.recyclerviewAdapter
            host.recyclerviewAdapter!!.notifyDataSetChanged()
            host.linearLayoutManager = LinearLayoutManager(host.mContext, LinearLayoutManager.VERTICAL, false)
            host.scannerListRecyclerview!!.layoutManager = host.linearLayoutManager
            host.tv_scanner_info!!.text =when (host.pageCnt){
                "0" -> host.getString(R.string.radio_one_info_input)
                "1" -> host.getString(R.string.radio_one_info)
                else -> host.getString(R.string.radio_one_info_reject)
            }
            host.lastScanCode = ""
            host.countText?.text = host.scanList!!.size.toString() + host.getString(R.string.dist_scan_company_popup_count)
            // With both lists just emptied, the count text shows 0 and the result text becomes
            // 0/50.
            host.resultTextView!!.text = host.scanCodeList!!.size.toString() + "/50"
        }
    }
}
