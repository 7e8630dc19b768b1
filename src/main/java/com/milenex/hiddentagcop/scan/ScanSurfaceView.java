/*
 * Runs the back-camera preview for ScanActivity, set up and torn down through the SurfaceHolder
 * callbacks this view registers on itself. surfaceCreated opens the camera, sets its orientation,
 * chooses a preview size close to the display's aspect ratio and binds the holder. surfaceChanged
 * configures zoom, size, NV21 format and a central focus and metering area, starts the preview and
 * calls the activity's checkArea. surfaceDestroyed stops the preview and releases the camera. The
 * public g_cameraAble flag reports whether the preview is running, and a Handler shows error
 * toasts.
 */
package com.milenex.hiddentagcop.scan;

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

import com.milenex.hiddentagcop.R;
import com.milenex.hiddentagcop.utills.CommonData;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ScanSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * This view's surface holder; the constructors register this object on it, so surface
     * creation, resizing and destruction call the methods below.
     */
    public SurfaceHolder m_holder = null;
    /**
     * Set in surfaceCreated; it stays null if opening the camera failed or binding the preview
     * threw.
     */
    public Camera m_camera = null;
    /**
     * Cast to ScanActivity in surfaceCreated, surfaceChanged and getBestPreviewSize, so this view
     * must be placed in that activity.
     */
    private Context m_context = null;

    /**
     * Becomes true once surfaceChanged has started the preview, and goes back to false on each
     * failure path and in surfaceDestroyed.
     */
    public boolean g_cameraAble = false;
    /**
     * Preview size picked in surfaceCreated to match the display's aspect ratio; it is null if no
     * supported size qualifies.
     */
    Camera.Size previewSize = null;

    /**
     * Created on the constructing thread; it shows error toasts and repeats the check-camera
     * reminder every 5000 ms.
     */
    private Handler mToastHandler = null;

    /**
     * The "what" code for toast messages, also used by surfaceDestroyed to cancel those still
     * queued.
     */
    private final int SHOW_TOAST = 1;

    /**
     * All three constructors do the same setup: reset the flag, keep the context, register on the
     * holder and create the toast handler.
     */
    public ScanSurfaceView(Context context) {
        super(context);
        g_cameraAble = false;
        m_context = context;
        m_holder = getHolder();
        m_holder.addCallback(this);
        mToastHandler = new Handler(){
            @Override
            public void handleMessage(Message msg){
                switch (msg.what){
                    case SHOW_TOAST:
                        String str = (String) msg.obj;
                        Toast.makeText(m_context,str,Toast.LENGTH_SHORT).show();
                        // Keep reminding the user while the camera cannot be used
                        if(str.contains(m_context.getString(R.string.txt_please_check_camera))){
                            Message newmsg = new Message();
                            newmsg.what = SHOW_TOAST;
                            newmsg.obj = str;
                            mToastHandler.sendMessageDelayed(newmsg,5000);
                        }
                        break;
                }
            }
        };
    }

    /**
     * Inflation constructor; its setup is the same as the one-argument version.
     */
    public ScanSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        g_cameraAble = false;
        m_context = context;
        m_holder = getHolder();
        m_holder.addCallback(this);
        mToastHandler = new Handler(){
            @Override
            public void handleMessage(Message msg){
                switch (msg.what){
                    case SHOW_TOAST:
                        String str = (String) msg.obj;
                        Toast.makeText(m_context,str,Toast.LENGTH_SHORT).show();
                        if(str.contains(m_context.getString(R.string.txt_please_check_camera))){
                            Message newmsg = new Message();
                            newmsg.what = SHOW_TOAST;
                            newmsg.obj = str;
                            mToastHandler.sendMessageDelayed(newmsg,5000);
                        }
                        break;
                }
            }
        };
    }

    /**
     * Styled inflation constructor; its setup is the same as the others.
     */
    public ScanSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        g_cameraAble = false;
        m_context = context;
        m_holder = getHolder();
        m_holder.addCallback(this);
        mToastHandler = new Handler(){
            @Override
            public void handleMessage(Message msg){
                switch (msg.what){
                    case SHOW_TOAST:
                        String str = (String) msg.obj;
                        Toast.makeText(m_context,str,Toast.LENGTH_SHORT).show();
                        if(str.contains(m_context.getString(R.string.txt_please_check_camera))){
                            Message newmsg = new Message();
                            newmsg.what = SHOW_TOAST;
                            newmsg.obj = str;
                            mToastHandler.sendMessageDelayed(newmsg,5000);
                        }
                        break;
                }
            }
        };
    }

    /**
     * Called first when the surface exists; the camera is opened, oriented, sized and bound here
     * so that surfaceChanged can start the preview.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // With no id, Camera.open() opens the first back-facing camera; when access fails it
            // throws a RuntimeException, which the outer catch handles.
            m_camera = Camera.open();
            setCameraDisplayOrientation((ScanActivity)m_context, m_camera);
            // Must come after open, because it queries the open camera for its supported sizes.
            previewSize = getBestPreviewSize();
            try {
                // Binding the holder is what lets the preview started in surfaceChanged draw into
                // this view.
                m_camera.setPreviewDisplay(m_holder);
            } catch (IOException e) {
                // Removing the callback keeps later surface events from touching the camera that
                // is released just below.
                getHolder().removeCallback(this);
                g_cameraAble = false;

                m_camera.stopPreview();
                m_camera.release();
                m_camera = null;
            }
        }catch (RuntimeException e){
            e.printStackTrace();
            // Only devices on API 22 or lower get a toast with the error text.
            if(Build.VERSION.SDK_INT <= 22) {
                String strErr = e.getMessage();
                String strCont = "Fail to connect to camera service";
                // The permission hint is appended only when that exact service-failure phrase
                // appears in the message.
                if(strErr.contains(strCont)){
                    strErr += ". Please check the camera permission!";
                }

                Message msg = new Message();
                msg.what = SHOW_TOAST;
                msg.obj = strErr;
                mToastHandler.sendMessage(msg);
            }
            g_cameraAble = false;
            // A null camera makes surfaceChanged skip its setup.
            m_camera = null;
        }
    }

    /**
     * Gives setZoom an index, not a ratio: the camera lists ratios in hundredths, so [100, 125,
     * 160] yields index 2. It returns 0, meaning no zoom, when zoom is unsupported or no step
     * reaches 150.
     */
    public int zoomRatio(){
        Camera.Parameters parameters = m_camera.getParameters();
        int count = 0;

        List<Integer> zoomlist = parameters.getZoomRatios();

        if(!parameters.isZoomSupported()){
            return 0;
        }

        // Index of the first zoom step of at least 1.5x
        for(Integer integer : zoomlist){
            if(integer >= 150){
                return count;
            }
            count++;
        }

        return 0;
    }

    /**
     * Runs after surfaceCreated and again whenever the surface changes size or format, and only
     * when a camera is open. All settings are collected into one Parameters object and applied in
     * a single setParameters call, after which the preview starts.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (m_camera != null) {
            try {
                Camera.Parameters parameters = m_camera.getParameters();
                int zoom = zoomRatio();

                parameters.setZoom(zoom);
                // Without a matched size, the camera's current preview size is set again so the
                // preview keeps it.
                if(previewSize != null) {
                    parameters.setPreviewSize(previewSize.width, previewSize.height);
                }
                else {
                    parameters.setPreviewSize(parameters.getPreviewSize().width, parameters.getPreviewSize().height);
                }


                // NV21 is set only if the camera offers it; otherwise the default preview format
                // is kept.
                for (int i = 0; i <= parameters.getSupportedPreviewFormats().size() - 1; i++) {
                    if (parameters.getSupportedPreviewFormats().get(i) == ImageFormat.NV21) {
                        parameters.setPreviewFormat(ImageFormat.NV21);
                    }
                }

                List<Camera.Area> focusList = new ArrayList<>();
                // In the -1000..1000 area space this is a box 20 wide and 40 tall at the centre of
                // the view, with the highest weight, 1000.
                Camera.Area focusArea = new Camera.Area(new Rect(-10, -20, 10, 20), 1000);
                focusList.add(focusArea);

                try{
                    // Metering areas are added only on cameras that also allow focus areas;
                    // cameras without focus areas use auto-focus mode.
                    if(parameters.getMaxNumFocusAreas() > 0) {
                        parameters.setFocusAreas(focusList);

                        if(parameters.getMaxNumMeteringAreas() > 0){
                            parameters.setMeteringAreas(focusList);
                        }
                    }else {
                        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    // If setting the areas throws, auto-focus mode is used instead.
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                }

                m_camera.setParameters(parameters);
                // Important: Call startPreview() to start updating the preview surface.
                // Preview must be started before you can take a picture.
                m_camera.startPreview();
                // Only reached once startPreview has returned without throwing.
                g_cameraAble = true;
            } catch (Exception e) {
                e.printStackTrace();
                e.getCause();

                try {
                    Camera.Parameters parameters = m_camera.getParameters();
                    // The retry sets only the matched preview size, leaving the camera's other
                    // settings as they were, and starts the preview again.
                    parameters.setPreviewSize(previewSize.width, previewSize.height);

                    m_camera.setParameters(parameters);
                    m_camera.startPreview();
                    g_cameraAble = true;
                } catch (RuntimeException e2) {
                    e2.printStackTrace();
                    // The preview could not be started, so the camera is marked unusable.
                    g_cameraAble = false;
                }
            }
            ((ScanActivity)m_context).checkArea();
        }
    }

    /**
     * The flag is cleared first so callers stop using the camera; queued toasts are cancelled and
     * the holder callback removed before the camera is stopped and released.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        g_cameraAble = false;
        mToastHandler.removeMessages(SHOW_TOAST);
        getHolder().removeCallback(this);

        if(m_camera != null) {
            // Dropping the preview callback first stops frames from arriving during shutdown.
            m_camera.setPreviewCallback(null);
            m_camera.stopPreview();
            m_camera.release();
        }
    }

    /**
     * Requested width and height are swapped from the display size because camera sizes are
     * landscape. On a 720x1280 display reqRatio is 1280/720 ≈ 1.78, so 1280x720 wins over 640x480
     * (ratio 1.33). The activity's setDisplaySize is called before CommonData is read.
     */
    private Camera.Size getBestPreviewSize() {
        ((ScanActivity)m_context).setDisplaySize();
        final Camera.Parameters param = m_camera.getParameters();
        List<Camera.Size> mPreviewSizeList = param.getSupportedPreviewSizes();
        int reqPreviewWidth = CommonData.DISPLAY_HEIGHT;
        int reqPreviewHeight = CommonData.DISPLAY_WIDTH;
        final float reqRatio = ((float) reqPreviewWidth) / reqPreviewHeight;
        float curRatio, deltaRatio;
        float deltaRatioMin = Float.MAX_VALUE;
        Camera.Size retSize = null;

        // Pick the size whose aspect ratio is closest to the display's
        for (Camera.Size size : mPreviewSizeList) {
            // When the requested width is over 1000 pixels, only sizes wider than 1000 are
            // compared; if none are, the method returns null.
            if(reqPreviewWidth > 1000){
                if(size.width > 1000){
                    curRatio = ((float) size.width) / size.height;
                    deltaRatio = Math.abs(reqRatio - curRatio);
                    // The <= comparison lets a later size with the same difference replace an
                    // earlier one, so ties go to the last size listed.
                    if (deltaRatio <= deltaRatioMin) {
                        deltaRatioMin = deltaRatio;
                        retSize = size;
                    }
                }
            }else{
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


    /**
     * Sets the preview rotation so the image looks upright, from the first back camera's sensor
     * angle and the current display rotation. For example, a sensor at 90 gives 90 at ROTATION_0
     * and (90 - 180 + 360) % 360 = 270 at ROTATION_180.
     */
    public static void setCameraDisplayOrientation(Activity activity, Camera camera) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        int cameraId = -1;

        int rotation = 0;
        int result = 0;

        int numberOfCameras = Camera.getNumberOfCameras();
        // The search stops at the first back-facing camera, the same one that Camera.open() opens.
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i;
                break;
            }
        }

        Camera.getCameraInfo(cameraId, info);
        rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        // Front cameras mirror the image, so the angles are added and the sum inverted;
        // orientation 270 at ROTATION_90 gives (270 + 90) % 360 = 0, then (360 - 0) % 360 = 0.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;
        } else {
            // The +360 keeps the value non-negative when the display rotation exceeds the sensor
            // angle.
            result = (info.orientation - degrees + 360) % 360;
        }

        camera.setDisplayOrientation(result);
    }
}
