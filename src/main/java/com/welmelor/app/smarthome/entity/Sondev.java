/*
 * Carries a device's type, name and status plus operation fields (device id, seat id, device type
 * and operation id). Every field is public, so callers can bypass the getters and setters, which
 * do no checking; equals is not overridden, so instances compare by identity.
 */
package com.welmelor.app.smarthome.entity;

import java.io.Serializable;

public class Sondev implements Serializable {
	private static final long serialVersionUID = 7290441762674989685L;
	public String DevType;

	public String getOp_DevID() {
		return op_DevID;
	}

	public void setOp_DevID(String op_DevID) {
		this.op_DevID = op_DevID;
	}

	public String getOp_seatId() {
		return op_seatId;
	}

	public void setOp_seatId(String op_seatId) {
		this.op_seatId = op_seatId;
	}

	public int getOp_deviceType() {
		return op_deviceType;
	}

	public void setOp_deviceType(int op_deviceType) {
		this.op_deviceType = op_deviceType;
	}

	public String getOperate_id() {
		return operate_id;
	}

	public void setOperate_id(String operate_id) {
		this.operate_id = operate_id;
	}

	/**
	 * Status is an int code while DevType and DevName are strings; none of them has a default
	 * beyond Java's zero or null.
	 */
	public int Status;
	public String DevName;
	public String op_DevID;
	public String op_seatId;
	public int op_deviceType;
	public String operate_id;

	public int getStatus() {
		return Status;
	}

	public void setStatus(int status) {
		Status = status;
	}

	public String getDevType() {
		return DevType;
	}

	public void setDevType(String devType) {
		DevType = devType;
	}

	public String getDevName() {
		return DevName;
	}

	public void setDevName(String devName) {
		DevName = devName;
	}

	private String validateValue(String data) {
		// Returns null for null, empty or the literal "anyType{}" text, otherwise the input
		// itself.
		if (data == null || "".equals(data) || "anyType{}".equals(data)) {
			return null;
		} else {
			return data;
		}
	}
}
