/*
 * Callback for ToAddDeviceStatus requests: argument-less onSuccess, or BaseCallBack's onFail.
 */
package com.brirolor.areasdk.sdk.callback;

public interface ToAddDeviceStatusCallBack extends BaseCallBack {
    void onSuccess();
}
