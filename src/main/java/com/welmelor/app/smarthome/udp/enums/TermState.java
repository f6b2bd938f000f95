/*
 * Terminal online-state codes, sent through getByteValue as four little-endian bytes: TERM_OFFLINE
 * is 0 and TERM_ONLINE is 1, their ordinals.
 */
package com.welmelor.app.smarthome.udp.enums;

import com.welmelor.app.smarthome.udp.until.ByteConvert;

public enum TermState {
	TERM_OFFLINE,
	TERM_ONLINE,
	;

	/**
	 * 每个类型对应的实际int型数据
	 */
	private int typeValue;

	/**
	 * 构造函数
	 */
	TermState() {
		typeValue = ordinal();
	}
	/**
	 * 达到实际int型数据的目的
	 */
	TermState(int index) {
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
