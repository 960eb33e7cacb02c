/*
 * Routes log messages and toasts through two gates: a runtime flag set by setDebug, and a flag
 * fixed once at class load by checking for a marker file in the SD card directory. Every showLogX
 * overload funnels into showLog with its level, an optional sub-tag and an isOut flag. isOut
 * writes the raw message under a second tag even when both gates are closed. Toasts prefixed
 * "Test:" appear only while a gate is open, while Toast always shows.
 */
package com.belvilio.sdk.h5.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.belvilio.rely.RelyConfig;

import java.io.File;

/**
 * 日志打印类
 * 
 */
public class H5Log {

    // Log Tag
    private static final String LOG_TAG = "Unlock-H5";
    /**
     * Tag for messages forced out with isOut; these messages carry no sub-tag prefix.
     */
    private static final String UNLOCK_LOG_TAG = "UnlockGameSdk";
    
    /**
     * 日志信息是否打开
     */
    private static boolean TAG_STATE = false;
    /**
     * Evaluated once during static initialization, so adding or deleting the marker file later has
     * no effect until the process restarts.
     */
    private static boolean TAG_STATE_SDCARD = isDebug();
    
    /**
     * Only sets the runtime gate; passing false cannot close logging opened by the marker file,
     * because showLog and showToast OR both flags.
     */
    public static void setDebug(boolean isDebug) {
        TAG_STATE = isDebug;
    }
    
    /**
     * SD卡目录下存在标记文件时打开日志
     */
    private static boolean isDebug() {
        // Runs the first time H5Log is used, and depends on RelyConfig.SDCARD_DIRECTORY being
        // usable at that moment.
        File testlogFile = new File(RelyConfig.SDCARD_DIRECTORY,
                "bc264c99e67bbbbbce194eccae609158");
        boolean showLog = testlogFile.exists();
        // Reports the chosen mode with plain Log calls, so this message appears whatever the flags
        // are.
        if (showLog) {
            Log.d(LOG_TAG, "RELY_TAG_SHOW_STATE_BLACK = " + showLog
                    + " Jar = " + testlogFile.getName());
        } else {
            Log.w(LOG_TAG, "Formal Model ~");
        }
        return showLog;
    }
    /**
     * Each level's overloads fill an omitted addTag with null and an omitted isOut with false; for
     * example, showLogV(msg) becomes showLog(VERBOSE, null, msg, false).
     */
    public static void showLogV(String msg) {
        showLogV(null, msg, false);
    }
    
    public static void showLogV(String addTag, String msg) {
        showLogV(addTag, msg, false);
    }
    
    public static void showLogV(String msg, boolean isOut) {
        showLogV(null, msg, isOut);
    }
    
    public static void showLogV(String addTag, String msg, boolean isOut) {
        showLog(Log.VERBOSE, addTag, msg, isOut);
    }
    
    public static void showLogD(String msg) {
        showLogD(null, msg, false);
    }
    
    public static void showLogD(String addTag, String msg) {
        showLogD(addTag, msg, false);
    }
    
    public static void showLogD(String msg, boolean isOut) {
        showLogD(null, msg, isOut);
    }
    
    public static void showLogD(String addTag, String msg, boolean isOut) {
        showLog(Log.DEBUG, addTag, msg, isOut);
    }
    
    public static void showLogI(String msg) {
        showLogI(null, msg, false);
    }
    
    public static void showLogI(String addTag, String msg) {
        showLogI(addTag, msg, false);
    }
    
    public static void showLogI(String msg, boolean isOut) {
        showLogI(null, msg, isOut);
    }
    
    public static void showLogI(String addTag, String msg, boolean isOut) {
        showLog(Log.INFO, addTag, msg, isOut);
    }
    
    public static void showLogW(String msg) {
        showLogW(null, msg, false);
    }
    
    public static void showLogW(String addTag, String msg) {
        showLogW(addTag, msg, false);
    }
    
    public static void showLogW(String msg, boolean isOut) {
        showLogW(null, msg, isOut);
    }
    
    public static void showLogW(String addTag, String msg, boolean isOut) {
        showLog(Log.WARN, addTag, msg, isOut);
    }
    
    public static void showLogE(String msg) {
        showLogE(null, msg, false);
    }
    
    public static void showLogE(String msg, boolean isOut) {
        showLogE(null, msg, isOut);
    }
    
    public static void showLogE(String addTag, String msg) {
        showLogE(addTag, msg, false);
    }
    
    public static void showLogE(String addTag, String msg, boolean isOut) {
        showLog(Log.ERROR, addTag, msg, isOut);
    }
    
    private static void showLog(int logLevel, String addTag, String msg, boolean isOut) {
        // Either flag opens the gated output.
        if(TAG_STATE || TAG_STATE_SDCARD){
            String tag = LOG_TAG;
            String message = msg;
            // A null or empty addTag keeps the base tag and the raw message; for example, addTag
            // "Pay" with msg "ok" logs "Pay : ok" under the tag "Unlock-H5_Pay".
            if(!TextUtils.isEmpty(addTag)) {
                tag = LOG_TAG + "_" + addTag;
                message = addTag + " : " + msg;
            }
            // A level with no matching case logs nothing.
            switch (logLevel) {
            case Log.VERBOSE:
                Log.v(tag, message);
                break;
            case Log.DEBUG:
                Log.d(tag, message);
                break;
            case Log.INFO:
                Log.i(tag, message);
                break;
            case Log.WARN:
                Log.w(tag, message);
                break;
            case Log.ERROR:
                Log.e(tag, message);
                break;
            case Log.ASSERT:
                Log.wtf(tag, message);
                break;
            }
        }
        // Independent of the debug gates, so an isOut message is written even in formal mode; when
        // a gate is open, it appears twice, once under each tag.
        if(isOut) {
            switch (logLevel) {
            case Log.VERBOSE:
                // Uses msg, not the prefixed message, so addTag never reaches this tag.
                Log.v(UNLOCK_LOG_TAG, msg);
                break;
            case Log.DEBUG:
                Log.d(UNLOCK_LOG_TAG, msg);
                break;
            case Log.INFO:
                Log.i(UNLOCK_LOG_TAG, msg);
                break;
            case Log.WARN:
                Log.w(UNLOCK_LOG_TAG, msg);
                break;
            case Log.ERROR:
                Log.e(UNLOCK_LOG_TAG, msg);
                break;
            case Log.ASSERT:
                Log.wtf(UNLOCK_LOG_TAG, msg);
                break;
            }
        }
    }

    /**
     * 只限Test的时候使用;；达到 方便开通，方面移除;
     * 
     * @param context
     *            Context: 上下文
     * @param text
     *            String: 提示信息
     */
    public static void showToast(Context context, String text) {
        // Toast.makeText needs a thread with a Looper, normally the main thread.
        if (TAG_STATE || TAG_STATE_SDCARD) {
            Toast.makeText(context, "Test:" + text, Toast.LENGTH_SHORT).show();
            // Also logs the text at INFO under the base tag; the gate is already open here, so
            // this line always prints.
            showLogI(text);
        }
    }

    /**
     * shorttime true picks LENGTH_SHORT and false picks LENGTH_LONG; the text gets no prefix and
     * is not logged.
     */
    public static void Toast(Context context, String text, boolean shorttime) {
        // This toast shows regardless of debug state.
        Toast.makeText(context, text, shorttime ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }
}
