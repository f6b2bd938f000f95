/*
 * Pairs a device id and a device status value with a linkage number and the id of the scene it
 * belongs to. Unlike the other entities here it does not implement Serializable.
 */
package com.welmelor.app.smarthome.entity;

/**
 * 联动实体类
 * 
 */
public class Linkage {
	/***
	 * 联动编号[0-0x3ff]
	 */
	private int linkageID;
	/***
	 * 设备ID标识
	 */
	private int devID;
	/***
	 * 设备状态属性
	 */
	private int devStatus;
	/***
	 * 隶属场景
	 */
	private int sceneID;

	public int getLinkageID() {
		return linkageID;
	}

	/**
	 * The 0-0x3ff range noted on the field is not checked here.
	 */
	public void setLinkageID(int linkageID) {
		this.linkageID = linkageID;
	}

	public int getDevID() {
		return devID;
	}

	public void setDevID(int devID) {
		this.devID = devID;
	}

	public int getDevStatus() {
		return devStatus;
	}

	public void setDevStatus(int devStatus) {
		this.devStatus = devStatus;
	}

	public int getSceneID() {
		return sceneID;
	}

	public void setSceneID(int sceneID) {
		this.sceneID = sceneID;
	}

}
