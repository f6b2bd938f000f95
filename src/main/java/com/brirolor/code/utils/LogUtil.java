/*
 * Passes tag and message unchanged to android.util.Log at debug, warning and error level.
 */
package com.brirolor.code.utils;

import android.util.Log;

/**
 * 日志输出
 */
public class LogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
