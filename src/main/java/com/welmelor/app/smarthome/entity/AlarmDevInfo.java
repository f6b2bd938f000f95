/*
 * Holds alarm settings for one device: an id, entry and alarm delays in seconds, and a mode code,
 * each a plain int with unchecked getters and setters.
 */
package com.welmelor.app.smarthome.entity;

import java.io.Serializable;

public class AlarmDevInfo implements Serializable {

	private static final long serialVersionUID = 8665350445062362468L;

	private int devId;
	/***
	 * 以秒为单位的进入防区延时时间
	 */
	private int IntoDly;
	/***
	 * 以秒为单位的报警延时时间
	 */
	private int AlarmDly;
	/***
	 * 是否代表代表开关量，0表示开孔量，1表示示正常，2表示故障，3表示分段
	 */
	private int Add;

	public int getDevId() {
		return devId;
	}

	public void setDevId(int devId) {
		this.devId = devId;
	}

	public int getIntoDly() {
		return IntoDly;
	}

	public void setIntoDly(int intoDly) {
		IntoDly = intoDly;
	}

	public int getAlarmDly() {
		return AlarmDly;
	}

	public void setAlarmDly(int alarmDly) {
		AlarmDly = alarmDly;
	}

	public int getAdd() {
		return Add;
	}

	/**
	 * Any int is stored; the codes 0 to 3 listed on the field are not enforced.
	 */
	public void setAdd(int add) {
		Add = add;
	}
}
