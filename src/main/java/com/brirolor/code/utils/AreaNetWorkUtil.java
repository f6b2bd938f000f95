/*
 * Checks on a new background thread whether an address answers within one second and posts the
 * answer to the callback on the main thread.
 */
package com.brirolor.code.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.welmelor.app.smarthome.udp.until.NetUtil;

import java.io.IOException;
import java.net.InetAddress;

/**
 * 判断某个局域网地址当前是否可达
 */
public class AreaNetWorkUtil {

    private static final int TIME_OUT = 1000;

    /**
     * 在子线程探测 ip 是否可达（wifi 未连接时直接为 false），结果在主线程回调
     */
    public static void isAreaNetwork(final Context context, final String ip, final IsAreaNetworkCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean reachable = false;
                // Without a wifi connection no probe is made and the result stays false.
                if (NetUtil.isConnectWifi(context)) {
                    try {
                        reachable = InetAddress.getByName(ip).isReachable(TIME_OUT);
                    } catch (IOException e) {
                        // An unresolvable address or a failed probe is only printed; the result
                        // stays false.
                        e.printStackTrace();
                    }
                }
                // A final copy so the main-thread Runnable can capture it.
                final boolean result = reachable;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.isAreaNetwork(result);
                    }
                });
            }
        }).start();
    }

    public interface IsAreaNetworkCallback {
        void isAreaNetwork(boolean isAreaNetwork);
    }
}
