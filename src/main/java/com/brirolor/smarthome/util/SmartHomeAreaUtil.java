/*
 * Chooses between WAN mode (0) and LAN mode (1) for a selected equipment, stores the choice in the
 * static currentNetMode and reports it through SelectNetModeCallBack. Without Wi-Fi, or for device
 * types outside the LAN set, the choice is WAN at once; otherwise it depends on MachineCacheUtil's
 * asynchronous LAN lookup. It also maps request error codes to user messages.
 */
package com.brirolor.smarthome.util;

import android.content.Context;

import com.brirolor.code.utils.LogUtil;
import com.welmelor.app.smarthome.udp.until.NetUtil;
import com.brirolor.global.bean.Equipment;

public class SmartHomeAreaUtil{
    public static final int NET_MODE_WAN = 0;
    public static final int NET_MODE_AREA = 1;
    private static final String TAG = "SmartHomeAreaUtil";

    /**
     * 当前的网络模式
     */
    public static int currentNetMode = NET_MODE_WAN;

    /***
     * 再次判定网络类型
     * @param currentSelectMachine
     * @param selectNetModeCallBack
     */
    public static void reJudgeNetMode(Context context, final Equipment currentSelectMachine, final SelectNetModeCallBack selectNetModeCallBack) {
        if (!NetUtil.isConnectWifi(context)) { //wifi已断开
            LogUtil.d(TAG, "没有连接wifi，切换为外网模式");
            currentNetMode = NET_MODE_WAN;
            selectNetModeCallBack.onFinish(currentSelectMachine, currentNetMode);
        } else {//有wifi
            // Only dtid 1, 2, 100 and 101 are tried on the LAN; every other dtid goes straight to
            // WAN.
            if (currentSelectMachine.getDtid() != 2
                    && currentSelectMachine.getDtid() != 1
                    && currentSelectMachine.getDtid() != 101
                    && currentSelectMachine.getDtid() != 100){
                LogUtil.d(TAG, "非红外主机和mini网关，切换为外网模式");
                currentNetMode = NET_MODE_WAN;
                selectNetModeCallBack.onFinish(currentSelectMachine, currentNetMode);
            } else {//红外主机或mini网关
                // No password is required here, so a found machine counts as success even without
                // a cached password; the callback may arrive later, once the lookup finishes.
                MachineCacheUtil.getAreaGatewayByNum(context, currentSelectMachine.getDevice_num(), false, new MachineCacheUtil.GetAreaMachineCallBack() {
                    @Override
                    public void onSuccess(Equipment machine) {
                        // The found IP is written onto the caller's equipment before reporting, so
                        // the equipment passed on in LAN mode carries the LAN address.
                        currentSelectMachine.setAreaIP(machine.getAreaIP());
                        LogUtil.d(TAG, "切换为局域网模式");
                        currentNetMode = NET_MODE_AREA;
                        selectNetModeCallBack.onFinish(currentSelectMachine, currentNetMode);
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        LogUtil.d(TAG, "有连接wifi，局域网获取主机失败，切换为外网模式");
                        currentNetMode = NET_MODE_WAN;
                        selectNetModeCallBack.onFinish(currentSelectMachine, currentNetMode);
                    }
                });
            }
        }
    }


    /***
     * 获取对应的错误提示
     * @param errorCode
     * @return
     */
    public static String getErrMsg(int errorCode) {
        String errorMsg;

        // -2 maps to a wrong-password message, -3 to a parameter-error message, and any other code
        // to a generic request-failed message.
        switch (errorCode) {
            case -2:
                errorMsg = "密码错误";
                break;
            case -3:
                errorMsg = "参数错误";
                break;
            default:
                errorMsg = "请求失败";

        }
        return errorMsg;
    }

    public interface SelectNetModeCallBack{
        void onFinish(Equipment machine, int netMode);
    }
}
