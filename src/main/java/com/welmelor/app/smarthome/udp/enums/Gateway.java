/*
 * Gateway command codes, mostly in request and reply pairs. Every constant uses the no-argument
 * constructor, so its wire value is its ordinal, from 0 for CMD_ZNBOX_ROOM_SET up to 59 for
 * CMD_ZNBOX_CONNECT_OK, and getByteValue writes it as four little-endian bytes. Reordering,
 * inserting or removing a constant therefore changes the code of every constant after it.
 */
package com.welmelor.app.smarthome.udp.enums;

import com.welmelor.app.smarthome.udp.until.ByteConvert;

/**
 * 对网关的操作指令
 */
public enum Gateway {
	CMD_ZNBOX_ROOM_SET,
	CMD_ZNBOX_ROOM_SET_REP,
	CMD_ZNBOX_GET_ROOM_TYPE,

	CMD_ZNBOX_GET_ROOM_TYPE_REP,
	CMD_ZNBOX_DEV_SET,

	CMD_ZNBOX_DEV_SET_REP,
	CMD_ZNBOX_GET_DEVICE_COORDINATE,

	CMD_ZNBOX_GET_DEVICE_COORDINATE_REP,
	CMD_ZNBOX_ALARM_TIME_SET,

	CMD_ZNBOX_ALARM_TIME_SET_REP,
	CMD_ZNBOX_GET_ALARM_TIME,

	CMD_ZNBOX_GET_ALARM_TIME_REP,
	CMD_ZNBOX_IR,

	CMD_ZNBOX_IR_REP,
	CMD_ZNBOX_GET_IR,

	CMD_ZNBOX_GET_IR_REP,
	CMD_ZNBOX_IR_REMOTE,

	CMD_ZNBOX_IR_REMOTE_REP,
	CMD_ZNBOX_GET_IR_REMOTE,

	CMD_ZNBOX_GET_IR_REMOTE_REP,
	CMD_ZNBOX_TIMING,

	CMD_ZNBOX_TIMING_REP,
	CMD_ZNBOX_GET_TIMING,

	CMD_ZNBOX_GET_TIMING_REP,
	CMD_ZNBOX_LINKAGE,

	CMD_ZNBOX_LINKAGE_REP,
	CMD_ZNBOX_GET_LINKAGE,

	CMD_ZNBOX_GET_LINKAGE_REP,
	CMD_ZNBOX_GET_POWER,

	CMD_ZNBOX_GET_POWER_REP,
	CMD_ZNBOX_SET_SCENE_DEV,

	CMD_ZNBOX_SET_SCENE_DEV_REP,
	CMD_ZNBOX_GET_SCENE_DEV,

	CMD_ZNBOX_GET_SCENE_DEV_REP,
	CMD_ZNBOX_SCENE,

	CMD_ZNBOX_SCENE_REP,
	CMD_ZNBOX_DEF_PASSWORD,

	CMD_ZNBOX_DEF_PASSWORD_REP,
	CMD_ZNBOX_ROUTER,

	CMD_ZNBOX_ROUTER_REP,
	CMD_ZNBOX_NAME,

	CMD_ZNBOX_NAME_REP,
	/**
	 * This constant has no reply partner, so from here on requests fall on odd values:
	 * CMD_ZNBOX_DEV_ADD_OK is 42 and CMD_ZNBOX_SECURITY_REMOTE is 43.
	 */
	CMD_ZNBOX_DEV_ADD_OK,

	CMD_ZNBOX_SECURITY_REMOTE,
	CMD_ZNBOX_SECURITY_REMOTE_REP,

	CMD_ZNBOX_VER,

	CMD_ZNBOX_VER_REP,
	CMD_ZNBOX_GET_IR_OK,

	CMD_ZNBOX_GET_IR_OK_REP,
	CMD_ZNBOX_SCENE_SEQUENCE,

	CMD_ZNBOX_SCENE_SEQUENCE_REP,
	CMD_ZNBOX_GET_SCENE_SEQUENCE,

	CMD_ZNBOX_GET_SCENE_SEQUENCE_REP,
	CMD_ZNBOX_CLR_IR_DATA,

	CMD_ZNBOX_CLR_IR_DATA_REP,
	CMD_ZNBOX_FW_UD,

	CMD_ZNBOX_FW_UD_REP,
	CMD_ZNBOX_Z1_FW_DEVDATA,

	CMD_ZNBOX_Z1_FW_DEVDATA_REP,
	CMD_ZNBOX_CONNECT_OK,

	;
	
	/**
	 * 每个类型对应的实际int型数据
	 */
	private int typeValue;
	

	/**
	 * 构造函数
	 */
	Gateway() {
		typeValue = ordinal();
	}
	
	/**
	 * 达到实际int型数据的目的
	 */
	Gateway(int index) {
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
        // For example CMD_ZNBOX_SCENE, ordinal 34, gives {0x22, 0, 0, 0}.
        return ByteConvert.intTobyte(typeValue);
    }
	
	
}
