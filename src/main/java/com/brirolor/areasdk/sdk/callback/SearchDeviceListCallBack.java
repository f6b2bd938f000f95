/*
 * Callback delivering a List of Device objects; failures go to onFail.
 */
package com.brirolor.areasdk.sdk.callback;

import com.brirolor.areasdk.sdk.bean.Device;

import java.util.List;

public interface SearchDeviceListCallBack extends BaseCallBack {
    void onSuccess(List<Device> devices);
}
