/*
 * Receives the Wulian gateway SDK's message callbacks and turns a subset of them into DeviceEvent
 * posts on the default EventBus: connection results become codes 302, 306, 311 or 312, and device
 * up, down, data and set-info callbacks become 303, 304, 305, 308 or 309. A successful connection
 * stores the gateway in the static currentGatewayInfo and sets isConnectGw, which later connection
 * results may clear. The room, scene, scene-change and gateway-data callbacks, along with
 * PermitDevJoin and HandleException, only write logs, and the remaining callbacks have empty
 * bodies. Logging goes both to Android's Log and, through log, to standard output.
 */
package com.welmelor.app.wulian.callback;

import android.util.Log;

import cc.wulian.ihome.wan.MessageCallback;
import cc.wulian.ihome.wan.entity.AutoProgramTaskInfo;
import cc.wulian.ihome.wan.entity.DeviceEPInfo;
import cc.wulian.ihome.wan.entity.DeviceIRInfo;
import cc.wulian.ihome.wan.entity.DeviceInfo;
import cc.wulian.ihome.wan.entity.GatewayInfo;
import cc.wulian.ihome.wan.entity.MonitorInfo;
import cc.wulian.ihome.wan.entity.RoomInfo;
import cc.wulian.ihome.wan.entity.RulesGroupInfo;
import cc.wulian.ihome.wan.entity.SceneInfo;
import cc.wulian.ihome.wan.entity.TaskInfo;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.welmelor.app.wulian.event.DeviceEvent;
import com.welmelor.app.wulian.util.WulianDeviceTool;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * Wulian gateway event callback handling class
 */
public class CallBackDevice implements MessageCallback {

    /**
     * Shared prefix for the Android Log calls and for the standard output lines written by log.
     */
    private static final String TAG = CallBackDevice.class.getSimpleName();

    /**
     * Static, so every instance shares it; only a result of 0 in ConnectGateway assigns it, and
     * failure results leave the last successful gateway in place.
     */
    public static GatewayInfo currentGatewayInfo;
    public boolean isConnect = false;
    /**
     * Set true by a result of 0; set false by -1 or by any code other than 0, 2, 3 and 4; results
     * 2, 3 and 4 leave it unchanged.
     */
    public boolean isConnectGw = false;

    @Override
    public void HandleException(Exception e) {
        // String concatenation turns a null cause into the text null, so an exception without a
        // cause logs as null followed by its message.
        log("HandleException", "Exception", e.getCause() + e.getMessage());
    }

    /**
     * 连接网关的结果返回
     *
     * @param result 返回值
     */
    @Override
    public void ConnectGateway(int result, String gwID, GatewayInfo GatewayInfo) {
        // Runs for every result, before any branching, so each code, including unmapped ones, gets
        // a readable line on standard output.
        checkGatewayResult(result);
        Log.d(TAG, "ConnectGateway: result:" + result);
        if (result == 0) {
            log("ConnectGateway", "result", result, "gwID", gwID, "GatewayInfo", GatewayInfo.toString());
            Log.d(TAG, "ConnectGateway: result:" + result + ", gwID:" + gwID + ", GatewayInfo:" + GatewayInfo.toString());
            log("NetSDK.sendRefreshDevListMsg");
            // The gateway and flag are stored before the 302 post so that a subscriber reading
            // currentGatewayInfo or isConnectGw while handling the event sees the new connection.
            currentGatewayInfo = GatewayInfo;
            isConnectGw = true;
            EventBus.getDefault().post(new DeviceEvent(302));
        } else if (2 == result) {
            Log.d(TAG, "ConnectGateway: RESULT_EXCEPTION");
            EventBus.getDefault().post(new DeviceEvent(306));
        } else if (3 == result) {
            Log.d(TAG, "ConnectGateway: RESULT_CONNECTING");
        } else if (4 == result) {
            Log.d(TAG, "ConnectGateway: RESULT_DISCONNECT");
        } else if (-1 == result) {
            Log.d(TAG, "ConnectGateway: isConnectGw = false: " + result);
            EventBus.getDefault().post(new DeviceEvent(312));
            isConnectGw = false;
        } else {
            Log.d(TAG, "ConnectGateway: isConnectGw = false: " + result);
            EventBus.getDefault().post(new DeviceEvent(311));
            isConnectGw = false;
        }
    }

    /**
     * Maps a connection result to text purely for logging; a code with no case, such as 4, leaves
     * resultStr null, so the output reads "CallBackDevice : null".
     */
    private void checkGatewayResult(int result) {
        String resultStr = null;
        switch (result) {
            case 0:
                resultStr = "success";
                break;
            case -1:
                resultStr = "failed";
                break;
            case 3:
                resultStr = "connecting...";
                break;
            case 2:
                resultStr = "connect exception";
                break;
            case 11:
                resultStr = "gateway offline";
                break;
            case 12:
                resultStr = "wrong gateway id";
                break;
            case 13:
                resultStr = "wrong gateway password";
                break;
            case 14:
                resultStr = "gateway in other server";
                break;
            case 15:
                resultStr = "server connection has full";
                break;
        }
        log(resultStr);
    }

    /**
     * 网关相关设备初始化信息返回
     *
     * @param result 返回值
     * @param gwID   网关ID
     */
    @Override
    public void GatewayData(int result, String gwID) {
        // Only logs; no event is posted and no state changes.
        log("GatewayData", "result", result, "gwID", gwID);
        Log.d(TAG, "GatewayData: result:" + result + ", gwID:" + gwID);
    }

    /**
     * IR info results are accepted and dropped, as are the task callbacks below.
     */
    @Override
    public void GetDeviceIRInfo(String token, String gwID, String devID, String resultData, Set<DeviceIRInfo> DeviceIRInfoSet) {

    }

    @Override
    public void SetDeviceIRInfo(String token, String gwID, String devID, String mode, String resultData, Set<DeviceIRInfo> DeviceIRInfoSet) {

    }

    @Override
    public void GetTaskInfo(String gwID, String taskListNum, String taskListIndex, Set<TaskInfo> TaskInfoSet) {

    }

    @Override
    public void SetTaskInfo(String gwID, String devID, String taskID, String taskName, String taskTime, String hexData, String resultData, Set<TaskInfo> TaskInfoSet) {

    }

    /**
     * Writes TAG followed by each argument prefixed with " : " on one standard output line; for
     * example log("DeviceDown", "gwID", "g1") prints "CallBackDevice : DeviceDown : gwID : g1",
     * and no arguments prints just the tag.
     */
    private void log(Object... msgs) {
        System.out.print(TAG);
        for (Object msg : msgs) {
            System.out.print(" : " + msg);
        }
        System.out.println();
    }

    @Override
    public void DeviceUp(DeviceInfo DeviceInfo, Set<DeviceEPInfo> DeviceEPInfoSet, boolean isIpc) {
        // Logs the device's own fields first; isIpc is printed under the label isFirst.
        Log.d(TAG, "DeviceUp: DeviceInfo gwID:" + DeviceInfo.getGwID() +
                ", devID:" + DeviceInfo.getDevID() +
                ", type:" + DeviceInfo.getType() +
                ", category:" + DeviceInfo.getCategory() +
                ", name:" + DeviceInfo.getName() +
                ", roomID:" + DeviceInfo.getRoomID() +
                ", idOnline:" + DeviceInfo.getIsOnline() +
                ", epData:" + DeviceInfo.getEpData() +
                ", interval:" + DeviceInfo.getInterval() +
                ", isFirst:" + isIpc);
        // Walks the endpoint map the device arrived with, before the merge further down, so this
        // logs the endpoints it held prior to this update.
        for (Map.Entry<String, DeviceEPInfo> entry : DeviceInfo.getDeviceEPInfoMap().entrySet()) {
            String ep = entry.getKey();
            DeviceEPInfo epInfo = entry.getValue();
            Log.d(TAG, "DeviceUp: DeviceEPInfoMap key:" + ep +
                    ", ep:" + epInfo.getEp() + "epType:" + epInfo.getEpType() +
                    "epName:" + epInfo.getEpName() +
                    "epData:" + epInfo.getEpData() +
                    "epStatus:" + epInfo.getEpStatus() +
                    "epMsg:" + epInfo.getEpMsg() +
                    "time:" + epInfo.getTime() +
                    "interval:" + epInfo.getInterval()
            );
        }
        // Null entries are skipped here, and in the merge below.
        for (DeviceEPInfo deviceEPInfo : DeviceEPInfoSet != null ? DeviceEPInfoSet : Collections.<DeviceEPInfo>emptySet()) {
            // Null entries are skipped here; the cast and merge below rely on the same skip.
            if(deviceEPInfo == null){
                continue;
            }
            Log.d(TAG, "DeviceUp: DeviceEPInfo , ep:" + deviceEPInfo.getEp() +
                    ", epType:" + deviceEPInfo.getEpType() +
                    ", epName:" + deviceEPInfo.getEpName() +
                    ", epData:" + deviceEPInfo.getEpData() +
                    ", epStatus:" + deviceEPInfo.getEpStatus() +
                    ", epMsg:" + deviceEPInfo.getEpMsg() +
                    ", time:" + deviceEPInfo.getTime() +
                    ", interval:" + deviceEPInfo.getInterval());
        }
        // The first element of the set becomes the device's main endpoint; a null or empty set
        // leaves it as it is. Which element comes first depends on the set's iteration order.
        // This runs before the 303 post so that subscribers see an endpoint.
        if (DeviceEPInfoSet != null && DeviceEPInfoSet.size() > 0) {
            DeviceInfo.setDevEPInfo((DeviceEPInfo) (DeviceEPInfoSet.toArray()[0]));
        }
        // Only types that WulianDeviceTool.isMutiDeviceByType accepts get every endpoint merged
        // into the map; other types keep only the single endpoint set above.
        if (WulianDeviceTool.isMutiDeviceByType(DeviceInfo.getType())) {
            if (DeviceEPInfoSet != null && DeviceEPInfoSet.size() > 0) {
                // Entries are keyed by getEp(), so an endpoint already in the map is replaced by
                // the incoming one with the same ep; if the set holds two entries with the same
                // ep, the one iterated last wins.
                Map<String, DeviceEPInfo> map = DeviceInfo.getDeviceEPInfoMap();
                for (DeviceEPInfo deviceEPInfo : DeviceEPInfoSet) {
                    if (deviceEPInfo != null) {
                        map.put(deviceEPInfo.getEp(), deviceEPInfo);
                    }
                }
            }
        }
        // Posts the same DeviceInfo object that was just updated, so subscribers receive the
        // endpoint and merged map in place.
        EventBus.getDefault().post(new DeviceEvent(303, DeviceInfo));
    }

    @Override
    public void DeviceDown(String gwID, String devID, String hexData) {
        // Both log lines omit hexData, and the event carries only the devID string, not a
        // DeviceInfo.
        Log.d(TAG, "DeviceDown: gwID:" + gwID + ", devID:" + devID);
        log("DeviceDown", "gwID", gwID, "devID", devID);
        EventBus.getDefault().post(new DeviceEvent(304, devID));
    }

    @Override
    public void PushUserChatMsg(String fromUserID, String toUserID, String msgType, String msgContent, String msgTime, String msgID, String hexData) {

    }

    @Override
    public void PushUserChatAll(String fromUserID, String toUserID, String msgType, String msgContent,
                                String msgTime, String msgID, String type) {

    }

    @Override
    public void PushUserChatSome(String fromUserID, String toUserID, String msgType, String msgContent,
                                 String msgTime, String msgID, String type, String hexData) {

    }

    @Override
    public void DeviceHardData(String gwID, String devID, String mode, String hexData) {

    }

    @Override
    public void DeviceData(String gwID, String devID, String devType, DeviceEPInfo DeviceEPInfo) {
        // Calling toString and the getters here means a null DeviceEPInfo fails before any event
        // is posted.
        log("DeviceData", "gwID", gwID, "devID", devID, "devType", devType, "DeviceEPInfo", DeviceEPInfo.toString());
        Log.d(TAG, "DeviceData: gwID:" + gwID +
                ", devID:" + devID +
                ", devType:" + devType +
                ", ep:" + DeviceEPInfo.getEp() + ", epType:" + DeviceEPInfo.getEpType() +
                ", epName:" + DeviceEPInfo.getEpName() +
                ", epData:" + DeviceEPInfo.getEpData() +
                ", epStatus:" + DeviceEPInfo.getEpStatus() +
                ", epMsg:" + DeviceEPInfo.getEpMsg() +
                ", time:" + DeviceEPInfo.getTime() +
                ", interval:" + DeviceEPInfo.getInterval()
        );
        // A fresh DeviceInfo is built carrying only gateway ID, device ID, type and the reported
        // endpoint; name, room and online state are left at their defaults, so subscribers can
        // match it to a known device by devID.
        DeviceInfo devInfo = new DeviceInfo();
        devInfo.setGwID(gwID);
        devInfo.setDevID(devID);
        devInfo.setType(devType);
        devInfo.setDevEPInfo(DeviceEPInfo);
        EventBus.getDefault().post(new DeviceEvent(305, devInfo));
    }

    /**
     * 获取设备告警数量
     */
    @Override
    public void GetDevAlarmNum(String gwID, String sid, String devID, String rsvData) {

    }

    /**
     * 允许设备加入网络
     */
    @Override
    public void PermitDevJoin(String gwID, String sid, String resultData) {
        // Only logs the join result; the sid value is printed under the label devID.
        Log.d(TAG, "PermitDevJoin: gwID: " + gwID + ", devID: " + sid + ", data: " + resultData);
    }

    /**
     * 查询设备与网关链路关系
     */
    @Override
    public void QueryDevRelaInfo(String gwID, String sid, String resultData) {

    }

    @Override
    public void QueryDevRssiInfo(String gwID, String sid, String uplink, String downlink) {

    }

    /**
     * 新门锁账号设置状态通知
     */
    @Override
    public void NewDoorLockAccountSetting(String gwID, String devID, String type, JSONObject resultData) {

    }

    /**
     * Monitor info is accepted and dropped; nothing is stored or posted.
     */
    @Override
    public void GetMonitorInfo(String gwID, Set<MonitorInfo> hexData) {

    }

    /**
     * get all room information belongs to gateway
     *
     * @param gwID
     * @param hexData
     */
    @Override
    public void GetRoomInfo(String gwID, Set<RoomInfo> hexData) {
        // Each room is only logged; no event is posted and nothing is kept. The loop runs directly
        // over hexData without a null check.
        for (RoomInfo roomInfo : hexData) {
            Log.d(TAG, "GetRoomInfo: , gwID:" + roomInfo.getGwID() +
                    ", roomID:" + roomInfo.getRoomID() +
                    ", name:" + roomInfo.getName() +
                    ", icom:" + roomInfo.getIcon() +
                    ", count:" + roomInfo.getCount());
        }
    }

    /**
     * get all scenes belong to current gateway
     *
     * @param gwID     网关ID
     * @param sceneSet scenes set
     */
    @Override
    public void GetSceneInfo(String gwID, Set<SceneInfo> sceneSet) {
        // Each scene is only logged, with no event or stored state; the set is iterated without a
        // null check.
        for (SceneInfo sceneInfo : sceneSet) {
            Log.d(TAG, "GetSceneInfo: , gwID:" + sceneInfo.getGwID() +
                    ", sceneID:" + sceneInfo.getSceneID() +
                    ", name:" + sceneInfo.getName() +
                    ", icon:" + sceneInfo.getIcon() +
                    ", groupID:" + sceneInfo.getGroupID() +
                    ", groupName:" + sceneInfo.getGroupName() +
                    ", status:" + sceneInfo.getStatus());
        }
    }

    @Override
    public void MiniGatewayWifiSetting(String gwID, String resultData, String gwId, String gwPwd, String devMac) {

    }

    /**
     * Offline device reports here and in offlineDevicesBack are ignored.
     */
    @Override
    public void readOfflineDevices(String gwId, String count) {

    }

    @Override
    public void offlineDevicesBack(DeviceInfo deviceInfo, Set<DeviceEPInfo> deviceUpEPInfoSet) {

    }

    @Override
    public void GetDevRecordInfo(String gwID, String sid, String devID, JSONArray alarmRecord) {

    }

    @Override
    public void GetBindDevInfo(String gwID, String sid, JSONArray binddetail) {

    }

    @Override
    public void SetBindDevInfo(String gwID, String msgtype, String sid, JSONArray devID) {

    }

    @Override
    public void GetBindSceneInfo(String gwID, String sid, JSONArray sceneID) {

    }

    @Override
    public void SetBindSceneInfo(String gwID, String msgtype, String sid, JSONArray sceneID) {

    }

    @Override
    public void GetCombindDevInfo(String gwID, JSONArray CombindInfoArr) {

    }

    @Override
    public void SetCombindDevInfo(String gwID, String msgtype, String slaveID, String devType, String msgSEQ, String operaType, String hexdata) {

    }

    @Override
    public void SetDeviceInfo(String msgType, DeviceInfo dev, DeviceEPInfo epInfo) {
        // The endpoint is attached to the device before logging and posting, so subscribers see it
        // through the DeviceInfo they receive.
        dev.setDevEPInfo(epInfo);
        Log.d(TAG, "SetDeviceInfo: mode:" + msgType
                + ", name:" + dev.getName()
                + ", type:" + dev.getType() + ", gwID:" + dev.getGwID()
                + ", ep:" + epInfo.getEp() + "epType:" + epInfo.getEpType()
                + "epName:" + epInfo.getEpName() + "epData:" + epInfo.getEpData()
                + "epStatus:" + epInfo.getEpStatus() + "epMsg:" + epInfo.getEpMsg()
                + "time:" + epInfo.getTime() + "interval:" + epInfo.getInterval());
        // "3".equals tolerates a null msgType: a mode of "3" posts 309, and every other value,
        // including null, posts 308.
        if ("3".equals(msgType)) {
            EventBus.getDefault().post(new DeviceEvent(309, dev));
        } else {
            EventBus.getDefault().post(new DeviceEvent(308, dev));
        }
    }

    @Override
    public void SetMonitorInfo(MonitorInfo hexData) {

    }

    @Override
    public void SetRoomInfo(String gwID, RoomInfo hexData) {
    }

    @Override
    public void SetSceneInfo(String msgType, SceneInfo hexData) {
        // Only logs the changed scene, with a GetSceneInfo label; nothing is posted.
        Log.d(TAG, "GetSceneInfo: mode:" + msgType + ", gwID:" + hexData.getGwID() +
                ", sceneID:" + hexData.getSceneID() +
                ", name:" + hexData.getName() +
                ", icon:" + hexData.getIcon() +
                ", groupID:" + hexData.getGroupID() +
                ", groupName:" + hexData.getGroupName() +
                ", status:" + hexData.getStatus());
    }

    @Override
    public void GetTimerSceneInfo(String gwID, JSONArray hexData) {

    }

    @Override
    public void ReportTimerSceneInfo(String gwID, JSONArray hexData) {

    }

    @Override
    public void SetTimerSceneInfo(String gwID, String msgtype, String mode, String msgSEQ, String operaType, JSONArray hexdata) {

    }

    /**
     * Rule-group status, cloud config and gateway settings callbacks below all have empty bodies
     * and drop their data.
     */
    @Override
    public void getAutoProgramRulesEffectStatus(String gwID, String response, List<RulesGroupInfo> rulesGroupInfoList) {

    }

    /**
     * 云端配置状态返回回调处理
     */
    @Override
    public void cloudConfigMsg(String gwID, String sid, String mode, JSONObject data) {

    }

    @Override
    public void setGatewayInfo(String gwID, String gwName, String gwPw, String wifi,
                               String wifiName, String wifiPw, String timezone,
                               String stunts, String msg, String sid) {

    }

    @Override
    public void GetMigrationTaskMsg(String gwID, String cmd, String jsonArr) {

    }

    @Override
    public void GetRouterConfigMsg(String gwID, String sid, String msgType, JSONObject msgObject) {

    }

    @Override
    public void getDreamFlowerConfigMsg(String gwID, String sid, String msgType, JSONObject msgObject) {

    }

    @Override
    public void getTimezonConfigMsg(String gwID, String sid, JSONObject msgObject) {

    }

    /**
     * Auto-program task lists and updates are ignored.
     */
    @Override
    public void GetAutoProgramTaskInfo(String gwID, List<AutoProgramTaskInfo> taskDetailList) {

    }

    @Override
    public void SetAutoProgramTaskInfo(String gwID, String msgSEQ, AutoProgramTaskInfo hexdata) {

    }

    @Override
    public void sendControlGroupDevices(String gwID, String succ, String command, String sid) {

    }

    @Override
    public void reqeustOrSetTwoStateConfigration(String gwID, String devID, String cmd, String hexData, JSONArray msgObject) {

    }

    /**
     * The last callback, like the device group and two-state configuration callbacks above it,
     * does nothing with its arguments.
     */
    @Override
    public void commondDeviceConfiguration(String gwID, String devID, String cmd, long preTime, String errCode, String msgSEQ) {

    }
}
