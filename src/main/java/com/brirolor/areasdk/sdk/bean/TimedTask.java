/*
 * Serializable bean for a timed task that runs scene sceneID at h:m:s on the weekdays marked in
 * cyclic. It only stores values; no setter checks a range or format.
 */
package com.brirolor.areasdk.sdk.bean;

import java.io.Serializable;

/**
 * 定时任务：在 h:m:s 按星期循环 cyclic（7位二进制字符串）执行场景 sceneID
 */
public class TimedTask implements Serializable {
    private int taskId;
    private String taskName;
    private int status;
    /**
     * Hour, minute and second of the run, kept exactly as set, so out-of-range values are not
     * rejected here.
     */
    private int h;
    private int m;
    private int s;
    /**
     * The weekday repeat pattern as a 7-character binary string; its length and characters are not
     * checked here.
     */
    private String cyclic;
    /**
     * Id of the scene to run, not checked against any list of scenes here.
     */
    private int sceneID;

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getH() {
        return h;
    }

    public void setH(int h) {
        this.h = h;
    }

    public int getM() {
        return m;
    }

    public void setM(int m) {
        this.m = m;
    }

    public int getS() {
        return s;
    }

    public void setS(int s) {
        this.s = s;
    }

    public String getCyclic() {
        return cyclic;
    }

    public void setCyclic(String cyclic) {
        this.cyclic = cyclic;
    }

    public int getSceneID() {
        return sceneID;
    }

    public void setSceneID(int sceneID) {
        this.sceneID = sceneID;
    }
}
