/*
 * One camera entry. It comes either from the account's list with name and login data, or from a
 * local-network search that fills only cid and ip.
 */
package com.brirolor.p2pcamera.bean;

import java.io.Serializable;

/**
 * 账号下的摄像枪（getCameraGunList），或局域网搜到的摄像枪（只有 cid 和 ip）
 */
public class Camera implements Serializable {

    private String id;          // 记录id
    private String name;        // 名称
    private String cid;         // 设备UID
    private String userName;    // 登录用户名
    private String passWord;    // 登录密码
    private String ip;          // 局域网ip

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCid() {
        return cid;
    }

    /**
     * cid and ip are the only fields with setters, which fits entries built from a local-network
     * search.
     */
    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassWord() {
        return passWord;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
}
