/*
 * Serializable, so a room with its device list can be put in an Intent or Bundle extra. getDevs
 * returns the stored list itself, so changes made through it alter this room.
 */
package com.welmelor.app.smarthome.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A room of the infrared gateway, with the devices placed in it.
 */
public class RoomInfo implements Serializable {

	private String roomId;
	private String roomName;
	private String devNum; // 网关机身号
	private List<DevInfo> devs;

	public String getRoomId() {
		return roomId;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public String getRoomName() {
		return roomName;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	/**
	 * devNum has a setter but no getter, so nothing here reads it back.
	 */
	public void setDevNum(String devNum) {
		this.devNum = devNum;
	}

	public List<DevInfo> getDevs() {
		return devs;
	}

	/**
	 * Stores the given list without copying it.
	 */
	public void setDevs(List<DevInfo> devs) {
		this.devs = devs;
	}
}
