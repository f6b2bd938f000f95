/*
 * Lists the air-conditioner remote buttons, each an int key with a display label, keyed 1 to 35
 * without gaps in declaration order. Key 1 is power off. Cooling 16–30℃ maps to 2–16 (key =
 * temperature − 14, so 24℃ is 10), and heating 16–30℃ maps to 17–31 (key = temperature + 1, so 24℃
 * is 25). Sweep is 32 and fan speed is 33. Callers read the code through getKey and the label
 * through getName.
 */
package com.brirolor.smarthome.enums;

import com.brirolor.code.app.AppGlobal;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.enums.keyandname.IKeyAndName;

/**
 * 红外遥控：空调按键
 */

public enum InfraredAirKey implements IKeyAndName {
    /** 关机 */
    AIR_CLOSE(1, "关机"),

    /** 冷16 */
    AIR_COLD_16(2, AppGlobal.getApplicationContext().getResources().getString(R.string.cold_16)),
    /** 冷17 */
    AIR_COLD_17(3, "冷17℃"),
    /** 冷18 */
    AIR_COLD_18(4, "冷18℃"),
    /** 冷19 */
    AIR_COLD_19(5, "冷19℃"),
    /** 冷20 */
    AIR_COLD_20(6, "冷20℃"),
    /** 冷21 */
    AIR_COLD_21(7, "冷21℃"),
    /** 冷22 */
    AIR_COLD_22(8, "冷22℃"),
    /** 冷23 */
    AIR_COLD_23(9, "冷23℃"),
    /** 冷24 */
    AIR_COLD_24(10, "冷24℃"),
    /** 冷25 */
    AIR_COLD_25(11, "冷25℃"),
    /** 冷26 */
    AIR_COLD_26(12, "冷26℃"),
    /** 冷27 */
    AIR_COLD_27(13, "冷27℃"),
    /** 冷28 */
    AIR_COLD_28(14, "冷28℃"),
    /** 冷29 */
    AIR_COLD_29(15, "冷29℃"),
    /** 冷30 */
    AIR_COLD_30(16, "冷30℃"),

    /** 热16 */
    AIR_HOT_16(17, "热16℃"),
    /** 热17 */
    AIR_HOT_17(18, "热17℃"),
    /** 热18 */
    AIR_HOT_18(19, "热18℃"),
    /** 热19 */
    AIR_HOT_19(20, "热19℃"),
    /** 热20 */
    AIR_HOT_20(21, "热20℃"),
    /** 热21 */
    AIR_HOT_21(22, "热21℃"),
    /** 热22 */
    AIR_HOT_22(23, "热22℃"),
    /** 热23 */
    AIR_HOT_23(24, "热23℃"),
    /** 热24 */
    AIR_HOT_24(25, "热24℃"),
    /** 热25 */
    AIR_HOT_25(26, "热25℃"),
    /** 热26 */
    AIR_HOT_26(27, "热26℃"),
    /** 热27 */
    AIR_HOT_27(28, "热27℃"),
    /** 热28 */
    AIR_HOT_28(29, "热28℃"),
    /** 热29 */
    AIR_HOT_29(30, "热29℃"),
    /** 热30 */
    AIR_HOT_30(31, "热30℃"),

    /** 扫风 */
    AIR_WIND_SWEPT(32, "扫风"),
    /** 风速 */
    AIR_WIND_SPEED(33, "风速"),

    /**
     * A and B take 34 and 35, so the keys stay contiguous from 1.
     */
    AIR_A(34, "A"),
    AIR_B(35, "B");

    private int key;
    private String name;

    InfraredAirKey() {
        this.key = ordinal();
    }

    /**
     * Each constant uses this constructor. The cold-16 label is read from a string resource
     * through AppGlobal's context while the enum loads, so that context must be ready before any
     * constant is first used.
     */
    InfraredAirKey(int key, String name) {
        this.key = key;
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public int getKey() {
        return key;
    }
}
