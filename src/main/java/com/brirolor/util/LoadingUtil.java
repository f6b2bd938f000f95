/*
 * Keeps at most one app-wide loading dialog in a static field. Each show first closes any previous
 * dialog, then opens a new one unless the given activity is already finishing.
 */
package com.brirolor.util;

import android.app.Activity;
import android.content.Context;

import com.welmelor.app.ui.LoadingDialog;

/**
 * 全局唯一的加载框：showLoadingDialog 显示，stopLoadingDialog 关闭
 */
public class LoadingUtil {

    private static LoadingDialog sDialog;

    public static void showLoadingDialog(Context context) {
        showLoadingDialog(context, true);
    }

    /**
     * @param cancelable 返回键可否取消
     */
    public static void showLoadingDialog(Context context, boolean cancelable) {
        // Closing first means a second show replaces the open dialog instead of stacking another
        // on top.
        stopLoadingDialog();
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        sDialog = new LoadingDialog(context, cancelable);
        sDialog.show();
    }

    public static void stopLoadingDialog() {
        if (sDialog != null) {
            if (sDialog.isShowing()) {
                try {
                    sDialog.dismiss();
                } catch (RuntimeException e) {
                    // 所在窗口已销毁
                    e.printStackTrace();
                }
            }
            // The field is cleared even when dismiss threw, so the next show starts from an empty
            // slot.
            sDialog = null;
        }
    }
}
