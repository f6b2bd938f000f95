/*
 * Stand-in for the JPush SDK's JPushInterface (not served by any registry): there is no push
 * server, so it keeps the push state in memory, hands out a registration id that stays the same
 * for this installation, and confirms alias/tag settings to the caller's TagAliasCallback.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class JPushInterface {

    private static final String TAG = "JPushInterface";
    private static final String PREFS = "jpush_standin";
    private static final String KEY_REGISTRATION_ID = "registration_id";

    private static boolean debugMode;
    private static boolean pushStopped;
    private static String alias;
    private static Set<String> tags = Collections.emptySet();

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    /**
     * Creates the registration id on first use, so it is ready before the login calls read it.
     */
    public static void init(Context context) {
        getRegistrationID(context);
        if (debugMode) {
            Log.d(TAG, "init, registrationId " + getRegistrationID(context));
        }
    }

    /**
     * The id is made once and kept in the app's preferences, so every call and every run of the
     * same installation returns the same value.
     */
    public static synchronized String getRegistrationID(Context context) {
        SharedPreferences sp = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = sp.getString(KEY_REGISTRATION_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            sp.edit().putString(KEY_REGISTRATION_ID, id).apply();
        }
        return id;
    }

    public static synchronized boolean isPushStopped(Context context) {
        return pushStopped;
    }

    public static synchronized void stopPush(Context context) {
        pushStopped = true;
    }

    public static synchronized void resumePush(Context context) {
        pushStopped = false;
    }

    /**
     * The stand-in never posts notifications of its own, so there are none to clear.
     */
    public static void clearAllNotifications(Context context) {
    }

    /**
     * Keeps alias and tags and reports success (code 0) to the callback on the main thread, the way
     * the result arrives after the SDK has talked to its server.
     */
    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
                                       final TagAliasCallback callback) {
        synchronized (JPushInterface.class) {
            JPushInterface.alias = alias;
            JPushInterface.tags = tags == null ? Collections.<String>emptySet() : new HashSet<>(tags);
        }
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(0, alias, tags);
                }
            });
        }
    }
}
