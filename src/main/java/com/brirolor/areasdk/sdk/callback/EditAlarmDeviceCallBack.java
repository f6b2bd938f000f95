/*
 * Callback for editing an alarm device: argument-less onSuccess, or BaseCallBack's onFail.
 */
package com.brirolor.areasdk.sdk.callback;

public interface EditAlarmDeviceCallBack extends BaseCallBack {
    void onSuccess();
}
