/*
 * Encrypts a string with AES in CBC mode with PKCS5 padding and returns the ciphertext as
 * single-line Base64. The key string's UTF-8 bytes serve as the key, and their first 16 bytes
 * serve as the IV, so the same input and key always give the same output.
 */
package com.milenex.hiddentagcop.utills;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-256 (CBC, PKCS5Padding) 암호화. 키는 32자 문자열, IV 는 키의 앞 16바이트, 결과는 Base64(NO_WRAP).
 */
public class AES256Cipher {

    public static String AES_Encode(String str, String key) {
        try {
            byte[] l_key = key.getBytes(StandardCharsets.UTF_8);
            Cipher l_cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The UTF-8 byte count of the key, not its character count, picks the AES variant. A
            // key shorter than 16 bytes fails the IV slice, and a length other than 16, 24 or 32
            // bytes fails init.
            l_cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(l_key, "AES"), new IvParameterSpec(l_key, 0, 16));
            return Base64.encodeToString(l_cipher.doFinal(str.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            // Every failure, including a bad key length or a null input, is rethrown unchecked.
            // Callers therefore get either a Base64 string or an exception, never null.
            throw new IllegalStateException(e);
        }
    }
}
