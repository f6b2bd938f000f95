package com.welmelor.app.utils;

import android.content.Context;
import android.util.Log;

import com.brirolor.global.util.AppUtils;

/**
 * Logs every uncaught exception with the app's version, then hands it to the handler that was in
 * place before (which ends the process as usual).
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context mContext;

    private CrashHandler() {
    }

    private static class CrashHandlerHolder {
        private static final CrashHandler HOLDER = new CrashHandler();
    }

    public static CrashHandler getInstance() {
        return CrashHandlerHolder.HOLDER;
    }

    public void init(Context context) {
        mContext = context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // A second init must not make this handler its own predecessor.
        if (current != this) {
            mDefaultHandler = current;
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Log.e(TAG, "uncaughtException in " + thread.getName() + ", version "
                + AppUtils.getVersionName(mContext), ex);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }
}
