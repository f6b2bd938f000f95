/*
 * Plain record of one door-lock key: owning device ID, key ID, integer key type and a text label.
 * Unlike most beans here it does not implement Serializable, so it cannot go through Java object
 * serialization as it stands.
 */
package com.brirolor.areasdk.sdk.bean;

/**
 * 门锁钥匙
 */
public class DoorLockKey {
    private int devID;
    private int keyID;
    /**
     * May be null; toString then prints keyLabel='null'.
     */
    private String keyLabel;
    private int keyType;

    public DoorLockKey() {
    }

    public int getDevID() {
        return devID;
    }

    public int getKeyID() {
        return keyID;
    }

    public String getKeyLable() {
        return keyLabel;
    }

    public int getKeyType() {
        return keyType;
    }

    public void setDevID(int devID) {
        this.devID = devID;
    }

    public void setKeyID(int keyID) {
        this.keyID = keyID;
    }

    public void setKeyLable(String keyLabel) {
        this.keyLabel = keyLabel;
    }

    public void setKeyType(int keyType) {
        this.keyType = keyType;
    }

    @Override
    public String toString() {
        return "DoorLockKey{" +
                "devID=" + devID +
                ", keyID=" + keyID +
                ", keyType=" + keyType +
                ", keyLabel='" + keyLabel + '\'' +
                '}';
    }
}
