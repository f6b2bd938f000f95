/*
 * Maps each infrared remote button in six groups to an integer code and a short display label, in
 * declaration order: AIR_ (0x01–0x23), TV_ (0x24–0x3D), TOP_BOX_ (0x3E–0x5A), DVD_ (0x5B–0x71),
 * CUSTOM1_ (0x72–0x89) and CUSTOM2_ (0x8A–0xA1). Each constant passes both values to the
 * two-argument constructor, which stores them in fields that getKey and getName return through
 * IKeyAndName. The codes climb by one per constant with no gaps, so a constant's code equals its
 * ordinal plus one. For example, AIR_COLD_16 is the second constant, with ordinal 1 and code 0x02,
 * and CUSTOM2_12 is the last, with ordinal 160 and code 0xA1. Nothing changes the fields after
 * construction, so a constant returns the same pair every time.
 */
package com.brirolor.smarthome.enums;

import com.brirolor.smarthome.enums.keyandname.IKeyAndName;

/**
 * <p>红外<code>key</code>枚举</p>
 */

public enum InfraredKey implements IKeyAndName {
    /**
     * 空调<code>key</code>：关机
     */
    AIR_CLOSE(0x01, "关机"),

    /**
     * 空调<code>key</code>：冷16
     */
    AIR_COLD_16(0x02, "冷16℃"),

    /**
     * 空调<code>key</code>：冷17
     */
    AIR_COLD_17(0x03, "冷17℃"),

    /**
     * 空调<code>key</code>：冷18
     */
    AIR_COLD_18(0x04, "冷18℃"),

    /**
     * 空调<code>key</code>：冷19
     */
    AIR_COLD_19(0x05, "冷19℃"),

    /**
     * 空调<code>key</code>：冷20
     */
    AIR_COLD_20(0x06, "冷20℃"),

    /**
     * 空调<code>key</code>：冷21
     */
    AIR_COLD_21(0x07, "冷21℃"),

    /**
     * 空调<code>key</code>：冷22
     */
    AIR_COLD_22(0x08, "冷22℃"),

    /**
     * 空调<code>key</code>：冷23
     */
    AIR_COLD_23(0x09, "冷23℃"),

    /**
     * 空调<code>key</code>：冷24
     */
    AIR_COLD_24(0x0A, "冷24℃"),
    /**
     * 空调<code>key</code>：冷25
     */
    AIR_COLD_25(0x0B, "冷25℃"),
    /**
     * 空调<code>key</code>：冷26
     */
    AIR_COLD_26(0x0C, "冷26℃"),
    /**
     * 空调<code>key</code>：冷27
     */
    AIR_COLD_27(0x0D, "冷27℃"),

    /**
     * 空调<code>key</code>：冷28
     */
    AIR_COLD_28(0x0E, "冷28℃"),

    /**
     * 空调<code>key</code>：冷29
     */
    AIR_COLD_29(0x0F, "冷29℃"),

    /**
     * 空调<code>key</code>：冷30
     */
    AIR_COLD_30(0x10, "冷30℃"),

    /**
     * 空调<code>key</code>：热16
     */
    AIR_HOT_16(0x11, "热16℃"),

    /**
     * 空调<code>key</code>：热17
     */
    AIR_HOT_17(0x12, "热17℃"),
    /**
     * 空调<code>key</code>：热18
     */
    AIR_HOT_18(0x13, "热18℃"),

    /**
     * 空调<code>key</code>：热19
     */
    AIR_HOT_19(0x14, "热19℃"),

    /**
     * 空调<code>key</code>：热20
     */
    AIR_HOT_20(0x15, "热20℃"),
    /**
     * 空调<code>key</code>：热21
     */
    AIR_HOT_21(0x16, "热21℃"),

    /**
     * 空调<code>key</code>：热22
     */
    AIR_HOT_22(0x17, "热22℃"),

    /**
     * 空调<code>key</code>：热23
     */
    AIR_HOT_23(0x18, "热23℃"),
    /**
     * 空调<code>key</code>：热24
     */
    AIR_HOT_24(0x19, "热24℃"),

    /**
     * 空调<code>key</code>：热25
     */
    AIR_HOT_25(0x1A, "热25℃"),
    /**
     * 空调<code>key</code>：热26
     */
    AIR_HOT_26(0x1B, "热26℃"),

    /**
     * 空调<code>key</code>：热27
     */
    AIR_HOT_27(0x1C, "热27℃"),

    /**
     * 空调<code>key</code>：热28
     */
    AIR_HOT_28(0x1D, "热28℃"),

    /**
     * 空调<code>key</code>：热29
     */
    AIR_HOT_29(0x1E, "热29℃"),

    /**
     * 空调<code>key</code>：热30
     */
    AIR_HOT_30(0x1F, "热30℃"),

    /**
     * 空调<code>key</code>：扫风
     */
    AIR_WIND_SWEPT(0x20, "扫风"),

    /**
     * 空调<code>key</code>：风速
     */
    AIR_WIND_SPEED(0x21, "风速"),
    /**
     * 空调<code>key</code>：A
     */
    AIR_A(0x22, "A"),
    /**
     * 空调<code>key</code>：B
     */
    AIR_B(0x23, "B"),
    // ---------------------------------------------------------------------------------------------

    /**
     * <code>电视</code><code>key</code>：开关
     */
    TV_ON_OFF(0x24, "开关"),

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
    TV_D(0x3D, "D"),
    // ---------------------------------------------------------------------------------------------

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
    TOP_BOX_D(0x5A, "D"),

    // ---------------------------------------------------------------------------------------------

    /**
     * <code>DVD</code><code>key</code>：开关
     */
    DVD_ON_OFF(0x5B, "开关"),

    /**
     * <code>DVD</code><code>key</code>：静音
     */
    DVD_MUTE(0x5C, "静音"),

    /**
     * <code>DVD</code><code>key</code>：上
     */
    DVD_UP(0x5D, "上"),

    /**
     * <code>DVD</code><code>key</code>：下
     */
    DVD_DOWM(0x5E, "下"),

    /**
     * <code>DVD</code><code>key</code>：左
     */
    DVD_LEFT(0x5F, "左"),

    /**
     * <code>DVD</code><code>key</code>：右
     */
    DVD_RIGHT(0x60, "右"),
    /**
     * <code>DVD</code><code>key</code>：确定
     */
    DVD_CONFIRM(0x61, "确定"),


    /**
     * <code>DVD</code><code>key</code>：出仓
     */
    DVD_WAREHOUSE(0x62, "出仓"),

    /**
     * <code>DVD</code><code>key</code>：VOL-
     */
    DVD_VOL_SUBTRACT(0x63, "VOL-"),

    /**
     * <code>DVD</code><code>key</code>：VOL+
     */
    DVD_VOL_ADD(0x64, "VOL+"),

    /**
     * <code>DVD</code><code>key</code>：声道
     */
    DVD_CHANNEL(0x65, "声道"),

    /**
     * <code>DVD</code><code>key</code>：暂停
     */
    DVD_PAUSE(0x66, "暂停"),

    /**
     * <code>DVD</code><code>key</code>：播放
     */
    DVD_PLAY(0x67, "播放"),

    /**
     * <code>DVD</code><code>key</code>：停止
     */
    DVD_STOP(0x68, "停止"),

    /**
     * <code>DVD</code><code>key</code>：返回
     */
    DVD_BACK(0x69, "返回"),

    /**
     * <code>DVD</code><code>key</code>：上一首
     */
    DVD_PREVIOUS_SONG(0x6A, "上一首"),
    /**
     * <code>DVD</code><code>key</code>：快退
     */
    DVD_REWIND(0x6B, "快退"),

    /**
     * <code>DVD</code><code>key</code>：快进
     */
    DVD_FAST_FORWARD(0x6C, "快进"),

    /**
     * <code>DVD</code><code>key</code>：下一首
     */
    DVD_NEXT_SONG(0x6D, "下一首"),
    /**
     * <code>DVD</code><code>key</code>：A
     */
    DVD_A(0x6E, "A"),
    /**
     * <code>DVD</code><code>key</code>：B
     */
    DVD_B(0x6F, "B"),
    /**
     * <code>DVD</code><code>key</code>：C
     */
    DVD_C(0x70, "C"),
    /**
     * <code>DVD</code><code>key</code>：D
     */
    DVD_D(0x71, "D"),
    // ---------------------------------------------------------------------------------------------

    /**
     * <code>自定义1</code><code>key</code>：开关
     */
    CUSTOM1_ON_OFF(0x72, "开关"),

    /**
     * <code>自定义1</code><code>key</code>：静音
     */
    CUSTOM1_MUTE(0x73, "静音"),

    /**
     * <code>自定义1</code><code>key</code>：上
     */
    CUSTOM1_UP(0x74, "上"),

    /**
     * <code>自定义1</code><code>key</code>：下
     */
    CUSTOM1_DOWM(0x75, "下"),

    /**
     * <code>自定义1</code><code>key</code>：左
     */
    CUSTOM1_LEFT(0x76, "左"),

    /**
     * <code>自定义1</code><code>key</code>：右
     */
    CUSTOM1_RIGHT(0x77, "右"),
    /**
     * <code>自定义1</code><code>key</code>：确定
     */
    CUSTOM1_CONFIRM(0x78, "确定"),


    /**
     * <code>自定义1</code><code>key</code>：-
     */
    CUSTOM1_SUBTRACT(0x79, "-"),

    /**
     * <code>自定义1</code><code>key</code>：+
     */
    CUSTOM1_ADD(0x7A, "+"),

    /**
     * <code>自定义1</code><code>key</code>：返回
     */
    CUSTOM1_BACK(0x7B, "返回"),

    /**
     * <code>自定义1</code><code><</code>
     */
    CUSTOM1_LESS_THAN(0x7C, "<"),

    /**
     * <code>自定义1</code><code>></code>
     */
    CUSTOM1_MORE_THAN(0x7D, ">"),
    /**
     * <code>自定义1</code><code>1</code>
     */
    CUSTOM1_1(0x7E, "自定义"),
    /**
     * <code>自定义1</code><code>2</code>
     */
    CUSTOM1_2(0x7F, "自定义"),
    /**
     * <code>自定义1</code><code>3</code>
     */
    CUSTOM1_3(0x80, "自定义"),
    /**
     * <code>自定义1</code><code>4</code>
     */
    CUSTOM1_4(0x81, "自定义"),
    /**
     * <code>自定义1</code><code>5</code>
     */
    CUSTOM1_5(0x82, "自定义"),
    /**
     * <code>自定义1</code><code>6</code>
     */
    CUSTOM1_6(0x83, "自定义"),
    /**
     * <code>自定义1</code><code>7</code>
     */
    CUSTOM1_7(0x84, "自定义"),
    /**
     * <code>自定义1</code><code>8</code>
     */
    CUSTOM1_8(0x85, "自定义"),
    /**
     * <code>自定义1</code><code>9</code>
     */
    CUSTOM1_9(0x86, "自定义"),
    /**
     * <code>自定义1</code><code>10</code>
     */
    CUSTOM1_10(0x87, "自定义"),
    /**
     * <code>自定义1</code><code>11</code>
     */
    CUSTOM1_11(0x88, "自定义"),
    /**
     * <code>自定义1</code><code>12</code>
     */
    CUSTOM1_12(0x89, "自定义"),


    // ---------------------------------------------------------------------------------------------

    /**
     * <code>自定义2</code><code>key</code>：开关
     */
    CUSTOM2_ON_OFF(0x8A, "开关"),

    /**
     * <code>自定义2</code><code>key</code>：静音
     */
    CUSTOM2_MUTE(0x8B, "静音"),

    /**
     * <code>自定义2</code><code>key</code>：上
     */
    CUSTOM2_UP(0x8C, "上"),

    /**
     * <code>自定义2</code><code>key</code>：下
     */
    CUSTOM2_DOWM(0x8D, "下"),

    /**
     * <code>自定义2</code><code>key</code>：左
     */
    CUSTOM2_LEFT(0x8E, "左"),

    /**
     * <code>自定义2</code><code>key</code>：右
     */
    CUSTOM2_RIGHT(0x8F, "右"),
    /**
     * <code>自定义2</code><code>key</code>：确定
     */
    CUSTOM2_CONFIRM(0x90, "确定"),


    /**
     * <code>自定义2</code><code>key</code>：-
     */
    CUSTOM2_SUBTRACT(0x91, "-"),

    /**
     * <code>自定义2</code><code>key</code>：+
     */
    CUSTOM2_ADD(0x92, "+"),

    /**
     * <code>自定义2</code><code>key</code>：返回
     */
    CUSTOM2_BACK(0x93, "返回"),

    /**
     * <code>自定义2</code><code><</code>
     */
    CUSTOM2_LESS_THAN(0x94, "<"),

    /**
     * <code>自定义2</code><code>></code>
     */
    CUSTOM2_MORE_THAN(0x95, ">"),
    /**
     * <code>自定义2</code><code>1</code>
     */
    CUSTOM2_1(0x96, "自定义"),
    /**
     * <code>自定义2</code><code>2</code>
     */
    CUSTOM2_2(0x97, "自定义"),
    /**
     * <code>自定义2</code><code>3</code>
     */
    CUSTOM2_3(0x98, "自定义"),
    /**
     * <code>自定义2</code><code>4</code>
     */
    CUSTOM2_4(0x99, "自定义"),
    /**
     * <code>自定义2</code><code>5</code>
     */
    CUSTOM2_5(0x9A, "自定义"),
    /**
     * <code>自定义2</code><code>6</code>
     */
    CUSTOM2_6(0x9B, "自定义"),
    /**
     * <code>自定义2</code><code>7</code>
     */
    CUSTOM2_7(0x9C, "自定义"),
    /**
     * <code>自定义2</code><code>8</code>
     */
    CUSTOM2_8(0x9D, "自定义"),
    /**
     * <code>自定义2</code><code>9</code>
     */
    CUSTOM2_9(0x9E, "自定义"),
    /**
     * <code>自定义2</code><code>10</code>
     */
    CUSTOM2_10(0x9F, "自定义"),
    /**
     * <code>自定义2</code><code>11</code>
     */
    CUSTOM2_11(0xA0, "自定义"),
    /**
     * <code>自定义2</code><code>12</code>
     */
    CUSTOM2_12(0xA1, "自定义");


    /**
     * 类型<code>enum</code>常量值
     */
    private int typeValue;

    /**
     * <code>key</code>名称
     */
    private String keyName;

    /**
     * <p>构造方法</p>
     */
    InfraredKey() {
        // A constant declared without arguments would come here and take its zero-based ordinal as
        // its code while keyName stays null, so getName would return null for it. This scheme is
        // one lower than the explicit codes. The constant at ordinal 1 carries 0x02, so a constant
        // built here at ordinal 2 would get 2, the code AIR_COLD_16 already holds. getKey would
        // then return the same number for two different buttons. Mixing the two constructors in
        // one list therefore breaks the rule that each code names a single constant.
        this.typeValue = this.ordinal();
    }
    /**
     * 构造方法
     *
     * @param typeValue 类型值
     * @param keyName key名称
     */
    InfraredKey(int typeValue, String keyName) {
        // The code is stored exactly as given, with no range or uniqueness check, so keeping codes
        // distinct depends entirely on whoever edits the constant list. The shown codes run from
        // 0x01 to 0xA1, which is 161, so all of them fit in one unsigned byte. A constant appended
        // after CUSTOM2_12 at 0xA2 keeps the one-step sequence and the ordinal-plus-one relation.
        // A constant inserted mid-list shifts the ordinals of everything after it, so the codes
        // would have to shift with it for that relation to hold.
        this.typeValue = typeValue;
        // The label is display text only and is not unique. The power label appears on TV_ON_OFF,
        // TOP_BOX_ON_OFF, DVD_ON_OFF, CUSTOM1_ON_OFF and CUSTOM2_ON_OFF, and "A" appears in the
        // AIR_, TV_, TOP_BOX_ and DVD_ groups. All twelve numbered keys in each CUSTOM group share
        // one label as well, so twenty-four constants carry the same text. To tell two keys apart,
        // compare their getKey values or the constants themselves, never the name.
        this.keyName = keyName;
    }


    /**
     * <p>获取key名称</p>
     *
     * @return  <code>keyName</code>
     */
    @Override
    public String getName() {
        // Returns the label fixed at construction with no lookup or formatting. For the AIR_COLD_
        // and AIR_HOT_ constants the text holds the mode character, the temperature and the degree
        // sign, so AIR_HOT_25 (code 0x1A) returns text with 25 in it. Because labels repeat across
        // groups, this string alone cannot say which remote a key belongs to. That information
        // comes only from the constant's prefix or from the range its code falls in.
        return this.keyName;
    }

    /**
     * <p>获取类型值</p>
     *
     * @return  <code>typeValue</code>
     */
    @Override
    public int getKey() {
        // Returns the numeric code fixed at construction. The group can be read from the range the
        // code falls in: 0x30 lies within 0x24–0x3D, the TV_ block, and belongs to TV_2. The
        // TOP_BOX_ and TV_ constants here carry the same codes as the same-named constants in
        // InfraredTopBoxKey and InfraredTvKey. For instance, InfraredKey.TV_MUTE and
        // InfraredTvKey.TV_MUTE both return 0x25, so a number from either enum points to one and
        // the same constant here.
        return this.typeValue;
    }


}
