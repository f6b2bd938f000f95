/*
 * Callback delivering search results as a List of AlarmDevice objects; failures go to onFail.
 */
package com.brirolor.areasdk.sdk.callback;

import com.brirolor.areasdk.sdk.bean.AlarmDevice;

import java.util.List;

public interface SearchAlarmDeviceCallBack extends BaseCallBack {
    void onSuccess(List<AlarmDevice> devices);
}
