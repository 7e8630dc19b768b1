/*
 * AES-encrypts the parameter with the aes256key2 resource and URL-encodes the result into a
 * "data=" form body. param is a non-null Kotlin String, so a Java caller passing null fails at the
 * call.
 */
package com.pelrazo.distributionaar.Util

import android.content.Context
import com.milenex.hiddentagcop.utills.AES256Cipher
import com.pelrazo.distributionaar.R
import java.net.URLEncoder

/**
 * 서버로 보내는 파라미터 암호화: "data=" + URL 인코딩된 AES256Cipher.AES_Encode(파라미터, aes256key2).
 */
object EncPostData {

    fun getEncParam(context: Context, param: String): String {
        return "data=" + URLEncoder.encode(AES256Cipher.AES_Encode(param, context.getString(R.string.aes256key2)), "UTF-8")
    }
}
