/*
 * Builds the encrypted form body sent to the server. The parameter string is AES-encrypted with
 * the aes256key resource and then URL-encoded, so Base64's '+', '/' and '=' survive as form data.
 * The class also holds a paired character table for GPS strings.
 */
package com.milenex.hiddentagcop.utills;

import android.content.Context;

import com.milenex.hiddentagcop.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 서버로 보내는 파라미터 암호화: "data=" + URL 인코딩된 AES256Cipher.AES_Encode(파라미터, aes256key).
 * text1/text2 는 GPS 문자열(위도/경도) 치환표: text1 의 문자를 같은 자리의 text2 문자로 바꾼다.
 */
public class EncPostData {

    /**
     * Both arrays have twelve entries, so every text1 index has a partner in text2; for example
     * "-1.5" becomes "sway".
     */
    public static final String[] text1 = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", ".", "-"};
    public static final String[] text2 = {"q", "w", "e", "r", "t", "y", "u", "i", "o", "p", "a", "s"};

    public static String getEncParam(Context context, String param) {
        // A null parameter returns null instead of a body, so callers must check the result before
        // posting it.
        if (param == null) {
            return null;
        }
        try {
            return "data=" + URLEncoder.encode(AES256Cipher.AES_Encode(param, context.getString(R.string.aes256key)), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java runtime must support UTF-8, so this branch does not run in practice.
            throw new IllegalStateException(e);
        }
    }
}
