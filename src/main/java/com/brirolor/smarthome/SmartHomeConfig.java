/*
 * Holds the remote port and builds the shared request parameters.
 */
package com.brirolor.smarthome;

import java.util.HashMap;
import java.util.Map;

/**
 * 配置类
 */

public class SmartHomeConfig {

    /** 远程端口号 */
    public static final int REMOTE_PORT =7800;

    /**
     * 获取请求公共参数
     */
    public static Map<String, Object> getPublicParams() {
        // A new map on each call, so callers can add entries without affecting other calls.
        Map<String, Object> params = new HashMap<>();
        params.put("app", "4");
        return params;
    }
}
