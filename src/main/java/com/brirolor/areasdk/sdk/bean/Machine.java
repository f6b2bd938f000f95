/*
 * Serializable record of a control platform, per its header comment: num, ip, name, password and
 * hardCode as strings, plus an integer machineType. Only machineType is protected, so subclasses
 * and the package can reach it directly, while the string fields are private and reached only
 * through accessors.
 */
package com.brirolor.areasdk.sdk.bean;

import java.io.Serializable;

/**
 * 控制平台
 */
public class Machine implements Serializable {
    /**
     * Kept as a String rather than a number type, so leading zeros or non-digit characters survive
     * unchanged.
     */
    private String num;
    private String ip;
    private String name;
    private String password;
    private String hardCode;
    protected int machineType;

    public Machine() {
    }

    public String getHardCode() {
        return hardCode;
    }

    public String getIp() {
        return ip;
    }

    public int getMachineType() {
        return machineType;
    }

    public String getName() {
        return name;
    }

    public String getNum() {
        return num;
    }

    public String getPassword() {
        return password;
    }

    public void setHardCode(String hardCode) {
        this.hardCode = hardCode;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setMachineType(int machineType) {
        this.machineType = machineType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public String toString() {
        return "Machine{" +
                "num='" + num + '\'' +
                ", ip='" + ip + '\'' +
                ", name='" + name + '\'' +
                ", password='" + password + '\'' +
                ", hardCode='" + hardCode + '\'' +
                ", machineType=" + machineType +
                '}';
    }
}
