/*
 * Static helpers for server result codes, list checks, H5 URLs, link routing, string formatting
 * and a once-per-day login check. Several helpers read or write the shared SessionCache session.
 */
package com.welmelor.app.utils;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.StringRes;
import android.text.TextUtils;

import com.brirolor.global.Config;
import com.brirolor.global.entity.SessionCache;
import com.tencent.smtt.sdk.WebView;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class Utils {
    /**
     * Returns true only for "0". For "31" it opens the login screen with isLogout set and returns
     * false. Any other code returns false, including null.
     */
    public static boolean isState(String resultCode) {
        boolean flag = true;
        if ("31".equals(resultCode)) {
            try {
                Context context = getApplicationContext();
                Intent intent = new Intent("com.welmelor.app.activity.LoginActivity");
                intent.putExtra("isLogout", true);
                // NEW_TASK is needed because the start goes through the application context, not
                // an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            flag = false;
        } else {
            if ("0".equals(resultCode))
                flag = true;
            else
                flag = false;
        }
        return flag;
    }

    /**
     * Returns true for a non-null list with at least one element, and false for null or empty.
     */
    public static boolean isListNotNull(List list) {
        if (list != null && list.size() > 0)
            return true;
        else
            return false;
    }

    public static String getH5Url(String url) {
        if (TextUtils.isEmpty(url))
            return "";
        if (url.contains("?"))
            return url + "&account=" + SessionCache.get().getAccount() + "&app=4";
        return url + "?account=" + SessionCache.get().getAccount() + "&app=4";
    }

    /**
     * A page's link stays in its view only on the H5 host, whose pages alone may reach the
     * "welmelor" bridge; a link to any other site opens in the browser.
     */
    public static void followLink(WebView view, String url) {
        if (isSameOrigin(url, Config.H5BASE_URL)) {
            view.loadUrl(url);
        } else {
            view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
    }

    /** True when target has base's scheme, host and port. */
    public static boolean isSameOrigin(String target, String base) {
        Uri targetUri = Uri.parse(target);
        Uri baseUri = Uri.parse(base);
        String scheme = targetUri.getScheme();
        String host = targetUri.getHost();
        return scheme != null && scheme.equalsIgnoreCase(baseUri.getScheme())
                && host != null && host.equalsIgnoreCase(baseUri.getHost())
                && targetUri.getPort() == baseUri.getPort();
    }

    public static String getStringFormat(Context context, @StringRes int resId, String str) {

        // A null argument is swapped for "" so the formatted text does not contain the word
        // "null".
        if (str == null) str = "";
        return String.format(context.getString(resId), str);
    }

    /**
     * Reads the running Application through the ActivityThread.currentApplication reflection call,
     * for callers that hold no Context.
     */
    public static Context getApplicationContext() throws Exception {
        Class activityThreadClass = Class.forName("android.app.ActivityThread");
        Method currentApplication = activityThreadClass.getMethod("currentApplication");
        Application application = (Application) currentApplication.invoke(null, (Object[]) null);

        return application.getApplicationContext();
    }

    /**
     * Compares today's yyyy-MM-dd string with the stored login date and stores today on a
     * mismatch. So the first call on a calendar day returns true and later calls that day return
     * false.
     */
    public static boolean isFirstLogin() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        String str = formatter.format(curDate);

        if (!str.equals(SessionCache.get().getLoginDate())) {
            SessionCache.get().setLoginDate(str);
            return true;
        } else {
            return false;
        }
    }

}
