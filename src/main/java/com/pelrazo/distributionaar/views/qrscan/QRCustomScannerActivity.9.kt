package com.pelrazo.distributionaar.views.qrscan

import android.content.Context
import android.hardware.Camera
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.pelrazo.distributionaar.R
import com.pelrazo.distributionaar.adpter.RecyclerviewAdapter
import com.pelrazo.distributionaar.api.common.DistributionCommonAPIClass
import com.pelrazo.distributionaar.databinding.ActivityQrcustomScannerBinding
import com.pelrazo.distributionaar.model.DistributionCodeInsertListReq
import com.pelrazo.distributionaar.model.ScanDataModel
import com.pelrazo.distributionaar.views.dialog.CommonDialogDistribution
import com.pelrazo.distributionaar.views.dialog.DialogTransProgressDistribution

class QRCustomScannerActivity : AppCompatActivity(), Camera.AutoFocusCallback {

    private var langs: String? = null
    private lateinit var binding: ActivityQrcustomScannerBinding
    private val TAG = ""
    private var pageCnt: String? = null
    private var memberNo: String? = null
    var recyclerviewAdapter: RecyclerviewAdapter? = null
    var scandto: ScanDataModel? = null

    var mContext: Context? = null
    var scanCodeList: ArrayList<String>? = null
    private var spinnerMap = HashMap<String, Any>()
    private var codeListReq: DistributionCodeInsertListReq? = null

    var scanList: MutableList<ScanDataModel>? = null
    private var progressDialog: DialogTransProgressDistribution? = null
    private var isEndInsertCode = false
    private var nowProgress = 0
    private var maxProgress = 0
    private var startInsertText = ""
    private var endInsertText = ""

    // Sends the scanned codes to the server for insertion and shows the result,
    // with its progress bar and dialogs.
    private fun insertScanListCode(){
        // The spinner label is the key into spinnerMap, so two companies with the same display
        // name resolve to one company number.
        val companyName: String = binding.spiCompany.selectedItem.toString()
        // If the label has no entry, toString() yields "null" and toInt() below throws
        // NumberFormatException before any request is sent.
        val selectCompanyNo: String = spinnerMap[companyName].toString()
        // scanCodeList is passed as it stands; it is replaced with a fresh empty list only after a
        // successful reply, so a failed request keeps the codes for a retry.
        codeListReq = DistributionCodeInsertListReq("HTQR", scanCodeList, memberNo, selectCompanyNo.toInt(), "code", langs)
        progressDialog?.show()
        // The bar is drawn with the current counters first; success then forces nowProgress to 100
        // regardless of maxProgress.
        setProgressBar(startInsertText, endInsertText, nowProgress, maxProgress)

        // pageCnt selects the endpoint: "0" inserts, "1" outputs, "2" rejects. Any other value,
        // including null, sends nothing, although the progress dialog is already showing.
        if(pageCnt == "0"){
            DistributionCommonAPIClass().postScanInsertResInputList(codeListReq, {
                isEndInsertCode = true
                nowProgress = 100
                setProgressBar("$nowProgress%", endInsertText, nowProgress, maxProgress, true)
                // The list is rebuilt from the server reply, so after a send it holds only the
                // codes the server reported as failed, not the codes that were scanned.
                scanList = ArrayList<ScanDataModel>()
                scanCodeList = ArrayList<String>()
                val codeList = it.list
                // The format string takes successCount then countAll, e.g. 48 and 50 give a "48 of
                // 50"-style message.
                val alert = String.format(getString(R.string.dist_scan_normal_result_alert_msg_input), it.successCount, it.countAll)
                // A reply with a null list throws here, after the bar already shows 100%.
                for(i in codeList!!.indices){
                    val code = codeList[i].failCode
                    val errMsg = codeList[i].errMsg
                    // Each failed code is added with the value 1 and its error message, so the
                    // list shows only rejected entries.
                    scandto = ScanDataModel(code, 1, errMsg)
                    scanList?.add(scandto!!)
                }
                binding.tvScannerInfo.text = getString(R.string.radio_one_info2_input)
                // A new adapter and layout manager replace the old ones on each reply, so earlier
                // list state such as scroll position is discarded.
                recyclerviewAdapter = RecyclerviewAdapter(mContext!!, scanList ?: arrayListOf())
                binding.scannerListRecyclerview.adapter = recyclerviewAdapter
                recyclerviewAdapter!!.notifyDataSetChanged()
                linearLayoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
                binding.scannerListRecyclerview.layoutManager = linearLayoutManager
                // Clearing lastScanCode lets the same code be scanned again right after a send.
                lastScanCode = ""
                binding.tvScannerResult.text = ""
                // 50 is the fixed capacity shown to the user; after a send the count shows only
                // failed codes, e.g. "2/50".
                binding.listResultCount.text = "${scanList!!.size}/50"
                binding.qrCountText.text = "${scanList!!.size}" + getString(R.string.dist_scan_company_popup_count)
                CommonDialogDistribution(this, "", "$alert", false, false, false, true){
                }.show()
            }, {errorStatus, errorMsg ->
                CommonDialogDistribution(this, getString(R.string.network_error_1), getString(R.string.network_error_2), false, false, false, true){
                }.show()
                // On failure the scan lists are left untouched, and only the progress counters are
                // reset.
                Log.e(TAG, "insertScanCode: error -> $errorStatus,,,$errorMsg ")
                resetProgressBarData()
            })
        }
        else if(pageCnt == "1"){
            // Same flow as the insert branch, but with the output endpoint and output message
            // strings.
            DistributionCommonAPIClass().postScanInsertResOutputList(codeListReq, {
                isEndInsertCode = true
                nowProgress = 100
                setProgressBar("$nowProgress%", endInsertText, nowProgress, maxProgress, true)
                scanList = ArrayList<ScanDataModel>()
                scanCodeList = ArrayList<String>()
                val codeList = it.list
                val alert = String.format(getString(R.string.dist_scan_normal_result_alert_msg), it.successCount, it.countAll)
                for(i in codeList!!.indices){
                    val code = codeList[i].failCode
                    val errMsg = codeList[i].errMsg
                    scandto = ScanDataModel(code, 1, errMsg)
                    scanList?.add(scandto!!)
                }
                binding.tvScannerInfo.text = getString(R.string.radio_one_info2)
                recyclerviewAdapter = RecyclerviewAdapter(mContext!!, scanList ?: arrayListOf())
                binding.scannerListRecyclerview.adapter = recyclerviewAdapter
                recyclerviewAdapter!!.notifyDataSetChanged()
                linearLayoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
                binding.scannerListRecyclerview.layoutManager = linearLayoutManager
                lastScanCode = ""
                binding.tvScannerResult.text = ""
                binding.listResultCount.text = "${scanList!!.size}/50"
                binding.qrCountText.text = "${scanList!!.size}" + getString(R.string.dist_scan_company_popup_count)
                CommonDialogDistribution(this, "", "$alert", false, false, false, true){
                }.show()
            }, {errorStatus, errorMsg ->
                CommonDialogDistribution(this, getString(R.string.network_error_1), getString(R.string.network_error_2), false, false, false, true){
                }.show()
                Log.e(TAG, "insertScanCode: error -> $errorStatus,,,$errorMsg ")
                resetProgressBarData()
            })
        }
        else if(pageCnt == "2"){
            // Same flow as the insert branch, but with the reject endpoint and reject message
            // strings.
            DistributionCommonAPIClass().postScanInsertResRejectList(codeListReq, {
                isEndInsertCode = true
                nowProgress = 100
                setProgressBar("$nowProgress%", endInsertText, nowProgress, maxProgress, true)
                scanList = ArrayList<ScanDataModel>()
                scanCodeList = ArrayList<String>()
                val codeList = it.list
                val alert = String.format(getString(R.string.dist_scan_normal_result_alert_msg_reject), it.successCount, it.countAll)
                for(i in codeList!!.indices){
                    val code = codeList[i].failCode
                    val errMsg = codeList[i].errMsg
                    scandto = ScanDataModel(code, 1, errMsg)
                    scanList?.add(scandto!!)
                }
                binding.tvScannerInfo.text = getString(R.string.radio_one_info2_reject)
                recyclerviewAdapter = RecyclerviewAdapter(mContext!!, scanList ?: arrayListOf())
                binding.scannerListRecyclerview.adapter = recyclerviewAdapter
                recyclerviewAdapter!!.notifyDataSetChanged()
                linearLayoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
                binding.scannerListRecyclerview.layoutManager = linearLayoutManager
                lastScanCode = ""
                binding.tvScannerResult.text = ""
                binding.listResultCount.text = "${scanList!!.size}/50"
                binding.qrCountText.text = "${scanList!!.size}" + getString(R.string.dist_scan_company_popup_count)
                CommonDialogDistribution(this, "", "$alert", false, false, false, true){
                }.show()
            }, {errorStatus, errorMsg ->
                CommonDialogDistribution(this, getString(R.string.network_error_1), getString(R.string.network_error_2), false, false, false, true){
                }.show()
                Log.e(TAG, "insertScanCode: error -> $errorStatus,,,$errorMsg ")
                resetProgressBarData()
            })
        }
    }
}
