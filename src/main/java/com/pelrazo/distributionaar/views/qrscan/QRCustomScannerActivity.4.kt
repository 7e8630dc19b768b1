package com.pelrazo.distributionaar.views.qrscan

import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.hardware.Camera
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
import android.util.Log
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.pelrazo.distributionaar.R
import com.pelrazo.distributionaar.Util.CommonDistribution
import com.pelrazo.distributionaar.Util.LocaleContextWrapper
import com.pelrazo.distributionaar.Util.SmartHologramSharedPrefrerence
import com.pelrazo.distributionaar.databinding.ActivityQrcustomScannerBinding
import com.pelrazo.distributionaar.views.dialog.CommonDialogDistribution
import com.pelrazo.distributionaar.views.dialog.DialogTransProgressDistribution

class QRCustomScannerActivity : AppCompatActivity(), Camera.AutoFocusCallback {

    //ViewBinding
    internal lateinit var binding: ActivityQrcustomScannerBinding

    //SurfaceView
    private var m_surfaceView: QRScanSurfaceView? = null

    internal var decodestart = false
    private var m_cameraCaptureByteArray: ByteArray? = null
    private var m_camerach = false

    private lateinit var mContext: Context

    private var mFocusHandler: Handler? = null
    internal var uiHandler: Handler? = null

    private val LOCATION_INFO_CHECK = 0
    private val SHOW_POPUP = 0
    private val SHOW_BUTTONTIP1 = 0
    private val SHOW_BUTTONTIP2 = 0
    private val LOADING_TIMER = 0
    internal val AUTO_FOCUS = 0

    internal var timer = false
    private var start: Long = 0

    //필요 권한 거부 상태 체크용 변수
    private val DENIED = "DENIED"
    private val EXPLAINED = "EXPLAINED"

    private var previewCallbackListener: Camera.PreviewCallback? = null
    private var isResume: Boolean = false

    internal lateinit var pageCnt: String

    private lateinit var memberNo: String
    private lateinit var memberId: String

    internal lateinit var progressDialog: DialogTransProgressDistribution
    private lateinit var langs: String

    /**
     * Back always closes the scanner directly.
     */
    private val backPressCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            finish()
        }
    }

    companion object{

        private val CLASSNAME = QRCustomScannerActivity::class.java.name

        private val TAG = QRCustomScannerActivity::class.java.simpleName
    }

    override fun attachBaseContext(newBase: Context?) {


        // The saved language is applied here, before the base context is attached, so every
        // resource lookup uses that locale.
        val langs = SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(newBase!!, SmartHologramSharedPrefrerence.SETTING_LANGUAGE)
        this.langs = CommonDistribution().setSystemLanguge(langs , newBase)
        Log.d("Disatt", this.langs.toString())
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase, this.langs))

    }

    @SuppressLint("ResourceType")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityQrcustomScannerBinding.inflate(layoutInflater)

        mContext = this

        var langs = SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(this, SmartHologramSharedPrefrerence.SETTING_LANGUAGE)
        langs = CommonDistribution().setSystemLanguge(langs, mContext)
        this.langs = langs

        Log.d("Dis!!!!!!", this.langs)

        progressDialog = DialogTransProgressDistribution(this)

        onBackPressedDispatcher.addCallback(this, backPressCallback)

        start = System.currentTimeMillis()

        val intent = intent
        // Missing extras become empty strings, so the lateinit fields are always set before use.
        pageCnt = intent.extras?.getString("pageCnt") ?: ""
        memberNo = intent.extras?.getString("member_no") ?: ""
        memberId = intent.extras?.getString("member_id") ?: ""

        try {

            // "0" selects the input flow and "1" the output flow. Any other value, including an
            // empty one, falls through to the reject texts.
            when (pageCnt) {
                "0" -> binding.tvQrScanTitle.text = getString(R.string.input_title)
                "1" -> binding.tvQrScanTitle.text = getString(R.string.output_title)
                else -> binding.tvQrScanTitle.text = getString(R.string.reject_title)
            }

            val textView = binding.tvQrScanDesc
            // The user line is shown only when a member id was passed in.
            if (memberId.isNotEmpty()) {
                textView.visibility = View.VISIBLE
                textView.text = "${getString(R.string.scan_appbar_user_desc)} $memberId"
            } else {
                textView.visibility = View.GONE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


        // The page code is sent as the company type, so the company list follows the same
        // input/output/reject choice.
        val data: HashMap<String, Any> = HashMap()
        data["company_type"] = pageCnt
        data["member_no"] = memberNo


        getCompanyList(data)

        previewCallbackListener = Camera.PreviewCallback { bs, camera ->
            if (m_camerach) {
                m_camerach = false
                m_cameraCaptureByteArray = bs
                decodeImageQR()
            }
        }

        binding.listReset.setOnClickListener {
            val message = getString(R.string.reset_text)

            val selection: CommonDialogDistribution.DistributionCommonOnSelection = ResetDialogSelection(this)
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

    // 공통 : 리셋 다이얼로그
    private class ResetDialogSelection(private val activity: QRCustomScannerActivity) : CommonDialogDistribution.DistributionCommonOnSelection {
        override fun onSelection(buttonNum: Int) {
            // Button 1 re-enables decoding and the timer. Button 2 returns to the intro screen in
            // a new task.
            if (buttonNum == 1) {
                activity.decodestart = true
                activity.timer = true
            }
            if (buttonNum == 2) {
                val intent = Intent(activity, IntroActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                activity.startActivity(intent)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        val langs = SmartHologramSharedPrefrerence.getSharePrefrerenceStringData(mContext, SmartHologramSharedPrefrerence.SETTING_LANGUAGE)
        val mlangs =  CommonDistribution().setSystemLanguge(langs, mContext)

        // Decoding stays off on every resume until something turns it back on.
        decodestart = false
        timer = true
        if (!isResume) {
            // The permission dialog itself pauses and resumes the activity. This flag stops each
            // resume from launching another request until the result handler clears it.
            isResume = true
            requestPermissions()
        }
    }

    override fun onPause() {
        super.onPause()
        // Every message code here is 0, so each call removes the same what-0 messages from its
        // handler.
        mFocusHandler?.removeMessages(AUTO_FOCUS)
        uiHandler?.removeMessages(SHOW_POPUP)
        uiHandler?.removeMessages(SHOW_BUTTONTIP1)
        uiHandler?.removeMessages(SHOW_BUTTONTIP2)
        uiHandler?.removeMessages(LOCATION_INFO_CHECK)
        uiHandler?.removeMessages(LOADING_TIMER)
        if (m_surfaceView != null) {
            if (m_surfaceView!!.m_camera != null) {
                if (m_surfaceView!!.g_cameraAble) {
                    // The preview callback is detached before the surface is torn down, so no
                    // frame reaches the callback after the camera is released.
                    m_surfaceView!!.m_camera.setPreviewCallback(null)
                    m_surfaceView!!.surfaceDestroyed(m_surfaceView!!.holder)
                }
            }
            // The view is dropped so the next resume builds a fresh surface and camera.
            m_surfaceView = null
        }
    }

    override fun onAutoFocus(success: Boolean, camera: Camera) {
        // A failed focus schedules another attempt 1000 ms later. Any pending attempt is removed
        // first so only one is queued.
        if (!success) {
            if (mFocusHandler != null) {
                if (mFocusHandler!!.hasMessages(AUTO_FOCUS)) {
                    mFocusHandler!!.removeMessages(AUTO_FOCUS)
                }
            }
            mFocusHandler!!.sendEmptyMessageDelayed(AUTO_FOCUS, 1000)

        }
    }

    private fun requestPermissions() {
        val cameraPermissions: Array<String> = arrayOf(CAMERA, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)

        //카메라 권한 요청
        cameraPermissionsRequest
            .launch(cameraPermissions)
    }

    private val cameraPermissionsRequest =
        registerForActivityResult(RequestMultiplePermissions())
        { permissions ->
            val deniedPermissions = permissions.filterNot {it.value}.keys
            when {
                deniedPermissions.isNotEmpty() -> {
                    val map = deniedPermissions.groupBy { permission ->
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) DENIED else EXPLAINED
                    }
                    // API 23 and newer use the platform light alert theme. Older versions pass the
                    // raw theme id 4.
                    val alertDialog: AlertDialog.Builder = if (Build.VERSION.SDK_INT >= 23) {
                        @Suppress("DEPRECATION")
                        AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert)
                    } else {
                        @Suppress("DEPRECATION")
                        AlertDialog.Builder(this, 4)
                    }

                    alertDialog.setMessage(getString(R.string.permission_allow))

                    map[DENIED]?.let {
                        alertDialog.setPositiveButton(getString(R.string.ok)) { _, _ ->
                            requestPermissions()
                            isResume = false
                        }.setNegativeButton(getString(R.string.cancel)) { _, _ ->
                            finish()
                        }

                    }
                    map[EXPLAINED]?.let {
                        alertDialog.setPositiveButton(getString(R.string.ok)) { _, _ ->
                            val intent = Intent(ACTION_APPLICATION_DETAILS_SETTINGS)
                                .setData(Uri.parse("package:" + this.applicationContext.packageName))
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            applicationContext.startActivity(intent)
                            // The settings screen runs in a new task. Clearing the flag makes the
                            // next resume ask again and pick up what the user changed there.
                            isResume = false
                        }.setNegativeButton(getString(R.string.cancel)) { _, _ ->
                            finish()
                        }
                    }
                    // The dialog cannot be dismissed by touch or back, so the user must choose one
                    // of its buttons.
                    alertDialog.setCancelable(false).create().show()
                }
                else -> {
                    //카메라 체크
                    setlayout()
                    // The flag is cleared only after a result has been handled, so a later resume
                    // can check permissions again.
                    isResume = false
                }
            }
        }

}
