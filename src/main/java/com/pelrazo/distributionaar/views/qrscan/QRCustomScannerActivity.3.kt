package com.pelrazo.distributionaar.views.qrscan

import ScanTag.ndk.det.DetNDK
import android.content.Context
import android.hardware.Camera
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.appcompat.app.AppCompatActivity
import com.pelrazo.distributionaar.R
import com.pelrazo.distributionaar.databinding.ActivityQrcustomScannerBinding
import java.io.UnsupportedEncodingException
import java.nio.charset.Charset
import java.util.Arrays

/**
 * Camera scanner screen that runs the native detector over preview frames and keeps the last
 * decoded index, type and key in companion fields.
 */
class QRCustomScannerActivity : AppCompatActivity(), Camera.AutoFocusCallback {

    lateinit var binding: ActivityQrcustomScannerBinding

    private var isFabOpen = false
    private var fab_open: Animation? = null
    private var fab_close: Animation? = null
    private var mIqrMode = 0
    private var isWarpchange = false

    private val TAG: String
    private val SHOW_POPUP: Int
    private val THREAD_STOP: Int

    var uiHandler: Handler? = null

    internal var timer = false

    // NDK 영역에서 사용되는 변수들
    private var m_previewHeight = 0
    private var m_previewWidth = 0
    private var m_previewNDKImageHeight: Int = 0
    private var m_previewNDKImageWidth: Int = 0
    private var m_previewNDKImageX: Int = 0
    private var m_previewNDKImageY: Int = 0
    private var m_cameraCaptureByteArray: ByteArray? = null
    private var m_camerach: Boolean = false

    private var mContext: Context? = null

    /**
     * Highlights the button of the current mode and resets focus; any mode other than the two
     * handled here changes nothing.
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
     * Toggles the flash, ring and vibration buttons together, and they are only clickable while
     * shown.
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

    private fun decodeImageQR() {

        // The timer flag is cleared before the delayed message is sent, so the popup is scheduled
        // once, 30 000 ms after the first decode attempt.
        if (timer) {
            timer = false
            if (uiHandler != null) uiHandler!!.sendEmptyMessageDelayed(SHOW_POPUP, (1000 * 30).toLong())
        }

        // 결과치를 return 해준다.
        val l_resultJoyNDK = getRTADecResult(mIqrMode)

        // A decoded string is passed to the UI thread as a THREAD_STOP message.
        if (l_resultJoyNDK != null) {
            l_resultJoyNDK.trim { it <= ' ' }
            val msg = Message()

            msg.what = THREAD_STOP
            msg.obj = l_resultJoyNDK

            uiHandler?.sendMessage(msg)
        } else {
            // A null result sets m_camerach so that another frame can be fed to the decoder.
            m_camerach = true
        }
    }

    private fun getRTADecResult(i_iqrMode: Int): String? {
        // This flips on every call, so consecutive frames are decoded with opposite warp settings.
        isWarpchange = !isWarpchange

        var l_resultStr: String? = null
        // Only the first width * height bytes of the captured frame are handed to the native
        // detector.
        var l_b: ByteArray? = ByteArray(m_previewWidth * m_previewHeight)
        var arg_iqrMode = i_iqrMode

        try {
            // A frame that has not been captured yet makes this copy fail, and the call then
            // reports no result.
            System.arraycopy(m_cameraCaptureByteArray, 0, l_b, 0, m_previewWidth * m_previewHeight)
        } catch (e: NullPointerException) {
            return null
        }

        var decodeNDK: DetNDK? = DetNDK()

        var arg_m_previewNDKImageX = m_previewNDKImageX

        var l_ResultInt: Int
        try {
            mContext?.packageName

            l_ResultInt = decodeNDK.joyNdkMat(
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
                // The second attempt moves the detection window 64 pixels right; the height, width
                // and Y offset stay the same.
                arg_m_previewNDKImageX = arg_m_previewNDKImageX + 64

                l_ResultInt = decodeNDK.joyNdkMat(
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

                // The window now sits 104 pixels left of the original (X + 64 - 168), so the third
                // attempt probes the other side.
                arg_m_previewNDKImageX = arg_m_previewNDKImageX - 168
            }

            if (l_ResultInt == -1) {
                l_ResultInt = decodeNDK.joyNdkMat(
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

                // Adding 104 brings the offset back to the original X; e.g. X = 200 goes 264, then
                // 96, then 200.
                arg_m_previewNDKImageX =
                    arg_m_previewNDKImageX + 104

            }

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

        // The 128-byte buffer starts zero-filled, so bytes the detector does not write decode as
        // NUL characters.
        Arrays.fill(l_resultByteArray, 0.toByte())

        // Only results 1 to 4 reach a detector; any other value, including -1 after all three
        // attempts, leaves the result null.
        when (l_ResultInt) {
            1, 2, 3, 4 -> {
                var temp: Exception? = null

                try {
                    when (l_ResultInt) {
                        1 -> { // Normal QR
                            l_ResultInt = decodeNDK.joyNdkDet(
                                mContext,
                                l_resultByteArray,
                                arg_iqrMode,
                                l_resultName
                            )
                            // The type is only recorded when the detector returns a positive
                            // value; a non-positive value falls through and resets it to 0 below.
                            if (l_ResultInt > 0) g_DecodeType = DECODE_TYPE_IMAGE_QR
                        }

                        2 -> {
                            l_ResultInt = decodeNDK.joyNdkDet2(
                                mContext,
                                l_resultByteArray,
                                arg_iqrMode,
                                l_resultName
                            )
                            if (l_ResultInt > 0) g_DecodeType = DECODE_TYPE_IMAGE_QR
                        }

                        3 -> {
                            l_ResultInt = decodeNDK.microNdkDet(
                                mContext,
                                l_resultByteArray,
                                arg_iqrMode,
                                l_resultName
                            )
                            if (l_ResultInt > 0) g_DecodeType = DECODE_TYPE_MICRO
                        }

                        4 -> {
                            l_ResultInt = decodeNDK.microNdkDet2(
                                mContext,
                                l_resultByteArray,
                                arg_iqrMode,
                                l_resultName
                            )
                            if (l_ResultInt > 0) g_DecodeType = DECODE_TYPE_MICRO
                        }
                    }
                } catch (e: Exception) {
                    // Any detector exception clears the buffers and forces the result to 0, so
                    // this frame yields no string.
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

                if (l_ResultInt > 0) {
                    try { // Hiddentag return value
                        l_resultStr = String(
                            l_resultByteArray ?: ByteArray(0),
                            Charset.forName("UTF-8")
                        )

                        aes = if (l_resultName[1] == null) "" else l_resultName[1]!!

                        if (g_DecodeType == DECODE_TYPE_MICRO) {
                            // Micro results are comma-separated, and the second field is kept;
                            // e.g. "a,b" becomes "b", while a value with no comma stays whole.
                            val temp_arr = l_resultStr.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                            if (temp_arr.size >= 2) l_resultStr = temp_arr[1]
                        }

                        // In wide mode the detected type is promoted to its wide variant, so the
                        // recorded type reflects both the detector and the scan mode.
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
                // The type is stored as a decimal string, and "0" means the decode failed.
                scanType = (g_DecodeType).toString()
            }
        }

        Log.d(TAG, "result : " + l_resultStr)

        if (l_resultStr != null) {
            // Trimming drops every character up to ' ', including the NUL padding from the buffer,
            // but the returned string keeps that padding.
            scanIdx = l_resultStr.trim { it <= ' ' }
        }
        return l_resultStr
    }

    companion object {

        // QR type
        private val DECODE_TYPE_IMAGE_QR: Int
        private val DECODE_TYPE_MICRO: Int
        private val DECODE_TYPE_WIDE_QR: Int
        private val DECODE_TYPE_MICRO_WIDE: Int


        private var g_DecodeType = 0

        var scanIdx: String = "";
        private var scanType: String = "";
        private var aes: String = "";

    }

}
