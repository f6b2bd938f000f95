/*
 * Plain holder for one door-lock key entry: the device it belongs to, the key's own id, an int key
 * type and a user label. It has no logic beyond getters, setters and a toString that lists all
 * four fields.
 */
package com.brirolor.smarthome.bean;

/**
 * 密钥（如指纹）
 */

public class SmartDoorKey {

    private String devId;   // 设备ID

    private String pwdId;   // 密码ID

    /**
     * Stored as a raw int; nothing here checks it against a range.
     */
    private int keyType;    // 密码类型

    private String label; // 密码标签

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getPwdId() {
        return pwdId;
    }

    public void setPwdId(String pwdId) {
        this.pwdId = pwdId;
    }

    public int getKeyType() {
        return keyType;
    }

    public void setKeyType(int keyType) {
        this.keyType = keyType;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public String toString() {
        return "SmartDoorKey{" +
                "devId='" + devId + '\'' +
                ", pwdId='" + pwdId + '\'' +
                ", keyType=" + keyType +
                ", label='" + label + '\'' +
                '}';
    }
}
