/*
 * Callback for deleting a device linkage: argument-less onSuccess, or BaseCallBack's onFail.
 */
package com.brirolor.areasdk.sdk.callback;

public interface DeleteDeviceLinkageCallBack extends BaseCallBack {
    void onSuccess();
}
