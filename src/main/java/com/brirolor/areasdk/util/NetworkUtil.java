/*
 * Tells whether an address belongs to any interface of this host by comparing it with every
 * address on every network interface.
 */
package com.brirolor.areasdk.util;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class NetworkUtil {

    public static boolean isLocalAddress(InetAddress address) {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
                while (addresses.hasMoreElements()) {
                    if (address.equals(addresses.nextElement())) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            // If the interfaces cannot be listed, the address counts as remote, so its datagram is
            // processed.
            e.printStackTrace();
        }
        return false;
    }
}
