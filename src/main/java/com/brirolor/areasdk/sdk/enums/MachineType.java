package com.brirolor.areasdk.sdk.enums;

/**
 * 设备类型 1.小平板 2.红外通 3.室内
 */

public class MachineType {
    //小平板
    public static final int MACHINE_TYPE_MINI = 1;
    //红外通
    public static final int MACHINE_TYPE_INFRARED = 2;
    //室内机
    public static final int MACHINE_TYPE_INDOOR_DEVICE = 3;

}
