/*
 * Callback for a door-lock open linkage: argument-less onSuccess, or BaseCallBack's onFail.
 */
package com.brirolor.areasdk.sdk.callback;

public interface DoorLockOpenLinkageCallBack extends BaseCallBack {
    void onSuccess();
}
