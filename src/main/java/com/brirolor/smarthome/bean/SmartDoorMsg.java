/*
 * Plain holder for one door-lock notification, with all seven fields held as Strings, the creation
 * time and open type included, so this class does no parsing or formatting. It defines no
 * toString, so logging an instance prints only the default Object text.
 */
package com.brirolor.smarthome.bean;

/**
 * 智能门锁消息提醒
 */

public class SmartDoorMsg {

    private String id;  //消息提醒ID

    private String eqnum;   //设备序号

    private String eid; //设备ID

    private String label;   //标签

    private String openType; //开门方式

    private String ctime; //创建时间

    /**
     * Kept apart from openType: neither is derived from the other here, so a readable open-type
     * text exists only if a caller sets it.
     */
    private String openTypeStr;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEqnum() {
        return eqnum;
    }

    public void setEqnum(String eqnum) {
        this.eqnum = eqnum;
    }

    public String getEid() {
        return eid;
    }

    public void setEid(String eid) {
        this.eid = eid;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getOpenType() {
        return openType;
    }

    public void setOpenType(String openType) {
        this.openType = openType;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getOpenTypeStr() {
        return openTypeStr;
    }

    public void setOpenTypeStr(String openTypeStr) {
        this.openTypeStr = openTypeStr;
    }
}
