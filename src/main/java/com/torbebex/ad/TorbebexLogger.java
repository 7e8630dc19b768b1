/*
 * Static logger that writes to android.util.Log under one tag, at a level chosen per call. Nothing
 * is written until setLogSwitch(true). The log type then picks what is written: Default writes
 * only msg, Detail writes msg and viewVO combined, and None writes nothing.
 */
package com.torbebex.ad;

import android.util.Log;

public class TorbebexLogger {

    public enum LogLevels {
        Verbose, Debug, Info, Warn, Error
    }

    public enum LogTypes {
        None, Default, Detail
    }

    /**
     * Shared by every caller; setLogTypes changes the output format for the whole process.
     */
    private static LogTypes logTypes = LogTypes.Default;
    public static final String TAG = "torbebex";
    /**
     * Off by default, so createLog returns at once until setLogSwitch(true) is called.
     */
    private static boolean logSwitch = false;

    /**
     * Each line is written as "lev: text" under TAG, using the Log method that matches logLevels.
     */
    public static void createLog(LogLevels logLevels, String lev, String msg, String viewVO) {

        if(!isLogSwitch()) {
            return;
        }

        String message = "";

        // Builds the Detail text. Each operand is compared by reference with the literal "". With
        // msg "a" and viewVO "b" the text is "a | b"; when exactly one of them is the literal, the
        // other is used alone.
        if(msg == "" && viewVO != "")
        {
            message = viewVO;
        }

        if(viewVO == "" && msg != "")
        {
            message = msg;
        }

        if(msg != "" && viewVO != "")
        {
            message = msg + " | " + viewVO;
        }

        // The None type, like any other value outside Default and Detail, falls to the default
        // branch and writes nothing.
        switch (getLogTypes()) {
            case Default:
                switch (logLevels) {
                    case Verbose:
                        Log.v(TAG, lev + ": " + msg);
                        break;

                    case Debug:
                        Log.d(TAG, lev + ": " + msg);
                        break;

                    case Info:
                        Log.i(TAG, lev + ": " + msg);
                        break;

                    case Warn:
                        Log.w(TAG, lev + ": " + msg);
                        break;

                    case Error:
                        Log.e(TAG, lev + ": " + msg);
                        break;

                    default:
                        break;
                }
                break;
            case Detail:
                switch (logLevels) {
                    case Verbose:
                        Log.v(TAG, lev + ": " + message);
                        break;

                    case Debug:
                        Log.d(TAG, lev + ": " + message);
                        break;

                    case Info:
                        Log.i(TAG, lev + ": " + message);
                        break;

                    case Warn:
                        Log.w(TAG, lev + ": " + message);
                        break;

                    case Error:
                        Log.e(TAG, lev + ": " + message);
                        break;

                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    public static boolean isLogSwitch() {
        return logSwitch;
    }

    public static void setLogSwitch(boolean logSwitch) {
        TorbebexLogger.logSwitch = logSwitch;
    }

    public static LogTypes getLogTypes() {
        return logTypes;
    }

    public static void setLogTypes(LogTypes logTypes) {
        TorbebexLogger.logTypes = logTypes;
    }
}
