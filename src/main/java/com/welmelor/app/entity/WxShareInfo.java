/*
 * Read-only share payload of four string fields exposed by getters; nothing here sets them, so an
 * unfilled instance yields null for each.
 */
package com.welmelor.app.entity;

/**
 * 微信分享内容
 */
public class WxShareInfo {
    private String imgUrl;
    private String lineLink;
    private String shareTitle;
    private String descContent;

    public String getImgUrl() {
        return imgUrl;
    }

    public String getLineLink() {
        return lineLink;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public String getDescContent() {
        return descContent;
    }
}
