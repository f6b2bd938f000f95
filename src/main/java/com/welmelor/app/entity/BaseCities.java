/*
 * One city from the area query, holding its name and its list of communities; getText returns the
 * same name.
 */
package com.welmelor.app.entity;

import java.util.List;

/**
 * 城市（queryArea 第二级），下级为小区
 */
public class BaseCities {
    private String name;
    private List<BaseCountry> baseCities;

    public String getName() {
        return name;
    }

    /**
     * 列表中显示的文字，即城市名
     */
    public String getText() {
        return name;
    }

    public List<BaseCountry> getBaseCities() {
        return baseCities;
    }
}
