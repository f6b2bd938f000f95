/*
 * Serializable record for one device, with every field stored as a String and exposed through
 * getter/setter pairs. The dtid field is the exception: it has a String setter that stores raw
 * text, an int setter that stores the decimal form, and an int getter that parses it back.
 * toString prints all twelve fields in declaration order.
 */
package com.brirolor.global.bean;

import java.io.Serializable;

public class Equipment implements Serializable {
    /**
     * The id must stay unchanged for previously serialized Equipment objects to keep
     * deserializing.
     */
    private static final long serialVersionUID = -349148439254259387L;
    private String id;
    private String device_name;                         // 设备名称
    private String pid;
    private String device_num;                          // 设备编号
    private String device_code;
    private String device_pwd;                          // 设备秘钥
    private String tx_port1;
    private String tx_port2;
    private String domain;                              // 域
    private String dtid;
    private String is_show;
    private String areaIP;

    public Equipment() {
    }

    public String getAreaIP() {
        return areaIP;
    }

    public void setAreaIP(String areaIP) {
        this.areaIP = areaIP;
    }

    public String getDevice_code() {
        return device_code;
    }

    public void setDevice_code(String device_code) {
        this.device_code = device_code;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    /**
     * Text is stored unchecked, so a non-numeric value only shows up later as -1 from getDtid.
     */
    public void setDtid(String dtid) {
        this.dtid = dtid;
    }

    public String getIs_show() {
        return is_show;
    }

    public void setIs_show(String is_show) {
        this.is_show = is_show;
    }

    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getDevice_num() {
        return device_num;
    }

    public void setDevice_num(String device_num) {
        this.device_num = device_num;
    }

    public String getDevice_pwd() {
        return device_pwd;
    }

    public void setDevice_pwd(String device_pwd) {
        this.device_pwd = device_pwd;
    }

    public String getTx_port1() {
        return tx_port1;
    }

    public void setTx_port1(String tx_port1) {
        this.tx_port1 = tx_port1;
    }

    public String getTx_port2() {
        return tx_port2;
    }

    public void setTx_port2(String tx_port2) {
        this.tx_port2 = tx_port2;
    }

    /**
     * 获取设备ip address
     */
    public String getEquipmentIP() {
        // The address comes from the domain field, not from areaIP.
        return domain;
    }

    /**
     * 解析失败时返回 -1
     */
    public int getDtid() {
        // The -1 default survives whenever parsing throws. For example, "12" gives 12, while
        // "abc", " 12" or a null dtid all give -1.
        int temp = -1;
        try {
            temp = Integer.parseInt(dtid);
        } catch (Exception e) {
        }
        return temp;
    }

    public void setDtid(int dtid) {
        // Storing -1 this way reads back as -1, the same result as a parse failure.
        this.dtid = String.valueOf(dtid);
    }

    @Override
    public String toString() {
        // Null fields appear as the text null inside the quotes.
        return "Equipment{" +
                "id='" + id + '\'' +
                ", device_name='" + device_name + '\'' +
                ", pid='" + pid + '\'' +
                ", device_num='" + device_num + '\'' +
                ", device_code='" + device_code + '\'' +
                ", device_pwd='" + device_pwd + '\'' +
                ", tx_port1='" + tx_port1 + '\'' +
                ", tx_port2='" + tx_port2 + '\'' +
                ", domain='" + domain + '\'' +
                ", dtid='" + dtid + '\'' +
                ", is_show='" + is_show + '\'' +
                ", areaIP='" + areaIP + '\'' +
                '}';
    }
}
