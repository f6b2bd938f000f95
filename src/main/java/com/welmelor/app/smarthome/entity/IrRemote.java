/*
 * Holds an infrared remote's id, name and numeric type behind plain getters and setters; nothing
 * is validated and equals is not overridden, so two records with the same id stay distinct in
 * collections.
 */
package com.welmelor.app.smarthome.entity;

import java.io.Serializable;

public class IrRemote implements Serializable {

	private static final long serialVersionUID = -7817479109228147023L;

	private int IrRemoteID;
	private String IrRemoteName;
	private int IrRemoteType;

	public int getIrRemoteID() {
		return IrRemoteID;
	}

	public void setIrRemoteID(int irRemoteID) {
		IrRemoteID = irRemoteID;
	}

	public String getIrRemoteName() {
		return IrRemoteName;
	}

	public void setIrRemoteName(String irRemoteName) {
		IrRemoteName = irRemoteName;
	}

	public int getIrRemoteType() {
		return IrRemoteType;
	}

	public void setIrRemoteType(int irRemoteType) {
		IrRemoteType = irRemoteType;
	}

}
