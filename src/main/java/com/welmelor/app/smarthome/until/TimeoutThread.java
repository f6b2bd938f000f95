/*
 * A one-shot timer thread: after sleeping timeOut milliseconds it calls the callback only if the
 * flag is still true. Calling setTimeOut(false) before then cancels it, and an interrupt skips the
 * callback.
 */
package com.welmelor.app.smarthome.until;

public class TimeoutThread extends Thread {
    private boolean isTimeOut;
    private int timeOut;
    private CallBack mCallBack;
    private String msg;

    public TimeoutThread(CallBack call, int timeOut, boolean isTimeOut) {
        this.mCallBack = call;
        this.timeOut = timeOut;
        this.isTimeOut = isTimeOut;
    }

    public void run() {
        try {
            sleep(timeOut);
            // This locks on the same monitor as setTimeOut, so a cancel cannot land between the
            // flag check and the call.
            synchronized (this) {
                if (isTimeOut) {
                    mCallBack.timeOutCall();
                }
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public synchronized void setTimeOut(boolean isTimeOut) {
        this.isTimeOut = isTimeOut;
    }

    public interface CallBack {
        public void timeOutCall();
    }
}
