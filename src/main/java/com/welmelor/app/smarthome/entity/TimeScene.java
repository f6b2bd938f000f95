package com.welmelor.app.smarthome.entity;

import java.io.Serializable;

/**
 * One step of a timed scene: the device or remote to drive, the state to set and the delay before
 * it (seconds).
 */
public class TimeScene implements Serializable {

	private int deviceID;
	private int remoteID;
	private int status;
	private int time;

	public int getDeviceID() {
		return deviceID;
	}

	public void setDeviceID(int deviceID) {
		this.deviceID = deviceID;
	}

	public int getRemoteID() {
		return remoteID;
	}

	public void setRemoteID(int remoteID) {
		this.remoteID = remoteID;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}
}
