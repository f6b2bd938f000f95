/*
 * Stand-in for the UCS cloud-call SDK's OnSendTransRequestListener (not served by any registry):
 * the result of UCSManager.sendTransData.
 */
package com.yzxtcp.listener;

public interface OnSendTransRequestListener {

    /** The data reached the receiver: its id and the data sent. */
    void onSuccess(String receiverId, String data);

    void onError(int code, String msg);
}
