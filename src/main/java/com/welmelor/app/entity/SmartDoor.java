/*
 * Read-only door-lock record of six string fields with getters only; nothing here sets them, so
 * every field is null until filled from outside.
 */
package com.welmelor.app.entity;

/**
 * 智能门锁
 */
public class SmartDoor {
    private String id;
    private String name;
    private String cs_name;
    private String model;
    private String wg;
    private String code;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCs_name() {
        return cs_name;
    }

    public String getModel() {
        return model;
    }

    public String getWg() {
        return wg;
    }

    public String getCode() {
        return code;
    }
}
