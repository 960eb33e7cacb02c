/*
 * Wraps android.util.Log and Toast so that debug output appears only when logging is switched on,
 * either by setDebug or by a marker file checked once when the class is first loaded. Each showLog
 * method funnels into printLog with its priority and an optional sub-tag. showToast is gated the
 * same way, while Toast always shows.
 */
package com.belvilio.rely;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import java.io.File;

public class RelyLog {
    /**
     * Off by default; setDebug changes it at any time.
     */
    private static boolean debugEnabled = false;
    private static final String DEFAULT_TAG = "Black_Rely";
    public static final String OUT_LOG_TAG = "UnlockGameSdk";
    /**
     * Evaluated once during class initialization, so a marker file created later has no effect
     * until the process restarts.
     */
    private static boolean blackModeEnabled = detectBlackMode();

    public static void Toast(Context activity, String info, boolean isShortTime) {
        Toast.makeText(activity, info, isShortTime ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG).show();
    }

    /**
     * Priority values outside the six android.util.Log levels print nothing. With sub-tag "Pay"
     * and message "ok", the tag becomes "Black_Rely_Pay" and the text "Pay : ok". A null or empty
     * sub-tag leaves the tag as "Black_Rely" and the message unchanged.
     */
    private static void printLog(int priority, String subTag, String msg) {
        if (debugEnabled || blackModeEnabled) {
            String tag = DEFAULT_TAG;
            if (!TextUtils.isEmpty(subTag)) {
                tag = DEFAULT_TAG + "_" + subTag;
                msg = subTag + " : " + msg;
            }

            switch (priority) {
                case Log.VERBOSE:
                    Log.v(tag, msg);
                    break;

                case Log.DEBUG:
                    Log.d(tag, msg);
                    break;

                case Log.INFO:
                    Log.i(tag, msg);
                    break;

                case Log.WARN:
                    Log.w(tag, msg);
                    break;

                case Log.ERROR:
                    Log.e(tag, msg);
                    break;

                case Log.ASSERT:
                    Log.wtf(tag, msg);
                    break;
            }
        }
    }

    // 存储目录下存在标记文件时开启日志
    private static boolean detectBlackMode() {
        File fileBlack = new File(RelyConfig.SDCARD_DIRECTORY, "bc264c99e67bbbbbce194eccae609158");
        boolean isBlackMode = fileBlack.exists();
        if (isBlackMode) {
            Log.d(DEFAULT_TAG, "RELY_TAG_SHOW_STATE_BLACK = " + isBlackMode + " Jar = " + fileBlack.getName());
        } else {
            Log.w(DEFAULT_TAG, "Formal Model ~");
        }
        return isBlackMode;
    }

    public static void setDebug(boolean enabled) {
        RelyLog.debugEnabled = enabled;
    }

    public static void showLogD(String msg) {
        showLogD(null, msg);
    }

    public static void showLogD(String subTag, String msg) {
        printLog(Log.DEBUG, subTag, msg);
    }

    public static void showLogE(String msg) {
        showLogE(null, msg);
    }

    public static void showLogE(String subTag, String msg) {
        printLog(Log.ERROR, subTag, msg);
    }

    public static void showLogI(String msg) {
        showLogI(null, msg);
    }

    public static void showLogI(String subTag, String msg) {
        printLog(Log.INFO, subTag, msg);
    }

    public static void showLogV(String msg) {
        showLogV(null, msg);
    }

    public static void showLogV(String subTag, String msg) {
        printLog(Log.VERBOSE, subTag, msg);
    }

    public static void showLogW(String msg) {
        showLogW(null, msg);
    }

    public static void showLogW(String subTag, String msg) {
        printLog(Log.WARN, subTag, msg);
    }

    /**
     * Unlike Toast, this shows only when logging is enabled, prefixes the text, and also logs it
     * at info level under the sub-tag "Toast".
     */
    public static void showToast(Context context, String msg) {
        if (debugEnabled || blackModeEnabled) {
            Toast.makeText(context, "UnlockToast -> Test: " + msg, Toast.LENGTH_SHORT).show();
            showLogI("Toast", msg);
        }
    }
}
