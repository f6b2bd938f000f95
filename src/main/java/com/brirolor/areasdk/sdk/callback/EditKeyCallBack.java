/*
 * Callback for editing a key: argument-less onSuccess, or BaseCallBack's onFail.
 */
package com.brirolor.areasdk.sdk.callback;

public interface EditKeyCallBack extends BaseCallBack {
    void onSuccess();
}
