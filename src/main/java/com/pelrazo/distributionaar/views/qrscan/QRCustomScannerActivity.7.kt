package com.pelrazo.distributionaar.views.qrscan

import android.graphics.Typeface
import android.graphics.drawable.AnimationDrawable
import android.hardware.Camera
import android.os.Vibrator
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.pelrazo.distributionaar.R
import com.pelrazo.distributionaar.Util.CommonDistribution
import com.pelrazo.distributionaar.api.common.DistributionCommonAPIClass
import com.pelrazo.distributionaar.model.DistributionCodeScanReq
import com.pelrazo.distributionaar.views.dialog.CommonDialogDistribution

class QRCustomScannerActivity : AppCompatActivity(), Camera.AutoFocusCallback{

    //코드 디코드 집입시 데이터를 받아오는 함수
    private fun moveResult(pStr: String) {
        // Both flags are reset on every decode, before the optional vibration and sound.
        isFirstVib = true
        isFirstRing = true

        if (isSetVib) {
            val vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
            vibrator.vibrate(500)
        }

        if (isSetRing) {
            mSoundManager?.playSound()
        }

        if (g_DecodeType == DECODE_TYPE_IMAGE_QR || g_DecodeType == DECODE_TYPE_MICRO ||
            g_DecodeType == DECODE_TYPE_MICRO_WIDE || g_DecodeType == DECODE_TYPE_WM_NDK ||
            g_DecodeType == DECODE_TYPE_WIDE_QR) {
            // While a scan request is in flight, further decodes are dropped, so one code is sent
            // to the server at a time. getScanDistributionData sets this flag, and both of its
            // callbacks clear it.
            if (isGetCodeData) return
            val resultStr = convertStringToNumberString(pStr)  //받아온 문자열 숫자로 변환

            Log.e(TAG, "moveResult: resultStr ::$resultStr")
            getScanDistributionData(resultStr)
        }
    }


    fun checkImage(){
        image_qrWidth = binding.imgAmin.measuredWidth
        image_qrHeight = binding.imgAmin.measuredHeight
        // The wide-QR frame is 1.2× as wide and 0.7× as tall as the normal frame, e.g. 500×500
        // becomes 600×350.
        image_qrWidth_w = (image_qrWidth * 1.2).toInt()
        image_qrHeight_w = (image_qrHeight * 0.7).toInt()
    }


    //기기에 맞는 QR이미지 scan시 쓰는 imageX,Y 좌표 구하는 함수
    fun checkArea() {

        //전체 스크린의 해상도
        val displayWidth = realWidth
        val displayHeight = realHeight

        //QR 이미지의 위치값
        val qr_w = binding.imgAmin.getMeasuredWidth();
        val qr_h = binding.imgAmin.getMeasuredHeight();

        // The frame size is captured once, on first use. A value of 0 means it has not been
        // measured yet.
        if (image_qrWidth == 0) {
            checkImage()
        }

        var location = IntArray(2)
        binding.imgAmin.getLocationOnScreen(location)
        var qr_x = location[0]
        var qr_y = location[1]
        // The on-screen y is moved down by a fixed 50 px before it is mapped into preview
        // coordinates.
        qr_y = qr_y + 50



        try {

            //카메라 해상도 가져오기
            val parameters = m_surfaceView!!.m_camera.parameters
            val size = parameters.previewSize
            m_previewWidth = size.width
            m_previewHeight = size.height



        } catch (e: Exception) {
            // If the camera parameters cannot be read, the user is shown a retry message and the
            // activity finishes. The mapping below still runs once with the previous preview size.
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

        // Rounds the width up to a multiple of 4, e.g. 301 → 304. A width that is already a
        // multiple of 4 still grows by 4, e.g. 300 → 304.
        var fixInt = m_previewNDKImageWidth % 4
        m_previewNDKImageWidth += 4 - fixInt

        // Same rounding for the height. A height of 200 becomes 204, and 203 becomes 204.
        fixInt = m_previewNDKImageHeight % 4
        m_previewNDKImageHeight += 4 - fixInt


        // X and Y are computed again from the same inputs here, so the value they get is the same
        // as the one computed above.
        m_previewNDKImageX = ((qr_y.toFloat() / displayHeight.toFloat()) * m_previewWidth).toInt()
        m_previewNDKImageY = ((qr_x.toFloat() / displayWidth.toFloat()) * m_previewHeight).toInt()

        // Negative origins are clamped to 0 before they are passed on as the crop position.
        if(m_previewNDKImageX < 0) m_previewNDKImageX = 0;
        if(m_previewNDKImageY < 0) m_previewNDKImageY = 0;

        // The crop area is squared by growing the shorter side to the longer one. The origin is
        // moved back by half the difference, so the area stays centred, e.g. 400×300 gives 400×400
        // with Y moved back by 50.
        if(m_previewNDKImageWidth != m_previewNDKImageHeight){
            if(m_previewNDKImageWidth > m_previewNDKImageHeight){
                val dInt = m_previewNDKImageWidth - m_previewNDKImageHeight
                m_previewNDKImageHeight = m_previewNDKImageWidth
                // This can make Y negative again, because the clamp to 0 above runs before this
                // shift.
                m_previewNDKImageY = m_previewNDKImageY - (dInt / 2.0F).toInt()
            } else{
                val dInt = m_previewNDKImageHeight - m_previewNDKImageWidth
                m_previewNDKImageWidth = m_previewNDKImageHeight
                m_previewNDKImageX = m_previewNDKImageX - (dInt / 2.0F).toInt()
            }
        }


        // The decodestart flag stops repeated checkArea calls from starting decoding again.
        if (!decodestart) {
            decodestart()
        }//end if

    }


    /***
     * @brief 카메라 프리뷰 콜백 등록
     */
    private fun previewStart() {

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
        // These flags are set before the camera check, so they are true even when no camera is
        // available.
        decodestart = true
        m_camerach = true

        if(m_surfaceView?.m_camera != null){

            previewStart()

            try {
                // Autofocus failures are only logged, so decoding continues without an initial
                // focus.
                m_surfaceView!!.m_camera.autoFocus(this)
            } catch (e: Exception) {
                e.printStackTrace()
            }


            startAutoFocus()
            focusStart()

        }//end if

        isFabOpen = false

        isFabOpen = true
        isFabOpen = true

        anim()
    }//end fun

    private fun startAutoFocus() {
        mFocusHandler!!.sendEmptyMessageDelayed(AUTO_FOCUS, FOCUS_DELAY_TIME.toLong())
    }//end fun


    /***
     * @brief 포커싱 사각이미지
     */
    private fun focusStart() {
        mainThreadSetFocus()
    }//end fun


    private fun mainThreadSetFocus() {
        if (image_qrWidth == 0) {
            checkImage()
        }//end if

        if (scanAnimation != null) {
            if (scanAnimation!!.isRunning) {
                scanAnimation!!.stop()
            }//end if
        }//end if

        // Only image-QR and wide-QR modes resize the frame and start the animation. Other modes
        // leave it unchanged.
        if (mIqrMode == DECODE_TYPE_IMAGE_QR) {
            if (image_qrWidth != 0) {
                //크기 변경
                val params = RelativeLayout.LayoutParams(image_qrWidth, image_qrHeight)
                params.addRule(RelativeLayout.CENTER_IN_PARENT, -1)
                binding.imgAmin.layoutParams = params
            }//end if

            binding.imgAmin.setBackgroundResource(R.drawable.scan_normal_ani)
            scanAnimation = binding.imgAmin.getBackground() as AnimationDrawable
            // Message 10 is sent to checkareaHandler after 1000 ms in image-QR mode and after 500
            // ms in wide-QR mode, once the frame has been resized.
            checkareaHandler?.sendEmptyMessageDelayed(10, 1000)
            scanAnimation?.start()

        } else if (mIqrMode == DECODE_TYPE_WIDE_QR) {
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

    private fun getScanDistributionData(codeNo: String){
        isGetCodeData = true
        progressDialog?.show()

        val dto = DistributionCodeScanReq(codeType, codeNo, memberNo, langs)
        DistributionCommonAPIClass().getScanDistributionData(dto, { it ->

            var codeType = ""
            var startEndStr = ""

            val integer = it.codeType.toIntOrNull()
            // A codeType of "0" shows the reader label and the start~end range, and "1" shows the
            // single label. Anything else, including non-numeric text, shows just the code number.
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

            // The flag is cleared and the progress dialog dismissed after the try block, so an
            // exception while updating the UI does not block later scans.
            isGetCodeData = false
            progressDialog?.dismiss()

            codeDetailType = it.codeType
            insertCodeReq.codeNo = codeNo

        }, {errorStatus, errorMsg ->
            when(errorStatus){
                // Status 444 shows the server's message as HTML. Status 999 shows a generic
                // network error. Other statuses show no dialog, but they still clear the in-flight
                // flag.
                444 -> {
                    CommonDialogDistribution(
                        this, "", errorMsg, isOneBtn = false, isTwoStatusBar = false,
                        isLineMax = false, isHtml = true,
                        selection = ScanErrorSelection(this)
                    ).show()
                }
                999 -> {
                    // An error occurred during API call.
                    CommonDialogDistribution(
                        this, "", getString(R.string.network_error_2),
                        isOneBtn = false, isTwoStatusBar = false, isLineMax = false,
                        isHtml = true, selection = NetworkErrorSelection(this)
                    ).show()
                }
            }

            isGetCodeData = false
            progressDialog?.dismiss()
        })
    }


}
