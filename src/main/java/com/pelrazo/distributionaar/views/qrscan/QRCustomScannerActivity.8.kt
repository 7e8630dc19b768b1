package com.pelrazo.distributionaar.views.qrscan

import android.graphics.Typeface
import android.hardware.Camera
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.pelrazo.distributionaar.R
import com.pelrazo.distributionaar.Util.CommonDistribution
import com.pelrazo.distributionaar.api.common.DistributionCommonAPIClass
import com.pelrazo.distributionaar.databinding.ActivityQrcustomScannerBinding
import com.pelrazo.distributionaar.model.DistributionCodeInsertReq
import com.pelrazo.distributionaar.views.dialog.CommonDialogDistribution
import com.pelrazo.distributionaar.views.dialog.DialogTransProgressDistribution
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

class QRCustomScannerActivity : AppCompatActivity(), Camera.AutoFocusCallback {

    // 컴포넌트
    private lateinit var binding: ActivityQrcustomScannerBinding

    // 데이터
    private lateinit var insertCodeReq: DistributionCodeInsertReq
    /**
     * Set to true as soon as the server answers, and back to false only when the user confirms a
     * result with no failures.
     */
    private var isEndInsertCode: Boolean = false
    private lateinit var codeTypeOneOrMany: String
    private var resultCodeText: String? = null

    // 다이얼로그
    private var progressDialog: DialogTransProgressDistribution? = null

    private var nowProgress: Int = 0
    private var maxProgress: Int = 0
    lateinit var startInsertText: String
    lateinit var endInsertText: String
    private lateinit var progressFlow: Flow<String>

    private val TAG = ""
    fun setOnChangeScanCnt(isDelete: Boolean = false, count: Int = 0) {
        try {
            // For a count of 3 the text is "3" followed by the count string resource.
            binding.qrCountText.text =
                count.toString() +
                        getString(R.string.dist_scan_company_popup_count)
            // The delete control is only hidden when isDelete is true; a false call never shows it
            // again.
            if (isDelete) binding.tvScannerResultDelete.visibility = View.GONE
            isSelectedBtnOk()
        } catch (e: Exception) {
            e.printStackTrace()
            // The button state is refreshed even if updating the text throws, so it still matches
            // the list.
            isSelectedBtnOk()
        }

    }

    private fun setProgressBar(
        startInsertText: String,
        endInsertText: String,
        nowProgress: Int,
        maxProgress: Int = 100,
        isEnd: Boolean = false,
    ) {
        // The final update writes straight to the dialog with the values passed in, not with the
        // flow or the fields.
        if (isEnd) {
            progressDialog?.setStartEndProgress(
                startInsertText,
                endInsertText,
                nowProgress,
                maxProgress
            )
        } else {
            // Each call without isEnd starts a new collector in lifecycleScope, so every
            // insertScanCode call adds one more collector on progressFlow; they all stop when the
            // activity's lifecycle ends.
            lifecycleScope.launch {
                // Only the start text comes from the flow; the end text and both counts are read
                // from the activity fields each time a value arrives, so changes to those fields
                // show up on the next emission.
                progressFlow.collect { progressText ->
                    progressDialog?.setStartEndProgress(
                        progressText,
                        this@QRCustomScannerActivity.endInsertText,
                        this@QRCustomScannerActivity.nowProgress,
                        this@QRCustomScannerActivity.maxProgress
                    )
                }
            }
        }
    }



    // 코드 입력 성공 후 로직 처리
    private fun insertScanCode() {
        progressDialog?.show()
        setProgressBar(
            startInsertText,
            endInsertText,
            nowProgress,
            maxProgress
        )
        // The request is sent after the dialog is shown and the progress collector is started, so
        // the dialog is on screen before any callback can update or close it.
        DistributionCommonAPIClass().postScanInsertRepInout(
            insertCodeReq,
            successCallback = {
                isEndInsertCode = true
                nowProgress = 100
                setProgressBar(
                    "${nowProgress}%",
                    endInsertText,
                    nowProgress,
                    maxProgress,
                    true
                )
                // 전송 실패 시
                val failList = it.list
                if (failList.size > 0) {
                    // Each failure becomes "failCode : errMsg", with a newline after every entry
                    // but the last, so the shown text has no trailing blank line.
                    val failText =
                        failList.mapIndexed { index, failModel -> "${failModel.failCode}" + " : ${failModel.errMsg}" + if (index != failList.lastIndex) "\n" else "" }
                            .joinToString(separator = "")
                    var resultText: String =
                        getString(R.string.insert_scan_code_result1) + "${it.countAll}" + "\n" +
                                getString(R.string.insert_scan_code_result2) + "${it.count}" + "\n\n"
                    // This snapshot holds only the two totals lines, and it is passed as the
                    // second text to style, so only that part takes the blue NORMAL style and not
                    // the per-type counts added after it.
                    val changeStyleText1: String = resultText
                    resultText +=
                            when (insertCodeReq.inOutRejectType) {
                                // Input, output and reject results each read their own count
                                // fields and labels; a type matching none of them adds no
                                // breakdown.
                                CommonDistribution().TYPE_INPUT ->
                                    getString(R.string.insert_scan_code_result3) + "${it.inCount0}" + "\n" +
                                            getString(R.string.insert_scan_code_result4) + "${it.inCount2}" + "\n" +
                                            getString(R.string.insert_scan_code_result5) + "${it.inCount3}" + "\n" +
                                            getString(R.string.insert_scan_code_result6) + "${it.inCount4}" + "\n\n"
                                CommonDistribution().TYPE_OUTPUT ->
                                    getString(R.string.insert_scan_code_result3) + "${it.outCount0}" + "\n" +
                                            getString(R.string.insert_scan_code_result7) + "${it.outCount2}" + "\n" +
                                            getString(R.string.insert_scan_code_result5) + "${it.outCount3}" + "\n" +
                                            getString(R.string.insert_scan_code_result8) + "${it.outCount4}" + "\n\n"
                                CommonDistribution().TYPE_REJECT ->
                                    getString(R.string.insert_scan_code_result3) + "${it.rejectCount0}" + "\n" +
                                            getString(R.string.insert_scan_code_result5) + "${it.rejectCount3}" + "\n\n"
                                else -> ""
                            }
                    // A failure while setting or styling the result text is only logged, so the
                    // retry dialog below is still shown.
                    try {
                        binding.tvScannerResult.text =
                            resultCodeText +
                                    "\n\n" +
                                    resultText +
                                    getString(R.string.insert_scan_code_result11) + "\n" +
                                    failText
                        CommonDistribution().changeArrayTextStyle(
                            binding.tvScannerResult,
                            this,
                            arrayListOf(codeTypeOneOrMany, changeStyleText1),
                            arrayListOf(R.color.blue_2, R.color.blue_2),
                            arrayListOf(Typeface.BOLD, Typeface.NORMAL)
                        )

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Nothing happens on OK here, so the activity stays open and the scan list is
                    // kept for another try.
                    CommonDialogDistribution(
                        this,
                        "",
                        getString(R.string.insert_scan_retry),
                        isRemove = false,
                        isDoubleBtn = false,
                        isLayoutChange = false,
                        isBlur = true,
                        object : CommonDialogDistribution.DistributionCommonOnSelection {
                            override fun selectOK() {
                            }
                        }
                    ).show()
                } else { // 전송이 성공했을 때
                    CommonDialogDistribution(
                        this,
                        "",
                        getString(R.string.insert_scan_code_result1) + "${it.countAll}" + "\n" +
                                getString(R.string.insert_scan_code_result2) + "${it.count}",
                        isRemove = false,
                        isDoubleBtn = false,
                        isLayoutChange = false,
                        isBlur = true,
                        object : CommonDialogDistribution.DistributionCommonOnSelection {
                            override fun selectOK() {
                                // The result is only returned and the activity closed when the
                                // failure list is empty and the user confirms.
                                isEndInsertCode = false
                                setResult(RESULT_OK)
                                finish()
                            }
                        }
                    ).show()
                }
            },
            errorCallback = { status, message ->
                CommonDialogDistribution(
                    this,
                    getString(R.string.network_error_1),
                    getString(R.string.network_error_2),
                    isRemove = false,
                    isDoubleBtn = false,
                    isLayoutChange = false,
                    isBlur = true,
                    object : CommonDialogDistribution.DistributionCommonOnSelection {
                        override fun selectOK() {
                        }
                    }
                ).show()
                Log.e(TAG, "insertScanCode: error -> $status" + ",,," + "${message} ")
                resetProgressBarData()
            }
        )
    }

}
