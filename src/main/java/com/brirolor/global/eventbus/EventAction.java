/*
 * Source-only annotation used as an int enum for event kinds. Its constants are the intended
 * values for fields and parameters marked with it, and it is not kept past compilation.
 */
package com.brirolor.global.eventbus;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface EventAction {
    int ACTION_MACHINE_LIST_REFRESH = 1;
    int ACTION_DEVICE_LIST_REFRESH = 2;
    int ACTION_SCENE_LIST_REFRESH = 3;
    int ACTION_TO_REMOTE_DETAIL = 4;        // 点击设备去遥控状态
    int ACTION_TO_DETAIL_CONTROL = 5;       // 点击设备去控制状态
    int ACTION_REMOTE_REFRESH = 6;          //刷新遥控器数据
    int ACTION_NET_MODE_CHANGE = 7;          //切换网络模式
}
