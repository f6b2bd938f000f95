/*
 * Read-only holder of four strings exposed through getters only; nothing in the class sets them,
 * so each getter returns null on an instance that was never filled.
 */
package com.welmelor.app.entity;

/**
 * 首页底部导航项：名称、选中/未选中图标、页面地址
 */
public class Navigation {
    private String name;
    private String logo;
    private String unlogo;
    private String url;

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getUnlogo() {
        return unlogo;
    }

    public String getUrl() {
        return url;
    }
}
