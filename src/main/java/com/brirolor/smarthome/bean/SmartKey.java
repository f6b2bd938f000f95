/*
 * A read-only infrared remote key: numeric key id, display name and learned flag. key defaults to
 * 0 and learned to false.
 */
package com.brirolor.smarthome.bean;

import java.io.Serializable;

/**
 * 云端红外遥控的按键
 */
public class SmartKey implements Serializable {

    private int key;            // 按键id
    private String name;        // 按键名称
    private boolean learned;    // 是否已学习

    public int getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public boolean isLearned() {
        return learned;
    }
}
