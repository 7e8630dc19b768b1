/*
 * Wraps android.util.Log for debug and verbose output. Every message passes through
 * String.valueOf, so a null message is logged as the text "null".
 */
package com.milenex.hiddentagcop.utills;

import android.util.Log;

/**
 * 앱 공통 로그 출력. 태그를 주지 않으면 "HiddenTag" 태그로 남긴다.
 */
public class PrintLog {
    private static final String TAG = "HiddenTag";

    public static void PrintDebug(String msg) {
        PrintDebug(TAG, msg);
    }

    public static void PrintDebug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void PrintVerbose(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }
}
