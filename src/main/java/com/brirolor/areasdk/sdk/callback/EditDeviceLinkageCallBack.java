/*
 * Callback for editing a device linkage: argument-less onSuccess, or BaseCallBack's onFail.
 */
package com.brirolor.areasdk.sdk.callback;

public interface EditDeviceLinkageCallBack extends BaseCallBack {
    void onSuccess();
}
