/*
 * Holds a list of BaseProvinces, a single BaseProvinces kept as the current city, and a Community.
 * Each is exposed through a plain getter and setter with no checks, and all three start as null.
 */
package com.welmelor.app.entity;

import com.brirolor.global.entity.Community;

import java.util.List;

public class AreaBean {
    private List<BaseProvinces> baseProvinces;
    private BaseProvinces currentCity;
    private Community communityBean ;

    public Community getCommunityBean() {
        return communityBean;
    }

    public void setCommunityBean(Community communityBean) {
        this.communityBean = communityBean;
    }

    public List<BaseProvinces> getBaseProvinces() {
        return baseProvinces;
    }

    public void setBaseProvinces(List<BaseProvinces> baseProvinces) {
        this.baseProvinces = baseProvinces;
    }

    public BaseProvinces getCurrentCity() {
        return currentCity;
    }

    public void setCurrentCity(BaseProvinces currentCity) {
        this.currentCity = currentCity;
    }
}
