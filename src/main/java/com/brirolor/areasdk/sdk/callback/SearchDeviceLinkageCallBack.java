/*
 * Callback delivering search results as a List of DeviceLinkage records; failures go to onFail.
 */
package com.brirolor.areasdk.sdk.callback;

import com.brirolor.areasdk.sdk.bean.DeviceLinkage;

import java.util.List;

public interface SearchDeviceLinkageCallBack extends BaseCallBack {
    void onSuccess(List<DeviceLinkage> deviceLinkages);
}
