/*
 * Holds a host's rooms and devices as two separate lists. Either list stays null if it was never
 * filled, since neither has a default.
 */
package com.brirolor.smarthome.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 云端 GetDeviceList 的数据：主机的房间与设备
 */
public class ControlDeviceBean implements Serializable {

    private List<ControlRoom> rooms;
    private List<ControlDevice> devices;

    public List<ControlRoom> getRooms() {
        return rooms;
    }

    public List<ControlDevice> getDevices() {
        return devices;
    }
}
