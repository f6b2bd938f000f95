/*
 * Two static helpers: one sends the user to a login screen when a server result code asks for it,
 * the other checks that a list has content.
 */
package com.brirolor.global.util;

import android.content.Intent;

import com.brirolor.code.app.AppGlobal;

import java.util.List;

public class Utils {
    public static boolean isToLogin(String resultCode) {
        boolean isToLogin = true;
        // Only result code "31" triggers the login. If starting the activity fails, the error is
        // printed and the method still returns true.
        if ("31".equals(resultCode)) {
            try {
                Intent intent = new Intent("com.welmelor.app.activity.LoginActivity");
                intent.putExtra("isLogout", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                AppGlobal.getApplicationContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            isToLogin = false;
        }

        return isToLogin;
    }

    /**
     * True only for a non-null list with at least one element.
     */
    public static boolean isListNotNull(List list) {
        boolean isNotNull = false;
        if (list != null && list.size() > 0) {
            isNotNull = true;
        }

        return isNotNull;
    }
}
