/*
 * Serializable record of one infrared key: keyID, keyName, an integer keyType, x and y integers
 * and the remoteID it is tied to, with plain accessors and no validation.
 */
package com.brirolor.areasdk.sdk.bean;

import java.io.Serializable;

/**
 * 红外按键
 */
public class InfraredKey implements Serializable {
    private int keyID;
    private String keyName;
    private int keyType;
    /**
     * x and y are unchecked ints; negative or zero values are stored as given.
     */
    private int x;
    private int y;
    /**
     * Ties the key to a remote by integer only; no Remote object is held here, so matching a key
     * to its remote means comparing this value.
     */
    private int remoteID;

    public InfraredKey() {
    }

    public int getKeyID() {
        return keyID;
    }

    public String getKeyName() {
        return keyName;
    }

    public int getKeyType() {
        return keyType;
    }

    public int getRemoteID() {
        return remoteID;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void setKeyID(int keyID) {
        this.keyID = keyID;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    public void setKeyType(int keyType) {
        this.keyType = keyType;
    }

    public void setRemoteID(int remoteID) {
        this.remoteID = remoteID;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    @Override
    public String toString() {
        return "InfraredKey{" +
                "keyID=" + keyID +
                ", keyName='" + keyName + '\'' +
                ", keyType=" + keyType +
                ", x=" + x +
                ", y=" + y +
                ", remoteID=" + remoteID +
                '}';
    }
}
