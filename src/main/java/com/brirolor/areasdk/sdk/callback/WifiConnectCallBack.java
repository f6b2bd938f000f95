package com.brirolor.areasdk.sdk.callback;

import com.brirolor.areasdk.sdk.bean.Machine;
import com.brirolor.areasdk.sdk.bean.ModuleInfo;

/**
 *Wifi连接回调
 */

public interface WifiConnectCallBack {

    /**
     * 连接成功
     */
    void onConnect(ModuleInfo info);

    /**
     * 连接超时
     */
    void onConnectTimeOut();

    /**
     * 连接成功并校验成功
     */
    void onConnectOk(Machine machine);
}
