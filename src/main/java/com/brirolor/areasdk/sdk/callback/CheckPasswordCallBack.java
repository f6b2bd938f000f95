/*
 * Callback for a password check: argument-less onSuccess, or BaseCallBack's onFail.
 */
package com.brirolor.areasdk.sdk.callback;

public interface CheckPasswordCallBack extends BaseCallBack {
    void onSuccess();
}
