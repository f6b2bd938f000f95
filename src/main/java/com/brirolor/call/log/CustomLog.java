/*
 * Sends SDK log messages to two separate outputs: Android logcat and a log file written by
 * FileTools. Each call checks two CloudCallService switches, one for logcat and one for saving to
 * file, so a message can go to either, both or neither. Every logcat entry uses the same fixed
 * tag. When a caller passes its own tag, that tag is added to the start of the message text
 * instead. The overloads differ only in priority level and in whether they add a tag prefix or an
 * exception.
 */
package com.brirolor.call.log;

import android.util.Log;

import com.brirolor.call.CloudCallService;

public class CustomLog {
    /**
     * Fixed logcat tag for every entry, so filtering logcat by this value shows all output from
     * these methods.
     */
    public static final String LOG_TAG = "BriroLorCloud";
    /**
     * Passed to FileTools.saveSdkLog on every file write; how it shapes the file name is decided
     * there.
     */
    public static final String FILE_NAME = "Tcc_Log_";

    /**
     * Untagged form. The null check guards only the logcat call, so a null msg is still passed to
     * saveSdkLog when file saving is on.
     */
    public static void v(String msg) {
        if (CloudCallService.isOpenLogCat() && null != msg) {
            Log.v(LOG_TAG, msg);
        }
        if (CloudCallService.isSaveSDKLog()) {
            FileTools.saveSdkLog(msg, FILE_NAME);
        }
    }

    public static void d(String msg) {
        if (CloudCallService.isOpenLogCat() && null != msg) {
            Log.d(LOG_TAG, msg);
        }
        if (CloudCallService.isSaveSDKLog()) {
            FileTools.saveSdkLog(msg, FILE_NAME);
        }

    }

    public static void i(String msg) {
        if (CloudCallService.isOpenLogCat() && null != msg) {
            Log.i(LOG_TAG, msg);
        }
        if (CloudCallService.isSaveSDKLog()) {
            FileTools.saveSdkLog(msg, FILE_NAME);
        }
    }

    public static void e(String msg) {
        if (CloudCallService.isOpenLogCat() && null != msg) {
            Log.e(LOG_TAG, msg);
        }
        if (CloudCallService.isSaveSDKLog()) {
            FileTools.saveSdkLog(msg, FILE_NAME);
        }
    }

    public static void w(String msg) {
        if (CloudCallService.isOpenLogCat() && null != msg) {
            Log.w(LOG_TAG, msg);
        }
        if (CloudCallService.isSaveSDKLog()) {
            FileTools.saveSdkLog(msg, FILE_NAME);
        }
    }

    /**
     * Tagged form: the caller's tag becomes a text prefix. For example, v("Net", "ok") gives the
     * logcat message "Net >>> ok" under tag BriroLorCloud and saves the same line to file. With a
     * null msg, logcat is skipped but string concatenation still writes "Net >>> null" to the
     * file.
     */
    public static void v(String tag, String msg) {
        if (CloudCallService.isOpenLogCat() && null != msg) {
            Log.v(LOG_TAG, tag + " >>> " + msg);
        }
        if (CloudCallService.isSaveSDKLog()) {
            FileTools.saveSdkLog(tag + " >>> " + msg, FILE_NAME);
        }
    }

    public static void d(String tag, String msg) {
        if (CloudCallService.isOpenLogCat() && null != msg) {
            Log.d(LOG_TAG, tag + " >>> " + msg);
        }
        if (CloudCallService.isSaveSDKLog()) {
            FileTools.saveSdkLog(tag + " >>> " + msg, FILE_NAME);
        }
    }

    public static void i(String tag, String msg) {
        if (CloudCallService.isOpenLogCat() && null != msg) {
            Log.i(LOG_TAG, tag + " >>> " + msg);
        }
        if (CloudCallService.isSaveSDKLog()) {
            FileTools.saveSdkLog(tag + " >>> " + msg, FILE_NAME);
        }
    }

    public static void w(String tag, String msg) {
        if (CloudCallService.isOpenLogCat() && null != msg) {
            Log.w(LOG_TAG, tag + " >>> " + msg);
        }
        if (CloudCallService.isSaveSDKLog()) {
            FileTools.saveSdkLog(tag + " >>> " + msg, FILE_NAME);
        }
    }

    public static void e(String tag, String msg) {
        if (CloudCallService.isOpenLogCat() && null != msg) {
            Log.e(LOG_TAG, tag + " >>> " + msg);
        }
        if (CloudCallService.isSaveSDKLog()) {
            FileTools.saveSdkLog(tag + " >>> " + msg, FILE_NAME);
        }
    }

    /**
     * Logcat receives the whole exception, including its stack trace. The file instead gets two
     * separate lines: the tagged message, then "[exception]" followed by ex.getMessage() only, so
     * no stack trace is saved.
     */
    public static void w(String tag, String msg, Exception ex) {
        if (CloudCallService.isOpenLogCat() && null != msg) {
            Log.w(LOG_TAG, tag + " >>> " + msg, ex);
        }
        if (CloudCallService.isSaveSDKLog()) {
            FileTools.saveSdkLog(tag + " >>> " + msg, FILE_NAME);
            FileTools.saveSdkLog("[exception]" + ex.getMessage(), FILE_NAME);
        }
    }

    /**
     * Untagged version of the exception overload: logcat gets the stack trace, and the file gets
     * the plain message plus an "[exception]" line.
     */
    public static void w(String msg, Exception ex) {
        if (CloudCallService.isOpenLogCat() && null != msg) {
            Log.w(LOG_TAG, msg, ex);
        }
        if (CloudCallService.isSaveSDKLog()) {
            FileTools.saveSdkLog(msg, FILE_NAME);
            FileTools.saveSdkLog("[exception]" + ex.getMessage(), FILE_NAME);
        }
    }

    /**
     * Same two-line file output as the tagged w overload with an exception, but logged to logcat
     * at error priority.
     */
    public static void e(String tag, String msg, Exception ex) {
        if (CloudCallService.isOpenLogCat() && null != msg) {
            Log.e(LOG_TAG, tag + " >>> " + msg, ex);
        }
        if (CloudCallService.isSaveSDKLog()) {
            FileTools.saveSdkLog(tag + " >>> " + msg, FILE_NAME);
            FileTools.saveSdkLog("[exception]" + ex.getMessage(), FILE_NAME);
        }
    }

    /**
     * Untagged error-priority version: the message and the "[exception]" line are written to the
     * file one after the other.
     */
    public static void e(String msg, Exception ex) {
        if (CloudCallService.isOpenLogCat() && null != msg) {
            Log.e(LOG_TAG, msg, ex);
        }
        if (CloudCallService.isSaveSDKLog()) {
            FileTools.saveSdkLog(msg, FILE_NAME);
            FileTools.saveSdkLog("[exception]" + ex.getMessage(), FILE_NAME);
        }
    }
}
