/*
 * Callback for leaving add-device mode, reporting completion through onSuccess.
 */
package com.brirolor.areasdk.sdk.callback;

/**
 * 退出配置
 */
public interface ToQuitAddDeviceStatusCallBack extends BaseCallBack{
    void onSuccess();
}
