/*
 * Callback for editing a door-lock key: argument-less onSuccess, or BaseCallBack's onFail.
 */
package com.brirolor.areasdk.sdk.callback;

public interface EditDoorLockKeyCallBack extends BaseCallBack {
    void onSuccess();
}
