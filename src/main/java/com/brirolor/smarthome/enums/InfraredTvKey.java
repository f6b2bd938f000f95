/*
 * Holds only the TV_ buttons: 26 constants with the same codes (0x24 through 0x3D) and labels as
 * the same-named constants in InfraredKey, read back through getKey and getName. TV_ON_OFF is
 * written in decimal as 36, which equals 0x24, so the run still climbs by one per constant and
 * each code is the ordinal plus 36. For example, TV_5 at ordinal 15 gives 51, which is 0x33.
 */
package com.brirolor.smarthome.enums;

import com.brirolor.smarthome.enums.keyandname.IKeyAndName;

/**
 * <p>红外<code>电视遥控器枚举</code>枚举</p>
 */

public enum InfraredTvKey implements IKeyAndName {


    /**
     * <code>电视</code><code>key</code>：开关
     */
    TV_ON_OFF(36, "开关"),

    /**
     * <code>电视</code><code>key</code>：静音
     */
    TV_MUTE(0x25, "静音"),

    /**
     * <code>电视</code><code>key</code>：上
     */
    TV_UP(0x26, "上"),

    /**
     * <code>电视</code><code>key</code>：下
     */
    TV_DOWM(0x27, "下"),

    /**
     * <code>电视</code><code>key</code>：左
     */
    TV_LEFT(0x28, "左"),

    /**
     * <code>电视</code><code>key</code>：右
     */
    TV_RIGHT(0x29, "右"),
    /**
     * <code>电视</code><code>key</code>：确定
     */
    TV_CONFIRM(0x2A, "确定"),

    /**
     * <code>电视</code><code>key</code>：CH-
     */
    TV_CH_SUBTRACT(0x2B, "CH-"),
    /**
     * <code>电视</code><code>key</code>：CH+
     */
    TV_CH_ADD(0x2C, "CH+"),

    /**
     * <code>电视</code><code>key</code>：VOL-
     */
    TV_VOL_SUBTRACT(0x2D, "VOL-"),

    /**
     * <code>电视</code><code>key</code>：VOL+
     */
    TV_VOL_ADD(0x2E, "VOL+"),

    /**
     * <code>电视</code><code>key</code>：1
     */
    TV_1(0x2F, "1"),
    /**
     * <code>电视</code><code>key</code>：2
     */
    TV_2(0x30, "2"),
    /**
     * <code>电视</code><code>key</code>：3
     */
    TV_3(0x31, "3"),
    /**
     * <code>电视</code><code>key</code>：4
     */
    TV_4(0x32, "4"),
    /**
     * <code>电视</code><code>key</code>：5
     */
    TV_5(0x33, "5"),
    /**
     * <code>电视</code><code>key</code>：6
     */
    TV_6(0x34, "6"),
    /**
     * <code>电视</code><code>key</code>：7
     */
    TV_7(0x35, "7"),
    /**
     * <code>电视</code><code>key</code>：8
     */
    TV_8(0x36, "8"),
    /**
     * <code>电视</code><code>key</code>：9
     */
    TV_9(0x37, "9"),
    /**
     * <code>电视</code><code>key</code>：0
     */
    TV_0(0x38, "0"),

    /**
     * <code>电视</code><code>key</code>：返回
     */
    TV_BACK(0x39, "返回"),

    /**
     * <code>电视</code><code>key</code>：A
     */
    TV_A(0x3A, "A"),
    /**
     * <code>电视</code><code>key</code>：B
     */
    TV_B(0x3B, "B"),
    /**
     * <code>电视</code><code>key</code>：C
     */
    TV_C(0x3C, "C"),
    /**
     * <code>电视</code><code>key</code>：D
     */
    TV_D(0x3D, "D");

    /**
     * <code>key</code>
     */
    private int key;

    /**
     * <code>key</code>名称
     */
    private String name;

    /**
     * <p>构造方法</p>
     */
    InfraredTvKey() {
        // Reached only by a constant declared without arguments. Its key would be its zero-based
        // ordinal, which falls below 0x24 inside the AIR_ range of InfraredKey, and its name would
        // stay null.
        this.key = this.ordinal();
    }
    /**
     * 构造方法
     *
     * @param key 类型值
     * @param name key名称
     */
    InfraredTvKey(int key, String name) {
        // Stored without checks; a code changed here has to be changed in InfraredKey too for the
        // two enums to keep agreeing.
        this.key = key;
        this.name = name;
    }


    /**
     * <p>获取key名称</p>
     *
     * @return  <code>name</code>
     */
    @Override
    public String getName() {
        // Returns the label. The digit labels match the TOP_BOX_ digits, so this text cannot
        // identify a button on its own.
        return this.name;
    }

    /**
     * <p>获取类型值</p>
     *
     * @return  <code>key</code>
     */
    @Override
    public int getKey() {
        // Returns the code; TV_ON_OFF gives 36, the same value as InfraredKey.TV_ON_OFF's 0x24.
        return this.key;
    }


}
