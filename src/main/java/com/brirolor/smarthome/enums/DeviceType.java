package com.brirolor.smarthome.enums;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 设备的类型
 */
@Retention(RetentionPolicy.SOURCE)
public @interface DeviceType {

    /**
     * A source-only annotation holding int codes; the values have gaps and are not in order, so
     * refer to codes by name.
     */
    int INFRARED_AIR = 1; // 空调
    int INFRARED_TV = 2; // 电视
    int INFRARED_BG_MUSIC = 3; // 背景音乐
    int INFRARED_TOP_BOX = 4; // 机顶盒
    int INFRARED_CUSTOM = 5; // 自定义红外
    int LIGHT = 6; // 灯
    int DIMMER_LIGHT = 7; // 调光灯
    /**
     * SOCKET is 9 and AIR is 8; the listing order does not follow the codes.
     */
    int SOCKET = 9; // 插座
    int AIR = 8; // 地暖
    int CURTAIN = 10; // 窗帘
    int ALARM_EMERGENCY = 11; // 紧急按钮
    int ALARM_INFRARED = 12; // 红外探测器
    int ALARM_SMOKE = 13; // 烟感
    int ALARM_GAS = 14; // 气感
    int ALARM_DOOR_CONTACT = 15; // 门磁
    int ALARM_WINDOW = 16; // 窗磁
    int ALARM_COMMON = 17; // 通用报警
    int FINGERPRINT_LOCK = 18; // 锁
    int WIRELESS_ALARM_INFRARED = 19; // 无线红外
    int SCENE_CONTROL = 20; // 控制模组：场景
    int SINGLE_LIGHT = 21; // 灯
    int LED_CONTROL = 22; // LED控制
    int CENTER_AIR = 23;// 中央空调
    int BACKGROUND_MUSIC = 24; // 背景音乐新版
    int FRESH = 25; // 新风
    int BAI_LANG_FRESH = 31; // 百朗新风
    int SCENE_CONTROL3 = 34; // 场景控制器
    int INFRARED_AIR2 = 40; // 单个通道红外空调
    int INFRARED_TV2 = 41; // 单个通道红外电视
    int INFRARED_BG_MUSIC2 = 42; // 单个通道红外背景音乐
    int INFRARED_TOP_BOX2 = 43; // 单个通道红外机顶盒
    int INFRARED_CUSTOM2 = 44; // 自定义红外两个通道
    int INFRARED_CUSTOM3 = 45; // 自定义红外三个通道
    int ALARM_WATER = 101; // 水浸报警
    int ALARM_WHISTLE = 102; // 哨笛报警
    int ALARM_CO = 103;// 一氧化碳报警
    int MANIPULATOR = 104; //机械手
    /**
     * Codes 27, 32 and 33 come after 104, so check the whole list for a free number before adding
     * one.
     */
    int SOUND_LIGHT_ALARM = 27;  //声光报警
    int TOUCH_LIGHT=32;//触屏灯
    int FACE_LOCK=33; //人脸锁
}
