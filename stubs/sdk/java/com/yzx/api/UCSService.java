/*
 * Stand-in for the UCS cloud-call SDK's UCSService (not served by any registry): SDK set-up and the
 * login to the cloud platform. There is no platform: connect(token) succeeds for any non-empty
 * token and fails with 300006 (parameter missing) for an empty one; the result reaches the
 * ConnectionListeners on the main thread. A run plays the platform dropping this client (e.g.
 * 300207 when the same account logs in elsewhere) with {@link #simulateConnectionLost}.
 */
package com.yzx.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.yzx.listenerInterface.ConnectionListener;
import com.yzxtcp.UCSManager;
import com.yzxtcp.data.UcsReason;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UCSService {

    private static final int CODE_EMPTY_PARAMETER = 300006;

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final List<ConnectionListener> listeners = new CopyOnWriteArrayList<>();
    private static volatile Context appContext;
    private static volatile boolean logCat;
    private static volatile boolean saveLog;

    public static void init(Context context, boolean openLogCat) {
        appContext = context.getApplicationContext();
        logCat = openLogCat;
    }

    /** Drops the platform link; listeners stay registered until they remove themselves. */
    public static void uninit() {
        UCSManager.disconnect();
        appContext = null;
    }

    public static void openSdkLog(Context context, boolean save) {
        saveLog = save;
    }

    public static void addConnectionListener(ConnectionListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeConnectionListener(ConnectionListener listener) {
        listeners.remove(listener);
    }

    public static void connect(final String token) {
        final boolean ok = token != null && token.length() > 0;
        if (ok) {
            UCSManager.connect(token);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ConnectionListener listener : listeners) {
                    if (ok) {
                        listener.onConnectionSuccessful();
                    } else {
                        listener.onConnectionFailed(new UcsReason(CODE_EMPTY_PARAMETER, "参数不能为空"));
                    }
                }
            }
        });
    }

    public static boolean isConnected() {
        return UCSManager.isConnected();
    }

    /** Drops the link and reports onConnectionFailed with the platform's reason code and text. */
    public static void simulateConnectionLost(final int reason, final String msg) {
        UCSManager.disconnect();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ConnectionListener listener : listeners) {
                    listener.onConnectionFailed(new UcsReason(reason, msg));
                }
            }
        });
    }
}
