/*
 * Callback delivering a List of DoorLockKey records; failures go to onFail.
 */
package com.brirolor.areasdk.sdk.callback;

import com.brirolor.areasdk.sdk.bean.DoorLockKey;

import java.util.List;

public interface SearchDoorLockKeysCallBack extends BaseCallBack {
    void onSuccess(List<DoorLockKey> keys);
}
