/*
 * One community from the area query, with its id and name; there are no setters.
 */
package com.welmelor.app.entity;

/**
 * 小区（queryArea 第三级），id 即绑定时提交的 comId
 */
public class BaseCountry {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
