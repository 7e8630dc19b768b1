/*
 * Holds one process-wide wake lock that turns the screen on when taken and keeps it on briefly
 * after release. acquire builds a new lock and stores it, and release acts only on the lock stored
 * by the latest acquire.
 */
package com.milenex.hiddentagcop.utills;

import android.content.Context;
import android.os.PowerManager;

public class WakeUpScreen {

    /**
     * Static, so every caller shares it, and each acquire overwrites the reference.
     */
    private static PowerManager.WakeLock wakeLock;

    // Acquire wake lock, released after timeout when one is given
    public static void acquire(Context context, long timeout) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock((PowerManager.FULL_WAKE_LOCK | PowerManager
                .ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE), context.getClass().getName());
        // Zero or less means the lock stays until release is called. A positive value, such as
        // 5000, lets the system drop it after that many milliseconds.
        if (timeout > 0) {
            wakeLock.acquire(timeout);
        } else {
            wakeLock.acquire();
        }
    }

    // Acquire wake lock without timeout
    public static void acquire(Context context) {
        acquire(context, 0);
    }

    public static void release() {
        // The isHeld check skips release once a timed lock has already expired, since releasing an
        // unheld lock throws.
        if(wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

}
