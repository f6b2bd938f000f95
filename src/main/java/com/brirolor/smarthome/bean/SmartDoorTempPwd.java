/*
 * Plain holder for one temporary door-lock password: device and password ids, the password text,
 * when it takes effect, how long and how many times it stays valid, a delay value and a state.
 * Only the getters and setters touch the fields, with no validation. It implements Serializable,
 * so a whole record can be passed through Java serialization.
 */
package com.brirolor.smarthome.bean;

import java.io.Serializable;

/**
 * 智能门锁临时密码实体
 */

public class SmartDoorTempPwd implements Serializable {

    private String devId;   // 设备ID

    private String pwdID;   // 密码ID

    private String tempPWD; // 临时密码

    private String effectTime;   //临时密码生效时间

    /**
     * Held as a double, so fractional durations can be stored; this class does not fix a unit.
     */
    private double effectiveTime; //有效时间

    private int effectiveNum; //有效次数

    /**
     * A long kept separate from the String effectTime; nothing here derives one from the other.
     */
    private long effectDelay;

    private int state;  //状态

    public long getEffectDelay() {
        return effectDelay;
    }

    public void setEffectDelay(long effectDelay) {
        this.effectDelay = effectDelay;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getPwdID() {
        return pwdID;
    }

    public void setPwdID(String pwdID) {
        this.pwdID = pwdID;
    }

    public String getTempPWD() {
        return tempPWD;
    }

    public void setTempPWD(String tempPWD) {
        this.tempPWD = tempPWD;
    }

    public String getEffectTime() {
        return effectTime;
    }

    public void setEffectTime(String effectTime) {
        this.effectTime = effectTime;
    }

    public double getEffectiveTime() {
        return effectiveTime;
    }

    public void setEffectiveTime(double effectiveTime) {
        this.effectiveTime = effectiveTime;
    }

    public int getEffectiveNum() {
        return effectiveNum;
    }

    public void setEffectiveNum(int effectiveNum) {
        this.effectiveNum = effectiveNum;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public String toString() {
        // Lists the fields in declaration order, the password text included.
        return "SmartDoorTempPwd{" +
                "devId='" + devId + '\'' +
                ", pwdID='" + pwdID + '\'' +
                ", tempPWD='" + tempPWD + '\'' +
                ", effectTime='" + effectTime + '\'' +
                ", effectiveTime=" + effectiveTime +
                ", effectiveNum=" + effectiveNum +
                ", effectDelay=" + effectDelay +
                ", state=" + state +
                '}';
    }
}
