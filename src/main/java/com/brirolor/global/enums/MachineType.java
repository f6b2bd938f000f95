/*
 * Integer codes for machine types kept as plain int constants. Each old variant has its own code,
 * separate from the current one.
 */
package com.brirolor.global.enums;

public class MachineType {

    public static final int MACHINE_TYPE_OLD_INFRARED = 101;  // 旧版红外
    public static final int MACHINE_TYPE_INFRARED = 2;
    public static final int MACHINE_TYPE_OLD_MINI = 100;     // 旧版mini
    public static final int MACHINE_TYPE_MINI = 1;
    public static final int MACHINE_TYPE_INDOOR_DEVICE = 3;
}
