/*
 * Callback for deleting a room: argument-less onSuccess, or BaseCallBack's onFail.
 */
package com.brirolor.areasdk.sdk.callback;

public interface DeleteRoomCallBack extends BaseCallBack {
    void onSuccess();
}
