/*
 * Turns device endpoint data into on/off states and display text, and sends control commands to a
 * gateway through NetSDK.sendControlDevMsg with gateway id, device id, endpoint, type and command
 * string. The text helper needs the Context saved by initProperties and returns an empty string
 * until that call has run. Single-endpoint sends use WulianConstants.SMART_DEVICE_EP1. The
 * multi-way overload and controlDevice instead take the endpoint from the caller or from the
 * device's endpoint info.
 */
package com.welmelor.app.wulian.util;

import android.content.Context;
import android.text.TextUtils;

import cc.wulian.ihome.wan.NetSDK;
import cc.wulian.ihome.wan.entity.DeviceInfo;

import com.welmelor.app.R;
import com.welmelor.app.wulian.event.WulianConstants;

/**
 * 物联设备的状态解析与控制命令。控制命令经 NetSDK 发给网关，结果以 DeviceData（305）回来。
 * <p>
 * 开关类设备（插座 16、灯开关 61-64）每一路的数据 "1" 为开、"0" 为关；这些设备收到 CMD_TOGGLE
 * 时切换该路的开关（与 WulianDeviceAdapter 对单路开关发送的 "3" 相同）。
 * 机械手（25）的数据 "02" 为打开、"03" 为关闭，命令 "2" 打开、"3" 关闭。
 */
public class WulianDeviceTool {

    /** 开关类设备：切换一路的开关 */
    private static final String CMD_TOGGLE = "3";
    private static final String SWITCH_ON = "1";

    private static final String TYPE_MACHINE_HAND = "25";
    private static final String MACHINE_HAND_OPEN = "02";
    private static final String CMD_MACHINE_HAND_OPEN = "2";
    private static final String CMD_MACHINE_HAND_CLOSE = "3";

    private static final String TYPE_PWD_DOOR = "70";
    private static final String TYPE_SMART_DOOR = "OW";

    private static Context sContext;

    /**
     * 在设备页面打开时调用，保存应用上下文供状态文字使用
     */
    public static void initProperties(Context context) {
        // Keeping the application context rather than the page's own avoids holding on to the page
        // after it closes; the static field is shared by every caller.
        sContext = context.getApplicationContext();
    }

    /**
     * 多路设备（每一路一个 endpoint，存于 DeviceInfo 的 endpoint 表）：1 到 4 路的灯开关
     */
    public static boolean isMutiDeviceByType(String type) {
        // Exact string match on four codes: "62" gives true, while "16" or null give false.
        return "61".equals(type) || "62".equals(type) || "63".equals(type) || "64".equals(type);
    }

    /**
     * 开关类一路的数据是否为“开”
     */
    public static boolean getSwitchStatus(String epData) {
        return SWITCH_ON.equals(epData);
    }

    /**
     * 开关类设备的状态；没有数据时返回 defValue
     */
    public static boolean getDeviceStatus(String epData, String epType, String epStatus, boolean defValue) {
        // Null or empty data returns defValue; otherwise only the exact string "1" counts as on,
        // so "0" and "01" both give false.
        if (TextUtils.isEmpty(epData)) {
            return defValue;
        }
        return getSwitchStatus(epData);
    }

    /**
     * 机械手是否处于打开状态
     */
    public static boolean getMachineHandStatus(Context context, String epData) {
        // Only the two-character "02" means open, so "2" and "03" both give false.
        return MACHINE_HAND_OPEN.equals(epData);
    }

    /**
     * 设备数据的显示文字：开关类为“开/关”，没有数据时为空串
     */
    public static String getDevDataText(String epType, String epData, String epStatus) {
        // The result is "" both before initProperties has stored a context and when there is no
        // data.
        if (sContext == null || TextUtils.isEmpty(epData)) {
            return "";
        }
        // Any non-empty value other than "1" shows the off text.
        return sContext.getString(getSwitchStatus(epData) ? R.string.wulian_switch_on : R.string.wulian_switch_off);
    }

    /**
     * 切换设备当前 endpoint 的开关（设备列表中插座的快捷开关）
     */
    public static void controlDevice(DeviceInfo deviceInfo) {
        // Falls back to the first endpoint when the device has no endpoint info; the device's own
        // type is sent with the toggle command.
        String ep = deviceInfo.getDevEPInfo() != null ? deviceInfo.getDevEPInfo().getEp() : WulianConstants.SMART_DEVICE_EP1;
        NetSDK.sendControlDevMsg(deviceInfo.getGwID(), deviceInfo.getDevID(), ep, deviceInfo.getType(), CMD_TOGGLE);
    }

    /**
     * 切换单路设备（插座）的开关
     */
    public static void controlSwitch(String gwID, String devID, String deviceType) {
        NetSDK.sendControlDevMsg(gwID, devID, WulianConstants.SMART_DEVICE_EP1, deviceType, CMD_TOGGLE);
    }

    /**
     * 切换多路开关中 ep 这一路
     */
    public static void controlSwitch(String gwID, String devID, String ep, String deviceType) {
        NetSDK.sendControlDevMsg(gwID, devID, ep, deviceType, CMD_TOGGLE);
    }

    /**
     * 机械手：open 为 true 时打开，否则关闭
     */
    public static void controlMachineHand(String gwID, String devID, boolean open) {
        // The machine-hand type is fixed here, so callers pass only gateway and device; open sends
        // "2" and close sends "3".
        NetSDK.sendControlDevMsg(gwID, devID, WulianConstants.SMART_DEVICE_EP1, TYPE_MACHINE_HAND,
                open ? CMD_MACHINE_HAND_OPEN : CMD_MACHINE_HAND_CLOSE);
    }

    /**
     * 密码门锁（70）：value 为已编好的命令（如 "9" + 密码长度 + 密码）
     */
    public static void controlPwdDoor(String gwID, String devID, String value) {
        // The caller builds the whole command string; it is sent unchanged.
        NetSDK.sendControlDevMsg(gwID, devID, WulianConstants.SMART_DEVICE_EP1, TYPE_PWD_DOOR, value);
    }

    /**
     * 智能门锁（OW）：value 为已编好的命令（"5" + 密码长度 + 密码）
     */
    public static void controlSmartDoor(String gwID, String devID, String value) {
        NetSDK.sendControlDevMsg(gwID, devID, WulianConstants.SMART_DEVICE_EP1, TYPE_SMART_DOOR, value);
    }
}
