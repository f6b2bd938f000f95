/*
 * A room's id and name. Both stay null until set, and the getters return them as stored.
 */
package com.brirolor.smarthome.bean;

import java.io.Serializable;

/**
 * 可控设备所在的房间
 */
public class ControlRoom implements Serializable {

    private String id;      // 房间id
    private String name;    // 房间名称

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
}
