package com.brirolor.global.util;

/**
 * <p>
 * <b>SmartConfigs</b><br/>
 * <p>
 * <b>Description:</b><br/>
 * 设备连接服务器的地址和端口配置，整理成一个静态常量类
 *
 */
public class SmartConfigs {

    // 目前使用的域名
    public static final String EQUIPMENT_IP = "device-relay.example";
    /**
     * The port is kept as a string, like the host.
     */
    public static final String EQUIPMENT_PORT = "9888";
}
