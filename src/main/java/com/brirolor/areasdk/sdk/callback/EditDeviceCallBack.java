/*
 * Callback for editing a device: argument-less onSuccess, or BaseCallBack's onFail.
 */
package com.brirolor.areasdk.sdk.callback;

public interface EditDeviceCallBack extends BaseCallBack {
    void onSuccess();
}
