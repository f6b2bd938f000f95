/*
 * Stand-in for the UCS cloud-call SDK's UCSManager (not served by any registry): the signalling
 * (TCP) link to the cloud platform. There is no platform, so the link is a flag that
 * UCSService.connect raises when given a token; pass-through data sent while it is up reaches its
 * receiver at once (kept in the receiver's inbox, what a door unit would act on), and the result
 * comes back on the main thread.
 */
package com.yzxtcp;

import android.os.Handler;
import android.os.Looper;

import com.yzxtcp.listener.OnSendTransRequestListener;
import com.yzxtcp.tools.tcp.packet.common.UCSTransStock;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class UCSManager {

    private static final int CODE_NOT_CONNECTED = 300318;
    private static final int CODE_EMPTY_PARAMETER = 300006;

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static volatile String token;
    private static final Map<String, List<String>> inboxes = new ConcurrentHashMap<>();

    /** Raises the link with the login token; called by UCSService.connect. */
    public static void connect(String loginToken) {
        token = loginToken;
    }

    /** Whether the link is up; read by UCSService.isConnected. */
    public static boolean isConnected() {
        return token != null;
    }

    public static void disconnect() {
        token = null;
    }

    /**
     * Sends pass-through data (e.g. an unlock request) to another client of the platform, such as a
     * door unit. The receiver id must be given and the link must be up.
     */
    public static void sendTransData(final String receiverId, final UCSTransStock stock,
                                     final OnSendTransRequestListener listener) {
        final boolean linkUp = isConnected();
        final String data = stock == null ? null : stock.onTranslate();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (!linkUp) {
                    listener.onError(CODE_NOT_CONNECTED, "无网络");
                } else if (receiverId == null || receiverId.length() == 0 || data == null) {
                    listener.onError(CODE_EMPTY_PARAMETER, "参数不能为空");
                } else {
                    received(receiverId).add(data);
                    listener.onSuccess(receiverId, data);
                }
            }
        });
    }

    /** The pass-through data that reached receiverId, oldest first. */
    public static List<String> received(String receiverId) {
        return inboxes.computeIfAbsent(receiverId, id -> new CopyOnWriteArrayList<>());
    }
}
