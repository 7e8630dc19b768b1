package com.pelrazo.distributionaar.views.qrscan

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.AnimationDrawable
import android.hardware.Camera
import android.os.Handler
import android.view.animation.Animation
import android.widget.ArrayAdapter
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.tabs.TabLayout
import com.pelrazo.distributionaar.R
import com.pelrazo.distributionaar.Util.CommonDistribution
import com.pelrazo.distributionaar.Util.QRSoundManager
import com.pelrazo.distributionaar.adpter.RecyclerviewAdapter
import com.pelrazo.distributionaar.databinding.ActivityQrcustomScannerBinding
import com.pelrazo.distributionaar.model.DistributionCodeInsertListReq
import com.pelrazo.distributionaar.model.DistributionCodeInsertReq
import com.pelrazo.distributionaar.model.ScanDataModel
import com.pelrazo.distributionaar.views.dialog.ClosePopup
import com.pelrazo.distributionaar.views.dialog.DialogTransProgressDistribution
import java.io.ByteArrayOutputStream
import java.util.ArrayList
import java.util.HashMap
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class QRCustomScannerActivity : AppCompatActivity(), Camera.AutoFocusCallback {
    lateinit var binding: ActivityQrcustomScannerBinding
    private val TAG = QRCustomScannerActivity::class.java.simpleName
    final val LOCATION_INFO_CHECK: Int = 10
    final val SHOW_POPUP: Int = 15
    final val SHOW_BUTTONTIP1: Int = 16
    final val SHOW_BUTTONTIP2: Int = 17
    final val LOADING_TIMER: Int = 18
    final val SHOW_POPUP2: Int = 19

    private val THREAD_STOP : Int = 13
    /**
     * Base delay in milliseconds; the focus delay below adds 1700 to it, giving 1800.
     */
    private val DECODE_DELAY_TIME = 100
    private val FOCUS_DELAY_TIME = DECODE_DELAY_TIME + 1700
    final val AUTO_FOCUS: Int = 1
    private var scanAnimation: AnimationDrawable? = null
    var timer: Boolean = true
    private var isFabOpen = false
    private var fab_open: Animation? = null
    private var fab_close: Animation? = null

    var mFocusHandler: Handler? = null

    var mContext: Context? = null
    private var mSoundManager: QRSoundManager? = null
    private var mIqrMode: Int = 0

    private var m_surfaceView: QRScanSurfaceView? = null
    var start: Long = 0
    private var m_previewWidth = 0
    private var m_previewHeight = 0

    private var m_previewNDKImageX = 0
    private var m_previewNDKImageY = 0
    private var m_previewNDKImageWidth = 0
    private var m_previewNDKImageHeight = 0

    var image_qrWidth = 0
    var image_qrHeight = 0
    var image_qrWidth_w = 0
    var image_qrHeight_w = 0

    var uiHandler: Handler? = null

    private var isResume = false
    private var isGetCodeData = false
    private var isEndInsertCode = false
    private var isFirstRing = false
    private var isFirstVib = false
    private var isSetRing = false
    private var isSetVib = false
    var decodestart = false
    private var m_camerach: Boolean = true
    private var m_cameraCaptureByteArray: ByteArray? = null

    private var pictureBitmap : Bitmap? = null
    var out: ByteArrayOutputStream? = null

    var checkareaHandler: Handler? = null

    private var previewCallbackListener: Camera.PreviewCallback? = null

    var progressDialog: DialogTransProgressDistribution? = null
    private var closePopup: ClosePopup? = null
    private var tabLayout: TabLayout? = null
    private var radioScanType = 0

    private val DENIED = "DENIED"
    private val EXPLAINED = "EXPLAINED"

    var pageCnt = ""

    private var memberNo = ""
    private var memberId = ""

    private var resultCodeText = ""
    private var codeTypeOneOrMany = ""

    var startInsertText = ""
    var endInsertText = ""

    var nowProgress = 0
    var maxProgress = 100
    var langs = ""
    var lastScanCode: String? = ""
    var scanList: MutableList<ScanDataModel>? = ArrayList()
    var scanCodeList: ArrayList<String>? = ArrayList()
    var recyclerviewAdapter: RecyclerviewAdapter? = null
    var scandto: ScanDataModel? = null
    var linearLayoutManager : LinearLayoutManager? = null

    /**
     * Emits "now%,max%" about every 700 ms; the string is built before nowProgress changes, so
     * each emission shows the previous step, e.g. the first is "0%,100%".
     */
    private val progressFlow: Flow<String> = flow<String> {
        maxProgress = 100
        while (true) {
            startInsertText = "${nowProgress}%"
            endInsertText = "${maxProgress}%"
            var progressString = startInsertText + "," + endInsertText
            // Holds at 99 until isEndInsertCode is set, so the loop never finishes before
            // registration ends.
            if (nowProgress == 99 && !isEndInsertCode) { // 등록 중 99퍼 에서 멈춰있기.
                nowProgress = 99
            } else if (isEndInsertCode) {
                nowProgress = 100
            } else {
                nowProgress += 1
            }
            emit(progressString)
            // Stops once 100 is reached; the last emitted string still reads "99%,100%" or lower,
            // because it was built before the jump.
            if(nowProgress == maxProgress) {
                break
            }
            delay(700)
        }
        // Runs after the loop ends, so every completed collection closes the dialog and clears the
        // end flag for the next registration.
        resetProgressBarData()
    }

    /**
     * Puts the counter back to 0 and clears isEndInsertCode; if the flag stayed set, the next run
     * would jump to 100 at once.
     */
    private fun resetProgressBarData() {
        nowProgress = 0
        startInsertText = "${nowProgress}%"
        progressDialog?.setProgressHorizontalVisible(false)
        progressDialog?.dismiss()
        isEndInsertCode = false
    }

    /**
     * These values live in the companion, so they are shared across instances of this activity and
     * outlive any one of them.
     */
    companion object {
        private var g_DecodeType = -1
        private var scanType = "1"
        private var aes = ""

        private const val DECODE_TYPE_IMAGE_QR = 0
        private const val DECODE_TYPE_WIDE_QR = 1
        private const val DECODE_TYPE_MICRO = 2
        private const val DECODE_TYPE_MICRO_WIDE = 3
        private const val DECODE_TYPE_WM_NDK = 4
        private const val CHECKAREA = 14

        private var scanIdx = "-1"
        private var realHeight = 0
        private  var realWidth = 0
    }

    /**
     * Removes the entry at index count from both lists, which must stay the same length and order;
     * isDelete is not read here.
     */
    fun setOnChangeScanListCnt(isDelete: Boolean = false, count: Int = 0) {
        try {
            // An out-of-range count or a null list throws here and falls through to
            // isSelectedBtnOk() in the catch.
            scanList!!.removeAt(count)
            scanCodeList!!.removeAt(count)
            recyclerviewAdapter!!.notifyDataSetChanged()
            // Builds a new vertical layout manager on every removal and attaches it to the list
            // view.
            linearLayoutManager = LinearLayoutManager(mContext,
                LinearLayoutManager.VERTICAL,
                false,)
            binding.scannerListRecyclerview.layoutManager = linearLayoutManager
            // Shows the count against a limit of 50.
            binding.listResultCount.text = scanCodeList!!.size.toString() + "/50"
            binding.qrCountText?.text = scanCodeList!!.size.toString() + getString(R.string.dist_scan_company_popup_count)

        } catch (e: Exception) {
            e.printStackTrace()
            isSelectedBtnOk()
        }

    }

    private var spinnerMap: HashMap<String, Any> = hashMapOf()
    private var spiAdapter: ArrayAdapter<String>? = null

    private var insertCodeReq: DistributionCodeInsertReq = DistributionCodeInsertReq()
    private var codeListReq: DistributionCodeInsertListReq = DistributionCodeInsertListReq()

    private var isWarpchange: Boolean = false
    private var codeDetailType: String = ""
    private var codeType: String = CommonDistribution().TYPE_HT_QR

    /**
     * Registered with the enabled flag set to true, so a back press always goes to setGoBack().
     */
    private val backPressCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            setGoBack()
        }
    }

    private val cameraPermissions = arrayOf("android.permission.CAMERA")

    /**
     * Registered as a property initializer, so the launcher exists before the activity is started,
     * as the result API requires; the result goes to onCameraPermissionsResult.
     */
    private val cameraPermissionsRequest: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
            onCameraPermissionsResult(permissions)
        }

}
