/*
 * Callback for adding a door-lock key: argument-less onSuccess, or BaseCallBack's onFail.
 */
package com.brirolor.areasdk.sdk.callback;

public interface AddDoorLockKeyCallBack extends BaseCallBack {
    void onSuccess();
}
