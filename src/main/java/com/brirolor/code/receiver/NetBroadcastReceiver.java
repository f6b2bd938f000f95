/*
 * Receives wifi state and connectivity broadcasts once registerThis has registered it on a
 * context, and turns them into three callbacks. A wifi state change calls onWifiEnabled or
 * onWifiDisabled only for the enabled and disabled states. Every connectivity broadcast calls
 * onWifiStatusChange. Broadcasts are ignored while no callback is set, and unRegisterThis must be
 * given the same context used to register.
 */
package com.brirolor.code.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;

/**
 * 监听 wifi 开关与网络连接变化：registerThis() 注册，unRegisterThis() 注销
 */
public class NetBroadcastReceiver extends BroadcastReceiver {

    private WifiConnectCallBack mWifiConnectCallBack;

    public void setWifiConnectCallBack(WifiConnectCallBack wifiConnectCallBack) {
        mWifiConnectCallBack = wifiConnectCallBack;
    }

    public void registerThis(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(this, filter);
    }

    public void unRegisterThis(Context context) {
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver is not
            // registered, so an early or repeated call is logged and otherwise ignored.
            context.unregisterReceiver(this);
        } catch (IllegalArgumentException e) {
            // 未注册
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (mWifiConnectCallBack == null) {
            return;
        }
        String action = intent.getAction();
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
            // Intermediate states such as enabling, disabling and unknown fall through without a
            // callback.
            int state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
            if (state == WifiManager.WIFI_STATE_ENABLED) {
                mWifiConnectCallBack.onWifiEnabled();
            } else if (state == WifiManager.WIFI_STATE_DISABLED) {
                mWifiConnectCallBack.onWifiDisabled();
            }
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            mWifiConnectCallBack.onWifiStatusChange();
        }
    }

    public interface WifiConnectCallBack {
        void onWifiEnabled();

        void onWifiDisabled();

        void onWifiStatusChange();
    }
}
