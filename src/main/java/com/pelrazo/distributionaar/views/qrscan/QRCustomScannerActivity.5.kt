package com.pelrazo.distributionaar.views.qrscan

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.hardware.Camera
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.WindowMetrics
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts.RequestMultiplePermissions
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import com.google.android.material.tabs.TabLayout
import com.pelrazo.distributionaar.R
import com.pelrazo.distributionaar.Util.QRSoundManager
import com.pelrazo.distributionaar.Util.SmartHologramSharedPrefrerence
import com.pelrazo.distributionaar.databinding.ActivityQrcustomScannerBinding
import com.pelrazo.distributionaar.model.ScanDataModel
import java.io.ByteArrayOutputStream
import java.util.Locale

/**
 * Whole-screen scanner activity; it also receives the camera's auto-focus result through
 * Camera.AutoFocusCallback.
 */
@Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
class QRCustomScannerActivity : AppCompatActivity(), Camera.AutoFocusCallback {

    private var decodestart: Boolean = false
    private var mContext: Context? = null
    private var fab_open: Animation? = null
    private var fab_close: Animation? = null

    private var isResume = false

    /**
     * LOCATION_INFO_CHECK, SHOW_POPUP, SHOW_BUTTONTIP1, SHOW_BUTTONTIP2 and AUTO_FOCUS all equal
     * 0, so removing messages under any one of them removes every what == 0 message on that
     * handler.
     */
    private val LOCATION_INFO_CHECK = 0
    private val SHOW_POPUP = 0
    private val SHOW_BUTTONTIP1 = 0
    private val SHOW_BUTTONTIP2 = 0
    private var mSoundManager: QRSoundManager? = null
    private val AUTO_FOCUS = 0
    private var timer = false
    private var mFocusHandler: Handler? = null
    private var checkareaHandler: Handler? = null
    var uiHandler: Handler? = null

    private var radioScanType = 0  //0=1개씩 스캔, 1=연속 스캔
    private var m_cameraCaptureByteArray: ByteArray? = null
    private var previewCallbackListener: Camera.PreviewCallback? = null
    private var pictureBitmap: Bitmap? = null
    private var out: ByteArrayOutputStream? = null
    private var m_surfaceView: QRScanSurfaceView? = null
    private var tabLayout: TabLayout? = null
    private lateinit var scanAnimation: AnimationDrawable

    /**
     * Teardown releases buffers and the bitmap, then clears pending handler messages, then
     * detaches the camera.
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
        // The bitmap is recycled before the reference is dropped, so its pixel memory is freed now
        // rather than at garbage collection.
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
        // The preview callback is cleared before surfaceDestroyed so no preview frame reaches this
        // activity while the camera is being shut down. g_cameraAble guards against touching a
        // camera that never opened.
        if (null != m_surfaceView && null != m_surfaceView!!.m_camera && m_surfaceView!!.g_cameraAble) {
            m_surfaceView!!.m_camera!!.setPreviewCallback(null as Camera.PreviewCallback?)
            m_surfaceView!!.surfaceDestroyed(m_surfaceView!!.holder)
        }
    }

    private val cameraPermissions: Array<String> = arrayOf(Manifest.permission.CAMERA)

    lateinit var binding: ActivityQrcustomScannerBinding

    /**
     * Once the camera permission is already held, the layout is built at once. Otherwise it is
     * built only from the permission result callback.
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
     * Registered as a property initializer so registration happens before the activity is started,
     * as the Activity Result API requires.
     */
    private val cameraPermissionsRequest: ActivityResultLauncher<Array<String>> = registerForActivityResult(
        RequestMultiplePermissions()
    ) { isGrantedMap ->
        var areAllGranted = true
        for ((_, value) in isGrantedMap) {
            if (!value) {
                areAllGranted = false
                break
            }
        }

        // On denial nothing is built and the screen stays empty; no retry is made here.
        if (areAllGranted) {
            setlayout()
            isResume = false
        }
    }
    /**
     * mContext must already be set, or the !! calls throw.
     */
    private fun setlayout() {
        val win = window
        win.setContentView(R.layout.qr_camera)


        // The saved language is applied before any view text is read, so strings resolve in that
        // language.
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
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        val paramlineartab = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT
        )
        // binding.root is laid over qr_camera, which stays underneath. That is why findViewById
        // can still find qr_surfaceview from the base layout.
        win.addContentView(binding.root, paramlineartab)

        setItem()
    }

    private fun setItem() {
        try {
            binding.imgAmin.setBackgroundResource(
                R.drawable.scan_normal_ani
            )
            // This cast holds only while scan_normal_ani is an animation-list drawable.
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
            // Screen size is read before the handlers are created, so handler code sees the
            // measured values.
            setRealDisplayWindow()
            setUiHandler()
            setFocusHandler()
            setCheckAreaHandler()
            buttonselect()
            // Any change of scan mode clears the collected codes, the counter and the result text,
            // and cancels pending messages before decoding restarts.
            binding.radioGroup.setOnCheckedChangeListener { _, checkedId ->
                if (checkedId == binding.radioOne.id) {
                    radioScanType = 0
                    // pageCnt "0" and "1" pick their own hint. Any other value, including null,
                    // gets the reject hint.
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
                // The count shown is "0" followed by the count-suffix string.
                binding.qrCountText.text ="0"+getString(R.string.dist_scan_company_popup_count)
                binding.tvScannerResult.text = ""

                binding.spiCompany.setSelection(0)
                mFocusHandler?.removeMessages(AUTO_FOCUS)
                uiHandler?.removeMessages(SHOW_POPUP)
                uiHandler?.removeMessages(SHOW_BUTTONTIP1)
                uiHandler?.removeMessages(SHOW_BUTTONTIP2)
                uiHandler?.removeMessages(LOCATION_INFO_CHECK)
                // timer is set before decodestart() is called, so the check above it is skipped on
                // later mode changes.
                timer = true
                decodestart()

            }
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    private fun setRealDisplayWindow() {
        try {
            run {
                var displayM = DisplayMetrics()

                // Below Android R, getRealMetrics gives the full display including system bars.
                // From R on, the current window bounds are used instead.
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


    private fun setFocusHandler() {
        // Messages run on the main looper, so the camera calls here and in onDestroy share one
        // thread.
        mFocusHandler = object : Handler(Looper.getMainLooper()) {
            @SuppressLint("MissingPermission")
            override fun handleMessage(msg: Message) {
                if (msg.what == AUTO_FOCUS) {
                    // Pending AUTO_FOCUS messages are dropped first, so no more than one focus
                    // request is queued at a time.
                    mFocusHandler?.removeMessages(AUTO_FOCUS)
                    try {
                        if (m_surfaceView != null && m_surfaceView!!.m_camera != null) {
                            // The result comes back to this activity's onAutoFocus.
                            m_surfaceView!!.m_camera!!.autoFocus(this@QRCustomScannerActivity)

                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }
    private fun setCheckAreaHandler() {
        checkareaHandler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                // Only messages with what == 10 trigger checkArea. Other codes are ignored.
                if (msg.what == 10) {

                    checkArea()
                }
            }
        }
    }



    /**
     * These sizes are static, so every instance shares them, and they hold the last measured
     * display until it is measured again.
     */
    companion object {
        private var realWidth: Int = 0
        private var realHeight: Int = 0
    }

    var pageCnt: String? = null
    /**
     * scanList and scanCodeList are first set on a mode change. Reading them before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var scanList: List<ScanDataModel>
    private lateinit var scanCodeList: ArrayList<String>
    private var lastScanCode: String? = null

}
