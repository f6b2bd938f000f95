/*
 * Read-only holder of three string fields with getters only; nothing here sets them, so an
 * unfilled instance yields null for each.
 */
package com.welmelor.app.entity;

/**
 * 开门后的营销活动：id、活动页地址、海报图片路径（需加 idnName 前缀）
 */
public class OpenMarketInfo {
    private String id;
    private String url;
    private String posturl;

    public String getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getPosturl() {
        return posturl;
    }
}
