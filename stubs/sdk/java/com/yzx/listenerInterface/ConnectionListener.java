/*
 * Stand-in for the UCS cloud-call SDK's ConnectionListener (not served by any registry): the
 * result of UCSService.connect, delivered to the listeners added with
 * UCSService.addConnectionListener.
 */
package com.yzx.listenerInterface;

import com.yzxtcp.data.UcsReason;

public interface ConnectionListener {

    void onConnectionSuccessful();

    void onConnectionFailed(UcsReason reason);
}
