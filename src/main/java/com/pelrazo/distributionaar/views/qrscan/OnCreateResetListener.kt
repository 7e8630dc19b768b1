/*
 * On a confirming dialog selection, empties the scanner activity's scan lists and rebuilds its
 * list view around the new empty list. It swaps in fresh scanList and scanCodeList, builds a new
 * RecyclerviewAdapter and a vertical LinearLayoutManager and attaches both to the recycler view,
 * clears lastScanCode, and resets the count labels and info text.
 */
package com.pelrazo.distributionaar.views.qrscan

import androidx.recyclerview.widget.LinearLayoutManager

import com.pelrazo.distributionaar.R
import com.pelrazo.distributionaar.adpter.RecyclerviewAdapter
import com.pelrazo.distributionaar.model.ScanDataModel
import com.pelrazo.distributionaar.views.dialog.CommonDialogDistribution.DistributionCommonOnSelection

import java.util.ArrayList

internal class OnCreateResetListener(
    private val owner: QRCustomScannerActivity
) : DistributionCommonOnSelection {
    override fun onSelection(flag: Boolean, isChecked: Boolean) {
        // A false flag leaves every list, label and view untouched.
        if (flag) {
            if (!owner.timer) {
                val check = owner.decodestart
            }
            owner.scanList = ArrayList<ScanDataModel>()
            owner.scanCodeList = ArrayList()
            // Both recyclerviewAdapter and mContext are force-unwrapped here and below, so they
            // must already be set or this throws.
            owner.recyclerviewAdapter!!.notifyDataSetChanged()
            if (owner.scanList == null) {
                owner.recyclerviewAdapter = RecyclerviewAdapter(owner.mContext!!, ArrayList())
            } else {
                owner.recyclerviewAdapter = RecyclerviewAdapter(
                    owner.mContext!!,
                    owner.scanList!!
                )
            }
            owner.binding.scannerListRecyclerview.adapter = owner.recyclerviewAdapter
            owner.linearLayoutManager = LinearLayoutManager(owner.mContext, LinearLayoutManager.VERTICAL, false)
            owner.binding.scannerListRecyclerview.layoutManager = owner.linearLayoutManager
            // Clearing the last code lets the same code be accepted again as new after a reset.
            owner.lastScanCode = ""
            // The count is shown against a fixed limit of 50, so right after a reset it reads
            // 0/50.
            owner.binding.listResultCount.setText(owner.scanCodeList!!.size
                .toString() + "/50")
            owner.binding.qrCountText.setText(owner.scanCodeList!!.size.toString() + owner.getString(R.string.dist_scan_company_popup_count))
            // The info text follows pageCnt: "0" picks the input text, "1" the plain info text,
            // and any other value, null included, the reject text.
            if (owner.pageCnt == "0") {
                owner.binding.tvScannerInfo.setText(owner.getString(R.string.radio_one_info_input))
            } else if (owner.pageCnt == "1") {
                owner.binding.tvScannerInfo.setText(owner.getString(R.string.radio_one_info))
            } else {
                owner.binding.tvScannerInfo.setText(owner.getString(R.string.radio_one_info_reject))
            }
        }
    }
}
