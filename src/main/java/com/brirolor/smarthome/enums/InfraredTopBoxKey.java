/*
 * Holds only the TOP_BOX_ buttons: 29 constants whose codes (0x3E through 0x5A) and labels equal
 * those of the same-named constants in InfraredKey, read back through getKey and getName. Codes
 * rise by one per constant from 0x3E, so each code is the ordinal plus 62. For example, TOP_BOX_1
 * sits at ordinal 15 and carries 15 + 62 = 77, which is 0x4D.
 */
package com.brirolor.smarthome.enums;

import com.brirolor.smarthome.enums.keyandname.IKeyAndName;

/**
 * <p>红外<code>机顶盒遥控器</code></p>
 */

public enum InfraredTopBoxKey implements IKeyAndName {

    /**
     * <code>机顶盒</code><code>key</code>：开关
     */
    TOP_BOX_ON_OFF(0x3E, "开关"),

    /**
     * <code>机顶盒</code><code>key</code>：静音
     */
    TOP_BOX_MUTE(0x3F, "静音"),

    /**
     * <code>机顶盒</code><code>key</code>：上
     */
    TOP_BOX_UP(0x40, "上"),

    /**
     * <code>机顶盒</code><code>key</code>：下
     */
    TOP_BOX_DOWM(0x41, "下"),

    /**
     * <code>机顶盒</code><code>key</code>：左
     */
    TOP_BOX_LEFT(0x42, "左"),

    /**
     * <code>机顶盒</code><code>key</code>：右
     */
    TOP_BOX_RIGHT(0x43, "右"),
    /**
     * <code>机顶盒</code><code>key</code>：确定
     */
    TOP_BOX_CONFIRM(0x44, "确定"),

    /**
     * <code>机顶盒</code><code>key</code>：CH-
     */
    TOP_BOX_CH_SUBTRACT(0x45, "CH-"),
    /**
     * <code>机顶盒</code><code>key</code>：CH+
     */
    TOP_BOX_CH_ADD(0x46, "CH+"),

    /**
     * <code>机顶盒</code><code>key</code>：VOL-
     */
    TOP_BOX_VOL_SUBTRACT(0x47, "VOL-"),

    /**
     * <code>机顶盒</code><code>key</code>：VOL+
     */
    TOP_BOX_VOL_ADD(0x48, "VOL+"),

    /**
     * <code>机顶盒</code><code>key</code>：上页
     */
    TOP_BOX_PREVIOUS_PAGE(0x49, "上页"),
    /**
     * <code>机顶盒</code><code>key</code>：下页
     */
    TOP_BOX_FOLLOWING_PAGE(0x4A, "下页"),

    /**
     * <code>机顶盒</code><code>key</code>：主页
     */
    TOP_BOX_HOME_PAGE(0x4B, "主页"),

    /**
     * <code>机顶盒</code><code>key</code>：返回
     */
    TOP_BOX_BACK(0x4C, "返回"),

    /**
     * <code>机顶盒</code><code>key</code>：1
     */
    TOP_BOX_1(0x4D, "1"),
    /**
     * <code>机顶盒</code><code>key</code>：2
     */
    TOP_BOX_2(0x4E, "2"),
    /**
     * <code>机顶盒</code><code>key</code>：3
     */
    TOP_BOX_3(0x4F, "3"),

    /**
     * <code>机顶盒</code><code>key</code>：4
     */
    TOP_BOX_4(0x50, "4"),
    /**
     * <code>机顶盒</code><code>key</code>：5
     */
    TOP_BOX_5(0x51, "5"),
    /**
     * <code>机顶盒</code><code>key</code>：6
     */
    TOP_BOX_6(0x52, "6"),
    /**
     * <code>机顶盒</code><code>key</code>：7
     */
    TOP_BOX_7(0x53, "7"),
    /**
     * <code>机顶盒</code><code>key</code>：8
     */
    TOP_BOX_8(0x54, "8"),
    /**
     * <code>机顶盒</code><code>key</code>：9
     */
    TOP_BOX_9(0x55, "9"),
    /**
     * <code>机顶盒</code><code>key</code>：0
     */
    TOP_BOX_0(0x56, "0"),

    /**
     * <code>机顶盒</code><code>key</code>：A
     */
    TOP_BOX_A(0x57, "A"),
    /**
     * <code>机顶盒</code><code>key</code>：B
     */
    TOP_BOX_B(0x58, "B"),
    /**
     * <code>机顶盒</code><code>key</code>：C
     */
    TOP_BOX_C(0x59, "C"),
    /**
     * <code>机顶盒</code><code>key</code>：D
     */
    TOP_BOX_D(0x5A, "D");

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
    InfraredTopBoxKey() {
        // A constant declared without arguments would get its zero-based ordinal as key, a value
        // below 0x3E that InfraredKey uses for AIR_ or TV_ buttons, and its name would stay null.
        this.key = this.ordinal();
    }
    /**
     * 构造方法
     *
     * @param key 类型值
     * @param name key名称
     */
    InfraredTopBoxKey(int key, String name) {
        // Values are stored unchanged with no check, so they agree with InfraredKey only as long
        // as edits to either list are made in both.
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
        // Returns the label. The power, digit and letter labels repeat on other remotes, so a
        // button is identified by its key, not by this text.
        return this.name;
    }

    /**
     * <p>获取类型值</p>
     *
     * @return  <code>key</code>
     */
    @Override
    public int getKey() {
        // Returns the code, e.g. 0x44 for TOP_BOX_CONFIRM, the same number
        // InfraredKey.TOP_BOX_CONFIRM returns.
        return this.key;
    }

}
