package com.brirolor.smarthome.enums;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * <p>红外<code>遥控器id</code>枚举</p>
 */
@Retention(RetentionPolicy.SOURCE)
public @interface RemoteID {

    /**
     * 空调
     */
    int AIR = 0x01;
    /**
     * 电视
     */
    int TV = 0x02;
    /**
     * 机顶盒
     */
    int TOP_B0X = 0x03;
    /**
     * DVD
     */
    int DVD = 0x04;
    /**
     * 自定义1
     */
    int CUSTOM1 = 0x05;
    /**
     * 自定义2
     */
    int CUSTOM2 = 0x06;


}
