/*
 * Turns one camera preview frame into a JPEG upload and reports the server's reply to a Handler.
 * viewtosm compresses the YUV frame to JPEG and decodes it into pictureBitmap. It then rotates the
 * frame by the back camera's orientation and either scales it down (action 0) or keeps its centre
 * (action 1). The result is re-encoded into smimg, and a new thread calls httpConnectionPostData.
 * That method posts the bytes as one multipart part, joins the text between tags on each reply
 * line into jsonString, and sends the result to the Handler as message 19. The calling thread and
 * every upload thread share jsonString, smimg, url and conn.
 */
package com.example.smlib;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;

public class SmActivity {

    private URL url = null;
    private HttpURLConnection conn = null;

    private Handler handler;
    /**
     * Result of the last upload. viewtosm sets it to "ready", and httpConnectionPostData replaces
     * that with the decoded tag text, "CONNECTION FAILED" or "FAILED". After an exception it keeps
     * whatever value it held.
     */
    public String jsonString;

    /**
     * Full decoded frame. Each viewtosm call recycles the previous one before decoding, so this
     * field holds at most one.
     */
    private Bitmap pictureBitmap = null;

    /**
     * JPEG bytes for the upload thread, which reads this field after viewtosm has returned; a
     * later viewtosm call replaces them.
     */
    private byte[] smimg = null;

    public SmActivity() {
        super();
    }

    /**
     * Rotates by the orientation of the first back-facing camera, not by a fixed 90 degrees, and
     * by 0 when there is no such camera. createBitmap moves the rotated bounds back to the origin,
     * so the pivot does not change the content: a 640x480 frame turned 90 degrees becomes 480x640.
     * Returns null if the rotated copy runs out of memory.
     */
    private Bitmap rotation90(Bitmap bitmap) {
        Bitmap returnBitmap = null;
        int rotate = 0;

        int cameraid = -1;
        int numberOfCameras = Camera.getNumberOfCameras();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraid = i;
                break;
            }
        }
        // With no back camera, cameraid stays -1 and rotate stays 0, so the result is an unrotated
        // copy.
        if (cameraid >= 0) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraid, info);
            rotate = info.orientation;
        }
        try {
            // 이미지 회전
            Matrix mtx = new Matrix();
            mtx.setRotate(rotate, bitmap.getWidth(), bitmap.getHeight());
            returnBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mtx, true);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return returnBitmap;
    }

    /**
     * Only SMACTION 0 and 1 start an upload. 0 scales the rotated frame so its shorter side is at
     * most 299 pixels and posts it to mobile_search.ct. 1 keeps the centre of the frame and posts
     * it to mobile_search.ctf. Any other value only decodes the frame. yuv must hold a whole frame
     * in param's preview format at size's dimensions.
     */
    public void viewtosm(byte[] yuv, Camera.Size size, Camera.Parameters param, Handler handler, final int SMACTION) {

        this.handler = handler;
        // Marks a pending request. If the reply step never overwrites it, the message is sent
        // late, as a failure.
        jsonString = "ready";

        int width = size.width;
        int height = size.height;
        int format = param.getPreviewFormat();

        // YuvImage accepts only the NV21 and YUY2 formats and throws IllegalArgumentException for
        // any other preview format.
        YuvImage yuvImg = new YuvImage(yuv, format, width, height, null);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        Rect rect = new Rect(0, 0, width, height);
        // Quality 100 over the full frame. This JPEG is only a step toward a Bitmap and is encoded
        // again before upload.
        yuvImg.compressToJpeg(rect, 100, bos);

        if (pictureBitmap != null) {
            pictureBitmap.recycle();
        }
        pictureBitmap = BitmapFactory.decodeByteArray(bos.toByteArray(), 0, bos.size());

        if (SMACTION == 0) {

            smimg = bitmapToByteArray(resizeBitmapImageFn_2(pictureBitmap, 299));
            // Network calls are not allowed on the main thread, so each upload runs on a new
            // thread, using the handler stored in the field above.
            Thread thread = new Thread(new Runnable() {
                public void run() {
                    httpConnectionPostData("http://imagematch.example/mobile_search.ct", smimg, SmActivity.this.handler);
                }
            });
            thread.start();

        } else if (SMACTION == 1) {

            Log.e("smlib_viewtosm", "viewtosm start = " + jsonString);
            // cropBitmapforSR rotates first, so the centre is taken from the upright image.
            smimg = bitmapToByteArray(cropBitmapforSR(pictureBitmap));

            Thread thread = new Thread(new Runnable() {
                public void run() {
                    httpConnectionPostData("http://imagematch.example/mobile_search.ctf", smimg, SmActivity.this.handler);
                }
            });
            thread.start();

        }

    }

    /**
     * A blocking request, so it must run off the main thread. It opens the URL, writes a multipart
     * body when uploadImage is non-null, and reads the reply. It always ends by sending message 19
     * to handler, whatever happened before.
     */
    public void httpConnectionPostData(String urlStr, byte[] uploadImage, Handler handler) {
        try {
            // This property is process-wide, so it turns off connection reuse for every
            // HttpURLConnection in the app.
            System.setProperty("http.keepalive", "false");
            url = new URL(urlStr);
            String lineEnd = "\r\n";
            String twoHyphens = "--";
            // The same boundary must appear in the Content-Type header and in the delimiter lines
            // of the body.
            String boundary = "*****";
            conn = (HttpURLConnection) url.openConnection();
            if (conn == null) {
                jsonString = "FAILED";
            } else {
                conn.setConnectTimeout(30000);
                // A null image sends nothing and reports "FAILED".
                if (uploadImage != null) {
                    conn.setDoInput(true); // file 전송
                    conn.setDoOutput(true); // file 전송
                    conn.setUseCaches(true);
                    conn.setRequestMethod("POST"); // POST로 전송
                    conn.setReadTimeout(30000);
                    conn.setRequestProperty("Connection", "Keep-Alive");
                    conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
                    String m_dn = "matchfile";
                    String picName = "matchingimg";
                    DataOutputStream ds = new DataOutputStream(conn.getOutputStream());
                    // Body layout: the "--*****" line, a part header naming field matchfile and
                    // file matchingimg.jpg, a blank line, the raw JPEG, CRLF, then the closing
                    // "--*****--" line.
                    ds.writeBytes(twoHyphens + boundary + lineEnd); // 값을 전송(key, value 형식)
                    ds.writeBytes("Content-Disposition: form-data; name=\"" + m_dn + "\";filename=\"" + picName + ".jpg\"" + lineEnd);
                    ds.writeBytes(lineEnd);
                    ds.write(uploadImage, 0, uploadImage.length);
                    ds.writeBytes(lineEnd);
                    ds.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
                    ds.flush();
                    // getResponseCode completes the request and blocks for up to the 30 s read
                    // timeout.
                    int responseCode = conn.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        String line;
                        jsonString = "";
                        while ((line = in.readLine()) != null) { // 끝까지 읽기
                            // Keeps only lines with text between the first ">" and the last "<".
                            // For "<a>x</a>", lastIndexOf("<") is 5 and indexOf(">")+1 is 3, so
                            // "x" is kept. "<br>" (0 < 4) and a line with no tags (-1 < 0) are
                            // skipped.
                            if (line.lastIndexOf("<") < line.indexOf(">") + 1) continue;
                            String line_temp = line.substring(line.indexOf(">") + 1, line.lastIndexOf("<")); // 데이터만 세팅
                            // Every kept value ends with a comma, so two values read as "x,y,".
                            jsonString += line_temp + ",";
                        }
                        in.close();
                    } else {
                        jsonString = "CONNECTION FAILED";
                    }
                    // Also runs on the failure text. It turns "+" into a space, and a malformed
                    // "%" escape throws, which leaves the undecoded text in jsonString.
                    jsonString = URLDecoder.decode(jsonString, "UTF-8");
                } else {
                    jsonString = "FAILED";
                }
            }
        } catch (IOException e) {
            // Exceptions are only printed: jsonString keeps its last value and the message below
            // is still sent.
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (url != null) {
                url = null;
            }
            if (conn != null) {
                conn.disconnect();
                conn = null;
            }
        }
        Log.e("smlib_httpconnection", "httpconnection end = " + jsonString);
        Message msg = new Message();
        int IMAGE_HANDLER = 19;
        msg.what = IMAGE_HANDLER;
        msg.obj = jsonString;
        // Only a non-empty reply is sent at once, and only when it has none of the NOCATEGORY,
        // NOIMAGE or NOMARK markers and is not a failure string. Everything else, including a
        // "ready" left by an early exception, arrives 3000 ms later.
        if (!(jsonString.equals("") || jsonString.contains("NOCATEGORY") || jsonString.contains("NOIMAGE") || jsonString.contains("NOMARK") || jsonString.equals("CONNECTION FAILED") || jsonString.equals("FAILED") || jsonString.equals("ready"))) {
            handler.sendMessage(msg);
        } else {
            handler.sendMessageDelayed(msg, 3000);
        }
    }

    /**
     * The frame is rotated before it is measured. The shorter side is scaled down to maxResolution
     * and the other side keeps the ratio; nothing is scaled up. Example: 480x640 with 299 gives
     * rate 299/480 ≈ 0.623 and newHeight (int)(640 × 0.623) = 398, so the result is 299x398. A
     * square image takes the second branch.
     */
    public Bitmap resizeBitmapImageFn_2(Bitmap bmpSource, int maxResolution) {
        Bitmap bitmap = rotation90(bmpSource);
        int iWidth = bitmap.getWidth();
        int iHeight = bitmap.getHeight();
        int newWidth = iWidth;
        int newHeight = iHeight;
        float rate = 0.0f;

        if (iWidth < iHeight) {
            if (maxResolution < iWidth) {
                rate = maxResolution / (float) iWidth;
                newHeight = (int) (iHeight * rate);
                newWidth = maxResolution;
            }
        } else {
            if (maxResolution < iHeight) {
                rate = maxResolution / (float) iHeight;
                newWidth = (int) (iWidth * rate);
                newHeight = maxResolution;
            }
        }
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    /**
     * Returns the middle half of each side of the rotated image. A 480x640 bitmap gives a 240x320
     * region starting at (120, 160).
     */
    public Bitmap cropBitmapforSR(Bitmap bmpSource) {
        Bitmap bitmap = rotation90(bmpSource);
        int width = bitmap.getWidth() / 4;
        int height = bitmap.getHeight() / 4;
        int w = bitmap.getWidth() / 2;
        int h = bitmap.getHeight() / 2;
        return Bitmap.createBitmap(bitmap, width, height, w, h);
    }

    /**
     * Re-encodes at JPEG quality 100; the bitmap is not recycled here.
     */
    public byte[] bitmapToByteArray(Bitmap $bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        $bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        byte[] byteArray = stream.toByteArray();

        return byteArray;
    }
}
