/*
 * Gives Robolectric a working YuvImage.compressToJpeg for NV21 data. Each pixel inside the
 * requested rectangle is converted from its luminance byte and its shared chroma pair to opaque
 * ARGB, and the resulting bitmap is handed to Bitmap.compress. The @RealObject field exposes the
 * shadowed image's data, size and format.
 */
package com.milenex.hiddentagcop.scan;

import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.io.OutputStream;

/**
 * The device's YUV-to-JPEG encoder, which Robolectric leaves out (its YuvImage.compressToJpeg
 * writes nothing and returns false): NV21 frames, as the camera hands them to the scan screens,
 * are turned into pixels (BT.601) and written with Bitmap.compress.
 */
@Implements(YuvImage.class)
public class EventScanYuvShadow {
    @RealObject
    private YuvImage real;

    @Implementation
    protected boolean compressToJpeg(Rect r, int quality, OutputStream stream) {
        // Any other format returns false, as a failed encode would.
        if (real.getYuvFormat() != ImageFormat.NV21) {
            return false;
        }
        byte[] d = real.getYuvData();
        int w = real.getWidth(), h = real.getHeight();
        // The output covers only the rectangle, so source coordinates are shifted by r.left and
        // r.top.
        int[] px = new int[r.width() * r.height()];
        for (int y = r.top; y < r.bottom; y++) {
            for (int x = r.left; x < r.right; x++) {
                int lum = d[y * w + x] & 255;
                // Chroma starts after the w*h luminance bytes, with one pair per 2x2 block: row
                // y/2, column x rounded down to even. For x=5, y=3 at width 640 that is 640*480 +
                // 640 + 4.
                int uv = w * h + (y / 2) * w + (x & ~1);
                // NV21 stores V before U; subtracting 128 centres both on zero.
                int v = (d[uv] & 255) - 128, u = (d[uv + 1] & 255) - 128;
                int red = clamp(lum + 1.402 * v), green = clamp(lum - 0.344 * u - 0.714 * v), blue = clamp(lum + 1.772 * u);
                px[(y - r.top) * r.width() + x - r.left] = 0xff000000 | red << 16 | green << 8 | blue;
            }
        }
        return Bitmap.createBitmap(px, r.width(), r.height(), Bitmap.Config.ARGB_8888)
                .compress(Bitmap.CompressFormat.JPEG, quality, stream);
    }

    private static int clamp(double c) {
        // Rounds, then limits to 0..255; 300.4 becomes 255 and -3.2 becomes 0.
        return (int) Math.max(0, Math.min(255, Math.round(c)));
    }
}
