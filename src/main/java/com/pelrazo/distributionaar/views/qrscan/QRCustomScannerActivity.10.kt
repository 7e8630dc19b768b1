package com.pelrazo.distributionaar.views.qrscan

import android.app.AlertDialog
import android.hardware.Camera
import android.os.Build
import android.os.Handler
import android.util.Log
import android.widget.ArrayAdapter
import androidx.appcompat.app.AppCompatActivity
import com.pelrazo.distributionaar.R
import com.pelrazo.distributionaar.Util.EncPostData
import com.pelrazo.distributionaar.Util.SmartHologramSharedPrefrerence
import com.pelrazo.distributionaar.api.common.DistributionCommonAPIClass
import com.pelrazo.distributionaar.databinding.ActivityQrcustomScannerBinding
import com.pelrazo.distributionaar.views.dialog.ClosePopup
import java.util.regex.Matcher
import java.util.regex.Pattern

class QRCustomScannerActivity : AppCompatActivity(), Camera.AutoFocusCallback {
    internal lateinit var binding: ActivityQrcustomScannerBinding
    internal lateinit var pageCnt: String
    private lateinit var spinnerMap: HashMap<String, Any>
    /**
     * Delay in milliseconds between autofocus cycles.
     */
    private val FOCUS_DELAY_TIME = 500
    private val AUTO_FOCUS = 0
    private var focusHandler: Handler? = null
    private var spiAdapter: ArrayAdapter<String>? = null
    private var closePopup: ClosePopup? = null

    companion object {
        var g_DecodeType = 0
        val CHECKAREA = 20

        //Symbol Type
        val DECODE_TYPE_MICRO = 0
        val DECODE_TYPE_WM_NDK = 1
        val DECODE_TYPE_WIDE_QR = 2
        val DECODE_TYPE_MICRO_WIDE = 3
        val DECODE_TYPE_IMAGE_QR = 4

        var aes = ""
        var scanType = ""
        var scanIdx = ""
        var realWidth = 0
            private set
        var realHeight = 0
            private set

        fun convertStringToNumberString(p_string: String) : String {
            var l_str: String
            var l_buffer: StringBuffer
            val l_regExpNumber = "[^0-9]"
            val l_pattern: Pattern = Pattern.compile(l_regExpNumber)
            val l_matcher: Matcher = l_pattern.matcher(p_string)
            l_buffer = StringBuffer()
            // Each non-digit run is replaced with nothing, but appendTail is never called, so any
            // digits after the last non-digit are dropped. For "ab12cd34" this returns "12", and
            // input with no non-digit gives "".
            while (l_matcher.find()) {
                l_matcher.appendReplacement(l_buffer,"")
            }
            l_str = l_buffer.toString()
            return l_str
        }
    }

    private fun getCompanyList(data: HashMap<String, Any>?) {
        var getData =
            "member_no=" + (data?.get("member_no") ?: "") + "&" + "company_type=" + (data?.get("company_type") ?: "")
        getData =
            "https://www.company.example/mobile/inout/m_companylist.rdi?" + EncPostData.getEncParam(this, getData)

        DistributionCommonAPIClass().getCompanyListData(getData) {
            val result = it.result.toString()
            Log.e("result", result)

            val companyList = ArrayList<String>()
            companyList.add(resources.getString(R.string.company_dialog_title))
            // The title row maps to "-1" so the listener can tell the placeholder apart from a
            // real company number.
            spinnerMap[resources.getString(R.string.company_dialog_title)] = "-1"
            // Any result other than "1" still builds the adapter, with only the title row in it.
            if (result == "1") {
                val array = it.companyList
                for (temp in array) {
                    // The key is the display name, so two companies with the same name keep only
                    // the later number while both names stay in the list.
                    spinnerMap[temp.name] = temp.no.toString()
                    companyList.add(temp.name)
                }
            }

            spiAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, companyList)
            try {
                binding.spiCompany.adapter = spiAdapter
                binding.spiCompany.onItemSelectedListener =
                    CompanySpinnerListener(this)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun setGoBack() {
        try {
            // Only page counts "0", "1" and "2" show the close popup; any other value returns
            // without doing anything.
            if (pageCnt == "0") {
            } else if (pageCnt == "1") {
            } else if (pageCnt == "2") {
            } else {
                return
            }

            // The stored "dialog_v" value tells the popup whether a scan result is on screen:
            // "goMenu" when the result text is empty, "dgoMenu" otherwise.
            if (binding.tvScannerResult.text.toString().isEmpty()) {
                SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(baseContext, "dialog_v", "goMenu")
            } else {
                SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(baseContext, "dialog_v", "dgoMenu")
            }

            closePopup = ClosePopup(this)
            closePopup?.show()
        } catch (e: Exception) {
            // If this fails, for example because pageCnt or binding is not set yet, the activity
            // closes instead of staying open.
            e.printStackTrace()
            finish()
        }
    }

    fun infoAlert(errMsg: String) {
        var alertDialog: AlertDialog.Builder
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //현재 안드로이드 버전이 m버전이상일 경우 알람창 스타일
            alertDialog = AlertDialog.Builder(
                this,
                android.R.style.Theme_DeviceDefault_Light_Dialog_Alert
            )
        } else {    //낮은 버전의 경우 알람창 스타일
            alertDialog = AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK)
        }
        //알람창 메시지
        alertDialog.setMessage(errMsg)

        //알림창의 긍정적인 반응 (보통 '예' 라고 정한다.)
        alertDialog.setPositiveButton(getString(R.string.ok)) { dialog, which -> }

        //그렇다면 어떠한 터치도 반응하지 않게 설정하는 것.
        alertDialog.setCancelable(false).create().show()
    }

    @Deprecated("Deprecated in Java", ReplaceWith("TODO(\"Not yet implemented\")"))
    override fun onAutoFocus(success: Boolean, camera: Camera?) {
        try {
            // Each focus callback queues the next AUTO_FOCUS message 500 ms later, which keeps
            // focus cycling for as long as focusHandler is set.
            focusHandler?.sendEmptyMessageDelayed(
                AUTO_FOCUS, FOCUS_DELAY_TIME.toLong()
            )

            Log.d("camera_success ? :", "" + success)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
