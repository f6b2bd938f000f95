/*
 * Callback for learning a key: argument-less onSuccess, or BaseCallBack's onFail.
 */
package com.brirolor.areasdk.sdk.callback;

public interface LearnKeyCallBack extends BaseCallBack {
    void onSuccess();
}
