/*
 * A scene's id and name, plus whether it is the current scene. active has no setter and defaults
 * to false.
 */
package com.brirolor.smarthome.bean;

import java.io.Serializable;

/**
 * 主机的情景
 */
public class ControlScene implements Serializable {

    private String id;      // 情景id
    private String name;    // 情景名称
    private boolean active; // 是否为当前情景

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isActive() {
        return active;
    }
}
