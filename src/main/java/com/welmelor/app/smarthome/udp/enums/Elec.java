/*
 * Electric-control command codes, each sent through getByteValue as the four little-endian bytes
 * of its int value.
 */
package com.welmelor.app.smarthome.udp.enums;

import com.welmelor.app.smarthome.udp.until.ByteConvert;

public enum Elec {
	ELEC_GETDEVICE,
	ELEC_RETDEVICE,
	ELEC_GETSTATUS,
	ELEC_RETSTATUS,
	ELEC_CTRLDEVICE,
	ELEC_RETROOM,
	
	
	/**
	 * From here the values are explicit, 8 to 11, so after ELEC_RETROOM at 5 no constant has 6 or
	 * 7.
	 */
	ELEC_GETSCENCE 		(8),
	ElEC_RETSCENCE 		(9),
	
	ELEC_ACTIVESCENCE	(10),
	ELEC_RETACTISCENE	(11),
	;
	
	/**
	 * 每个类型对应的实际int型数据
	 */
	private int typeValue;
	
	/**
	 * 构造函数
	 */
	Elec() {
		typeValue = ordinal();
	}
	
	/**
	 * 达到实际int型数据的目的
	 */
	Elec(int index) {
		typeValue = index;
	}
	
	/**
	 * 获取int数据
	 */
	public int getValue() {
		return typeValue;
	}
	
	
	 /**
	 * 获取实际byte型数据
	 */
	public byte[] getByteValue() {
		return ByteConvert.intTobyte(typeValue);
	}
}
