/*
 * Read-only id and name pair for one choice in a list; both stay null until filled.
 */
package com.welmelor.app.entity;

/**
 * 门锁厂商或型号选项
 */
public class SmartDoorSelect {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
