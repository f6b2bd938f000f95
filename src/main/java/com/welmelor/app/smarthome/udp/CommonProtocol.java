package com.welmelor.app.smarthome.udp;

import com.welmelor.app.smarthome.udp.until.ByteConvert;

/**
 * Protocol wrapping raw bytes that are sent as they are.
 */
public class CommonProtocol extends NetProtocol{
	private static final long serialVersionUID = -4396321127143906965L;
	
	private byte[] data;
	
	public CommonProtocol(byte[] array) {
		// The 13-byte array only passes the parent's 12-byte minimum; getArray and getID read data
		// instead.
		super(new byte[13]);
		
		this.data = array;
		
	}
	
	@Override
	public byte[] getArray() {
		return data;
	}

	/**
	 * Protocol ID, read from the start of the raw data.
	 */
	@Override
	public int getID() {
		return ByteConvert.getInt(data);
	}
}
