/*
 * Callback for editing a room: argument-less onSuccess, or BaseCallBack's onFail.
 */
package com.brirolor.areasdk.sdk.callback;

public interface EditRoomCallBack extends BaseCallBack {
    void onSuccess();
}
