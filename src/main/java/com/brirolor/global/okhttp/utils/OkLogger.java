package com.brirolor.global.okhttp.utils;

import android.util.Log;

/**
 * Log output of the OkGo layer. Silent until OkGo.get().debug(tag, true) switches it on.
 */
public class OkLogger {
    private static boolean isLogEnable = false;
    private static String tag = "OkGo";

    public static void debug(String logTag, boolean enable) {
        tag = logTag;
        isLogEnable = enable;
    }

    public static void d(String msg) {
        if (isLogEnable) {
            Log.d(tag, msg);
        }
    }
}
