/*
 * Action codes for smart-home events, covering 201 through 213 with every value used once.
 * Subscribers match on the number alone, so a new code must take an unused value; declaration
 * order is not numeric order, e.g. 213 sits before 210 and 209.
 */
package com.welmelor.app.event;

public class SmartEventConstants {

    /** 刷新视频主机设备列表 */
    public static final int REFRESH_HOST_DEVICE = 202;

    /** 刷新主页主机列表*/
    public static final  int REFRESH_SMART_VIDEO_HOME = 201;

    /** 刷新红外设备列表 */
    public static final  int REFRESH_INFRARED_DEVICE = 203;

    /** 刷新智能门锁开门 */
    public static final  int CONTROL_HOST_DEVICE = 204;

    /** 刷新智能门列表 */
    public static final  int REFRESH_SMART_DOOR = 205;

    /** 刷新智能门品牌 */
    public static final  int REFRESH_SMART_DOOR_FACTORY = 206;

    /** 刷新智能门锁设备类型 */
    public static final  int REFRESH_SMART_DOOR_TYPE = 207;

    /** 修改智能门锁临时密钥 */
    public static final  int MODIFY_SMART_DOOR_TEMP_KEY = 208;

    /** 刷新智能门锁临时密钥 */
    public static final  int REFRESH_SMART_DOOR_TEMP_KEY = 213;
    /** 修改智能门锁密钥 */
    public static final  int MODIFY_SMART_DOOR_KEY = 210;

    /** 删除智能门锁临时密钥 */
    public static final  int DELETE_SMART_DOOR_TEMP_KEY = 209;


    /** 删除智能中心 */
    public static final  int DELETE_SMART_HOME = 211;

    /** 删除红外设备 */
    public static final  int DELETE_SMART_INFRARED = 212;
}
