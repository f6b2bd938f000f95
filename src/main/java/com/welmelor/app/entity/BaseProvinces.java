/*
 * One province with its name and its cities; getters only, no setters.
 */
package com.welmelor.app.entity;

import java.util.List;

/**
 * 省份（queryArea 返回），下级为城市
 */
public class BaseProvinces {
    private String name;
    private List<BaseCities> baseCities;

    public String getName() {
        return name;
    }

    public List<BaseCities> getBaseCities() {
        return baseCities;
    }
}
