/*
 * Holds one infrared entry record: a numeric remoteID, an IrID, a name and the IrType remote
 * category id noted on its field, behind plain getters and setters; equals is not overridden, so
 * instances compare by identity.
 */
package com.welmelor.app.smarthome.entity;

import java.io.Serializable;

public class IrRedInfo implements Serializable {

	private static final long serialVersionUID = -8070870417825592995L;
	private int remoteID;
	private int IrID;
	private String IrName;
	private int IrType;// 遥控器分类ID

	public int getIrID() {
		return IrID;
	}

	public void setIrID(int irID) {
		IrID = irID;
	}

	public String getIrName() {
		return IrName;
	}

	public void setIrName(String irName) {
		IrName = irName;
	}

	public int getIrType() {
		return IrType;
	}

	public void setIrType(int irType) {
		IrType = irType;
	}

	public int getRemoteID() {
		return remoteID;
	}

	public void setRemoteID(int remoteID) {
		this.remoteID = remoteID;
	}

}
