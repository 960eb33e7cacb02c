/*
 * Static wrappers that forward each log level to RelyLog. The isOut variants also write the
 * message to android.util.Log under one shared tag, without the caller's tag.
 */
package com.belvilio.sdk.util.log;

import android.util.Log;

import com.belvilio.rely.RelyLog;

/**
 * The controls' log: writes through RelyLog; with isOut set the line is also written under
 * RelyLog.OUT_LOG_TAG whatever the debug switch says.
 */
public class Logger {

    public static void debug(String msg) {
        RelyLog.showLogD(msg);
    }

    public static void debug(String tag, String msg) {
        RelyLog.showLogD(tag, msg);
    }

    public static void info(String msg) {
        RelyLog.showLogI(msg);
    }

    public static void info(String tag, String msg) {
        RelyLog.showLogI(tag, msg);
    }

    /**
     * Only info and error have an isOut variant, so debug lines never reach the out tag.
     */
    public static void info(String tag, String msg, boolean isOut) {
        RelyLog.showLogI(tag, msg);
        if (isOut) {
            // The caller's tag is dropped here, so lines under the out tag show their source only
            // if the message names it.
            Log.i(RelyLog.OUT_LOG_TAG, msg);
        }
    }

    public static void error(String tag, String msg) {
        RelyLog.showLogE(tag, msg);
    }

    public static void error(String tag, String msg, boolean isOut) {
        RelyLog.showLogE(tag, msg);
        if (isOut) {
            Log.e(RelyLog.OUT_LOG_TAG, msg);
        }
    }
}
