package com.welmelor.app.utils;

import android.content.Context;

import com.welmelor.app.smarthome.udp.until.NetUtil;

public class NetworkUtils {

    /**
     * True when some network is connected (NetUtil reports its type, -1 for none).
     */
    public static boolean isNetworkAvailable(Context context) {
        return NetUtil.getNetworkState(context) != -1;
    }
}
