/*
 * Holds one device's identity, type, name, room, status and number. The type string and the
 * numeric devCode are linked: setDevType looks the name up without regard to case and overwrites
 * devCode, so a code set earlier through setDevCode is lost once a known type is set afterwards.
 * Two instances count as the same device when devId and devUnit match, and hashCode uses the same
 * pair, so the type can key hash sets and maps.
 */
package com.welmelor.app.smarthome.entity;

import java.io.Serializable;

/***
 * 设备信息实体类
 * 
 */
public class DevInfo implements Serializable {

	private static final long serialVersionUID = 7626340047744682364L;
	private int devCode; // 设备代码
	private int devId; // 设备ID
	private int devUnit; // 设备编号
	private String devType; // 设备类型
	private String devName;
	private int roomId;
	private int status;
	private String devNum;

	public int getDevCode() {
		return devCode;
	}

	public void setDevCode(int devCode) {
		this.devCode = devCode;
	}

	public String getDevType() {
		return devType;
	}

	/**
	 * 设置设备类型，并按类型名更新设备代码
	 */
	public void setDevType(String devType) {

		// Known names map to codes 6 through 23, compared without regard to case, so "dev_curtain"
		// sets devCode to 10. An unknown name or null matches no branch and leaves devCode as it
		// was.
		if ("DEV_LIGHT".equalsIgnoreCase(devType)) {
			this.devCode = 6;
		} else if ("DEV_DIMMER".equalsIgnoreCase(devType)) {
			this.devCode = 7;
		} else if ("DEV_AIR_COND".equalsIgnoreCase(devType)) {
			this.devCode = 8;
		} else if ("DEV_BNC".equalsIgnoreCase(devType)) {
			this.devCode = 9;
		} else if ("DEV_CURTAIN".equalsIgnoreCase(devType)) {
			this.devCode = 10;
		} else if ("DEV_EXIGENCY_KEY".equalsIgnoreCase(devType)) {
			this.devCode = 11;
		} else if ("DEV_INFRARED".equalsIgnoreCase(devType)) {
			this.devCode = 12;
		} else if ("DEV_SMOG".equalsIgnoreCase(devType)) {
			this.devCode = 13;
		} else if ("DEV_GAS".equalsIgnoreCase(devType)) {
			this.devCode = 14;
		} else if ("DEV_DOOR_MAGN".equalsIgnoreCase(devType)) {
			this.devCode = 15;
		} else if ("DEV_WIN_MAGN".equalsIgnoreCase(devType)) {
			this.devCode = 16;
		} else if ("DEV_COMM_ALARM".equalsIgnoreCase(devType)) {
			this.devCode = 17;
		} else if ("DEV_TV".equalsIgnoreCase(devType)) {
			this.devCode = 18;
		} else if ("DEVICE_TYPE_WXHW".equalsIgnoreCase(devType)) {
			this.devCode = 19;
		} else if ("DEVICE_TYPE_QJKZ".equalsIgnoreCase(devType)) {
			this.devCode = 20;
		} else if ("DEVICE_TYPE_DHDK".equalsIgnoreCase(devType)) {
			this.devCode = 21;
		} else if ("DEVICE_TYPE_LED".equalsIgnoreCase(devType)) {
			this.devCode = 22;
		} else if ("DEVICE_TYPE_OT".equalsIgnoreCase(devType)) {
			this.devCode = 23;
		}

		// The name is stored exactly as given, even when it matched no branch.
		this.devType = devType;
	}

	public int getDevId() {
		return devId;
	}

	public void setDevId(int devId) {
		this.devId = devId;
	}

	public int getDevUnit() {
		return devUnit;
	}

	public void setDevUnit(int devUnit) {
		this.devUnit = devUnit;
	}

	public String getDevName() {
		return devName;
	}

	public void setDevName(String devName) {
		this.devName = devName;
	}

	public int getRoomId() {
		return roomId;
	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getDevNum() {
		return devNum;
	}

	public void setDevNum(String devNum) {
		this.devNum = devNum;
	}

	@Override
	public String toString() {
		return "DevInfo [devId=" + devId + ", devUnit=" + devUnit + ", devType="
				+ devType + ", devName=" + devName + ", roomId=" + roomId
				+ ", status=" + status + ", devCode=" + devCode + "]";
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof DevInfo) {
			DevInfo Devinfos = (DevInfo) o;
			// Only devId and devUnit decide equality; name, type, room and status may differ.
			if (this.devId == Devinfos.devId && this.devUnit == Devinfos.devUnit)
				return true;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Mixes the same two fields that equals compares, so equal devices share a hash; for devId
		// 2 and devUnit 3 the result is 31*2+3 = 65.
		return 31 * devId + devUnit;
	}

}
