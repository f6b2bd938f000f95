/*
 * Callback for deleting a timed task: argument-less onSuccess, or BaseCallBack's onFail.
 */
package com.brirolor.areasdk.sdk.callback;

public interface DeleteTimedTaskCallBack extends BaseCallBack {
    void onSuccess();
}
