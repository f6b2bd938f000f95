/*
 * Callback for editing a scene: argument-less onSuccess, or BaseCallBack's onFail.
 */
package com.brirolor.areasdk.sdk.callback;

public interface EditSceneCallBack extends BaseCallBack {
    void onSuccess();
}
