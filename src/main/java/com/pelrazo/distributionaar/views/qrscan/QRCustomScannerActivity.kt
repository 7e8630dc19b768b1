/*
 * Runs a camera scan screen that feeds preview frames, one at a time, to the native DetNDK decoder
 * and turns each decoded string into either a list entry or a server lookup. Once camera
 * permission is granted, setlayout and setItem build the views, checkArea maps the on-screen scan
 * frame into preview coordinates, and decodestart attaches the preview callback, focus and frame
 * animation. A frame is decoded only while m_camerach is true. A result travels to uiHandler as a
 * THREAD_STOP message, where list mode (radioScanType 0) gathers up to 50 distinct codes and
 * reader mode (1) looks the single code up. The OK button then posts the list or the looked-up
 * code, with progressFlow animating progressDialog until the reply sets isEndInsertCode, and the
 * focus, area-check and UI handlers all run on the main looper.
 */
package com.pelrazo.distributionaar.views.qrscan

import ScanTag.ndk.det.DetNDK
import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.AnimationDrawable
import android.hardware.Camera
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Vibrator
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
import android.util.DisplayMetrics
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.WindowMetrics
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ArrayAdapter
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.pelrazo.distributionaar.R
import com.pelrazo.distributionaar.Util.CommonDistribution
import com.pelrazo.distributionaar.Util.EncPostData
import com.pelrazo.distributionaar.Util.LocaleContextWrapper
import com.pelrazo.distributionaar.Util.QRSoundManager
import com.pelrazo.distributionaar.Util.SmartHologramSharedPrefrerence
import com.pelrazo.distributionaar.adpter.RecyclerviewAdapter
import com.pelrazo.distributionaar.api.common.DistributionCommonAPIClass
import com.pelrazo.distributionaar.databinding.ActivityQrcustomScannerBinding
import com.pelrazo.distributionaar.model.DistributionCodeInsertListReq
import com.pelrazo.distributionaar.model.DistributionCodeInsertReq
import com.pelrazo.distributionaar.model.DistributionCodeScanReq
import com.pelrazo.distributionaar.model.ScanDataModel
import com.pelrazo.distributionaar.views.dialog.ClosePopup
import com.pelrazo.distributionaar.views.dialog.CommonDialogDistribution
import com.pelrazo.distributionaar.views.dialog.DialogTransProgressDistribution
import java.io.ByteArrayOutputStream
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.util.ArrayList
import java.util.Arrays
import java.util.HashMap
import java.util.Locale
import java.util.regex.Matcher
import java.util.regex.Pattern
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

/**
 * Camera scanner screen that runs the native detector over preview frames and keeps the last
 * decoded index, type and key in companion fields.
 * Whole-screen scanner activity; it also receives the camera's auto-focus result through
 * Camera.AutoFocusCallback.
 */
@Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
class QRCustomScannerActivity : AppCompatActivity(), Camera.AutoFocusCallback {
    //ViewBinding
    lateinit var binding: ActivityQrcustomScannerBinding
    private val TAG = QRCustomScannerActivity::class.java.simpleName
    /**
     * Message codes handled by uiHandler. decodeImageQR queues SHOW_POPUP 30 s ahead, and a
     * SHOW_BUTTONTIP2 message queues SHOW_BUTTONTIP1 two seconds later.
     */
    final val LOCATION_INFO_CHECK: Int = 10
    final val SHOW_POPUP: Int = 15
    final val SHOW_BUTTONTIP1: Int = 16
    final val SHOW_BUTTONTIP2: Int = 17
    final val LOADING_TIMER: Int = 18
    final val SHOW_POPUP2: Int = 19

    /**
     * Carries the decoded string in msg.obj from decodeImageQR to uiHandler, where radioScanType
     * picks list or reader handling.
     */
    private val THREAD_STOP : Int = 13
    private val DECODE_DELAY_TIME = 100
    /**
     * 100 + 1700 gives 1800 ms. startAutoFocus puts this delay on the queued AUTO_FOCUS message
     * after decodestart has already asked the camera to focus once.
     */
    private val FOCUS_DELAY_TIME = DECODE_DELAY_TIME + 1700
    /**
     * Message code for mFocusHandler. On arrival it calls the camera's autoFocus with this
     * activity as callback, and onAutoFocus re-posts it after 1 s when focusing fails.
     */
    final val AUTO_FOCUS: Int = 1
    private var scanAnimation: AnimationDrawable? = null
    /**
     * When true, the next decodeImageQR call clears it and arms the 30 s SHOW_POPUP timeout, so
     * one timeout is queued per scan round. onResume, the mode switch and handled codes set it
     * back to true.
     */
    var timer: Boolean = true
    /**
     * Tracks whether the flash, ring and vibrate buttons are shown. anim flips it and sets their
     * clickability to match.
     */
    private var isFabOpen = false
    private var fab_open: Animation? = null
    private var fab_close: Animation? = null

    var mFocusHandler: Handler? = null

    var mContext: Context? = null
    private var mSoundManager: QRSoundManager? = null
    /**
     * Decode mode handed to the native calls. The two mode buttons set it to DECODE_TYPE_IMAGE_QR
     * or DECODE_TYPE_WIDE_QR, and mainThreadSetFocus also uses it to choose the frame size and the
     * checkArea delay.
     */
    private var mIqrMode: Int = 0

    //SurfaceView
    private var m_surfaceView: QRScanSurfaceView? = null
    var start: Long = 0
    /**
     * Preview frame size, read from the camera parameters in checkArea. getRTADecResult copies the
     * first width × height bytes of each frame, so both values must be set before the first
     * decode.
     */
    private var m_previewWidth = 0
    private var m_previewHeight = 0

    // NDK 영역에서 사용되는 변수들
    private var m_previewNDKImageX = 0
    /**
     * Detection window in preview coordinates. checkArea derives it from the on-screen position
     * and size of the scan frame, and every joyNdkMat call receives it.
     */
    private var m_previewNDKImageY = 0
    private var m_previewNDKImageWidth = 0
    private var m_previewNDKImageHeight = 0

    /**
     * Scan frame size, measured once by checkImage while image_qrWidth is 0. The _w pair is the
     * wide-mode size at 1.2 × width and 0.7 × height, so 500 × 500 gives 600 × 350.
     */
    var image_qrWidth = 0
    var image_qrHeight = 0
    var image_qrWidth_w = 0
    var image_qrHeight_w = 0

    var uiHandler: Handler? = null

    /**
     * Guards requestPermissions in onResume. It is set before the check and cleared once the
     * layout is built or a permission dialog button is chosen, so each later resume runs the check
     * and rebuilds the layout again.
     */
    private var isResume = false
    /**
     * True while a getScanDistributionData request is outstanding. moveResult drops any code
     * decoded during that time, and both reply paths clear the flag.
     */
    private var isGetCodeData = false
    /**
     * Set by a successful single-code insert. progressFlow then jumps to 100 and stops, and
     * resetProgressBarData clears the flag for the next insert.
     */
    private var isEndInsertCode = false
    private var isFirstRing = false
    private var isFirstVib = false
    /**
     * Copied from the ring and vibrate toggle buttons and read only by moveResult, so they affect
     * reader-mode results alone.
     */
    private var isSetRing = false
    private var isSetVib = false
    /**
     * Set by decodestart() and cleared by onResume. checkArea calls decodestart() only while this
     * is false, which stops the decodestart → mainThreadSetFocus → checkArea chain from repeating.
     */
    var decodestart = false
    /**
     * Frame gate. The preview callback takes a frame only when this is true and clears it at once,
     * so a single decode runs at a time. A failed decode reopens the gate, while a successful one
     * leaves it closed until decodestart runs.
     */
    private var m_camerach: Boolean = true
    /**
     * Holds the most recent accepted frame by reference, and getRTADecResult copies out of it. It
     * is null before the first frame, which makes that copy return no result.
     */
    private var m_cameraCaptureByteArray: ByteArray? = null

    private var pictureBitmap : Bitmap? = null
    var out: ByteArrayOutputStream? = null

    /**
     * Runs checkArea for message 10. mainThreadSetFocus queues that message 1000 ms (normal) or
     * 500 ms (wide) after restarting the frame animation.
     */
    var checkareaHandler: Handler? = null

    private var previewCallbackListener: Camera.PreviewCallback? = null

    /**
     * Shared by the lookup request and both inserts. progressFlow drives it, and
     * resetProgressBarData dismisses it.
     */
    var progressDialog: DialogTransProgressDistribution? = null
    private var closePopup: ClosePopup? = null
    private var tabLayout: TabLayout? = null
    /**
     * 0 is list mode (many codes in the recycler list), and 1 is reader mode (one code looked up
     * and shown as text). The radio group in setItem sets the value.
     */
    private var radioScanType = 0

    //필요 권한 거부 상태 체크용 변수
    private val DENIED = "DENIED"
    /**
     * Group labels for refused permissions in onCameraPermissionsResult. DENIED is used when the
     * system would still show a rationale, so asking again is offered. EXPLAINED is used otherwise
     * and leads to the app settings page.
     */
    private val EXPLAINED = "EXPLAINED"

    /**
     * Intent extra "0", "1" or "2" choosing the input, output or reject titles, texts, endpoints
     * and insert type. Any other value gets the reject texts, a blank insert type and a back press
     * that does nothing.
     */
    var pageCnt = ""

    private var memberNo = ""
    private var memberId = ""

    /**
     * The lookup text shown after a reader-mode decode, kept so insertScanCode can put the insert
     * results under it.
     */
    private var resultCodeText = ""
    /**
     * The code-type label from the lookup. It is styled bold blue both after the lookup and in the
     * insert result text.
     */
    private var codeTypeOneOrMany = ""

    /**
     * Display strings such as "42%" and "100%", rebuilt by progressFlow on each tick.
     */
    var startInsertText = ""
    var endInsertText = ""

    /**
     * Shared counters, read and written by progressFlow, the insert callbacks and
     * resetProgressBarData.
     */
    var nowProgress = 0
    var maxProgress = 100
    var langs = ""
    /**
     * The code most recently added in list mode, or "" after the list is reset or sent. A decode
     * equal to it only restarts scanning, and the OK button requires it to be non-empty.
     */
    var lastScanCode: String? = ""
    /**
     * Parallel lists. scanList holds the raw decoded string (or failed code) for each row, and
     * scanCodeList holds its digits-only form at the same index. scanCodeList is what the list
     * insert sends, and its size drives the "n/50" counter.
     */
    var scanList: MutableList<ScanDataModel>? = ArrayList()
    var scanCodeList: ArrayList<String>? = ArrayList()
    var recyclerviewAdapter: RecyclerviewAdapter? = null
    /**
     * The last row model built, reused as a scratch reference when adding rows.
     */
    var scandto: ScanDataModel? = null
    var linearLayoutManager : LinearLayoutManager? = null

    /**
     * Cold flow: each collect starts a new loop that ticks every 700 ms and emits "now%,max%",
     * built before that tick's step, such as "0%,100%" then "1%,100%". It reads and writes the
     * activity's fields, not locals, so a value set elsewhere, like nowProgress = 100 in the
     * insert callbacks, is seen on the next tick.
     */
    private val progressFlow: Flow<String> = flow<String> {
        maxProgress = 100
        while (true) {
            startInsertText = "${nowProgress}%"
            endInsertText = "${maxProgress}%"
            var progressString = startInsertText + "," + endInsertText
            if (nowProgress == 99 && !isEndInsertCode) { // 등록 중 99퍼 에서 멈춰있기.
                nowProgress = 99
            } else if (isEndInsertCode) {
                // Once isEndInsertCode is set, any count jumps to 100. This tick's emission is
                // then the last one, and resetProgressBarData hides the dialog.
                nowProgress = 100
            } else {
                nowProgress += 1
            }
            emit(progressString)
            if(nowProgress == maxProgress) {
                break
            }
            delay(700)
        }
        // Runs only after the break, that is, once nowProgress reaches maxProgress. A collection
        // cancelled before then never reaches this line.
        resetProgressBarData()
    }

    /**
     * Returns the progress state to 0% with the end flag cleared, hides the bar and dismisses the
     * dialog. It is called when the flow finishes and from every insert error path.
     */
    private fun resetProgressBarData() {
        nowProgress = 0
        startInsertText = "${nowProgress}%"
        progressDialog?.setProgressHorizontalVisible(false)
        progressDialog?.dismiss()
        isEndInsertCode = false
    }

    /**
     * Companion fields outlive the activity instance for as long as the process runs.
     * g_DecodeType, scanType, aes and scanIdx therefore carry the last decode into a new screen
     * until they are overwritten.
     */
    companion object {
        private var g_DecodeType = -1
        private var scanType = "1"
        private var aes = ""

        /**
         * Values 0 and 1 double as mIqrMode choices. g_DecodeType can take all five, and
         * moveResult accepts only these five.
         */
        private const val DECODE_TYPE_IMAGE_QR = 0
        private const val DECODE_TYPE_WIDE_QR = 1
        private const val DECODE_TYPE_MICRO = 2
        private const val DECODE_TYPE_MICRO_WIDE = 3
        private const val DECODE_TYPE_WM_NDK = 4
        /**
         * uiHandler message that runs checkArea, the same work checkareaHandler does for message
         * 10.
         */
        private const val CHECKAREA = 14

        private var scanIdx = "-1"
        /**
         * Full display size in pixels, written by setRealDisplayWindow. checkArea uses it to scale
         * screen coordinates into preview coordinates, and it stays 0 until setItem runs.
         */
        var realWidth = 0
            private set
        var realHeight = 0
            private set

        private val CLASSNAME = QRCustomScannerActivity::class.java.name

        /**
         * Strips every non-digit character. Decoded strings pass through it before the lookup and
         * before entering scanCodeList, and input with no digits gives an empty string.
         */
        fun convertStringToNumberString(p_string: String) : String {
            var l_str: String
            var l_buffer: StringBuffer
            val l_regExpNumber = "[^0-9]"
            val l_pattern: Pattern = Pattern.compile(l_regExpNumber)
            val l_matcher: Matcher = l_pattern.matcher(p_string)
            l_buffer = StringBuffer()
            // Each non-digit run is replaced with nothing and appendTail keeps the digits after the
            // last one, so "ab12cd34" gives "1234" and input with no non-digit stays whole.
            while (l_matcher.find()) {
                l_matcher.appendReplacement(l_buffer,"")
            }
            l_matcher.appendTail(l_buffer)
            l_str = l_buffer.toString()
            return l_str
        }
    }

    /**
     * Removes the row at index count from both parallel lists so they stay aligned, then refreshes
     * the list and both counters. An index outside the lists throws, and the catch only refreshes
     * the OK button.
     */
    fun setOnChangeScanListCnt(isDelete: Boolean = false, count: Int = 0) {
        try {
            scanList!!.removeAt(count)
            scanCodeList!!.removeAt(count)
            recyclerviewAdapter!!.notifyDataSetChanged()
            linearLayoutManager = LinearLayoutManager(mContext,
                LinearLayoutManager.VERTICAL,
                false,)
            binding.scannerListRecyclerview.layoutManager = linearLayoutManager
            binding.listResultCount.text = scanCodeList!!.size.toString() + "/50"
            binding.qrCountText?.text = scanCodeList!!.size.toString() + getString(R.string.dist_scan_company_popup_count)

        } catch (e: Exception) {
            e.printStackTrace()
            isSelectedBtnOk()
        }

    }

    /**
     * Maps each spinner label to its company number as a string, with the placeholder title mapped
     * to "-1". Labels are the keys, so two companies with the same name keep only the later
     * number.
     */
    private var spinnerMap: HashMap<String, Any> = hashMapOf()
    private var spiAdapter: ArrayAdapter<String>? = null

    /**
     * Single-code insert request, filled field by field. The lookup sets codeNo, and the OK button
     * sets the rest just before insertScanCode.
     */
    private var insertCodeReq: DistributionCodeInsertReq = DistributionCodeInsertReq()
    private var codeListReq: DistributionCodeInsertListReq = DistributionCodeInsertListReq()

    /**
     * Flipped at the start of every getRTADecResult call and passed to each native call, so
     * consecutive frames alternate between true and false.
     */
    private var isWarpchange: Boolean = false
    private var codeDetailType: String = ""
    /**
     * Code type sent with the lookup and the single insert. The lookup's success lambda declares a
     * local with the same name, which does not change this field.
     */
    private var codeType: String = CommonDistribution().TYPE_HT_QR

    /**
     * Back navigation goes through setGoBack, so the close popup is shown instead of the screen
     * finishing at once.
     */
    private val backPressCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            setGoBack()
        }
    }

    private val cameraPermissions = arrayOf("android.permission.CAMERA")

    /**
     * Registered in a property initializer, so registration happens while the activity is being
     * constructed and before it is started, as the Activity Result API requires.
     */
    private val cameraPermissionsRequest: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
            onCameraPermissionsResult(permissions)
        }

    /**
     * Switches the screen to list-mode views and attaches a fresh adapter over scanList, replacing
     * the reset listener that onCreate set.
     */
    fun setRecyclerview(){
        binding.scannerListRecyclerview.visibility = View.VISIBLE
        binding.onescanLayout.visibility = View.VISIBLE
        binding.listResultCount.text = "0/50"
        binding.leaderScanLayout.visibility = View.GONE

        // Opens the reset confirmation, with RecyclerviewResetListener as the selection handler.
        binding.listReset.setOnClickListener {
            CommonDialogDistribution(this,"","${getString(R.string.reset_text)}",false, false, true, true, RecyclerviewResetListener(this)).show()
        }

        recyclerviewAdapter = RecyclerviewAdapter(mContext!!, scanList ?: mutableListOf())
        binding.scannerListRecyclerview.adapter = recyclerviewAdapter
        linearLayoutManager = LinearLayoutManager(mContext,RecyclerView.VERTICAL,false)
        binding.scannerListRecyclerview.layoutManager =linearLayoutManager

    }

    /**
     * Wires the floating toggles, mode buttons, delete, home and OK buttons. setItem calls it
     * once, after the views exist.
     */
    private fun setFuncSettingFloating() {
        try {
            val binding = binding
            binding.setBtn1.setOnClickListener {
                anim()
            }
            // 링
            binding.btnRing.setOnClickListener {
                // The button's selected state is the stored setting, and isSetRing mirrors it for
                // moveResult; the vibrate toggle below works the same way with isSetVib.
                binding.btnRing.isSelected = !binding.btnRing.isSelected
                isSetRing = binding.btnRing.isSelected

            }
            // 진동
            binding.btnVib.setOnClickListener {
                binding.btnVib.isSelected = !binding.btnVib.isSelected
                isSetVib = binding.btnVib.isSelected
            }
            // 플래쉬
            binding.btnFlash.setOnClickListener {
                // Turns the torch on or off through the camera parameters. Without a camera the
                // button still toggles, but the torch is untouched.
                binding.btnFlash.isSelected = !binding.btnFlash.isSelected
                if (m_surfaceView?.m_camera != null) {
                    val params = m_surfaceView!!.m_camera.parameters
                    if (binding.btnFlash.isSelected) {
                        params.flashMode = Camera.Parameters.FLASH_MODE_TORCH
                    } else {
                        params.flashMode = Camera.Parameters.FLASH_MODE_OFF
                    }
                    m_surfaceView!!.m_camera.parameters = params
                }
            }

            // 스캔 일반
            binding.btnNormal.setOnClickListener {
                // Changing mode re-runs buttonselect, which resizes the frame and queues
                // checkArea, so the detection window is recomputed for the new frame size.
                mIqrMode = DECODE_TYPE_IMAGE_QR
                buttonselect()
            }
            // 스캔 대용량
            binding.btnWide.setOnClickListener {
                mIqrMode = DECODE_TYPE_WIDE_QR
                buttonselect()
            }

            // Clears the reader-mode result and restarts scanning through setDataClear.
            binding.tvScannerResultDelete.setOnClickListener {
                setDataClear()
            }
            binding.qrScanHomeBtn.setOnClickListener {
                setGoBack()
            }
            binding.btnOk.setOnClickListener {

                // In list mode the three branches come down to whether scanList has entries. In
                // reader mode the test is whether a lookup result is shown.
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

                var selectCompanyNm = binding.spiCompany.selectedItem?.toString() ?: ""


                Log.e("spinnerMap ::", spinnerMap[selectCompanyNm].toString())
                // A missing spinner entry becomes an empty string, which the empty check below
                // treats as no company chosen.
                val selectCompanyNo = spinnerMap[selectCompanyNm]?.toString() ?: ""

                // The checks run in order: a real company first, then something scanned, then, in
                // list mode, a code added since the last reset or send.
                if (selectCompanyNo.isEmpty() || selectCompanyNo == "-1" ) {
                    CommonDialogDistribution(this,
                        getString(R.string.company_dialog_title),
                        getString(R.string.company_dialog_desc),
                        false,
                        false,
                        false,
                        true,
                        FuncSettingFloatingEmptyListener()
                    ).show()
                } else if (scanyn == false) {
                    CommonDialogDistribution(this,"","${getString(R.string.scan_dialog_1)}",false, false, false, true, FuncSettingFloatingEmptySecondListener()).show()
                } else {

                    if (radioScanType == 0 ) {
                        if (lastScanCode == "") {
                            CommonDialogDistribution(this,"","${getString(R.string.scan_dialog_1)}",false, false, false, true, FuncSettingFloatingEmptyThirdListener()).show()
                        } else {
                            insertScanListCode()
                        }
                    } else {
                        // "-1" and empty were ruled out above, so the spinner value here is a
                        // company number.
                        insertCodeReq.procCompanyNo = selectCompanyNo.toInt()
                        // pageCnt "0", "1" and "2" map to input, output and reject; anything else
                        // sends a blank type.
                        insertCodeReq.inOutRejectType = when (pageCnt.toIntOrNull()) {
                            0 -> CommonDistribution().TYPE_INPUT
                            1 -> CommonDistribution().TYPE_OUTPUT
                            2 -> CommonDistribution().TYPE_REJECT
                            else -> ""
                        }
                        // codeNo was set by the lookup in getScanDistributionData. The remaining
                        // fields are filled here, just before the request.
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

    /**
     * Resets reader mode. It empties the result, restarts decoding, sets the count to 0, and
     * clears the detail type, the label and the pending codeNo.
     */
    internal fun setDataClear() {
        try {
            binding.tvScannerResult.text = ""
            // setOnChangeScanCnt(true) below changes this INVISIBLE to GONE.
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

    /**
     * The OK button is selected only when the chosen entry's number is neither empty nor "-1" and
     * a result text is shown. The three branches reduce to that test.
     */
    internal fun isSelectedBtnOk() {
        try {
            var selectCompanyNm = binding.spiCompany.selectedItem.toString()
            val selectCompanyNo = spinnerMap[selectCompanyNm].toString()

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

    /**
     * Highlights the chosen mode button and calls mainThreadSetFocus. Any mIqrMode other than the
     * two handled here changes nothing.
     */
    private fun buttonselect() {
        try {
            if (mIqrMode == DECODE_TYPE_IMAGE_QR) {
                mainThreadSetFocus()
               binding.btnNormal.setBackgroundResource(R.color.select)
                binding.btnWide.setBackgroundResource(R.color.nonselect)
            } else if (mIqrMode == DECODE_TYPE_WIDE_QR) {
                mainThreadSetFocus()
                binding.btnWide.setBackgroundResource(R.color.select)
               binding.btnNormal.setBackgroundResource(R.color.nonselect)
            }




        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Toggles the three floating buttons. Opening plays fab_open and makes them clickable; closing
     * plays fab_close and blocks clicks. Both animations are reloaded on each call.
     */
    fun anim() {
        fab_open = AnimationUtils.loadAnimation(applicationContext, R.anim.fab_open)
        fab_close = AnimationUtils.loadAnimation(applicationContext, R.anim.fab_close)

        try {
            if (isFabOpen) {
                binding.btnFlash.startAnimation(fab_close)
                binding.btnRing.startAnimation(fab_close)
                binding.btnVib.startAnimation(fab_close)

                binding.btnFlash.isClickable = false
                binding.btnRing.isClickable = false
                binding.btnVib.isClickable = false
                isFabOpen = false
            } else {
                binding.btnFlash.startAnimation(fab_open)
                binding.btnRing.startAnimation(fab_open)
                binding.btnVib.startAnimation(fab_open)

                binding.btnFlash.isClickable = true
                binding.btnRing.isClickable = true
                binding.btnVib.isClickable = true
                isFabOpen = true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Called from the preview callback with the frame already stored. A result goes to uiHandler
     * as THREAD_STOP; no result reopens the frame gate so the next frame is tried.
     */
    private fun decodeImageQR() {

        // Armed once per round. Later frames see timer as false and leave the queued timeout
        // alone.
        if (timer) {
            timer = false
            if (uiHandler != null) uiHandler!!.sendEmptyMessageDelayed(SHOW_POPUP, (1000 * 30).toLong())
        }

        // 결과치를 return 해준다.
        val l_resultJoyNDK = getRTADecResult(mIqrMode)

        if (l_resultJoyNDK != null) {
            l_resultJoyNDK.trim { it <= ' ' }
            val msg = Message()

            msg.what = THREAD_STOP
            msg.obj = l_resultJoyNDK

            uiHandler?.sendMessage(msg)
        } else {
            // On success the gate stays closed, so no more frames are decoded until decodestart
            // reopens it.
            m_camerach = true
        }
    }

    /**
     * Decodes the stored frame. joyNdkMat's return value of -1 triggers the shifted retries, and 1
     * to 4 pick the detail call that fills a 128-byte buffer and the name slots. It returns the
     * decoded text, or null when no frame is stored, no detail call runs or a native call throws,
     * and it updates g_DecodeType, scanType, aes and scanIdx as side effects.
     */
    private fun getRTADecResult(i_iqrMode: Int): String? {
        isWarpchange = !isWarpchange

        var l_resultStr: String? = null
        // Only width × height bytes are copied, so checkArea must already have read the preview
        // size. With a size of 0 the buffer is empty.
        var l_b: ByteArray? = ByteArray(m_previewWidth * m_previewHeight)
        var arg_iqrMode = i_iqrMode

        try {
            // The copy is a snapshot, so a later frame stored in the field does not change what is
            // decoded here.
            System.arraycopy(m_cameraCaptureByteArray, 0, l_b, 0, m_previewWidth * m_previewHeight)
        } catch (e: NullPointerException) {
            return null
        }

        // A new DetNDK instance is created for each frame.
        var decodeNDK: DetNDK? = DetNDK()

        var arg_m_previewNDKImageX = m_previewNDKImageX

        var l_ResultInt: Int
        try {
            mContext?.packageName

            l_ResultInt = decodeNDK!!.joyNdkMat(
                mContext,
                l_b,
                m_previewWidth,
                m_previewHeight,
                m_previewNDKImageX,
                m_previewNDKImageY,
                m_previewNDKImageWidth,
                m_previewNDKImageHeight,
                arg_iqrMode, isWarpchange
            )
            // On failure, retry with the detection window shifted right, then left
            if (l_ResultInt == -1) {
                // Only X moves. With X = 200, the two retries search at 264 and then 96, and the
                // shared m_previewNDKImageX stays 200 throughout.
                arg_m_previewNDKImageX = arg_m_previewNDKImageX + 64

                l_ResultInt = decodeNDK!!.joyNdkMat(
                    mContext,
                    l_b,
                    m_previewWidth,
                    m_previewHeight,
                    arg_m_previewNDKImageX,
                    m_previewNDKImageY,
                    m_previewNDKImageWidth,
                    m_previewNDKImageHeight,
                    arg_iqrMode, isWarpchange
                )

                arg_m_previewNDKImageX = arg_m_previewNDKImageX - 168
            }

            if (l_ResultInt == -1) {
                l_ResultInt = decodeNDK!!.joyNdkMat(
                    mContext,
                    l_b,
                    m_previewWidth,
                    m_previewHeight,
                    arg_m_previewNDKImageX,
                    m_previewNDKImageY,
                    m_previewNDKImageWidth,
                    m_previewNDKImageHeight,
                    arg_iqrMode, isWarpchange
                )

                arg_m_previewNDKImageX =
                    arg_m_previewNDKImageX + 104

            }

            // The local is put back either way. The retries never change the shared window fields.
            arg_m_previewNDKImageX =
                m_previewNDKImageX
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }

        var l_resultByteArray: ByteArray? = ByteArray(128)
        val l_resultName = arrayOfNulls<String>(3)

        l_resultName[0] = ""
        l_resultName[1] = ""
        l_resultName[2] = ""

        Arrays.fill(l_resultByteArray, 0.toByte())

        // Any joyNdkMat value other than 1 to 4 skips this block, leaving the result null and
        // g_DecodeType unchanged.
        when (l_ResultInt) {
            1, 2, 3, 4 -> {
                var temp: Exception? = null

                try {
                    when (l_ResultInt) {
                        1 -> { // Normal QR
                            l_ResultInt = decodeNDK!!.joyNdkDet(
                                mContext,
                                l_resultByteArray,
                                arg_iqrMode,
                                l_resultName
                            )
                            // g_DecodeType is updated only when a detail call returns a positive
                            // count.
                            if (l_ResultInt > 0) g_DecodeType = DECODE_TYPE_IMAGE_QR
                        }

                        2 -> {
                            l_ResultInt = decodeNDK!!.joyNdkDet2(
                                mContext,
                                l_resultByteArray,
                                arg_iqrMode,
                                l_resultName
                            )
                            if (l_ResultInt > 0) g_DecodeType = DECODE_TYPE_IMAGE_QR
                        }

                        3 -> {
                            l_ResultInt = decodeNDK!!.microNdkDet(
                                mContext,
                                l_resultByteArray,
                                arg_iqrMode,
                                l_resultName
                            )
                            if (l_ResultInt > 0) g_DecodeType = DECODE_TYPE_MICRO
                        }

                        4 -> {
                            l_ResultInt = decodeNDK!!.microNdkDet2(
                                mContext,
                                l_resultByteArray,
                                arg_iqrMode,
                                l_resultName
                            )
                            if (l_ResultInt > 0) g_DecodeType = DECODE_TYPE_MICRO
                        }
                    }
                } catch (e: Exception) {
                    // A native call that throws lands here with l_ResultInt set to 0, so the
                    // result stays null.
                    g_DecodeType = 0
                    decodeNDK = null
                    l_b = null
                    l_resultByteArray = null
                    l_ResultInt = 0
                    temp = e
                    temp.printStackTrace()
                }

                if (!(l_resultName[0] != null && l_resultName[0]!!.isEmpty())) {

                    Log.d("TH", "name no empty")
                }

                // A positive count from the detail call means the buffer holds a result to
                // convert.
                if (l_ResultInt > 0) {
                    try { // Hiddentag return value
                        l_resultStr = String(
                            l_resultByteArray ?: ByteArray(0),
                            Charset.forName("UTF-8")
                        )

                        // Name slot 1 is stored in the companion's aes, with null kept as "".
                        aes = if (l_resultName[1] == null) "" else l_resultName[1]!!

                        if (g_DecodeType == DECODE_TYPE_MICRO) {
                            // Micro results with a comma keep their second field, so "A,B" becomes
                            // "B". A result without a comma is kept whole.
                            val temp_arr = l_resultStr.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                            if (temp_arr.size >= 2) l_resultStr = temp_arr[1]
                        }

                        // Wide mode shifts the kind one step: IMAGE_QR (0) becomes WIDE_QR (1),
                        // and MICRO (2) becomes MICRO_WIDE (3).
                        if (arg_iqrMode == DECODE_TYPE_WIDE_QR) {
                            if (g_DecodeType == DECODE_TYPE_IMAGE_QR) g_DecodeType =
                                DECODE_TYPE_WIDE_QR
                            else if (g_DecodeType == DECODE_TYPE_MICRO) g_DecodeType =
                                DECODE_TYPE_MICRO_WIDE
                        }
                    } catch (e: UnsupportedEncodingException) {
                        e.printStackTrace()
                    }

                } else {
                    g_DecodeType = 0
                }
                // The string form of the final g_DecodeType, such as "3" for a micro result in
                // wide mode.
                scanType = (g_DecodeType).toString()
            }
        }

        Log.d(TAG, "result : " + l_resultStr)

        // scanIdx changes only when there is a result; a frame with none keeps the previous value.
        if (l_resultStr != null) {
            scanIdx = l_resultStr.trim { it <= ' ' }
        }
        return l_resultStr
    }

    /**
     * Reads the saved language before any resources load and wraps the base context with it, so
     * strings resolve in that language from the start. newBase is dereferenced with !!.
     */
    override fun attachBaseContext(newBase: Context?) {


        val langs = SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(newBase!!, SmartHologramSharedPrefrerence.SETTING_LANGUAGE)
        this.langs = CommonDistribution().setSystemLanguge(langs , newBase)
        Log.d("Disatt", this.langs.toString())
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase, this.langs))

    }

    @SuppressLint("ResourceType")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding is inflated here but not made the content view. setlayout adds binding.root
        // over the camera layout once the permission is granted.
        binding = ActivityQrcustomScannerBinding.inflate(layoutInflater)

        // mContext is this activity, used with !! in many places below.
        mContext = this

        var langs = SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(this, SmartHologramSharedPrefrerence.SETTING_LANGUAGE)
        langs = CommonDistribution().setSystemLanguge(langs, mContext!!)
        this.langs = langs

        Log.d("Dis!!!!!!", this.langs)

        progressDialog = DialogTransProgressDistribution(this)

        // Registered with this activity as lifecycle owner, so it handles back presses only while
        // the activity is at least started.
        onBackPressedDispatcher.addCallback(this, backPressCallback)

        start = System.currentTimeMillis()

        val intent = intent
        // Missing extras give "", which later selects the reject texts.
        pageCnt = intent.extras?.getString("pageCnt") ?: ""
        memberNo = intent.extras?.getString("member_no") ?: ""
        memberId = intent.extras?.getString("member_id") ?: ""

        try {

            when (pageCnt) {
                "0" -> binding.tvQrScanTitle.text = getString(R.string.input_title)
                "1" -> binding.tvQrScanTitle.text = getString(R.string.output_title)
                else -> binding.tvQrScanTitle.text = getString(R.string.reject_title)
            }

            val textView = binding.tvQrScanDesc
            if (memberId.isNotEmpty()) {
                textView.visibility = View.VISIBLE
                textView.text = "${getString(R.string.scan_appbar_user_desc)} $memberId"
            } else {
                textView.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


        // company_type carries pageCnt, so the company list depends on whether the page is input,
        // output or reject.
        val data: HashMap<String, Any> = HashMap()
        data["company_type"] = pageCnt
        data["member_no"] = memberNo


        // The spinner is filled inside getCompanyList's reply callback.
        getCompanyList(data)

        // Frames arriving while the gate is closed are ignored. An accepted frame is decoded
        // inside the callback itself.
        previewCallbackListener = Camera.PreviewCallback { bs, camera ->
            if (m_camerach) {
                m_camerach = false
                m_cameraCaptureByteArray = bs
                decodeImageQR()
            }
        }

        // setRecyclerview replaces this listener when list mode is chosen.
        binding.listReset.setOnClickListener {
            val message = getString(R.string.reset_text)

            val selection: CommonDialogDistribution.DistributionCommonOnSelection = OnCreateResetListener(this)
            val commonDialog = CommonDialogDistribution(this, "", message, false, false, true, true, selection)
            commonDialog.show()
        }

        //textview
        binding.tvScannerInfo.text = when (pageCnt) {
            "0" -> {
                getString(R.string.radio_one_info_input)
            }
            "1" -> {
                getString(R.string.radio_one_info)
            }
            else -> {
                getString(R.string.radio_one_info_reject)
            }
        }

    }

    /**
     * Each resume clears decodestart, so the checkArea queued by the rebuilt layout restarts
     * decoding. It also sets timer, so a new timeout is armed.
     */
    override fun onResume() {
        super.onResume()
        val langs = SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext!!, SmartHologramSharedPrefrerence.SETTING_LANGUAGE)
        val mlangs =  CommonDistribution().setSystemLanguge(langs, mContext!!)

        decodestart = false
        timer = true
        // isResume is false after any earlier layout build, so this path runs again on later
        // resumes and setlayout rebuilds the screen.
        if (!isResume) {
            isResume = true
            requestPermissions()
        }
    }

    /**
     * Pause detaches the preview callback and drops the surface view. decodestart and previewStart
     * then do nothing until setlayout finds the view again on resume.
     */
    override fun onPause() {
        super.onPause()
        // Each message code is removed from its handler, so nothing queued fires while paused.
        mFocusHandler?.removeMessages(AUTO_FOCUS)
        uiHandler?.removeMessages(SHOW_POPUP)
        uiHandler?.removeMessages(SHOW_BUTTONTIP1)
        uiHandler?.removeMessages(SHOW_BUTTONTIP2)
        uiHandler?.removeMessages(LOCATION_INFO_CHECK)
        uiHandler?.removeMessages(LOADING_TIMER)
        checkareaHandler?.removeMessages(10)
        if (m_surfaceView != null) {
            if (m_surfaceView!!.m_camera != null) {
                if (m_surfaceView!!.g_cameraAble) {
                    m_surfaceView!!.m_camera.setPreviewCallback(null)
                    m_surfaceView!!.surfaceDestroyed(m_surfaceView!!.holder)
                }
            }
            m_surfaceView = null
        }
    }

    /**
     * A failure replaces any pending AUTO_FOCUS with one due in 1 s. A success queues nothing.
     */
    override fun onAutoFocus(success: Boolean, camera: Camera) {
        if (!success) {
            if (mFocusHandler != null) {
                if (mFocusHandler!!.hasMessages(AUTO_FOCUS)) {
                    mFocusHandler!!.removeMessages(AUTO_FOCUS)
                }
            }
            mFocusHandler!!.sendEmptyMessageDelayed(AUTO_FOCUS, 1000)

        }
    }

    /**
     * Result of cameraPermissionsRequest: a refusal shows the dialog that asks again or opens the
     * app settings; with the permission granted the camera layout is built.
     */
    private fun onCameraPermissionsResult(permissions: Map<String, Boolean>) {
            // The permissions whose result is false.
            val deniedPermissions = permissions.filterNot {it.value}.keys
            when {
                deniedPermissions.isNotEmpty() -> {
                    // Only the camera permission is requested, so exactly one of the two groups is
                    // present.
                    val map = deniedPermissions.groupBy { permission ->
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) DENIED else EXPLAINED
                    }
                    // API 23 and up get the light alert theme; older versions get the dark one.
                    val alertDialog: AlertDialog.Builder = if (Build.VERSION.SDK_INT >= 23) {
                        @Suppress("DEPRECATION")
                        AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert)
                    } else {
                        @Suppress("DEPRECATION")
                        AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK)
                    }

                    alertDialog.setMessage(getString(R.string.permission_allow))

                    // Asks again. The permission is still missing, so requestPermissions launches
                    // the request once more.
                    map[DENIED]?.let {
                        alertDialog.setPositiveButton(getString(R.string.ok)) { _, _ ->
                            requestPermissions()
                            isResume = false
                        }.setNegativeButton(getString(R.string.cancel)) { _, _ ->
                            finish()
                        }

                    }
                    // No rationale is offered, so OK opens this app's details page instead. Coming
                    // back triggers onResume, which checks again because isResume is cleared.
                    map[EXPLAINED]?.let {
                        alertDialog.setPositiveButton(getString(R.string.ok)) { _, _ ->
                            val intent = Intent(ACTION_APPLICATION_DETAILS_SETTINGS)
                                .setData(Uri.parse("package:" + this.applicationContext.packageName))
                            // Needed because the activity is started from the application context,
                            // not from an activity.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            applicationContext.startActivity(intent)
                            isResume = false
                        }.setNegativeButton(getString(R.string.cancel)) { _, _ ->
                            finish()
                        }
                    }
                    // Not cancelable, so the user must pick OK or cancel. Cancel finishes the
                    // screen.
                    alertDialog.setCancelable(false).create().show()
                }
                else -> {
                    //카메라 체크
                    setlayout()
                    isResume = false
                }
            }
    }

    /**
     * Releases the frame, bitmap, stream and handler messages. The camera is torn down here only
     * if onPause has not already dropped the surface view.
     */
    override fun onDestroy() {
        super.onDestroy()
        m_surfaceView?.background = null
        if (m_cameraCaptureByteArray != null) {
            m_cameraCaptureByteArray = null
        }
        if (previewCallbackListener != null) {
            previewCallbackListener = null
        }
        if (pictureBitmap != null) {
            pictureBitmap!!.recycle()
            pictureBitmap = null
        }
        try {
            binding.imgAmin.background = null
            if (out != null) {
                out!!.close()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (mFocusHandler != null) {
            mFocusHandler!!.removeMessages(AUTO_FOCUS)
            mFocusHandler!!.removeMessages(0)
        }
        if (uiHandler != null) {
            uiHandler!!.removeMessages(LOCATION_INFO_CHECK)
            uiHandler!!.removeMessages(0)
        }
        if (null != m_surfaceView && null != m_surfaceView!!.m_camera && m_surfaceView!!.g_cameraAble) {
            m_surfaceView!!.m_camera!!.setPreviewCallback(null as Camera.PreviewCallback?)
            m_surfaceView!!.surfaceDestroyed(m_surfaceView!!.holder)
        }
    }

    /**
     * With the permission already held, the layout is built at once. Otherwise the result arrives
     * in onCameraPermissionsResult through cameraPermissionsRequest.
     */
    private fun requestPermissions() {
        if (ActivityCompat.checkSelfPermission(
                this@QRCustomScannerActivity,
                Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            cameraPermissionsRequest.launch(cameraPermissions)
        } else {
            setlayout()
            isResume = false
        }
    }

    /**
     * Sets qr_camera as the window content, which supplies the camera surface, then lays
     * binding.root over it at full size. The saved language is applied to the resources first so
     * the views pick it up.
     */
    private fun setlayout() {
        val win = window
        win.setContentView(R.layout.qr_camera)


        val language = SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(
            mContext!!,
            SmartHologramSharedPrefrerence.SETTING_LANGUAGE
        )
        val lang = Locale(language)
        val config = mContext!!.resources.configuration
        config.locale = lang
        mContext!!.resources.updateConfiguration(
            config,
            mContext!!.resources.displayMetrics
        )
        binding.root.resources.updateConfiguration(config, null)
        val inflater =
            getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Keeps the screen on while scanning.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        val paramlineartab = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT
        )
        win.addContentView(binding.root, paramlineartab)

        // setItem needs both layouts attached, since it looks up the surface view by id.
        setItem()
    }

    /**
     * Order matters. setRealDisplayWindow and the three handlers are set up before buttonselect,
     * because buttonselect posts to checkareaHandler through ?. and checkArea then scales by
     * realWidth and realHeight.
     */
    private fun setItem() {
        try {
            binding.imgAmin.setBackgroundResource(
                R.drawable.scan_normal_ani
            )
            scanAnimation = binding.imgAmin.background as AnimationDrawable
            mSoundManager = QRSoundManager(this)
            QRSoundManager.getInstance(baseContext)
            fab_open = AnimationUtils.loadAnimation(applicationContext, R.anim.fab_open)
            fab_close = AnimationUtils.loadAnimation(applicationContext, R.anim.fab_close)

            binding.scanViewpager.adapter =
                QRScanPagerAdapter(
                    supportFragmentManager,
                    mContext
                )
            binding.scanViewpager.addOnPageChangeListener(
                TabLayout.TabLayoutOnPageChangeListener(
                    tabLayout
                )
            )
            m_surfaceView = findViewById(R.id.qr_surfaceview)
            m_surfaceView?.setBackgroundColor(Color.TRANSPARENT)
            setFuncSettingFloating()
            setRealDisplayWindow()
            setUiHandler()
            setFocusHandler()
            setCheckAreaHandler()
            buttonselect()
            // Switching mode empties both lists, the last code, the counters and the result, puts
            // the spinner back on the placeholder, cancels pending focus and UI messages, and
            // restarts decoding.
            binding.radioGroup.setOnCheckedChangeListener { _, checkedId ->
                if (checkedId == binding.radioOne.id) {
                    radioScanType = 0
                    binding.tvScannerInfo.text =
                        when (pageCnt) {
                            "0" -> getString(R.string.radio_one_info_input)
                            "1" -> getString(R.string.radio_one_info)
                            else -> {getString(R.string.radio_one_info_reject)}
                        }
                    setRecyclerview()
                }else if(checkedId == binding.radioReader.id){
                    radioScanType = 1
                    binding.tvScannerInfo.text =
                        when (pageCnt) {
                            "0" -> getString(R.string.radio_one_info_input)
                            "1" -> getString(R.string.radio_one_info)
                            else -> {getString(R.string.radio_one_info_reject)}
                        }

                    runOnUiThread{
                        binding.scannerListRecyclerview.visibility= View.GONE
                        binding.onescanLayout.visibility= View.GONE
                        binding.leaderScanLayout.visibility= View.VISIBLE
                    }
                }
                if (!timer) {
                    if (!decodestart) {
                    }
                }
                scanList = java.util.ArrayList()
                scanCodeList = java.util.ArrayList()
                lastScanCode = ""
                binding.qrCountText.text ="0"+getString(R.string.dist_scan_company_popup_count)
                binding.tvScannerResult.text = ""

                // Index 0 is the placeholder mapped to "-1", so a company must be chosen again
                // before OK sends anything.
                binding.spiCompany.setSelection(0)
                mFocusHandler?.removeMessages(AUTO_FOCUS)
                uiHandler?.removeMessages(SHOW_POPUP)
                uiHandler?.removeMessages(SHOW_BUTTONTIP1)
                uiHandler?.removeMessages(SHOW_BUTTONTIP2)
                uiHandler?.removeMessages(LOCATION_INFO_CHECK)
                // Setting timer lets the next decode arm a fresh timeout in place of the one
                // removed above.
                timer = true
                decodestart()

            }
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * Before Android R, the default display's real metrics are used. From R on, the current window
     * bounds are used, which can be smaller than the display in multi-window mode.
     */
    private fun setRealDisplayWindow() {
        try {
            run {
                var displayM = DisplayMetrics()

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {

                    this.windowManager.defaultDisplay.getRealMetrics(displayM)
                    realWidth = displayM.widthPixels

                    realHeight = displayM.heightPixels
                } else {

                    val windowMetrics: WindowMetrics = this.windowManager.getCurrentWindowMetrics()
                    realWidth = windowMetrics.getBounds().width()
                    realHeight = windowMetrics.getBounds().height()
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Creates the AUTO_FOCUS handler. Together with onAutoFocus it forms a retry loop that keeps
     * running while focusing keeps failing.
     */
    private fun setFocusHandler() {
        mFocusHandler = object : Handler(Looper.getMainLooper()) {
            @SuppressLint("MissingPermission")
            override fun handleMessage(msg: Message) {
                if (msg.what == AUTO_FOCUS) {
                    mFocusHandler?.removeMessages(AUTO_FOCUS)
                    try {
                        if (m_surfaceView != null && m_surfaceView!!.m_camera != null) {
                            m_surfaceView!!.m_camera!!.autoFocus(this@QRCustomScannerActivity)

                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }
    /**
     * Handles only message 10, which mainThreadSetFocus queues.
     */
    private fun setCheckAreaHandler() {
        checkareaHandler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                if (msg.what == 10) {

                    checkArea()
                }
            }
        }
    }

    /**
     * All decode results and timeouts meet here, on the main looper.
     */
    private fun setUiHandler() {
        uiHandler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                if (msg.what == THREAD_STOP) {
                    when (radioScanType) {
                        0 -> {
                            // In list mode, a code already in the list that is not the latest is a
                            // duplicate, while a repeat of the latest is just ignored. With rows A
                            // and B, scanning B only restarts decoding, scanning A opens the
                            // duplicate dialog, and scanning C is added.
                            var duplicate = false
                            // 重複チェック
                            if (scanCodeList!!.size > 0) {
                                // lastScanCode is refreshed from the last row, which after a send
                                // is the last failed code.
                                lastScanCode = scanList!![scanList!!.size - 1].codeNo
                                for (i in scanList!!.indices) {
                                    if (msg.obj as String == scanList!![i].codeNo) {
                                        duplicate = true
                                    }
                                }
                                // A code other than the latest restarts decoding here, before the
                                // duplicate and limit checks below run.
                                if (msg.obj as String == lastScanCode) {
                                    duplicate = false
                                } else {
                                    timer = true
                                    decodestart()
                                }
                            } else {
                                lastScanCode = ""
                            }

                            // decodestart above has already re-attached the preview callback and
                            // queued AUTO_FOCUS. The removals below undo both while the dialog is
                            // open.
                            if (duplicate) {
                                // ハンドラ系の処理は途中でストップさせる
                                if (mFocusHandler != null) {
                                    mFocusHandler!!.removeMessages(AUTO_FOCUS)
                                }
                                if (uiHandler != null) {
                                    uiHandler!!.removeMessages(SHOW_POPUP)
                                }
                                if (uiHandler != null) {
                                    uiHandler!!.removeMessages(SHOW_BUTTONTIP1)
                                }
                                if (uiHandler != null) {
                                    uiHandler!!.removeMessages(SHOW_BUTTONTIP2)
                                }
                                if (uiHandler != null) {
                                    uiHandler!!.removeMessages(LOCATION_INFO_CHECK)
                                }

                                try {
                                    if (m_surfaceView?.m_camera != null) {
                                        m_surfaceView?.m_camera?.setPreviewCallback(null)
                                    }

                                    // 重複エラーを表示する
                                    val dlg = CommonDialogDistribution(
                                        this@QRCustomScannerActivity as Activity,
                                        "",
                                        getString(R.string.scan_toast_msg),
                                        false,
                                        false,
                                        false,
                                        true,
                                        DuplicateCodeDialogListener(this@QRCustomScannerActivity)
                                    )
                                    dlg.show()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            } else {
                                // count 50個上限チェック
                                if (scanCodeList!!.size == 50) {
                                    // At 50 codes only a new code is refused. A repeat of the
                                    // latest falls through to the restart below.
                                    if (msg.obj as String != lastScanCode) {
                                        // ハンドラ系の処理は途中でストップさせる
                                        if (mFocusHandler != null) {
                                            mFocusHandler!!.removeMessages(AUTO_FOCUS)
                                        }
                                        if (uiHandler != null) {
                                            uiHandler!!.removeMessages(SHOW_POPUP)
                                        }
                                        if (uiHandler != null) {
                                            uiHandler!!.removeMessages(SHOW_BUTTONTIP1)
                                        }
                                        if (uiHandler != null) {
                                            uiHandler!!.removeMessages(SHOW_BUTTONTIP2)
                                        }
                                        if (uiHandler != null) {
                                            uiHandler!!.removeMessages(LOCATION_INFO_CHECK)
                                        }

                                        try {
                                            if (m_surfaceView?.m_camera != null) {
                                                m_surfaceView?.m_camera?.setPreviewCallback(null)
                                            }

                                            // 件数を表示する
                                            val dlg = CommonDialogDistribution(
                                                this@QRCustomScannerActivity as Activity,
                                                "",
                                                getString(R.string.dist_scan_normal_error_max_count),
                                                false,
                                                false,
                                                false,
                                                true,
                                                MaxCountDialogListener(this@QRCustomScannerActivity)
                                            )
                                            // The return skips adding the code, so a 51st code is
                                            // not added.
                                            dlg.show()
                                            return
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                            return
                                        }
                                    }
                                }
                                // msgものを保持しておく
                                val scanCode = msg.obj as String
                                // The same code as the latest: nothing is added, and scanning
                                // restarts.
                                if (msg.obj as String == lastScanCode) {
                                    timer = true
                                    // タイマーの再初期化
                                    decodestart()
                                } else {
                                    // 一覧に追加
                                    // 読み取った値を格納

                                    scandto = ScanDataModel(msg.obj as String, 0, "")
                                    // The raw string goes into scanList with status 0 and no
                                    // message. Its digits-only form goes into scanCodeList at the
                                    // same index.
                                    if (scanList != null) {
                                        scanList!!.add(scandto!!)
                                    }

                                    if (scanCodeList != null) {
                                        scanCodeList!!.add(convertStringToNumberString(msg.obj as String))
                                    }

                                    // ハンドラ系の処理は途中でストップさせる
                                    if (mFocusHandler != null) {
                                        mFocusHandler!!.removeMessages(AUTO_FOCUS)
                                    }
                                    if (uiHandler != null) {
                                        uiHandler!!.removeMessages(SHOW_POPUP)
                                    }
                                    if (uiHandler != null) {
                                        uiHandler!!.removeMessages(SHOW_BUTTONTIP1)
                                    }
                                    if (uiHandler != null) {
                                        uiHandler!!.removeMessages(SHOW_BUTTONTIP2)
                                    }
                                    if (uiHandler != null) {
                                        uiHandler!!.removeMessages(LOCATION_INFO_CHECK)
                                    }

                                    // A new adapter is built on every add, and the counters then
                                    // show the new size, such as "4/50".
                                    recyclerviewAdapter =
                                        RecyclerviewAdapter(mContext!!, scanList ?: ArrayList())


                                    binding.scannerListRecyclerview.adapter = recyclerviewAdapter
                                    recyclerviewAdapter!!.notifyDataSetChanged()
                                    recyclerviewAdapter!!.notifyItemInserted(scanCodeList!!.size - 1)

                                    linearLayoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
                                    binding.scannerListRecyclerview.layoutManager = linearLayoutManager

                                    // count件数を表示
                                    binding.qrCountText.text = scanCodeList!!.size
                                        .toString() + getString(R.string.dist_scan_company_popup_count)
                                    binding.listResultCount.text = scanCodeList!!.size
                                        .toString() + "/" + "50"

                                    // Stored last, so the next identical decode counts as a repeat
                                    // rather than a duplicate.
                                    lastScanCode = (msg.obj as String)
                                    timer = true
                                    decodestart()
                                }
                            }
                        }

                        // In reader mode, all pending timers are dropped and the preview is
                        // detached before the lookup. Decoding stays stopped until setDataClear or
                        // another caller runs decodestart.
                        1 -> {
                            // ハンドラ系の処理は途中でストップさせる
                            if (mFocusHandler != null) {
                                mFocusHandler!!.removeMessages(AUTO_FOCUS)
                            }
                            if (uiHandler != null) {
                                uiHandler!!.removeMessages(SHOW_POPUP)
                            }
                            if (uiHandler != null) {
                                uiHandler!!.removeMessages(SHOW_BUTTONTIP1)
                            }
                            if (uiHandler != null) {
                                uiHandler!!.removeMessages(SHOW_BUTTONTIP2)
                            }
                            if (uiHandler != null) {
                                uiHandler!!.removeMessages(LOCATION_INFO_CHECK)
                            }

                            try {
                                if (m_surfaceView?.m_camera != null) {
                                    m_surfaceView?.m_camera?.setPreviewCallback(null)
                                }

                                val result = msg.obj as String
                                moveResult(result)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                } else if (msg.what == CHECKAREA) {
                    checkArea()
                } else if (msg.what == SHOW_POPUP) {
                    // ハンドラ系の処理は途中でストップさせる
                    if (mFocusHandler != null) {
                        // SHOW_POPUP arrives 30 s after decodeImageQR queued it, unless one of the
                        // removeMessages calls cleared it first. It stops scanning and shows the
                        // retry dialog.
                        mFocusHandler!!.removeMessages(AUTO_FOCUS)
                    }
                    if (uiHandler != null) {
                        uiHandler!!.removeMessages(SHOW_POPUP)
                    }
                    if (uiHandler != null) {
                        uiHandler!!.removeMessages(SHOW_BUTTONTIP1)
                    }
                    if (uiHandler != null) {
                        uiHandler!!.removeMessages(SHOW_BUTTONTIP2)
                    }
                    if (uiHandler != null) {
                        uiHandler!!.removeMessages(LOCATION_INFO_CHECK)
                    }

                    // SHOW_POPUP and SHOW_POPUP2 show the same retry text. They differ only in the
                    // selection handler passed to the dialog, RetryScanDialogListener or
                    // UiHandlerRestartListener.
                    try {
                        if (m_surfaceView?.m_camera != null) {
                            m_surfaceView?.m_camera?.setPreviewCallback(null)
                        }

                        val dlg = CommonDialogDistribution(
                            this@QRCustomScannerActivity as Activity,
                            "",
                            getString(R.string.retry_scan_2),
                            false,
                            false,
                            false,
                            true,
                            RetryScanDialogListener(this@QRCustomScannerActivity)
                        )
                        dlg.show()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else if (msg.what == SHOW_POPUP2) {
                    // ハンドラ系の処理は途中でストップさせる
                    if (mFocusHandler != null) {
                        mFocusHandler!!.removeMessages(AUTO_FOCUS)
                    }

                    if (uiHandler != null) {
                        uiHandler!!.removeMessages(SHOW_POPUP)
                    }

                    if (uiHandler != null) {
                        uiHandler!!.removeMessages(SHOW_BUTTONTIP1)
                    }

                    if (uiHandler != null) {
                        uiHandler!!.removeMessages(SHOW_BUTTONTIP2)
                    }

                    if (uiHandler != null) {
                        uiHandler!!.removeMessages(LOCATION_INFO_CHECK)
                    }

                    try {
                        if (m_surfaceView?.m_camera != null) {
                            m_surfaceView?.m_camera?.setPreviewCallback(null)
                        }

                        val dlg = CommonDialogDistribution(
                            this@QRCustomScannerActivity as Activity,
                            "",
                            getString(R.string.retry_scan_2),
                            false,
                            false,
                            false,
                            true,
                            UiHandlerRestartListener(this@QRCustomScannerActivity)
                        )
                        dlg.show()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else if (msg.what == SHOW_BUTTONTIP1) {
                    // Only clears any further queued copies of itself.
                    if (uiHandler != null) { uiHandler!!.removeMessages(SHOW_BUTTONTIP1) }

                } else if (msg.what == SHOW_BUTTONTIP2) {
                    // A SHOW_BUTTONTIP2 message leads to SHOW_BUTTONTIP1 two seconds later.
                    if (uiHandler != null) uiHandler!!.removeMessages(SHOW_BUTTONTIP2)

                    try {
                        if (uiHandler != null) uiHandler!!.sendEmptyMessageDelayed(SHOW_BUTTONTIP1, 2000)
                    } catch (e: Exception) {
                        e.printStackTrace()
                            }
                } else if (msg.what == LOADING_TIMER) {
                    try {
                        if (uiHandler != null) { uiHandler!!.removeMessages(LOADING_TIMER) }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }
        }
    }

    //코드 디코드 집입시 데이터를 받아오는 함수
    private fun moveResult(pStr: String) {
        isFirstVib = true
        isFirstRing = true

        // Reader-mode feedback: a 500 ms vibration and the sound, each only when its toggle is on.
        if (isSetVib) {
            val vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
            vibrator.vibrate(500)
        }

        if (isSetRing) {
            mSoundManager?.playSound()
        }

        // Only a g_DecodeType of 0 to 4 proceeds, so the initial -1 from before any decode does
        // not.
        if (g_DecodeType == DECODE_TYPE_IMAGE_QR || g_DecodeType == DECODE_TYPE_MICRO ||
            g_DecodeType == DECODE_TYPE_MICRO_WIDE || g_DecodeType == DECODE_TYPE_WM_NDK ||
            g_DecodeType == DECODE_TYPE_WIDE_QR) {
            // While a lookup is outstanding, the new code is dropped.
            if (isGetCodeData) return
            val resultStr = convertStringToNumberString(pStr)  //받아온 문자열 숫자로 변환

            Log.e(TAG, "moveResult: resultStr ::$resultStr")
            getScanDistributionData(resultStr)
        }
    }


    /**
     * Measured sizes are 0 before layout, and callers retry while image_qrWidth is still 0.
     */
    fun checkImage(){
        image_qrWidth = binding.imgAmin.measuredWidth
        image_qrHeight = binding.imgAmin.measuredHeight
        image_qrWidth_w = (image_qrWidth * 1.2).toInt()
        image_qrHeight_w = (image_qrHeight * 0.7).toInt()
    }


    //기기에 맞는 QR이미지 scan시 쓰는 imageX,Y 좌표 구하는 함수
    fun checkArea() {

        //전체 스크린의 해상도
        val displayWidth = realWidth
        // Maps the scan frame from screen pixels into preview pixels with the axes swapped: screen
        // y is scaled by display height into preview x, and screen x by display width into preview
        // y. It then rounds, clamps and squares the window, and starts decoding if it has not
        // started.
        val displayHeight = realHeight

        //QR 이미지의 위치값
        val qr_w = binding.imgAmin.getMeasuredWidth();
        val qr_h = binding.imgAmin.getMeasuredHeight();

        if (image_qrWidth == 0) {
            checkImage()
        }

        var location = IntArray(2)
        binding.imgAmin.getLocationOnScreen(location)
        var qr_x = location[0]
        var qr_y = location[1]
        // The frame's top is taken 50 px lower than its measured screen position before mapping.
        qr_y = qr_y + 50



        // The preview size must come from the open camera. If reading it fails, a toast is shown
        // and finish() is called.
        try {

            //카메라 해상도 가져오기
            val parameters = m_surfaceView!!.m_camera.parameters
            val size = parameters.previewSize
            m_previewWidth = size.width
            m_previewHeight = size.height



        } catch (e: Exception) {
            e.printStackTrace()

            Toast.makeText(this, getString(R.string.retry_1), Toast.LENGTH_SHORT).show()
            finish()
        }


        //전달할 이미지 x,y 값 구하기
        m_previewNDKImageX = ((qr_y.toFloat() / displayHeight.toFloat()) * m_previewWidth).toInt()
        m_previewNDKImageY = ((qr_x.toFloat() / displayWidth.toFloat()) * m_previewHeight).toInt()

        //width
        m_previewNDKImageWidth = ((qr_h.toFloat() / displayHeight.toFloat()) * m_previewWidth).toInt()

        //height
        m_previewNDKImageHeight = ((qr_w.toFloat() / displayWidth.toFloat()) * m_previewHeight).toInt()

        // Adds 4 − (size mod 4), which is between 1 and 4, so 398 becomes 400 and 498 becomes 500.
        // A size already divisible by 4 still grows by 4.
        var fixInt = m_previewNDKImageWidth % 4
        m_previewNDKImageWidth += 4 - fixInt

        fixInt = m_previewNDKImageHeight % 4
        m_previewNDKImageHeight += 4 - fixInt


        // Same formulas as above, so X and Y keep their values.
        m_previewNDKImageX = ((qr_y.toFloat() / displayHeight.toFloat()) * m_previewWidth).toInt()
        m_previewNDKImageY = ((qr_x.toFloat() / displayWidth.toFloat()) * m_previewHeight).toInt()

        // A frame partly beyond the top or left edge starts at 0.
        if(m_previewNDKImageX < 0) m_previewNDKImageX = 0;
        if(m_previewNDKImageY < 0) m_previewNDKImageY = 0;

        // Squares the window by growing the smaller side and moving its start back by half the
        // difference. In the example, height 500 beats width 400, so width becomes 500 and X moves
        // from 840 to 790.
        if(m_previewNDKImageWidth != m_previewNDKImageHeight){
            if(m_previewNDKImageWidth > m_previewNDKImageHeight){
                val dInt = m_previewNDKImageWidth - m_previewNDKImageHeight
                m_previewNDKImageHeight = m_previewNDKImageWidth
                m_previewNDKImageY = m_previewNDKImageY - (dInt / 2.0F).toInt()
            } else{
                val dInt = m_previewNDKImageHeight - m_previewNDKImageWidth
                m_previewNDKImageWidth = m_previewNDKImageHeight
                m_previewNDKImageX = m_previewNDKImageX - (dInt / 2.0F).toInt()
            }
        }


        // Starts decoding only the first time. Later calls just refresh the window for the next
        // frames.
        if (!decodestart) {
            decodestart()
        }//end if

    }


    /***
     * @brief 카메라 프리뷰 콜백 등록
     */
    private fun previewStart() {

        // Attaches previewCallbackListener so frames start reaching decodeImageQR. Without a
        // camera nothing is attached.
        if (m_surfaceView != null && m_surfaceView!!.m_camera != null) {
            try {

                m_surfaceView!!.m_camera.setPreviewCallback(previewCallbackListener)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }//end if

    }//end fun


    /**
     * @brief decodestart함수 호출 한번인지 여러번인지 너무 귀찬
     */
    internal fun decodestart() {
        // Re-arms a scan round. It opens the frame gate, attaches the preview callback, asks for
        // focus now and again after 1800 ms, and restarts the frame animation, which also queues
        // checkArea.
        decodestart = true
        m_camerach = true

        if(m_surfaceView?.m_camera != null){

            previewStart()

            try {
                m_surfaceView!!.m_camera.autoFocus(this)
            } catch (e: Exception) {
                e.printStackTrace()
            }


            startAutoFocus()
            focusStart()

        }//end if

        // isFabOpen ends up true, so anim() takes its close branch. That hides the floating
        // buttons and makes them unclickable after each restart.
        isFabOpen = false

        isFabOpen = true
        isFabOpen = true

        anim()
    }//end fun

    private fun startAutoFocus() {
        // mFocusHandler is used with !!, so setFocusHandler must already have run; setItem creates
        // it before buttonselect.
        mFocusHandler!!.sendEmptyMessageDelayed(AUTO_FOCUS, FOCUS_DELAY_TIME.toLong())
    }//end fun


    /***
     * @brief 포커싱 사각이미지
     */
    private fun focusStart() {
        mainThreadSetFocus()
    }//end fun


    /**
     * Stops the frame animation, sizes the frame for the mode, restarts the animation, and queues
     * checkArea so the window follows the new size.
     */
    private fun mainThreadSetFocus() {
        if (image_qrWidth == 0) {
            checkImage()
        }//end if

        if (scanAnimation != null) {
            if (scanAnimation!!.isRunning) {
                scanAnimation!!.stop()
            }//end if
        }//end if

        if (mIqrMode == DECODE_TYPE_IMAGE_QR) {
            if (image_qrWidth != 0) {
                //크기 변경
                val params = RelativeLayout.LayoutParams(image_qrWidth, image_qrHeight)
                // -1 is RelativeLayout.TRUE, which centers the frame in its parent.
                params.addRule(RelativeLayout.CENTER_IN_PARENT, -1)
                binding.imgAmin.layoutParams = params
            }//end if

            binding.imgAmin.setBackgroundResource(R.drawable.scan_normal_ani)
            scanAnimation = binding.imgAmin.getBackground() as AnimationDrawable
            // Normal mode waits 1000 ms, and wide mode 500 ms, before checkArea measures the
            // resized frame.
            checkareaHandler?.sendEmptyMessageDelayed(10, 1000)
            scanAnimation?.start()

        } else if (mIqrMode == DECODE_TYPE_WIDE_QR) {
            // image_qrWidth is measured only once, so switching modes alternates between the two
            // stored sizes instead of scaling the current one again.
            if (image_qrWidth != 0) {
                //크기 변경
                val params = RelativeLayout.LayoutParams(image_qrWidth_w, image_qrHeight_w)
                params.addRule(RelativeLayout.CENTER_IN_PARENT, -1)
                binding.imgAmin.layoutParams = params
            }//end if


            binding.imgAmin.setBackgroundResource(R.drawable.scan_normal_ani)
            scanAnimation = binding.imgAmin.getBackground() as AnimationDrawable
            checkareaHandler?.sendEmptyMessageDelayed(10, 500)
            scanAnimation?.start()
        }//end if

    }//end fun

    /**
     * Reader-mode lookup of one code. On success it shows the code, type label and range, updates
     * the count, and keeps codeNo for insertScanCode. Either reply clears isGetCodeData and
     * dismisses the dialog.
     */
    private fun getScanDistributionData(codeNo: String){
        isGetCodeData = true
        progressDialog?.show()

        // Sent with the codeType field. The local codeType inside the callback is only the label
        // text.
        val dto = DistributionCodeScanReq(codeType, codeNo, memberNo, langs)
        DistributionCommonAPIClass().getScanDistributionData(dto, { it ->

            var codeType = ""
            var startEndStr = ""

            // Type 0 gets the reader label, a line break and the range; type 1 gets the single
            // label; anything else gets no label. For example, code "123", type "0" and range 1 to
            // 50 give "123", the reader label and "1 ~ 50" on three lines.
            val integer = it.codeType.toIntOrNull()
            if(integer == 0){
                codeType = getString(R.string.htqr_reader) + "\n"
                startEndStr = "${it.startNo} ~ ${it.endNo}"
            } else if(integer == 1) codeType = getString(R.string.htqr_one)

            codeTypeOneOrMany = codeType

            try {
                resultCodeText = codeNo + "\n" + codeType + startEndStr
                binding.tvScannerResult.text = codeNo + "\n" + codeType + startEndStr

                val distribution = CommonDistribution()

                distribution.changeArrayTextStyle(
                    binding.tvScannerResult, this,
                    arrayListOf(codeType),
                    arrayListOf(R.color.blue_2),
                    arrayListOf(Typeface.BOLD)
                )

                binding.tvScannerResultDelete.visibility = View.VISIBLE
                // Change the scanned count value
                setOnChangeScanCnt(false, it.codeCnt)
            } catch (e: Exception){
                e.printStackTrace()
            }

            isGetCodeData = false
            progressDialog?.dismiss()

            // codeDetailType and codeNo are stored after the try, so they are set even if updating
            // the views threw.
            codeDetailType = it.codeType
            insertCodeReq.codeNo = codeNo

        }, {errorStatus, errorMsg ->
            when(errorStatus){
                // Status 444 shows the server's message. Status 999 shows a generic network
                // error. Other statuses show no dialog, but they still clear the in-flight flag.
                444 -> {
                    CommonDialogDistribution(
                        this, "", errorMsg, isImage = false, isCheckBox = false,
                        isCancel = false, isOk = true,
                        l = ScanDistributionClearListener(this)
                    ).show()
                }
                999 -> {
                    // An error occurred during API call.
                    CommonDialogDistribution(
                        this, "", getString(R.string.network_error_2),
                        isImage = false, isCheckBox = false, isCancel = false,
                        isOk = true, l = ScanDistributionClearSecondListener(this)
                    ).show()
                }
            }

            isGetCodeData = false
            progressDialog?.dismiss()
        })
    }

    /**
     * Shows the count with the unit string and refreshes the OK button. isDelete also hides the
     * delete button.
     */
    fun setOnChangeScanCnt(isDelete: Boolean = false, count: Int = 0) {
        try {
            binding.qrCountText.text =
                count.toString() +
                        getString(R.string.dist_scan_company_popup_count)
            if (isDelete) binding.tvScannerResultDelete.visibility = View.GONE
            isSelectedBtnOk()
        } catch (e: Exception) {
            e.printStackTrace()
            isSelectedBtnOk()
        }

    }

    /**
     * With isEnd true, the final values are written straight into the dialog. Otherwise a new
     * collection of progressFlow starts in lifecycleScope, which is cancelled with the activity,
     * and the figures come from the fields the flow updates.
     */
    private fun setProgressBar(
        startInsertText: String,
        endInsertText: String,
        nowProgress: Int,
        maxProgress: Int = 100,
        isEnd: Boolean = false,
    ) {
        if (isEnd) {
            progressDialog?.setStartEndProgress(
                startInsertText,
                endInsertText,
                nowProgress,
                maxProgress
            )
        } else {
            lifecycleScope.launch {
                // ProgressBarFlowCollector redraws the dialog from the activity's start and end
                // texts and counts each time a value arrives, so changes to those fields show up
                // on the next emission.
                progressFlow.collect(ProgressBarFlowCollector(this@QRCustomScannerActivity))
            }
        }
    }



    // 코드 입력 성공 후 로직 처리
    private fun insertScanCode() {
        // Reader-mode insert of the looked-up code, with the progress flow running until the
        // reply. On failures, the per-type counts and the failed codes are appended under the
        // lookup text. On full success, the totals are shown and the screen closes with RESULT_OK.
        progressDialog?.show()
        setProgressBar(
            startInsertText,
            endInsertText,
            nowProgress,
            maxProgress
        )
        DistributionCommonAPIClass().postScanInsertRepInout(
            insertCodeReq,
            success = {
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
                    // Each failure becomes "code : message", joined by line breaks with none after
                    // the last, such as "A : x\nB : y".
                    val failText =
                        failList.mapIndexed { index, failModel -> "${failModel.failCode}" + " : ${failModel.errMsg}" + if (index != failList.lastIndex) "\n" else "" }
                            .joinToString(separator = "")
                    var resultText: String =
                        getString(R.string.insert_scan_code_result1) + "${it.countAll}" + "\n" +
                                getString(R.string.insert_scan_code_result2) + "${it.count}" + "\n\n"
                    // The header lines before the type counts, kept apart so they can be styled on
                    // their own.
                    val changeStyleText1: String = resultText
                    // The count lines depend on the insert type; a blank type adds nothing.
                    resultText +=
                            when (insertCodeReq.inOutRejectType) {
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
                    // The selection handler is empty, so the screen stays open with the failures
                    // shown.
                    CommonDialogDistribution(
                        this,
                        "",
                        getString(R.string.insert_scan_retry),
                        isImage = false,
                        isCheckBox = false,
                        isCancel = false,
                        isOk = true,
                        object : CommonDialogDistribution.DistributionCommonOnSelection {
                            override fun onSelection(flag: Boolean, isChecked: Boolean) {
                            }
                        }
                    ).show()
                } else { // 전송이 성공했을 때
                    CommonDialogDistribution(
                        this,
                        "",
                        getString(R.string.insert_scan_code_result1) + "${it.countAll}" + "\n" +
                                getString(R.string.insert_scan_code_result2) + "${it.count}",
                        isImage = false,
                        isCheckBox = false,
                        isCancel = false,
                        isOk = true,
                        object : CommonDialogDistribution.DistributionCommonOnSelection {
                            override fun onSelection(flag: Boolean, isChecked: Boolean) {
                                // isEndInsertCode is cleared before finishing, and the screen
                                // closes only once the user confirms the totals.
                                isEndInsertCode = false
                                setResult(RESULT_OK)
                                finish()
                            }
                        }
                    ).show()
                }
            },
            error = { status, message ->
                CommonDialogDistribution(
                    this,
                    getString(R.string.network_error_1),
                    getString(R.string.network_error_2),
                    isImage = false,
                    isCheckBox = false,
                    isCancel = false,
                    isOk = true,
                    object : CommonDialogDistribution.DistributionCommonOnSelection {
                        override fun onSelection(flag: Boolean, isChecked: Boolean) {
                        }
                    }
                ).show()
                Log.e(TAG, "insertScanCode: error -> $status" + ",,," + "${message} ")
                resetProgressBarData()
            }
        )
    }

    // Sends the scanned codes to the server for insertion and shows the result,
    // with its progress bar and dialogs.
    private fun insertScanListCode(){
        // The OK button already checked the company, so the spinner's value parses as a number.
        val companyName: String = binding.spiCompany.selectedItem.toString()
        val selectCompanyNo: String = spinnerMap[companyName].toString()
        // scanCodeList is passed as it stands; it is rebuilt from the failed codes only after a
        // successful reply, so a failed request keeps the codes for a retry.
        codeListReq = DistributionCodeInsertListReq("HTQR", scanCodeList, memberNo, selectCompanyNo.toInt(), "code", langs)
        progressDialog?.show()
        setProgressBar(startInsertText, endInsertText, nowProgress, maxProgress)

        // pageCnt "0", "1" and "2" pick the input, output and reject endpoints, each with its own
        // alert and info strings.
        if(pageCnt == "0"){
            DistributionCommonAPIClass().postScanInsertResInputList(codeListReq, {
                isEndInsertCode = true
                nowProgress = 100
                setProgressBar("$nowProgress%", endInsertText, nowProgress, maxProgress, true)
                // On success the lists are rebuilt from the failed codes alone, each with status 1
                // and the server's message. If 10 codes were sent and 8 succeeded, two rows remain
                // and the counter shows "2/50".
                scanList = ArrayList<ScanDataModel>()
                scanCodeList = ArrayList<String>()
                val codeList = it.list
                val alert = String.format(getString(R.string.dist_scan_normal_result_alert_msg_input), it.successCount, it.countAll)
                for(i in codeList!!.indices){
                    val code = codeList[i].failCode
                    val errMsg = codeList[i].errMsg
                    scandto = ScanDataModel(code, 1, errMsg)
                    scanList?.add(scandto!!)
                    scanCodeList?.add(convertStringToNumberString(code.toString()))
                }
                binding.tvScannerInfo.text = getString(R.string.radio_one_info2_input)
                recyclerviewAdapter = RecyclerviewAdapter(mContext!!, scanList ?: arrayListOf())
                binding.scannerListRecyclerview.adapter = recyclerviewAdapter
                recyclerviewAdapter!!.notifyDataSetChanged()
                linearLayoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
                binding.scannerListRecyclerview.layoutManager = linearLayoutManager
                // lastScanCode is cleared, so OK asks for a new scan before the remaining rows can
                // be sent again.
                lastScanCode = ""
                binding.tvScannerResult.text = ""
                binding.listResultCount.text = "${scanList!!.size}/50"
                binding.qrCountText.text = "${scanList!!.size}" + getString(R.string.dist_scan_company_popup_count)
                CommonDialogDistribution(this, "", "$alert", false, false, false, true, InsertScanListCodeEmptyListener()
                ).show()
            }, {errorStatus, errorMsg ->
                CommonDialogDistribution(this, getString(R.string.network_error_1), getString(R.string.network_error_2), false, false, false, true, InsertScanListCodeEmptyListener()
                ).show()
                Log.e(TAG, "insertScanCode: error -> $errorStatus,,,$errorMsg ")
                resetProgressBarData()
            })
        }
        else if(pageCnt == "1"){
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
                    scanCodeList?.add(convertStringToNumberString(code.toString()))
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
                CommonDialogDistribution(this, "", "$alert", false, false, false, true, InsertScanListCodeEmptySecondListener()
                ).show()
            }, {errorStatus, errorMsg ->
                CommonDialogDistribution(this, getString(R.string.network_error_1), getString(R.string.network_error_2), false, false, false, true, InsertScanListCodeEmptySecondListener()
                ).show()
                Log.e(TAG, "insertScanCode: error -> $errorStatus,,,$errorMsg ")
                resetProgressBarData()
            })
        }
        else if(pageCnt == "2"){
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
                    scanCodeList?.add(convertStringToNumberString(code.toString()))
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
                CommonDialogDistribution(this, "", "$alert", false, false, false, true, InsertScanListCodeEmptyThirdListener()
                ).show()
            }, {errorStatus, errorMsg ->
                CommonDialogDistribution(this, getString(R.string.network_error_1), getString(R.string.network_error_2), false, false, false, true, InsertScanListCodeEmptyThirdListener()
                ).show()
                Log.e(TAG, "insertScanCode: error -> $errorStatus,,,$errorMsg ")
                resetProgressBarData()
            })
        }
    }

    /**
     * Fills the company spinner. The placeholder comes first with "-1", and the server's companies
     * follow only when its result is "1"; any other result leaves just the placeholder.
     */
    private fun getCompanyList(data: HashMap<String, Any>?) {
        var getData =
            "member_no=" + (data?.get("member_no") ?: "") + "&" + "company_type=" + (data?.get("company_type") ?: "")
        // The member and company-type parameters pass through EncPostData.getEncParam before being
        // appended as the query.
        getData =
            "https://www.company.example/mobile/inout/m_companylist.rdi?" + EncPostData.getEncParam(this, getData)

        DistributionCommonAPIClass().getCompanyListData(getData) {
            val result = it.result.toString()
            Log.e("result", result)

            val companyList = ArrayList<String>()
            companyList.add(resources.getString(R.string.company_dialog_title))
            spinnerMap[resources.getString(R.string.company_dialog_title)] = "-1"
            if (result == "1") {
                val array = it.companyList
                for (temp in array) {
                    spinnerMap[temp.name] = temp.no.toString()
                    companyList.add(temp.name)
                }
            }

            spiAdapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, companyList)
            try {
                binding.spiCompany.adapter = spiAdapter
                binding.spiCompany.onItemSelectedListener =
                    QRCustomScannerCompanyItemSelectedListener(this)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * On back press, only pages "0", "1" and "2" respond. "dialog_v" is saved as "goMenu" when no
     * result is shown, or "dgoMenu" when one is, before ClosePopup opens. An exception finishes
     * the screen.
     */
    private fun setGoBack() {
        try {
            if (pageCnt == "0") {
            } else if (pageCnt == "1") {
            } else if (pageCnt == "2") {
            } else {
                return
            }

            if (binding.tvScannerResult.text.toString().isEmpty()) {
                SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(baseContext, "dialog_v", "goMenu")
            } else {
                SmartHologramSharedPrefrerence.putSharePrefrerenceStringData(baseContext, "dialog_v", "dgoMenu")
            }

            closePopup = ClosePopup(this)
            closePopup?.show()
        } catch (e: Exception) {
            e.printStackTrace()
            finish()
        }
    }

    /**
     * A plain message dialog whose OK button only closes it; it cannot be cancelled any other way.
     */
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
}
