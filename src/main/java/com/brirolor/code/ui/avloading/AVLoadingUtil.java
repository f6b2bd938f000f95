/*
 * Keeps at most one content-loading dialog in a static field. showLoading closes any current one
 * before opening a new one, and stopLoading closes it and forgets it.
 */
package com.brirolor.code.ui.avloading;

import android.app.Activity;
import android.content.Context;

import com.welmelor.app.ui.LoadingDialog;

/**
 * 页面内容加载动画（如视频连接中），与 LoadingUtil 的请求加载框互不影响
 */
public class AVLoadingUtil {

    private static LoadingDialog sDialog;

    public static void showLoading(Context context) {
        stopLoading();
        // A finishing activity gets no dialog, and sDialog stays null after the stopLoading call
        // above.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        sDialog = new LoadingDialog(context, true);
        sDialog.show();
    }

    public static void stopLoading() {
        if (sDialog != null) {
            if (sDialog.isShowing()) {
                try {
                    // Dismiss can throw when the dialog's window is no longer attached; the field
                    // is cleared either way.
                    sDialog.dismiss();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
            sDialog = null;
        }
    }
}
