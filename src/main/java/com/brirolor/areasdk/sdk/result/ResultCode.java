package com.brirolor.areasdk.sdk.result;

/**
 * 返回错误代码
 */
public class ResultCode {

    /*成功*/
    public static final int CODE_SUCCESS = 0;

    /*超时*/
    public static final int CODE_TIME_OUT = -1;

    /*密码错误*/
    public static final int CODE_PASSWORD_ERR = -2;

    /*参数错误*/
    public static final int CODE_PARAMS_ERR = -3;

    /*其它错误*/
    public static final int CODE_FAIL_OTHER = -4;

    /*该设备已经存在*/
    public static final int CODE_FAIL_EXIST = -5;

    /*不存在设备*/
    public static final int CODE_FAIL_NO_DEVICE = -6;

    /*设备离线*/
    public static final int CODE_FAIL_DEVICE_OFFLINE = -7;
    /*不存在场景*/
    public static final int CODE_FAIL_NO_SCENE = -8;

    /*文件丢失或者损坏*/
    public static final int CODE_FAIL_LOST = -9;

    /*已经被主机控制*/
    public static final int CODE_FAIL_FROM_DEVICE_IS_ALREADY_FROM = -14;
    /*主机服务已经停止服务，请检查服务是否启动*/
    public static final int CODE_FAIL_MAIN_DEVICE_IS_FROM_DEVICE = -13;
    /*升级文件打开失败*/
    public static final int CODE_FAIL_FILE_ERR = -12;
    /*接收者mac 地址长度错误*/
    public static final int CODE_RECEIVER_LENGTH_ERR = -11;

    /*已经添加设备上限*/
    public static final int CODE_NUM_ERR = -10;
    /*密码长度不足*/
    public static final int CODE_FAIL_PASSWORD_COUNT_LIMIT = -15;

    /*名称 长度大于20个字符或长度小于0个字符*/
    public static final int CODE_FAIL_NAME_LENGTH_ERR = -16;
}
