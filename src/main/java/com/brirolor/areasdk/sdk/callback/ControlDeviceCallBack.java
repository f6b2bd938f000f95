/*
 * Callback whose onSuccess carries an integer status value; failures use the inherited onFail.
 */
package com.brirolor.areasdk.sdk.callback;

public interface ControlDeviceCallBack extends BaseCallBack {
    void onSuccess(int status);
}
