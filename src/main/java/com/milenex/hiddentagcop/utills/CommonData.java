/*
 * Holds app-wide constants, brand flags read once from Build when the class loads, mutable static
 * settings shared across the app, and a helper that keeps only the digits of a string.
 */
package com.milenex.hiddentagcop.utills;

import android.os.Build;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonData {

    public static final String APP_VERSION = "05.08.07/299";
    public static final int OS = 1;
    public static final String internalserver = "1";
    public static final String amazonserver = "2";
    public static final int APP_GUBUN = 2;
    public static final int COMMON_APP_GUBUN = 2;
    public static final int MARKET = 5;

    /**
     * Each flag lowercases the Build value with Locale.US and drops spaces before a substring
     * test, so a brand of "LG Electronics" becomes "lgelectronics" and sets isLGDevice.
     */
    public static final boolean isLGClass = Build.MODEL.toLowerCase(Locale.US).replace(" ", "").contains("lg-f620");
    public static final boolean isLGDevice = Build.BRAND.toLowerCase(Locale.US).replace(" ", "").contains("lg");
    public static final boolean isASUSDevice = Build.BRAND.toLowerCase(Locale.US).replace(" ", "").contains("asus");
    public static final boolean isHUAWEIevice = Build.BRAND.toLowerCase(Locale.US).replace(" ", "").contains("huawei");

    public static int DISPLAY_WIDTH = 0;
    public static int DISPLAY_HEIGHT = 0;
    public static int FOCUS_IMAGE_SIZE = 0;

    public static final boolean LIB_TEST = false;

    public static final int CROP_IMAGE_SIZE = 700;

    public static final int MODE_IQR = 0;
    public static final int MODE_WQR = 1;

    public static final int STATUS_NOT_SEND_EXE_INFO = 0;
    public static final int STATUS_SENDING_EXE_INFO = 1;
    public static final int STATUS_SUCCESS_SEND_EXE_INFO = 2;

    /**
     * Both send states start at STATUS_NOT_SEND_EXE_INFO, the first of the three status constants
     * above.
     */
    public static int STATUS_SEND_EXE_INFO = STATUS_NOT_SEND_EXE_INFO;
    public static int STATUS_SEND_SUB_EXE_INFO = STATUS_NOT_SEND_EXE_INFO;

    public static String LOAD_NOTICE_SERVER = null;

    public static int CONNECTION_TIMEOUT = 20000;

    public static long INTERVAL_TIME = 500;

    public static long kakaoId = 0;


    /**
     * Strips every character other than ASCII digits, e.g. "010-12 34" gives "0101234", "a12"
     * gives "12".
     */
    public static String convertStringToNumberString(final String p_string) {
        final String l_regExpNumber = "[^0-9]";
        Pattern l_pattern = Pattern.compile(l_regExpNumber);
        Matcher matcher = l_pattern.matcher(p_string);
        StringBuffer l_buffer = new StringBuffer();
        // Each non-digit match is replaced with nothing, while the text before it is copied into
        // the buffer.
        while (matcher.find()) {
            matcher.appendReplacement(l_buffer, "");
        }
        // Copies the text after the last match; without this, trailing digits such as "12" in
        // "a12" would be lost.
        matcher.appendTail(l_buffer);
        return l_buffer.toString();
    }


}
