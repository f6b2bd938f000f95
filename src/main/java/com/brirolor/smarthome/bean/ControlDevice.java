/*
 * Plain data holder for one smart device: an id and a name, several int codes for its unit,
 * control parameter, parameter type, switch state, room and type, and a control address. Fields
 * are set and read only through their getters and setters, with no checks or conversions. It
 * implements Serializable, so instances can go through Java serialization, and toString prints
 * every field for logging.
 */
package com.brirolor.smarthome.bean;

import java.io.Serializable;

/**
 * 智能设备信息实体
 */

public class ControlDevice implements Serializable {
    private String id; // ID
    private String name; // 设备名称
    /**
     * Int fields default to 0 until a setter runs, so here a 0 can't be told apart from a value
     * that was never set.
     */
    private int unitCode;   // 设备编码
    private int coreParamvalue;  //控制参数
    private int coreParamType;    //控制参数类型
    private int switchState;    //设备开关状态
    private int roomId;     //房间id
    private int type;       //设备类型
    private String control_url; //设备控制地址

    public int getUnitCode() {
        return unitCode;
    }

    public void setUnitCode(int unitCode) {
        this.unitCode = unitCode;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getCoreParamvalue() {
        return coreParamvalue;
    }

    public void setCoreParamvalue(int coreParamvalue) {
        this.coreParamvalue = coreParamvalue;
    }

    public int getCoreParamType() {
        return coreParamType;
    }

    public void setCoreParamType(int coreParamType) {
        this.coreParamType = coreParamType;
    }

    public int getSwitchState() {
        return switchState;
    }

    public void setSwitchState(int switchState) {
        this.switchState = switchState;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getControl_url() {
        return control_url;
    }

    public void setControl_url(String control_url) {
        this.control_url = control_url;
    }

    @Override
    public String toString() {
        // Fields appear in declaration order, with Strings quoted and ints bare, so id "5" with no
        // name gives ControlDevice{id='5', name='null', unitCode=0, ...}.
        return "ControlDevice{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", unitCode=" + unitCode +
                ", coreParamvalue=" + coreParamvalue +
                ", coreParamType=" + coreParamType +
                ", switchState=" + switchState +
                ", roomId=" + roomId +
                ", type=" + type +
                ", control_url='" + control_url + '\'' +
                '}';
    }
}
