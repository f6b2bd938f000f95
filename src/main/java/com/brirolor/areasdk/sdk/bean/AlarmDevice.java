/*
 * Serializable record of an alarm device that extends Device with alarmDelay, alarmType and
 * intoDelay integers, each read and written through plain getters and setters. It declares its own
 * devID, so getDevID, setDevID and toString here use that field rather than the one inherited from
 * Device.
 */
package com.brirolor.areasdk.sdk.bean;

import java.io.Serializable;

/**
 * 报警设备
 */
public class AlarmDevice extends Device implements Serializable {

    private int alarmDelay;
    private int alarmType;
    /**
     * Hides the protected devID inherited from Device; code that reads the Device field directly
     * on an AlarmDevice sees the inherited value, which these overridden setters never change.
     */
    private int devID;
    private int intoDelay;

    public AlarmDevice() {
    }

    public int getAlarmDelay() {
        return alarmDelay;
    }

    public int getAlarmType() {
        return alarmType;
    }

    @Override
    public int getDevID() {
        return devID;
    }

    public int getIntoDelay() {
        return intoDelay;
    }

    public void setAlarmDelay(int alarmDelay) {
        this.alarmDelay = alarmDelay;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    @Override
    public void setDevID(int devID) {
        this.devID = devID;
    }

    public void setIntoDelay(int intoDelay) {
        this.intoDelay = intoDelay;
    }

    @Override
    public String toString() {
        return "AlarmDevice{" +
                "devID=" + devID +
                ", devID=" + devID +
                ", unitCode=" + unitCode +
                ", intoDelay=" + intoDelay +
                ", devType=" + devType +
                ", alarmDelay=" + alarmDelay +
                ", alarmType=" + alarmType +
                ", name='" + name + '\'' +
                ", roomID=" + roomID +
                ", status=" + status +
                '}';
    }
}
