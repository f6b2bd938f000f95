/*
 * Latest firmware version number and its download url, both read-only. version is 0 when unset.
 */
package com.brirolor.smarthome.bean;

import java.io.Serializable;

/**
 * 室内机固件的最新版本与下载地址
 */
public class Version implements Serializable {

    private int version;
    private String url;

    public int getVersion() {
        return version;
    }

    public String getUrl() {
        return url;
    }
}
