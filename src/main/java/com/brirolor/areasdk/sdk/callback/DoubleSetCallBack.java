/*
 * Callback for DoubleSet requests: argument-less onSuccess, or BaseCallBack's onFail.
 */
package com.brirolor.areasdk.sdk.callback;

public interface DoubleSetCallBack extends BaseCallBack {
    void onSuccess();
}
