/*
 * Holds one received datagram's sender address, port and bytes for the listener; the array is kept
 * as passed, without a copy.
 */
package com.brirolor.areasdk.net;

import java.net.InetAddress;
import java.util.Arrays;

public class UdpReceiveData {
    private InetAddress address;
    private int port;
    private byte[] data;

    public UdpReceiveData(InetAddress address, int port, byte[] data) {
        this.address = address;
        this.port = port;
        this.data = data;
    }

    public InetAddress getAddress() {
        return address;
    }

    public byte[] getData() {
        return data;
    }

    @Override
    public String toString() {
        // Arrays.toString prints bytes as signed decimals, so 0xFF appears as -1.
        return "UdpReceiveData{" +
                "address=" + address +
                ", port=" + port +
                ", data=" + Arrays.toString(data) +
                '}';
    }
}
