/*
 * Lists twenty-three DVD remote buttons, each a fixed int key with a display label exposed through
 * IKeyAndName.
 */
package com.brirolor.smarthome.enums;

import com.brirolor.smarthome.enums.keyandname.IKeyAndName;

/**
 * 遥控机：DVD(数字视频光盘)
 */

public enum InfraredDvdKey implements IKeyAndName {
    /**
     * Keys run from 91 to 113 with no gaps in declaration order, so each equals 91 plus ordinal():
     * DVD_D, at ordinal 22, is 113. They don't overlap the air-conditioner keys 1 to 35.
     */
    DVD_ON_OFF(91, "开关"),
    DVD_MUTE(92, "静音"),
    DVD_UP(93, "上"),
    DVD_DOWM(94, "下"),
    DVD_LEFT(95, "左"),
    DVD_RIGHT(96, "右"),
    DVD_CONFIRM(97, "确定"),
    DVD_WAREHOUSE(98, "出仓"),
    DVD_VOL_SUBTRACT(99, "VOL-"),
    DVD_VOL_ADD(100, "VOL+"),
    DVD_CHANNEL(101, "声道"),
    DVD_PAUSE(102, "暂停"),
    DVD_PLAY(103, "播放"),
    DVD_STOP(104, "停止"),
    DVD_BACK(105, "返回"),
    DVD_PREVIOUS_SONG(106, "上一首"),
    DVD_REWIND(107, "快退"),
    DVD_FAST_FORWARD(108, "快进"),
    DVD_NEXT_SONG(109, "下一首"),
    DVD_A(110, "A"),
    DVD_B(111, "B"),
    DVD_C(112, "C"),
    DVD_D(113, "D");

    private int key;
    private String name;

    InfraredDvdKey() {
        this.key = ordinal();
    }

    InfraredDvdKey(int key, String name) {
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
