/*
 * Gives each status of a temporary door-lock password a number from 1 to 4 and a display label,
 * exposed through getKey and getName.
 */
package com.brirolor.smarthome.enums;

import com.brirolor.smarthome.enums.keyandname.IKeyAndName;

/**
 * 门锁临时密码的状态
 */
public enum DoorPswStatus implements IKeyAndName {
    toBeEffective(1, "待生效"),
    effectOf(2, "生效中"),
    hasFailure(3, "已失效"),
    error(4, "错误");

    private final int key;
    private final String name;

    DoorPswStatus(int key, String name) {
        this.key = key;
        this.name = name;
    }

    @Override
    public int getKey() {
        return key;
    }

    @Override
    public String getName() {
        return name;
    }
}
