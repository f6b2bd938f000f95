/*
 * Stand-in for the Wulian gateway SDK's MessageCallback (not served by any registry): the gateway
 * messages NetSDK delivers to the callback given to NetSDK.init. The stand-in gateway sends
 * ConnectGateway, DeviceUp, DeviceData and SetDeviceInfo; the other messages exist because the
 * app's callback implements them.
 */
package cc.wulian.ihome.wan;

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

import java.util.List;
import java.util.Set;

public interface MessageCallback {

    void HandleException(Exception e);

    void ConnectGateway(int result, String gwID, GatewayInfo gatewayInfo);

    void GatewayData(int result, String gwID);

    void GetDeviceIRInfo(String token, String gwID, String devID, String resultData, Set<DeviceIRInfo> deviceIRInfoSet);

    void SetDeviceIRInfo(String token, String gwID, String devID, String mode, String resultData, Set<DeviceIRInfo> deviceIRInfoSet);

    void GetTaskInfo(String gwID, String taskListNum, String taskListIndex, Set<TaskInfo> taskInfoSet);

    void SetTaskInfo(String gwID, String devID, String taskID, String taskName, String taskTime, String hexData, String resultData, Set<TaskInfo> taskInfoSet);

    void DeviceUp(DeviceInfo deviceInfo, Set<DeviceEPInfo> deviceEPInfoSet, boolean isIpc);

    void DeviceDown(String gwID, String devID, String hexData);

    void PushUserChatMsg(String fromUserID, String toUserID, String msgType, String msgContent, String msgTime, String msgID, String hexData);

    void PushUserChatAll(String fromUserID, String toUserID, String msgType, String msgContent, String msgTime, String msgID, String type);

    void PushUserChatSome(String fromUserID, String toUserID, String msgType, String msgContent, String msgTime, String msgID, String type, String hexData);

    void DeviceHardData(String gwID, String devID, String mode, String hexData);

    void DeviceData(String gwID, String devID, String devType, DeviceEPInfo deviceEPInfo);

    void GetDevAlarmNum(String gwID, String sid, String devID, String rsvData);

    void PermitDevJoin(String gwID, String sid, String resultData);

    void QueryDevRelaInfo(String gwID, String sid, String resultData);

    void QueryDevRssiInfo(String gwID, String sid, String uplink, String downlink);

    void NewDoorLockAccountSetting(String gwID, String devID, String type, JSONObject resultData);

    void GetMonitorInfo(String gwID, Set<MonitorInfo> hexData);

    void GetRoomInfo(String gwID, Set<RoomInfo> hexData);

    void GetSceneInfo(String gwID, Set<SceneInfo> sceneSet);

    void MiniGatewayWifiSetting(String gwID, String resultData, String gwId, String gwPwd, String devMac);

    void readOfflineDevices(String gwId, String count);

    void offlineDevicesBack(DeviceInfo deviceInfo, Set<DeviceEPInfo> deviceUpEPInfoSet);

    void GetDevRecordInfo(String gwID, String sid, String devID, JSONArray alarmRecord);

    void GetBindDevInfo(String gwID, String sid, JSONArray binddetail);

    void SetBindDevInfo(String gwID, String msgtype, String sid, JSONArray devID);

    void GetBindSceneInfo(String gwID, String sid, JSONArray sceneID);

    void SetBindSceneInfo(String gwID, String msgtype, String sid, JSONArray sceneID);

    void GetCombindDevInfo(String gwID, JSONArray combindInfoArr);

    void SetCombindDevInfo(String gwID, String msgtype, String slaveID, String devType, String msgSEQ, String operaType, String hexdata);

    void SetDeviceInfo(String msgType, DeviceInfo dev, DeviceEPInfo epInfo);

    void SetMonitorInfo(MonitorInfo hexData);

    void SetRoomInfo(String gwID, RoomInfo hexData);

    void SetSceneInfo(String msgType, SceneInfo hexData);

    void GetTimerSceneInfo(String gwID, JSONArray hexData);

    void ReportTimerSceneInfo(String gwID, JSONArray hexData);

    void SetTimerSceneInfo(String gwID, String msgtype, String mode, String msgSEQ, String operaType, JSONArray hexdata);

    void getAutoProgramRulesEffectStatus(String gwID, String response, List<RulesGroupInfo> rulesGroupInfoList);

    void cloudConfigMsg(String gwID, String sid, String mode, JSONObject data);

    void setGatewayInfo(String gwID, String gwName, String gwPw, String wifi, String wifiName, String wifiPw, String timezone, String stunts, String msg, String sid);

    void GetMigrationTaskMsg(String gwID, String cmd, String jsonArr);

    void GetRouterConfigMsg(String gwID, String sid, String msgType, JSONObject msgObject);

    void getDreamFlowerConfigMsg(String gwID, String sid, String msgType, JSONObject msgObject);

    void getTimezonConfigMsg(String gwID, String sid, JSONObject msgObject);

    void GetAutoProgramTaskInfo(String gwID, List<AutoProgramTaskInfo> taskDetailList);

    void SetAutoProgramTaskInfo(String gwID, String msgSEQ, AutoProgramTaskInfo hexdata);

    void sendControlGroupDevices(String gwID, String succ, String command, String sid);

    void reqeustOrSetTwoStateConfigration(String gwID, String devID, String cmd, String hexData, JSONArray msgObject);

    void commondDeviceConfiguration(String gwID, String devID, String cmd, long preTime, String errCode, String msgSEQ);
}
