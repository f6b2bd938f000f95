/*
 * Read-only holder of one string; nothing here sets it, so an unfilled instance returns null.
 */
package com.welmelor.app.entity;

/**
 * 用户的网关配置，companyId 为 "2" 时用物联（Zigbee）网关
 */
public class GatewayInfo {
    private String companyId;

    public String getCompanyId() {
        return companyId;
    }
}
