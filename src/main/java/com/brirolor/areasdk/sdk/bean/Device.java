/*
 * Serializable base record for a device: an integer ID, unitCode and devType, a name, and a short
 * roomID and status, all in protected fields with plain accessors. Subclasses such as AlarmDevice
 * can read these fields directly and may override the accessors.
 */
package com.brirolor.areasdk.sdk.bean;

import java.io.Serializable;

/**
 * 设备
 */
public class Device implements Serializable {
    protected int devID;
    protected int unitCode;
    protected int devType;

    protected String name;
    /**
     * roomID and status are shorts, so their setters take short arguments and callers holding int
     * values must cast; values outside -32768..32767 wrap on that cast, so 40000 becomes -25536.
     */
    protected short roomID;
    protected short status;

    public Device() {
    }

    public int getDevID() {
        return devID;
    }

    public int getDevType() {
        return devType;
    }

    public String getName() {
        return name;
    }

    public short getRoomID() {
        return roomID;
    }

    public short getStatus() {
        return status;
    }

    public int getUnitCode() {
        return unitCode;
    }

    public void setDevID(int devID) {
        this.devID = devID;
    }

    public void setDevType(int devType) {
        this.devType = devType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRoomID(short roomID) {
        this.roomID = roomID;
    }

    public void setStatus(short status) {
        this.status = status;
    }

    public void setUnitCode(int unitCode) {
        this.unitCode = unitCode;
    }

    @Override
    public String toString() {
        return "Device{" +
                "devID=" + devID +
                ", unitCode=" + unitCode +
                ", devType=" + devType +
                ", name='" + name + '\'' +
                ", roomID=" + roomID +
                ", status=" + status +
                '}';
    }
}
