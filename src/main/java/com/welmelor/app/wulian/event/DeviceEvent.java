/*
 * Carries one message to event subscribers. The action field selects the kind of event, and each
 * constructor fills only the fields that action needs, leaving the rest null or zero. The
 * fragments read deviceInfo when action equals WulianConstants.DEVICE_DATA.
 */
package com.welmelor.app.wulian.event;

import cc.wulian.ihome.wan.entity.DeviceInfo;

public class DeviceEvent {
    public int action;
    public String devID;
    public int id;
    public String gwID;
    public String pwd;
    public DeviceInfo deviceInfo;
    public int status;
    public DeviceEvent(int action){
        this.action = action;
    }

    public DeviceEvent(int action, int id){
        this.action = action;
        this.id = id;
    }

    public DeviceEvent(int action, String gwId, String gwPwd){
        this.action = action;
        this.gwID = gwId;
        this.pwd = gwPwd;
    }

    public DeviceEvent(int action, int id, int status){
        this.action = action;
        this.id = id;
        this.status = status;
    }

    public DeviceEvent(int action, String devID){
        this.action = action;
        this.devID = devID;
    }

    public DeviceEvent(int action, DeviceInfo deviceInfo){
        this.action = action;
        this.deviceInfo = deviceInfo;
    }
}
