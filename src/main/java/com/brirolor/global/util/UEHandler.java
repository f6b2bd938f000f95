/*
 * Installed as a thread's uncaught exception handler, it decides by message text whether to take
 * over a crash. Exceptions whose message contains the configured keywords get a toast and clear
 * the app's activities. When an activity action was given, an alarm relaunches that action just
 * before the process is killed. Other exceptions go to the handler that was the default when this
 * object was built.
 */
package com.brirolor.global.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

public class UEHandler implements Thread.UncaughtExceptionHandler {
    public static final String TAG = "UEHandler";
    /**
     * The default handler captured in the constructor; it receives the exceptions this class
     * declines.
     */
    private Thread.UncaughtExceptionHandler mDefaultHandler;
    private Context mComtext;
    private String mKeyWords;
    private String mAtyAction;

    public UEHandler(Context context, String keyWords, String atyAction) {
        this.mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        this.mComtext = context;
        this.mKeyWords = keyWords;
        this.mAtyAction = atyAction;
    }

    public void uncaughtException(Thread thread, Throwable ex) {
        // Falls back only when handleException returns false and a default handler exists. An
        // unhandled exception with no default handler still reaches the else branch and kills the
        // process.
        if (!this.handleException(ex) && this.mDefaultHandler != null) {
            Log.w(TAG, "uncaughtException: 用户没有处理则让系统默认的异常处理器来处理");
            this.mDefaultHandler.uncaughtException(thread, ex);
        } else {
            AppManager.getInstance().popAllBottomAty();
            if (!TextUtils.isEmpty(this.mAtyAction)) {
                String action;
                try {
                    Log.w(TAG, "uncaughtException: sleep 2s to reboot");
                    // The 2 s pause gives the toast thread time to show its message before the
                    // kill; an interrupt just cuts the wait short.
                    Thread.sleep(2000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                action = this.mAtyAction;
                Intent restartIntent = new Intent(action);
                restartIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                PendingIntent restartPI = PendingIntent.getActivity(this.mComtext.getApplicationContext(), 0, restartIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                AlarmManager mgr = (AlarmManager) this.mComtext.getSystemService(Context.ALARM_SERVICE);
                // The RTC alarm fires 100 ms later, after this process has been killed, so the
                // system starts the activity for mAtyAction.
                mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100L, restartPI);
                Log.w(TAG, "uncaughtException: 退出程序，稍后重启应用");
            }

            Process.killProcess(Process.myPid());
        }

    }

    /**
     * Returns true only for a non-null exception whose message contains mKeyWords; a null message
     * counts as not handled.
     */
    private boolean handleException(Throwable ex) {
        boolean handle = false;
        if (ex == null) {
            Log.i(TAG, "handleException: ex is null");
        } else {
            ex.printStackTrace();
            if (ex.getMessage() == null || !ex.getMessage().contains(this.mKeyWords)) {
                Log.i(TAG, "handleException: " + ex.getMessage());
            } else {
                Log.w(TAG, "handleException: " + this.mKeyWords + " / " + ex.getMessage());
                (new Thread() {
                    public void run() {
                        Looper.prepare();
                        Toast.makeText(UEHandler.this.mComtext.getApplicationContext(), "程序出现异常，即将自动重启", Toast.LENGTH_LONG).show();
                        Looper.loop();
                    }
                }).start();
                handle = true;
            }
        }

        return handle;
    }
}
