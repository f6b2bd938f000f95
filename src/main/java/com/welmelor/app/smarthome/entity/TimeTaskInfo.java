/*
 * Describes one timed task: its slot number, an enabled flag, the hour, minute and second it
 * fires, a repeat pattern string and the scene it runs. Setters store values unchecked, so the
 * ranges in the field comments are up to callers. Tasks are identified by TaskID alone.
 */
package com.welmelor.app.smarthome.entity;

import java.io.Serializable;

/***
 * 定时设置信息
 * 
 * 
 */
public class TimeTaskInfo implements Serializable {

	private static final long serialVersionUID = 8507998399109669335L;

	/**
	 * 定时编号0-4,总共五个定时
	 */
	private int TaskID;
	/**
	 * 0表示无效，1有效
	 */
	private int TaskStatus;
	/**
	 * 0-23时
	 */
	private int Time_H;
	/***
	 * 0-59分
	 */
	private int Time_M;
	/***
	 * 0-60秒
	 */
	private int Time_S;
	/**
	 * 重复模式 重复位从左到右高低位排列：00000000
	 * D7~D0，最低是周日，其次是周一。。。D7预留，0表示单次执行，按时间一发送完任务分项就自动将任务设为无效，否则自动完成第二天的重复任务。
	 */
	private String Cyclic;
	/**
	 * 定时是一个情景
	 */
	private int SceneID;

	public int getTaskID() {
		return TaskID;
	}

	public void setTaskID(int taskID) {
		TaskID = taskID;
	}

	public int getTaskStatus() {
		return TaskStatus;
	}

	public void setTaskStatus(int taskStatus) {
		TaskStatus = taskStatus;
	}

	public int getTime_H() {
		return Time_H;
	}

	public void setTime_H(int time_H) {
		Time_H = time_H;
	}

	public int getTime_M() {
		return Time_M;
	}

	public void setTime_M(int time_M) {
		Time_M = time_M;
	}

	public int getTime_S() {
		return Time_S;
	}

	public void setTime_S(int time_S) {
		Time_S = time_S;
	}

	public String getCyclic() {
		return Cyclic;
	}

	public void setCyclic(String cyclic) {
		Cyclic = cyclic;
	}

	public int getSceneID() {
		return SceneID;
	}

	public void setSceneID(int sceneID) {
		SceneID = sceneID;
	}

	@Override
	public boolean equals(Object o) {

		if (o != null && o instanceof TimeTaskInfo) {
			TimeTaskInfo timeTaskInfo = (TimeTaskInfo) o;
			// Only TaskID is compared, so two tasks in the same slot are equal even if time,
			// pattern or scene differ.
			return timeTaskInfo.getTaskID() == this.getTaskID();
		} else {
			return super.equals(o);
		}
	}

	@Override
	public int hashCode() {
		// Returns TaskID directly, matching equals; slot 3 hashes to 3.
		return getTaskID();
	}

}
