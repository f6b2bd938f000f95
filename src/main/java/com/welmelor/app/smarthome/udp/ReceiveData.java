package com.welmelor.app.smarthome.udp;

import java.net.InetAddress;

/**
 * One datagram received on the UDP channel: the sender's address and the bytes it sent. UDPQueue
 * hands it to its Dispatcher, which posts it on the EventBus.
 */
public class ReceiveData {
	private InetAddress mAddress;
	private byte[] mData;

	public ReceiveData(InetAddress address, byte[] data) {
		this.mAddress = address;
		this.mData = data;
	}

	public InetAddress getAddress() {
		return mAddress;
	}

	public byte[] getData() {
		return mData;
	}
}
