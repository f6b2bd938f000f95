/*
 * Callback for setting a scene linkage: argument-less onSuccess, or BaseCallBack's onFail.
 */
package com.brirolor.areasdk.sdk.callback;

public interface SetSceneLinkageCallBack extends BaseCallBack {
    void onSuccess();
}
