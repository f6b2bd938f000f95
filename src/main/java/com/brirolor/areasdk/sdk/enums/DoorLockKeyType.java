package com.brirolor.areasdk.sdk.enums;

/**
 * 门锁钥匙类型
 */

public class DoorLockKeyType {
    //指纹
    public static final int FINGERPRINT = 1;
    //IC卡
    public static final int IC_CORD = 3;
    //人脸
    public static final int FACE = 2;
    //密码
    public static final int PASSWORD = 4;


}
