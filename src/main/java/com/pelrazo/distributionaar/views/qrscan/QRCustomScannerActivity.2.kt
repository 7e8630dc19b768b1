package com.pelrazo.distributionaar.views.qrscan

import android.content.Context
import android.hardware.Camera
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelrazo.distributionaar.R
import com.pelrazo.distributionaar.Util.CommonDistribution
import com.pelrazo.distributionaar.adpter.RecyclerviewAdapter
import com.pelrazo.distributionaar.databinding.ActivityQrcustomScannerBinding
import com.pelrazo.distributionaar.model.DistributionCodeInsertReq
import com.pelrazo.distributionaar.model.ScanDataModel
import com.pelrazo.distributionaar.views.dialog.CommonDialogDistribution
import java.util.HashMap

class QRCustomScannerActivity : AppCompatActivity(), Camera.AutoFocusCallback {

    lateinit var binding: ActivityQrcustomScannerBinding
    private var m_surfaceView: QRScanSurfaceView? = null
    private var radioScanType = 0

    private var scanList: MutableList<ScanDataModel>? = null

    private var isSetRing = false
    private var isSetVib = false

    private var recyclerviewAdapter: RecyclerviewAdapter? = null
    private var linearLayoutManager: LinearLayoutManager? = null
    private var mIqrMode = 0
    var pageCnt: String = ""
    private var memberNo: String = ""

    private var spinnerMap: HashMap<String, Any> = HashMap()
    private var insertCodeReq = DistributionCodeInsertReq()

    private var codeDetailType: String = ""
    private var codeType : String = ""
    private var codeTypeOneOrMany: String = ""
    private var lastScanCode : String = ""
    private var mContext: Context? = null

    fun setRecyclerview(){
        binding.scannerListRecyclerview.visibility = View.VISIBLE
        binding.onescanLayout.visibility = View.VISIBLE
        // The counter starts at zero of a fifty-item list capacity.
        binding.listResultCount.text = "0/50"
        binding.leaderScanLayout.visibility = View.GONE

        binding.listReset.setOnClickListener {
            CommonDialogDistribution(this,"","${getString(R.string.reset_text)}",false, false, true, true, ResetConfirmSelection(this)).show()
        }

        // mContext must be set before this is called or the non-null assertion throws; a null
        // scanList gives the adapter a fresh empty list that is not kept in scanList.
        recyclerviewAdapter = RecyclerviewAdapter(mContext!!, scanList ?: mutableListOf())
        binding.scannerListRecyclerview.adapter = recyclerviewAdapter
        linearLayoutManager = LinearLayoutManager(mContext,RecyclerView.VERTICAL,false)
        binding.scannerListRecyclerview.layoutManager =linearLayoutManager

    }

    private fun setFuncSettingFloating() {
        // Any exception while wiring the listeners is only printed, so later listeners stay unset
        // if an earlier one fails.
        try {
            val binding = binding
            binding.setBtn1.setOnClickListener {
                anim()
            }
            // 링
            binding.btnRing.setOnClickListener {
                binding.btnRing.isSelected = !binding.btnRing.isSelected
                // The ring and vibration flags mirror the button selection state after each
                // toggle.
                isSetRing = binding.btnRing.isSelected

            }
            // 진동
            binding.btnVib.setOnClickListener {
                binding.btnVib.isSelected = !binding.btnVib.isSelected
                isSetVib = binding.btnVib.isSelected
            }
            // 플래쉬
            binding.btnFlash.setOnClickListener {
                binding.btnFlash.isSelected = !binding.btnFlash.isSelected
                // Flash is toggled only when the surface view has an open camera; otherwise the
                // button state flips without affecting the torch.
                if (m_surfaceView?.m_camera != null) {
                    val params = m_surfaceView!!.m_camera.parameters
                    if (binding.btnFlash.isSelected) {
                        params.flashMode = Camera.Parameters.FLASH_MODE_TORCH
                    } else {
                        params.flashMode = Camera.Parameters.FLASH_MODE_OFF
                    }
                    // Camera parameters are a copy, so the changed flash mode takes effect only
                    // once written back here.
                    m_surfaceView!!.m_camera.parameters = params
                }
            }

            // 스캔 일반
            binding.btnNormal.setOnClickListener {
                // Changing the scan mode only updates mIqrMode and the button highlight; decoding
                // reads the new mode afterwards.
                mIqrMode = DECODE_TYPE_IMAGE_QR
                buttonselect()
            }
            // 스캔 대용량
            binding.btnWide.setOnClickListener {
                mIqrMode = DECODE_TYPE_WIDE_QR
                buttonselect()
            }

            binding.tvScannerResultDelete.setOnClickListener {
                setDataClear()
            }
            binding.qrScanHomeBtn.setOnClickListener {
                setGoBack()
            }
            binding.btnOk.setOnClickListener {

                // In list mode (radioScanType 0) the button needs at least one scanned item; in
                // any other mode it needs text in the single result view.
                var scanyn = false
                scanyn = if (radioScanType == 0) {
                    if (scanList != null && scanList!!.isEmpty() == true) {
                        false
                    } else if (scanList?.size == 0) {
                        false
                    } else {
                        scanList!!.size > 0
                    }

                } else {
                    binding.tvScannerResult.text.isNotEmpty()
                }

                var selectCompanyNm = binding.spiCompany.selectedItem.toString()


                Log.e("spinnerMap ::", spinnerMap[selectCompanyNm].toString())
                // A missing spinner entry renders as the text "null", which passes the empty and
                // "-1" checks below, so toInt() would then throw and be swallowed by the outer
                // catch.
                val selectCompanyNo = spinnerMap[selectCompanyNm].toString()

                // Company selection is checked before scan content, so with neither set the user
                // sees the company dialog first.
                if (selectCompanyNo.isEmpty() || selectCompanyNo == "-1" ) {
                    CommonDialogDistribution(this,
                        getString(R.string.company_dialog_title),
                        getString(R.string.company_dialog_desc),
                        false,
                        false,
                        false,
                        true,
                        CompanySelectSelection()
                    ).show()
                } else if (scanyn == false) {
                    CommonDialogDistribution(this,"","${getString(R.string.scan_dialog_1)}",false, false, false, true, NoScanSelection()).show()
                } else {

                    if (radioScanType == 0 ) {
                        // Even with a non-empty list, an empty lastScanCode blocks the list insert
                        // and shows the same no-scan dialog.
                        if (lastScanCode == "") {
                            CommonDialogDistribution(this,"","${getString(R.string.scan_dialog_1)}",false, false, false, true, EmptyLastCodeSelection()).show()
                        } else {
                            insertScanListCode()
                        }
                    } else {
                        // pageCnt selects the movement type: 0 is input, 1 output, 2 reject;
                        // anything else, including a non-numeric value, leaves the type as an
                        // empty string.
                        insertCodeReq.procCompanyNo = selectCompanyNo.toInt()
                        insertCodeReq.inOutRejectType = when (pageCnt.toIntOrNull()) {
                            0 -> CommonDistribution().TYPE_INPUT
                            1 -> CommonDistribution().TYPE_OUTPUT
                            2 -> CommonDistribution().TYPE_REJECT
                            else -> ""
                        }
                        insertCodeReq.codeType = codeType
                        insertCodeReq.memberNo = memberNo
                        insertScanCode()
                    }
                }

            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    internal fun setDataClear() {
        try {
            // Clearing resets the single-scan result, restarts decoding and the scan count, then
            // drops the code metadata so the next OK starts from an empty request code.
            binding.tvScannerResult.text = ""
            binding.tvScannerResultDelete.visibility = View.INVISIBLE
            decodestart()
            setOnChangeScanCnt(true)

            codeDetailType = ""
            codeTypeOneOrMany = ""
            insertCodeReq.codeNo = ""
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    internal fun isSelectedBtnOk() {
        try {
            var selectCompanyNm = binding.spiCompany.selectedItem.toString()
            val selectCompanyNo = spinnerMap[selectCompanyNm].toString()

            // The OK button is highlighted only when a real company is chosen and a single result
            // is present; the final branch is reached only with a valid company and empty text, so
            // it yields false.
            binding.btnOk.isSelected = if (selectCompanyNo.isEmpty() || selectCompanyNo == "-1" ) {
                false
            } else if (selectCompanyNo.isNotEmpty() && selectCompanyNo != "-1" && binding.tvScannerResult.text.isNotEmpty()) {
                true
            }else  {
                binding.tvScannerResult.text.isNotEmpty()
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
