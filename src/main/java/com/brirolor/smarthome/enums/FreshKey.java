/*
 * The four fan levels of device type 25. getKey returns the control value sent for a level, rising
 * with speed from 0 (off) to 3 (high), and getName returns its label.
 */
package com.brirolor.smarthome.enums;

import com.brirolor.smarthome.enums.keyandname.IKeyAndName;

/**
 * 设备类型 25（净化/新风）的档位，key 作为控制状态值发送：0 关、1 低速、2 中速、3 高速
 * （与 SmartDeviceActivity 中类型 25 的取值相同）
 */
public enum FreshKey implements IKeyAndName {
    FRESH_OFF(0, "关闭"),
    FRESH_LOW(1, "低速"),
    FRESH_MIDDLE(2, "中速"),
    FRESH_HIGH(3, "高速");

    private final int key;
    private final String name;

    FreshKey(int key, String name) {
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
