/*
 * Callback for adding a room: argument-less onSuccess, or BaseCallBack's onFail.
 */
package com.brirolor.areasdk.sdk.callback;

public interface AddRoomCallBack extends BaseCallBack {
    void onSuccess();
}
