/*
 * Row type codes for the scene edit list: group headers 100 to 103 and device rows 104 to 108,
 * with no 107 defined here.
 */
package com.brirolor.smarthome.page.machinemanage.sceneedit;

import com.brirolor.code.ui.loadmoreview.bean.ItemType;

public class SceneEditItemType extends ItemType{
    public static final int ROOM_GROUP=100;                     //房间名
    public static final int OPEN_AND_CLOSE_GROUP = 101;         //开关类设备组 -- 开关类设备图片
    public static final int ALARM_GROUP = 102;               //布撤防设备组 -- 布撤防设备图片
    public static final int OPERATE_OR_NOT_GROUP = 103;         //控制与否设备组
    /**
     * Also used for alarm device rows, which share the open/close layout.
     */
    public static final int OPEN_AND_CLOSE_DEVICE = 104;        //开关类设备 -- 开关类设备
    public static final int PERCENT_DEVICE = 105;               //百分比类设备
    public static final int FUNCTION_DEVICE = 106;              //功能键设备
    public static final int UNKNOWN_DEVICE = 108;              //未知设备
}
