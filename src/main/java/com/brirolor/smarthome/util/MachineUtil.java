/*
 * Classifies equipment as old by device number: numbers starting with "9" count as old, and null
 * equipment counts as old too.
 */
package com.brirolor.smarthome.util;

import com.brirolor.global.bean.Equipment;

public class MachineUtil {

    // 9开头的为老版本门铃
    public static boolean isOldMachine(Equipment equipment) {
        return equipment == null ? true : isOldMachine(equipment.getDevice_num());
    }
    public static boolean isOldMachine(String machineNum) {
        return machineNum.startsWith("9") ? true : false;
    }
}
