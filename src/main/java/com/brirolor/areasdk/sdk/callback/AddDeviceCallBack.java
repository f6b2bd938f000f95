/*
 * Callback whose onSuccess receives a Device; failures arrive through the inherited onFail.
 */
package com.brirolor.areasdk.sdk.callback;

import com.brirolor.areasdk.sdk.bean.Device;

public interface AddDeviceCallBack extends BaseCallBack {
    void onSuccess(Device device);
}
