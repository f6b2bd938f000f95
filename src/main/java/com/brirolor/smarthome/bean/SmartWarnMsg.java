/*
 * A read-only alarm message of a host, with its type, content and time all held as strings. Each
 * getter returns null if its field was never filled.
 */
package com.brirolor.smarthome.bean;

import java.io.Serializable;

/**
 * 主机的报警消息
 */
public class SmartWarnMsg implements Serializable {

    private String warn_type;       // 报警类型
    private String warn_content;    // 报警内容
    private String ctime;           // 报警时间

    public String getWarn_type() {
        return warn_type;
    }

    public String getWarn_content() {
        return warn_content;
    }

    public String getCtime() {
        return ctime;
    }
}
