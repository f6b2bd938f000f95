/*
 * Describes one infrared gateway: how to reach it (name, IP, port, ID, password, LAN or WAN flag),
 * its model and module type codes, its online state, and the per-button states in keyState.
 * Identity rests on gatewayID alone: equals compares that string and hashCode hashes it, so
 * collections treat two records for the same gateway as one.
 */
package com.welmelor.app.smarthome.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/***
 * 小红外实体类
 * 
 */
public class Infrared implements Serializable {

	private static final long serialVersionUID = 5245796869600631809L;

	/**
	 * 网关名称
	 */
	private String gatewayName;
	/***
	 * 网关IP
	 */
	private String gatewayIP;
	/***
	 * 网关ID
	 */
	private String gatewayID;
	/***
	 * 网关密码
	 */
	private String gatewayPW;
	/***
	 * （0：GL300X系列，1：GM300X系列，2:老款红外）
	 */
	private int type;
	/**
	 * 局域网--------true， 广域网---------false;
	 */
	private boolean isLan;
	/***
	 * 网关端口号
	 */
	private int port;
	/***
	 * 网关版本
	 */
	private String devVersion;
	/**
	 * 网关在线和离线 1 离线
	 */
	private int IRstate;
	/**
	 * ir_模块类型   1：GLIR_X老款IR模块    0：GMIR_X新款IR模块
	 */
	private int devType;
	/***
	 * 红外按钮的状态、按钮总个数、具体每个按钮的状态
	 */
	private List<Integer> keyState = new ArrayList<Integer>();
	
	public String getGatewayName() {
		return gatewayName;
	}

	public void setGatewayName(String gatewayName) {
		this.gatewayName = gatewayName;
	}

	public String getGatewayIP() {
		return gatewayIP;
	}

	public void setGatewayIP(String gatewayIP) {
		this.gatewayIP = gatewayIP;
	}

	public String getGatewayID() {
		return gatewayID;
	}

	public void setGatewayID(String gatewayID) {
		this.gatewayID = gatewayID;
	}

	public String getGatewayPW() {
		return gatewayPW;
	}

	public void setGatewayPW(String gatewayPW) {
		this.gatewayPW = gatewayPW;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isLan() {
		return isLan;
	}

	public void setLan(boolean isLan) {
		this.isLan = isLan;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getDevVersion() {
		return devVersion;
	}

	public void setDevVersion(String devVersion) {
		this.devVersion = devVersion;
	}

	public int getIRstate() {
		return IRstate;
	}

	public void setIRstate(int iRstate) {
		IRstate = iRstate;
	}

	/**
	 * Returns the list held by the field itself, so changes made through it alter this object.
	 */
	public List<Integer> getKeyState() {
		return keyState;
	}

	/**
	 * Keeps the caller's list reference; passing null replaces the empty default list.
	 */
	public void setKeyState(List<Integer> keyState) {
		this.keyState = keyState;
	}

	public int getDevType() {
		return devType;
	}

	public void setDevType(int devType) {
		this.devType = devType;
	}

	@Override
	public boolean equals(Object o) {
		if (o != null && o instanceof Infrared) {
			Infrared infrared = (Infrared) o;
			// IP, port, state and the other fields are ignored when comparing.
			return infrared.getGatewayID().equals(this.getGatewayID());
		} else {
			// For null or a non-Infrared argument this falls back to Object identity, which yields
			// false.
			return super.equals(o);
		}
	}

	@Override
	public int hashCode() {
		// A null ID hashes to 0.
		return gatewayID == null ? 0 : gatewayID.hashCode();
	}
}
