/*
 * Callback for a door-lock alarm linkage: argument-less onSuccess, or BaseCallBack's onFail.
 */
package com.brirolor.areasdk.sdk.callback;

public interface DoorLockAlarmLinkageCallBack extends BaseCallBack {
    void onSuccess();
}
