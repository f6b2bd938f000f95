/*
 * Callback delivering a List of DoorLockPassword records; failures go through onFail.
 */
package com.brirolor.areasdk.sdk.callback;

import com.brirolor.areasdk.sdk.bean.DoorLockPassword;

import java.util.List;

public interface SearchDoorLockPasswordsCallBack extends BaseCallBack {
    void onSuccess(List<DoorLockPassword> passwords);
}
