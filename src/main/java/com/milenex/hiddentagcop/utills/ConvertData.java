/*
 * Converts bitmaps to and from PNG bytes, converts them to and from Base64 JPEG text, and pads
 * time numbers to two digits. The byte-array pair keeps the image exact because PNG is lossless.
 * The string pair goes through JPEG, which loses detail even at quality 100.
 */
package com.milenex.hiddentagcop.utills;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * 이미지(Bitmap)와 DB/전송용 데이터(byte[], Base64 문자열) 사이의 변환, 시간 숫자의 두 자리 문자열 변환.
 */
public class ConvertData {

    /** Bitmap -> PNG byte[] (DB의 image 컬럼). null 이면 null. */
    public static byte[] convertbitmapToByteArray(Bitmap p_bitmap) {
        if (p_bitmap == null) {
            return null;
        }
        ByteArrayOutputStream l_stream = new ByteArrayOutputStream();
        // PNG ignores the quality argument because it is lossless.
        p_bitmap.compress(Bitmap.CompressFormat.PNG, 100, l_stream);
        return l_stream.toByteArray();
    }

    /** byte[] -> Bitmap. 비어 있으면 null. */
    public static Bitmap convertByteArrayToBitmap(byte[] p_byteArray) {
        if (p_byteArray == null || p_byteArray.length == 0) {
            return null;
        }
        // decodeByteArray also returns null for bytes that are not a decodable image, so callers
        // must handle null here too.
        return BitmapFactory.decodeByteArray(p_byteArray, 0, p_byteArray.length);
    }

    /** Bitmap -> Base64 문자열 (JPEG). */
    public static String bitMapToString(Bitmap p_bitmap) {
        ByteArrayOutputStream l_stream = new ByteArrayOutputStream();
        p_bitmap.compress(Bitmap.CompressFormat.JPEG, 100, l_stream);
        // Base64.DEFAULT breaks the output into lines. WebViewLayoutActivity.ImageUpload escapes
        // those newlines before it puts the string into JavaScript.
        return Base64.encodeToString(l_stream.toByteArray(), Base64.DEFAULT);
    }

    /** Base64 문자열 -> Bitmap. 디코딩할 수 없으면 null. */
    public static Bitmap stringToBitMap(String p_string) {
        try {
            // Malformed Base64 makes decode throw IllegalArgumentException, which the catch turns
            // into a null result.
            byte[] l_bytes = Base64.decode(p_string, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(l_bytes, 0, l_bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** 시/분/초, 월/일 숫자를 두 자리 문자열로: 7 -> "07", 12 -> "12". */
    public static String convertTimeToString(int p_time) {
        // Every value below 10, including a negative one, takes the "0" branch. Values of three or
        // more digits pass through unpadded, so 123 gives "123".
        return p_time < 10 ? "0" + p_time : String.valueOf(p_time);
    }
}
