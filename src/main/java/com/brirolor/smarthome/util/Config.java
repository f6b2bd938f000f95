package com.brirolor.smarthome.util;

public class Config {
    /**
     * Compile-time switches; changing them needs a rebuild.
     */
    public static final boolean IS_OLD_GATEWAY_DOOR_LOCK_AREA_USABLE = false;//老版本的网关 门锁背景

    public static final boolean IS_GATEWAY_WAN_USABLE = true;//网关 WAN WIFI AP等相关功能是否可用
}
