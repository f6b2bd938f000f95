/*
 * Callback for deleting a door-lock password: argument-less onSuccess, or BaseCallBack's onFail.
 */
package com.brirolor.areasdk.sdk.callback;

public interface DeleteDoorLockPasswordCallBack extends BaseCallBack {
    void onSuccess();
}
