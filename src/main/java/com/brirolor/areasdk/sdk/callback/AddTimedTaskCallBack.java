/*
 * Callback for adding a timed task: argument-less onSuccess, or BaseCallBack's onFail.
 */
package com.brirolor.areasdk.sdk.callback;

public interface AddTimedTaskCallBack extends BaseCallBack {
    void onSuccess();
}
