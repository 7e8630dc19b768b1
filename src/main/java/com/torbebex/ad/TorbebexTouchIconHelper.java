/*
 * Process-wide public static state: a flag, three int counters and a shared list of touch icon ad
 * info.
 */
package com.torbebex.ad;

import java.util.ArrayList;
import java.util.List;

public class TorbebexTouchIconHelper {
    public static boolean isFirst = true;

    public static int adsRolling = 0;
    public static int randomIcon = 0;
    public static int adsCnt = 0;

    public static List<TorbebexTouchIconAdInfo> torbebexTouchIconAdInfoList = new ArrayList<TorbebexTouchIconAdInfo>();
}
