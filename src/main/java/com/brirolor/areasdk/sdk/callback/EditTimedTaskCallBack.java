/*
 * Callback for editing a timed task: argument-less onSuccess, or BaseCallBack's onFail.
 */
package com.brirolor.areasdk.sdk.callback;

public interface EditTimedTaskCallBack extends BaseCallBack {
    void onSuccess();
}
