/*
 * Shows a live camera preview for the QR scanner by tying the android.hardware.Camera API to the
 * lifecycle of this view's surface. surfaceCreated opens the camera, sets its display rotation,
 * picks a preview size from the screen size and binds the holder; surfaceChanged then sets zoom,
 * size, NV21 format and focus, starts the preview and calls back into QRCustomScannerActivity;
 * surfaceDestroyed stops and releases the camera. m_camera, previewSize and g_cameraAble carry
 * state between these callbacks, and some opening errors reach the user as a toast through a
 * Handler.
 */
package com.pelrazo.distributionaar.views.qrscan;

import android.app.Activity;
import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.pelrazo.distributionaar.Util.CommonDistribution;
import com.pelrazo.distributionaar.Util.SmartHologramSharedPrefrerence;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class QRScanSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Set by surfaceCreated and left null when opening or binding fails, so surfaceChanged then
     * skips all setup; zoomRatio and getBestPreviewSize need it non-null.
     */
    public Camera m_camera;
    private Context m_context;
    public SurfaceHolder m_holder;
    /**
     * Chosen in surfaceCreated by getBestPreviewSize and read in surfaceChanged; null when no
     * supported size passes the filter there.
     */
    Camera.Size previewSize = null;
    private final int SHOW_TOAST = 1;
    /**
     * Built with the no-argument Handler constructor, so toasts run on the looper of the thread
     * that created the view.
     */
    private Handler mToastHandler = null;
    /**
     * Becomes true only after startPreview in surfaceChanged, and false on an open failure or when
     * the surface is destroyed.
     */
    public boolean g_cameraAble = false;  // カメラの使用状況

    public QRScanSurfaceView(Context context) {
        super(context);
        m_context = context;
        String getLanguage = SmartHologramSharedPrefrerence.Companion.getSharePrefrerenceStringData(context,SmartHologramSharedPrefrerence.Companion.getSETTING_LANGUAGE());
        CommonDistribution commonDistribution = new CommonDistribution();
        String systemLanguage = commonDistribution.getSetSystemLanguge().invoke(getLanguage,context);
        m_holder = getHolder();
        m_holder.addCallback(this);
        mToastHandler = new Handler(){
            public void handleMessage(Message msg) {
                switch(msg.what) {
                    case SHOW_TOAST:
                        String strMsg = (String) msg.obj;  // Message のテキスト部を文字列に変換
                        Toast.makeText(m_context, strMsg, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };
    }

    public QRScanSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        m_context = context;
        String getLanguage = SmartHologramSharedPrefrerence.Companion.getSharePrefrerenceStringData(context,SmartHologramSharedPrefrerence.Companion.getSETTING_LANGUAGE());
        CommonDistribution commonDistribution = new CommonDistribution();
        String systemLanguage = commonDistribution.getSetSystemLanguge().invoke(getLanguage,context);
        m_holder = getHolder();
        m_holder.addCallback(this);
        mToastHandler = new Handler(){
            public void handleMessage(Message msg) {
                switch(msg.what) {
                    case SHOW_TOAST:
                        String strMsg = (String) msg.obj;  // Message のテキスト部を文字列に変換
                        Toast.makeText(m_context, strMsg, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };
    }

    public QRScanSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        m_context = context;
        String getLanguage = SmartHologramSharedPrefrerence.Companion.getSharePrefrerenceStringData(context,SmartHologramSharedPrefrerence.Companion.getSETTING_LANGUAGE());
        CommonDistribution commonDistribution = new CommonDistribution();
        String systemLanguage = commonDistribution.getSetSystemLanguge().invoke(getLanguage,context);
        m_holder = getHolder();
        m_holder.addCallback(this);
        mToastHandler = new Handler(){
            public void handleMessage(Message msg) {
                switch(msg.what) {
                    case SHOW_TOAST:
                        String strMsg = (String) msg.obj;  // Message のテキスト部を文字列に変換
                        Toast.makeText(m_context, strMsg, Toast.LENGTH_SHORT).show();
                        break;
                }
            }
        };
    }
    /**
     * Rotates the preview to match the screen, using the sensor orientation of the first
     * back-facing camera found. For a back camera with orientation 90, ROTATION_0 gives (90 - 0 +
     * 360) % 360 = 90 and ROTATION_90 gives 0.
     */
    public static void setDistributionCameraDisplayOrientation(Activity activity, Camera camera) {
        int degrees = 0;
        int cameraId = -1;

        // camera.facingがCAMERA_FACING_BACKとなるビデオカメラのカメラidを取得する処理。
        int numberOfCameras = Camera.getNumberOfCameras();
        for ( int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);

            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i;
                break;
            }
        }

        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);

        // 画面回転の状態を取得
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_0: degrees = 0; break;
            case Surface.ROTATION_90: degrees = 90; break;
            case Surface.ROTATION_180: degrees = 180; break;
            case Surface.ROTATION_270: degrees = 270; break;
        }
        int result = 0;

        if ( info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT )
        {
            result = (info.orientation + degrees) % 360;
            // For a front camera with orientation 270 at ROTATION_0, the sum is 270 and this
            // mirror step turns it into 90.
            result = (360 - result) % 360;  // compensate the mirror
        }
        else
        {
            result = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(result);
    }
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The camera must be open before rotation, preview size and display binding can use it;
        // casting m_context needs the view to sit in QRCustomScannerActivity, and a failed cast is
        // a RuntimeException caught below.
        try {
            Context context = getContext();
            String getLanguage = SmartHologramSharedPrefrerence.Companion.getSharePrefrerenceStringData(context, SmartHologramSharedPrefrerence.Companion.getSETTING_LANGUAGE());
            CommonDistribution commonDistribution = new CommonDistribution();
            String systemLanguage = commonDistribution.getSetSystemLanguge().invoke(getLanguage, context);
            m_camera = Camera.open();  // カメラロック
            //90:横 180：逆さま
            setDistributionCameraDisplayOrientation((QRCustomScannerActivity) m_context,m_camera);
            previewSize = QRScanSurfaceView.this.getBestPreviewSize();
            try {
                m_camera.setPreviewDisplay(m_holder);
            } catch (IOException e) {
                getHolder().removeCallback(this);
                g_cameraAble = false;
                m_camera.stopPreview();
                m_camera.release();
                m_camera = null;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            // On API level 22 and below the error is also shown as a toast, with a permission hint
            // added when it mentions the camera service; otherwise it is only printed.
            if (Build.VERSION.SDK_INT <= 22) {
                String strErr = e.getMessage();
                if (strErr.contains("Fail to connect to camera service")) {
                    strErr = strErr + ". Please check the camera permission!";
                }
                Message msg = new Message();
                msg.what = SHOW_TOAST;
                msg.obj = strErr;
                mToastHandler.sendMessage(msg);
            }
            g_cameraAble = false;
            m_camera = null;
        }
    }
    /**
     * Returns an index into getZoomRatios, not a ratio: the first entry at or above 150, which is
     * 1.5x since ratios are in hundredths. For [100, 120, 150, 200] it returns 2; with no entry
     * reaching 150, or no zoom support, it returns 0, meaning no zoom.
     */
    public int zoomRatio(){
        Camera.Parameters parameters = m_camera.getParameters();
        List<Integer> zoomlist = parameters.getZoomRatios();
        int count = 0;
        int defaultzoom = 0;
        if(!parameters.isZoomSupported()){
            return defaultzoom;
        }

        for(int zoom: zoomlist){
            if(zoom >= 150){
                defaultzoom = count;
                break;
            }
            count++;
        }
        return defaultzoom;
    }
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // The width and height passed in are not used; the preview size comes from previewSize or
        // the camera's current setting.
        if(m_camera != null) {
            try {
                Camera.Parameters parameters = m_camera.getParameters();

                int zoom = this.zoomRatio();
                parameters.setZoom(zoom);

                //カメラプレビューの解像度の指定
                if (previewSize != null) {
                    parameters.setPreviewSize(previewSize.width, previewSize.height);
                } else {
                    parameters.setPreviewSize(parameters.getPreviewSize().width, parameters.getPreviewSize().height);
                }
                // NV21 is requested only when the camera lists it among supported formats;
                // otherwise the current format stays.
                for(int i=0;i<=parameters.getSupportedPreviewFormats().size()-1;i++){
                    if((int)parameters.getSupportedPreviewFormats().get(i) == ImageFormat.NV21){
                        parameters.setPreviewFormat(ImageFormat.NV21);
                    }
                }
                List<Camera.Area> areas = new ArrayList<>();
                // Camera areas use a -1000 to 1000 grid over the frame, so this is a small square
                // at the centre with the highest weight, 1000.
                Camera.Area area = new Camera.Area(new Rect(-10, -10, 10, 10), 1000);
                areas.add(area);

                try {
                    // Focus areas are set only when the device accepts at least one, and metering
                    // areas need their own check; without focus-area support, or if setting them
                    // throws, auto focus mode is used.
                    if (parameters.getMaxNumFocusAreas() > 0) {
                        parameters.setFocusAreas(areas);
                        if (parameters.getMaxNumMeteringAreas() > 0) {
                            parameters.setMeteringAreas(areas);
                        }
                    } else {
                        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                }
                m_camera.setParameters(parameters);



                m_camera.startPreview();
                g_cameraAble = true;  // カメラの使用準備完了
            } catch (Exception e) {
                e.printStackTrace();
                e.getCause();
                Camera.Parameters parameters = m_camera.getParameters();
                if (previewSize != null) {
                    parameters.setPreviewSize(previewSize.width, previewSize.height);
                }
                m_camera.setParameters(parameters);
                m_camera.startPreview();
                g_cameraAble = true;  // カメラの使用準備完了
            }

            QRCustomScannerActivity activity = ((QRCustomScannerActivity) m_context);
            activity.checkArea();
        }
    }

    /**
     * Clears the ready flag, drops pending toasts and stops surface callbacks, then detaches the
     * preview callback before stopping the preview and releasing the camera.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        g_cameraAble = false;  // カメラの使用中止
        mToastHandler.removeMessages(SHOW_TOAST);
        getHolder().removeCallback(this);
        if(m_camera!=null){
            m_camera.setPreviewCallback(null);
            m_camera.stopPreview();
            m_camera.release();  // カメラ解放
        }
    }

    /**
     * Picks the supported size whose width-to-height ratio is closest to the screen's, taking the
     * screen's real height as requested width and real width as requested height; ties go to the
     * later size because of <=, and an empty list gives null.
     */
    private Camera.Size getBestPreviewSize() {
        Camera.Parameters param = m_camera.getParameters();
        List<Camera.Size> mPreviewSizeList = param.getSupportedPreviewSizes();

        Camera.Size retSize = null;
        int reqPreviewWidth; // 呼び出し元からの要求サイズ(幅)
        int reqPreviewHeight; // 呼び出し元からの要求サイズ(高さ)

        reqPreviewWidth = QRCustomScannerActivity.Companion.getRealHeight();
        reqPreviewHeight = QRCustomScannerActivity.Companion.getRealWidth();

        float reqRatio = ((float) reqPreviewWidth) / reqPreviewHeight;
        float curRatio, deltaRatio;
        float deltaRatioMin = Float.MAX_VALUE;
        // When the requested width exceeds 1000, sizes 1000 wide or less are skipped, so null
        // results if none is wider. Real height 1920 and width 1080 give 1.778, so 1280x720 (delta
        // 0) beats 1440x1080 (1.333).
        for (Camera.Size size : mPreviewSizeList) {
            // 大きい画像サイズを選択
            if (reqPreviewWidth > 1000) {
                if (size.width > 1000) {
                    curRatio = ((float) size.width) / size.height;
                }else {
                    continue;
                }
                deltaRatio = Math.abs(reqRatio - curRatio);
                if (deltaRatio <= deltaRatioMin) {
                    deltaRatioMin = deltaRatio;
                    retSize = size;
                }
            } else {
                curRatio = ((float) size.width) / size.height;
                deltaRatio = Math.abs(reqRatio - curRatio);
                if (deltaRatio <= deltaRatioMin) {
                    deltaRatioMin = deltaRatio;
                    retSize = size;
                }
            }
        }
        return retSize;
    }
}
