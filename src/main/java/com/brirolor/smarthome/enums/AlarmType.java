/*
 * Enumerates eight alarm kinds, each pairing a fixed int key from 1 to 8 with a Chinese display
 * name, served through the IKeyAndName getters.
 */
package com.brirolor.smarthome.enums;

import com.brirolor.smarthome.enums.keyandname.IKeyAndName;

/**
 *  报警类型
 */

public enum AlarmType implements IKeyAndName {
    INDUCTION(1, "感应报警"),
    LOW_VOLTAGE(2, "低电压报警"),
    TAMPER(3, "防拆报警"),
    OPEN(4, "开门/窗报警"),
    CLOSE(5, "关门/窗报警"),
    THE_FAULT(6, "故障报警"),
    ILLEGAL_OPEN(7, "非法开门报警"),
    NOT_CLOSE(8, "门未关报警")
    ;

    private int typeValue;
    private String keyName;

    AlarmType() {
        this.typeValue = ordinal();
    }

    AlarmType(int typeValue, String name) {
        this.typeValue = typeValue;
        this.keyName = name;
    }

    @Override
    public String getName() {
        return keyName;
    }

    @Override
    public int getKey() {
        // Returns the stored number, not ordinal(), so reordering the constants leaves their keys
        // unchanged.
        return typeValue;
    }
}
