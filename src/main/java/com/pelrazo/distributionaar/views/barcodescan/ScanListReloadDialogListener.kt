/*
 * When the dialog answers with a true flag, clears the host activity's data, then rebuilds its
 * scan state empty: new lists, a new adapter and vertical layout manager on the recycler view, a
 * blank last code, and recomputed counters and info text. A false flag changes nothing.
 */
package com.pelrazo.distributionaar.views.barcodescan

import androidx.recyclerview.widget.LinearLayoutManager
import com.pelrazo.distributionaar.R
import com.pelrazo.distributionaar.adpter.RecyclerviewAdapter
import com.pelrazo.distributionaar.views.dialog.CommonDialogDistribution.DistributionCommonOnSelection

internal class ScanListReloadDialogListener(
    private val host: NewBarcodeScannerActivity
) : DistributionCommonOnSelection {
    override fun onSelection(flag: Boolean, isChecked: Boolean) {
        if (flag) {
            host.setDataClear()

            host.scanList = ArrayList()
            host.scanCodeList = ArrayList()
            host.recyclerviewAdapter = RecyclerviewAdapter(host.mContext!!, host.scanList ?: ArrayList())
            host.scannerListRecyclerview!!.adapter = host.recyclerviewAdapter
            host.recyclerviewAdapter!!.notifyDataSetChanged()
            host.linearLayoutManager = LinearLayoutManager(host.mContext, LinearLayoutManager.VERTICAL, false)
            host.scannerListRecyclerview!!.layoutManager = host.linearLayoutManager
            host.lastScanCode = ""
            host.countText?.text = host.scanList!!.size.toString() + host.getString(R.string.dist_scan_company_popup_count)
            // Both counters are recomputed from the just-emptied lists, so they read 0 and 0/50.
            host.resultTextView!!.text = host.scanCodeList!!.size.toString() + "/50"
            // pageCnt "0" and "1" each pick their own info string; any other value shows the
            // reject text.
            host.tv_scanner_info!!.text =when (host.pageCnt){
                "0" -> host.getString(R.string.radio_one_info_input)
                "1" -> host.getString(R.string.radio_one_info)
                else -> host.getString(R.string.radio_one_info_reject)
            }
        }
    }
}
