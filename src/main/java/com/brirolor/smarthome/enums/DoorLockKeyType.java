/*
 * Lists the four door-lock key kinds with int keys 1 to 4 and display names, and maps a key back
 * to its name.
 */
package com.brirolor.smarthome.enums;

import com.brirolor.smarthome.enums.keyandname.IKeyAndName;

/**
 * 智能门锁密钥类型
 */

public enum DoorLockKeyType implements IKeyAndName {
    FINGERPRINT(1, "指纹"),
    FACE(2, "人脸"),
    IC_CORD(3, "IC卡"),
    PASSWORD(4, "密码");

    private int key;
    private String name;

    DoorLockKeyType() {
        key = ordinal();
    }

    DoorLockKeyType(int key, String name) {
        this.key = key;
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getKey() {
        return key;
    }

    /**
     * Scans values() in order; key 3 returns "IC卡", and a key that matches no constant, such as 0,
     * returns an empty string rather than null.
     */
    public static String getNameByKey(int key) {
        DoorLockKeyType[] list = DoorLockKeyType.values();
        for (DoorLockKeyType doorLockKeyType : list) {
            if (doorLockKeyType.getKey() == key) {
                return doorLockKeyType.getName();
            }
        }
        return "";
    }
}
