/*
 * Runs a live back-camera preview on a SurfaceView for EventScanActivity, driven by the
 * SurfaceHolder callbacks this view registers on itself. surfaceCreated opens the camera, sets its
 * display orientation, picks a preview size close to the display's aspect ratio and binds the
 * preview to the holder. surfaceChanged then applies zoom, size, NV21 format and a central focus
 * and metering area, starts the preview and calls the activity's checkArea. surfaceDestroyed stops
 * the preview and releases the camera. The public g_cameraAble flag tells callers whether a
 * preview is running, and a Handler shows error toasts.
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

public class EventScanSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    /**
     * Holder of this view's own surface; every constructor registers this object on it, so the
     * three surface methods below run as the surface is created, resized and destroyed.
     */
    public SurfaceHolder m_holder = null;
    /**
     * Opened in surfaceCreated; it is null when opening failed or when binding the preview threw.
     */
    public Camera m_camera = null;
    /**
     * Kept from the constructor and cast to EventScanActivity in surfaceCreated, surfaceChanged
     * and getBestPreviewSize, so this view has to live inside that activity.
     */
    private Context m_context = null;

    /**
     * Becomes true only after surfaceChanged has started the preview; every failure path and
     * surfaceDestroyed set it back to false.
     */
    public boolean g_cameraAble = false;
    /**
     * Preview size matched to the display, chosen in surfaceCreated; it is null when no supported
     * size qualifies.
     */
    Camera.Size previewSize = null;

    /**
     * Built in the constructor on the thread that creates the view; toasts from surfaceCreated and
     * the repeating camera reminder go through it.
     */
    private Handler mToastHandler = null;

    /**
     * Message code for toast requests, and the key that surfaceDestroyed passes to removeMessages
     * to cancel pending reminders.
     */
    private final int SHOW_TOAST = 1;

    /**
     * Each constructor does the same setup: clear the camera flag, keep the context, register this
     * view on its holder and build the toast handler.
     */
    public EventScanSurfaceView(Context context) {
        super(context);
        g_cameraAble = false;
        m_context = context;
        m_holder = getHolder();
        m_holder.addCallback(this);
        // The handler shows toasts posted with what == SHOW_TOAST; a message carrying the
        // check-camera text reposts itself every 5000 ms until removeMessages(SHOW_TOAST) runs in
        // surfaceDestroyed.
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
     * Constructor used for layout inflation; its setup is the same as the one-argument
     * constructor.
     */
    public EventScanSurfaceView(Context context, AttributeSet attrs) {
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
     * Constructor for styled inflation; its setup is the same as the others.
     */
    public EventScanSurfaceView(Context context, AttributeSet attrs, int defStyle) {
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
     * Runs first, when the surface comes into being; the camera must be opened and bound here
     * before surfaceChanged can configure it and start the preview.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Camera.open() with no id opens the first back-facing camera; a RuntimeException from
            // it, for example when access is refused, lands in the outer catch.
            m_camera = Camera.open();
            setCameraDisplayOrientation((EventScanActivity)m_context, m_camera);
            // Must follow open, because it reads the camera's list of supported sizes.
            previewSize = getBestPreviewSize();
            try {
                // Binding the holder is what lets startPreview in surfaceChanged draw into this
                // view.
                m_camera.setPreviewDisplay(m_holder);
            } catch (IOException e) {
                // Detaching the callback stops later surface events from reaching this view, so
                // the released camera is not used again.
                getHolder().removeCallback(this);
                g_cameraAble = false;

                m_camera.stopPreview();
                m_camera.release();
                m_camera = null;
            }
        }catch (RuntimeException e){
            e.printStackTrace();
            // The exception text is shown to the user only on API 22 and below; newer versions get
            // no toast from this path.
            if(Build.VERSION.SDK_INT <= 22) {
                String strErr = e.getMessage();
                String strCont = "Fail to connect to camera service";
                // The permission hint is added only when the message contains that exact
                // service-failure phrase.
                if(strErr.contains(strCont)){
                    strErr += ". Please check the camera permission!";
                }

                Message msg = new Message();
                msg.what = SHOW_TOAST;
                msg.obj = strErr;
                mToastHandler.sendMessage(msg);
            }
            g_cameraAble = false;
            // With m_camera left null, surfaceChanged skips all camera setup.
            m_camera = null;
        }
    }

    /**
     * Returns an index into the camera's zoom-ratio list, not a ratio, because setZoom takes an
     * index. The list is in hundredths, so for ratios [100, 120, 150, 200] the loop returns 2. The
     * result is 0, meaning no zoom, when zoom is unsupported or no step reaches 150.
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
     * Called after surfaceCreated and again on each size or format change, and it does nothing if
     * the camera failed to open. All settings are gathered into one Parameters object and applied
     * with a single setParameters call before the preview starts.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (m_camera != null) {
            try {
                Camera.Parameters parameters = m_camera.getParameters();
                int zoom = zoomRatio();

                parameters.setZoom(zoom);
                // When no display-matched size was found, the camera's current size is set again
                // so the preview keeps it.
                if(previewSize != null) {
                    parameters.setPreviewSize(previewSize.width, previewSize.height);
                }
                else {
                    parameters.setPreviewSize(parameters.getPreviewSize().width, parameters.getPreviewSize().height);
                }


                // NV21 is chosen only if the camera lists it among its preview formats; otherwise
                // the default format stays.
                for (int i = 0; i <= parameters.getSupportedPreviewFormats().size() - 1; i++) {
                    if (parameters.getSupportedPreviewFormats().get(i) == ImageFormat.NV21) {
                        parameters.setPreviewFormat(ImageFormat.NV21);
                    }
                }

                List<Camera.Area> focusList = new ArrayList<>();
                // Camera areas span -1000 to 1000 on each axis, so this is a 20-by-20 box at the
                // centre of the view, given the top weight of 1000.
                Camera.Area focusArea = new Camera.Area(new Rect(-10, -10, 10, 10), 1000);
                focusList.add(focusArea);

                try{
                    // Metering areas are set only on cameras that also support focus areas;
                    // cameras without focus areas get auto-focus mode instead.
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
                    // If setting the areas throws, the code falls back to auto-focus mode.
                    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                }

                m_camera.setParameters(parameters);
                // Important: Call startPreview() to start updating the preview surface.
                // Preview must be started before you can take a picture.
                m_camera.startPreview();
                // Reached only after startPreview has returned without throwing.
                g_cameraAble = true;
            } catch (Exception e) {
                e.printStackTrace();
                e.getCause();

                // The second attempt applies only the chosen preview size and leaves zoom, format
                // and focus at the camera's current values.
                try {
                    Camera.Parameters parameters = m_camera.getParameters();
                    if (previewSize != null) {
                        parameters.setPreviewSize(previewSize.width, previewSize.height);
                    }

                    m_camera.setParameters(parameters);
                    m_camera.startPreview();
                    g_cameraAble = true;
                } catch (Exception e2) {
                    e2.printStackTrace();
                    // Both attempts failed, so the preview counts as unavailable.
                    g_cameraAble = false;
                }
            }
            ((EventScanActivity)m_context).checkArea();
        }
    }

    /**
     * Clears the flag first so callers stop using the camera, then cancels pending and repeating
     * toasts, detaches from the holder, and finally stops and releases the camera.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        g_cameraAble = false;
        mToastHandler.removeMessages(SHOW_TOAST);
        getHolder().removeCallback(this);

        if(m_camera != null) {
            // The preview callback is cleared first so that no frames arrive while the camera
            // shuts down.
            m_camera.setPreviewCallback(null);
            m_camera.stopPreview();
            m_camera.release();
        }
    }

    /**
     * Camera sizes are landscape, so the display height is taken as the requested width and the
     * display width as the requested height. On a 1080x1920 display reqRatio is 1920/1080 ≈ 1.78,
     * so 1920x1080 (ratio 1.78) beats 1280x960 (ratio 1.33). The activity's setDisplaySize is
     * called before CommonData is read.
     */
    private Camera.Size getBestPreviewSize() {
        ((EventScanActivity)m_context).setDisplaySize();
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
            // When the requested width is over 1000 pixels, only sizes wider than 1000 count, so a
            // small size with a close ratio cannot win; if no size is that wide, the result is
            // null.
            if(reqPreviewWidth > 1000){
                if(size.width > 1000){
                    curRatio = ((float) size.width) / size.height;
                    deltaRatio = Math.abs(reqRatio - curRatio);
                    // Because the test is <=, a later size with an equal difference replaces an
                    // earlier one, so ties go to the last size in the list.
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
     * Turns the preview so it looks upright at the current screen rotation by combining the back
     * camera's sensor orientation with the display rotation. For example, a sensor at 90 with
     * ROTATION_0 gives (90 - 0 + 360) % 360 = 90, and with ROTATION_90 it gives 0.
     */
    public static void setCameraDisplayOrientation(Activity activity, Camera camera) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        int cameraId = -1;

        int rotation = 0;
        int result = 0;

        int numberOfCameras = Camera.getNumberOfCameras();
        // Stops at the first back-facing camera, which is the one that Camera.open() opens.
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

        // Front cameras are mirrored, so their angle is added and then inverted; orientation 270
        // at ROTATION_0 gives (360 - 270) % 360 = 90.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;
        } else {
            // Adding 360 before the modulo keeps the result non-negative; orientation 90 at
            // ROTATION_270 gives (90 - 270 + 360) % 360 = 180.
            result = (info.orientation - degrees + 360) % 360;
        }

        camera.setDisplayOrientation(result);
    }
}
