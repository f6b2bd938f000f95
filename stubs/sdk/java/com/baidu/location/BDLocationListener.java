/*
 * Stand-in for the Baidu Location SDK's BDLocationListener (not served by any registry): the
 * callbacks a LocationClient delivers to its registered listeners.
 */
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);

    void onConnectHotSpotMessage(String connectWifiMac, int hotSpotState);
}
