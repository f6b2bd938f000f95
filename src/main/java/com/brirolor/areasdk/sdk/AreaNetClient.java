package com.brirolor.areasdk.sdk;

import android.content.Context;

import com.brirolor.areasdk.service.AreaService;
import com.brirolor.areasdk.sdk.bean.AlarmDevice;
import com.brirolor.areasdk.sdk.bean.Device;
import com.brirolor.areasdk.sdk.bean.DeviceLinkage;
import com.brirolor.areasdk.sdk.bean.DoorLockPassword;
import com.brirolor.areasdk.sdk.bean.InfraredKey;
import com.brirolor.areasdk.sdk.bean.Remote;
import com.brirolor.areasdk.sdk.bean.Room;
import com.brirolor.areasdk.sdk.bean.Scene;
import com.brirolor.areasdk.sdk.bean.SceneLinkage;
import com.brirolor.areasdk.sdk.bean.TimedTask;
import com.brirolor.areasdk.sdk.callback.AddDeviceCallBack;
import com.brirolor.areasdk.sdk.callback.AddDeviceLinkageCallBack;
import com.brirolor.areasdk.sdk.callback.AddDoorLockKeyCallBack;
import com.brirolor.areasdk.sdk.callback.AddRoomCallBack;
import com.brirolor.areasdk.sdk.callback.AddSceneCallBack;
import com.brirolor.areasdk.sdk.callback.AddTimedTaskCallBack;
import com.brirolor.areasdk.sdk.callback.CheckPasswordCallBack;
import com.brirolor.areasdk.sdk.callback.ClearKeyCallBack;
import com.brirolor.areasdk.sdk.callback.ControlDeviceCallBack;
import com.brirolor.areasdk.sdk.callback.ControlSceneCallBack;
import com.brirolor.areasdk.sdk.callback.DeleteDeviceCallBack;
import com.brirolor.areasdk.sdk.callback.DeleteDeviceLinkageCallBack;
import com.brirolor.areasdk.sdk.callback.DeleteDoorLockPasswordCallBack;
import com.brirolor.areasdk.sdk.callback.DeleteRoomCallBack;
import com.brirolor.areasdk.sdk.callback.DeleteSceneCallBack;
import com.brirolor.areasdk.sdk.callback.DeleteTimedTaskCallBack;
import com.brirolor.areasdk.sdk.callback.DoorLockAlarmLinkageCallBack;
import com.brirolor.areasdk.sdk.callback.DoorLockOpenLinkageCallBack;
import com.brirolor.areasdk.sdk.callback.DoubleSetCallBack;
import com.brirolor.areasdk.sdk.callback.EditAlarmDeviceCallBack;
import com.brirolor.areasdk.sdk.callback.EditDeviceCallBack;
import com.brirolor.areasdk.sdk.callback.EditDeviceLinkageCallBack;
import com.brirolor.areasdk.sdk.callback.EditDoorLockKeyCallBack;
import com.brirolor.areasdk.sdk.callback.EditInfraredCallBack;
import com.brirolor.areasdk.sdk.callback.EditKeyCallBack;
import com.brirolor.areasdk.sdk.callback.EditMachineNameCallBack;
import com.brirolor.areasdk.sdk.callback.EditRoomCallBack;
import com.brirolor.areasdk.sdk.callback.EditSceneCallBack;
import com.brirolor.areasdk.sdk.callback.EditTimedTaskCallBack;
import com.brirolor.areasdk.sdk.callback.GetVersionCallBack;
import com.brirolor.areasdk.sdk.callback.LearnKeyCallBack;
import com.brirolor.areasdk.sdk.callback.MachineConfigCallBack;
import com.brirolor.areasdk.sdk.callback.SearchAlarmDeviceCallBack;
import com.brirolor.areasdk.sdk.callback.SearchDeviceAndRoomListCallBack;
import com.brirolor.areasdk.sdk.callback.SearchDeviceLinkageCallBack;
import com.brirolor.areasdk.sdk.callback.SearchDeviceListCallBack;
import com.brirolor.areasdk.sdk.callback.SearchDoorLockKeysCallBack;
import com.brirolor.areasdk.sdk.callback.SearchDoorLockPasswordsCallBack;
import com.brirolor.areasdk.sdk.callback.SearchInfraredCallBack;
import com.brirolor.areasdk.sdk.callback.SearchInfraredKeyCallBack;
import com.brirolor.areasdk.sdk.callback.SearchLearnedKeyCallBack;
import com.brirolor.areasdk.sdk.callback.SearchMachineCallBack;
import com.brirolor.areasdk.sdk.callback.SearchRoomCallBack;
import com.brirolor.areasdk.sdk.callback.SearchSceneCallBack;
import com.brirolor.areasdk.sdk.callback.SearchSceneLinkageCallBack;
import com.brirolor.areasdk.sdk.callback.SearchTimedTaskCallBack;
import com.brirolor.areasdk.sdk.callback.SendKeyCallBack;
import com.brirolor.areasdk.sdk.callback.SetSceneLinkageCallBack;
import com.brirolor.areasdk.sdk.callback.ToAddDeviceStatusCallBack;
import com.brirolor.areasdk.sdk.callback.ToQuitAddDeviceStatusCallBack;
import com.brirolor.areasdk.sdk.callback.UpdateVersionCallBack;
import com.brirolor.areasdk.sdk.callback.WifiConnectCallBack;

import java.io.File;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.List;

/**
 * Static facade over the AreaService singleton, so every call shares one service instance. Each
 * method forwards its arguments in the same order, except for the context unwrapping in
 * startConnectWifi and the fixed codes in the infrared search and clear calls. Validation and
 * threading are therefore decided by AreaService. No method except checkStart returns anything,
 * and outcomes reach the caller only through the callback argument. Most calls take user name,
 * password and machine address as three Strings in that order, so a swapped pair still compiles.
 */
public class AreaNetClient {

	/**
	 * sdk 初始化
	 *
	 * @param context       应用程序上下文
	 * @param port          本地端口号
	 * @param machineBindId 设备绑定ID
	 */
	public static void init(Context context, int port, long machineBindId) {
		// The context is passed on as given, not reduced to its application context as
		// startConnectWifi does.
		AreaService.getInstance().init(context, port, machineBindId);
	}

	/**
	 * 检查本地客户端是否已开启
	 */
	public static boolean checkStart() {
		// The answer is the service's isConnected flag. Nothing in this class records whether
		// start or stop was called.
		return AreaService.getInstance().isConnected();
	}

	/**
	 * 开启本地客户端
	 */
	public static void start() throws SocketException {
		// A SocketException from opening the local client propagates to the caller unchanged. It
		// is not caught or retried here.
		AreaService.getInstance().start();
	}

	/**
	 * 关闭本地客户端
	 */
	public static void stop() {
		// Because the service is shared, this stops the client for every user of this class, not
		// just the caller.
		AreaService.getInstance().stop();
	}

	/**
	 * 开始搜索设备
	 * @param timeout 搜索时长
	 * @param smc     搜索回调
	 */
	public static void searchMachine(long timeout, SearchMachineCallBack smc) {
		// The timeout is passed through untouched. Its unit, and what happens with zero or
		// negative values, are up to AreaService.
		AreaService.getInstance().searchMachine(timeout, smc);
	}

	/**
	 * 机器配置应用信息
	 *
	 * @param receiveUserName
	 * @param receivePass
	 * @param machineAddress
	 * @param thisAppAddress 本机应用地址
	 * @param appPort        应用端口
	 * @param mcc            回调接口
	 */
	public static void machineConfig(String receiveUserName, String receivePass, String machineAddress,
									 String thisAppAddress, int appPort, MachineConfigCallBack mcc) {
		// thisAppAddress and appPort describe this app's own endpoint, sent with the machine's
		// credentials and address. The machine address and the app address are both Strings next
		// to each other, so swapping them is not caught by the compiler.
		AreaService.getInstance().machineConfig(receiveUserName, receivePass, machineAddress, thisAppAddress,
				appPort, mcc);
	}

	/**
	 * 开始连接Wifi
	 *
	 * @param context
	 * @param account
	 * @param password
	 * @param wcc
	 */
	public static void startConnectWifi(Context context, String account, String password,
										WifiConnectCallBack wcc) throws
			SocketException, UnknownHostException {
		// Only the application context is forwarded, so the service never holds on to an Activity
		// or other short-lived context passed in here. A null context fails with a
		// NullPointerException on this line, before the service is reached. Both checked
		// exceptions come from the service call and are not handled here.
		AreaService.getInstance().connectWifi(context.getApplicationContext(), account, password, wcc);
	}

	/**
	 * 停止连接Wifi
	 */
	public static void stopConnectWifi() {
		// Takes no arguments, so it acts on whatever Wi-Fi attempt the shared service currently
		// holds.
		AreaService.getInstance().stopConnect();
	}

	/**
	 * 编辑机器名称
	 *
	 * @param account
	 * @param password
	 * @param machineAddress
	 * @param machineName
	 * @param  mc
	 */
	public static void editMachineName(String account, String password, String machineAddress,
										   String machineName, EditMachineNameCallBack mc) {
		AreaService.getInstance().editMachineName(account, password, machineAddress, machineName, mc);
	}

	/**
	 * 搜索所有添加的房间和设备
	 *
	 * @param receiveUserName
	 * @param receivePass
	 * @param machineAddress
	 * @param dac
	 */
	public static void searchDeviceAndRoom(String receiveUserName,
										   String receivePass, String machineAddress,
										   SearchDeviceAndRoomListCallBack dac) {
		AreaService.getInstance().searchDeviceAndRoomList(receiveUserName, receivePass, machineAddress, dac);
	}

	/**
	 * 开关控制
	 *
	 * @param receiveUserName
	 * @param receivePass
	 * @param machineAddress
	 * @param devId
	 * @param devCMD
	 * @param category
	 * @param dcc
	 */
	public static void controlDevice(String receiveUserName,
										 String receivePass, String machineAddress, int devId, int devCMD,
										 int category, ControlDeviceCallBack dcc) {
		// devId, devCMD and category are three ints forwarded in this order, so a swap between
		// them compiles silently.
		AreaService.getInstance().controlDevice(receiveUserName, receivePass, machineAddress, devId, devCMD,
				category, dcc);
	}

	/**
	 * 添加联动  传入一个联动对象
	 *
	 * @param receiveUserName
	 * @param receivePass
	 * @param machineAddress
	 * @param deviceLinkage
	 * @param dlc
	 */
	public static void addDeviceLinkage(String receiveUserName,
											String receivePass, String machineAddress,
											DeviceLinkage deviceLinkage,
											AddDeviceLinkageCallBack dlc) {
		AreaService.getInstance().addDeviceLinkage(receiveUserName, receivePass, machineAddress,
				deviceLinkage, dlc);
	}

	/**
	 * 编辑联动  传入一个联动对象
	 *
	 * @param receiveUserName
	 * @param receivePass
	 * @param machineAddress
	 * @param deviceLinkage
	 * @param dlc
	 */
	public static void editDeviceLinkage(String receiveUserName,
											 String receivePass, String machineAddress,
											 DeviceLinkage deviceLinkage,
											 EditDeviceLinkageCallBack dlc) {
		AreaService.getInstance().editDeviceLinkage(receiveUserName, receivePass, machineAddress,
				deviceLinkage, dlc);
	}

	/**
	 * 搜索设备联动
	 *
	 * @param receiveUserName
	 * @param receivePass
	 * @param machineAddress
	 * @param dlc
	 */
	public static void searchDeviceLinkage(String receiveUserName,
											   String receivePass, String machineAddress,
											   SearchDeviceLinkageCallBack dlc) {
		AreaService.getInstance().searchDeviceLinkage(receiveUserName, receivePass, machineAddress, dlc);
	}

	/**
	 * 删除设备联动
	 *
	 * @param receiveUserName
	 * @param receivePass
	 * @param machineAddress
	 * @param devId
	 * @param ddlc
	 */
	public static void deleteDeviceLinkage(String receiveUserName,
											   String receivePass, String machineAddress, int devId,
											   DeleteDeviceLinkageCallBack ddlc) {
		// Linkage is deleted by device id, while add and edit take a whole DeviceLinkage object.
		AreaService.getInstance().deleteDeviceLinkage(receiveUserName, receivePass, machineAddress, devId,
				ddlc);
	}

	/**
	 * 编辑设备
	 *
	 * @param receiveUserName
	 * @param receivePass
	 * @param machineAddress
	 * @param device
	 * @param edc
	 */
	public static void editDevice(String receiveUserName, String receivePass, String machineAddress,
									  Device device, EditDeviceCallBack edc) {
		AreaService.getInstance().editDevice(receiveUserName, receivePass, machineAddress, device, edc);
	}

	/**
	 * 删除设备
	 *
	 * @param receiveUserName
	 * @param receivePass
	 * @param machineAddress
	 * @param device
	 * @param ddb
	 */
	public static void deleteDevice(String receiveUserName, String receivePass, String machineAddress,
										Device device, DeleteDeviceCallBack ddb) {
		AreaService.getInstance().deleteDevice(receiveUserName, receivePass, machineAddress, device, ddb);
	}

	/**
	 * 添加房间
	 *
	 * @param receiveUserName
	 * @param receivePass
	 * @param machineAddress
	 * @param roomObj
	 * @param arc
	 */
	public static void addRoom(String receiveUserName, String receivePass, String machineAddress,
								   Room roomObj, AddRoomCallBack arc) {
		AreaService.getInstance().addRoom(receiveUserName, receivePass, machineAddress, roomObj, arc);
	}

	/**
	 * 编辑房间
	 *
	 * @param receiveUserName
	 * @param receivePass
	 * @param machineAddress
	 * @param roomObj
	 * @param erc
	 */
	public static void editRoom(String receiveUserName, String receivePass, String machineAddress,
									Room roomObj, EditRoomCallBack erc) {
		AreaService.getInstance().editRoom(receiveUserName, receivePass, machineAddress, roomObj, erc);
	}

	/**
	 * 删除房间
	 *
	 * @param receiveUserName
	 * @param receivePass
	 * @param machineAddress
	 * @param roomId
	 * @param drc
	 */
	public static void deleteRoom(String receiveUserName, String receivePass, String machineAddress,
									  int roomId, DeleteRoomCallBack drc) {
		// Rooms are deleted by id, while add and edit take a Room object. Timed tasks and scenes
		// follow the same pattern.
		AreaService.getInstance().deleteRoom(receiveUserName, receivePass, machineAddress, roomId, drc);
	}

	/**
	 * 添加定时任务
	 *
	 * @param receiveUserName
	 * @param receivePass
	 * @param machineAddress
	 * @param task
	 * @param adtcb
	 */
	public static void addTimedTask(String receiveUserName, String receivePass, String machineAddress,
										TimedTask task, AddTimedTaskCallBack adtcb) {
		AreaService.getInstance().addTimedTask(receiveUserName, receivePass, machineAddress, task, adtcb);
	}

	/**
	 * 编辑定时任务
	 *
	 * @param receiveUserName
	 * @param receivePass
	 * @param machineAddress
	 * @param task
	 * @param edtcb
	 */
	public static void editTimedTask(String receiveUserName, String receivePass, String machineAddress,
										 TimedTask task, EditTimedTaskCallBack edtcb) {
		AreaService.getInstance().editTimedTask(receiveUserName, receivePass, machineAddress, task, edtcb);
	}

	/**
	 * 搜索定时任务
	 *
	 * @param userName
	 * @param pwd
	 * @param machineAddress
	 * @param stcb
	 */
	public static void searchTimedTask(String userName, String pwd, String machineAddress,
										   SearchTimedTaskCallBack stcb) {
		AreaService.getInstance().searchTimedTask(userName, pwd, machineAddress, stcb);
	}

	/**
	 * 删除定时任务
	 *
	 * @param receiveUserName
	 * @param receivePass
	 * @param machineAddress
	 * @param taskId
	 * @param ddtcb
	 */
	public static void deleteTimedTask(String receiveUserName, String receivePass, String machineAddress,
										   int taskId, DeleteTimedTaskCallBack ddtcb) {
		AreaService.getInstance().deleteTimedTask(receiveUserName, receivePass, machineAddress, taskId, ddtcb);
	}

	/**
	 * 添加场景
	 *
	 * @param receiveUserName
	 * @param receivePass
	 * @param machineAddress
	 * @param scene
	 * @param ascc
	 */
	public static void addScene(String receiveUserName, String receivePass, String machineAddress,
									Scene scene, AddSceneCallBack ascc) {
		AreaService.getInstance().addScene(receiveUserName, receivePass, machineAddress, scene, ascc);
	}

	/**
	 * 编辑场景
	 *
	 * @param receiveUserName
	 * @param receivePass
	 * @param machineAddress
	 * @param scene
	 * @param escc
	 */
	public static void editScene(String receiveUserName, String receivePass, String machineAddress,
									 Scene scene, EditSceneCallBack escc) {
		AreaService.getInstance().editScene(receiveUserName, receivePass, machineAddress, scene, escc);
	}

	/**
	 * 设置场景联动
	 *
	 * @param receiveUserName
	 * @param receivePass
	 * @param sceneId
	 * @param sceneLinkageList
	 * @param sslcb
	 */
	public static void setSceneLinkage(String receiveUserName,
										   String receivePass, int sceneId,
										   List<SceneLinkage> sceneLinkageList,
										   SetSceneLinkageCallBack sslcb) {
		// Unlike most calls in this class, no machine address is taken. Only the credentials and
		// the scene id identify the target. The list is handed over as the same reference the
		// caller holds.
		AreaService.getInstance()
				.setSceneLinkage(receiveUserName, receivePass, sceneId, sceneLinkageList, sslcb);
	}

	/**
	 * 搜索场景联动
	 *
	 * @param receiveUserName
	 * @param receivePass
	 * @param machineAddress
	 * @param sceneId
	 * @param sslcb
	 */
	public static void searchSceneLinkage(String receiveUserName, String receivePass, String machineAddress,
											  int sceneId, SearchSceneLinkageCallBack sslcb) {
		AreaService.getInstance().searchSceneLinkage(receiveUserName, receivePass, machineAddress, sceneId,
				sslcb);
	}

	/**
	 * 删除场景
	 *
	 * @param receiveUserName
	 * @param receivePass
	 * @param machineAddress
	 * @param sceneId
	 * @param dscc
	 */
	public static void deleteScene(String receiveUserName, String receivePass, String machineAddress,
									   int sceneId, DeleteSceneCallBack dscc) {
		AreaService.getInstance().deleteScene(receiveUserName, receivePass, machineAddress, sceneId, dscc);
	}

	/**
	 * 搜索所有场景
	 *
	 * @param receiveUserName
	 * @param receivePass
	 * @param machineAddress
	 * @param ssc
	 */
	public static void searchScene(String receiveUserName, String receivePass, String machineAddress,
									   SearchSceneCallBack ssc) {
		AreaService.getInstance().searchScene(receiveUserName, receivePass, machineAddress, ssc);
	}

	/**
	 * 控制场景
	 *
	 * @param receiverUserName
	 * @param receivePass
	 * @param sceneId
	 * @param cscc
	 */
	public static void controlScene(String receiverUserName, String receivePass,
										int sceneId, ControlSceneCallBack cscc) {
		// Like setSceneLinkage, this takes no machine address, only the credentials and the scene
		// id.
		AreaService.getInstance().controlScene(receiverUserName, receivePass, sceneId, cscc);
	}

	/**
	 * 搜索所有设备列表
	 *
	 * @param receiveUserName
	 * @param receivePass
	 * @param machineAddress
	 * @param dlc
	 */
	public static void searchDevice(String receiveUserName, String receivePass, String machineAddress,
										SearchDeviceListCallBack dlc) {
		AreaService.getInstance().searchDeviceList(receiveUserName, receivePass, machineAddress, dlc);
	}

	/**
	 * 搜索所有房间
	 *
	 * @param receiveUserName
	 * @param receivePass
	 * @param machineAddress
	 * @param src
	 */
	public static void searchRoom(String receiveUserName,
									  String receivePass, String machineAddress, SearchRoomCallBack src) {
		AreaService.getInstance().searchRoom(receiveUserName, receivePass, machineAddress, src);
	}

	/**
	 * 开始监听添加设备
	 *
	 * @param dacb
	 */
	public static void startListenAddDevice(AddDeviceCallBack dacb) {
		// Pair with stopListenAddDevice. This only registers the callback and takes no
		// credentials. It is separate from toAddDeviceStatus, which is the credentialed request to
		// the machine.
		AreaService.getInstance().addDevice(dacb);
	}

	/**
	 * 停止监听添加设备
	 */
	public static void stopListenAddDevice() {
		AreaService.getInstance().cancelAddDevice();
	}

	/**
	 * 进入设备添加状态
	 */
	public static void toAddDeviceStatus(String receiveUserName, String receivePass, String machineAddress,
											 ToAddDeviceStatusCallBack tcb) {
		// Pair with toQuitAddDeviceStatus, which takes the same credentials and machine address.
		AreaService.getInstance().toAddDeviceStatus(receiveUserName, receivePass, machineAddress, tcb);
	}

	/**
	 * 退出设备添加状态
	 */
	public static void toQuitAddDeviceStatus(String receiveUserName,
												 String receivePass, String machineAddress,
												 ToQuitAddDeviceStatusCallBack qcb) {
		AreaService.getInstance().toQuitAddDeviceStatus(receiveUserName, receivePass, machineAddress, qcb);
	}

	/**
	 * 搜索报警设备
	 */
	public static void searchAlarmDevice(String receiveUserName, String receivePass, String machineAddress,
											 SearchAlarmDeviceCallBack sacb) {
		AreaService.getInstance().searchAlarmDevice(receiveUserName, receivePass, machineAddress, sacb);
	}

	/**
	 * 编辑报警设备
	 */
	public static void editAlarmDevice(String receiveUserName, String receivePass, String machineAddress,
										   AlarmDevice device, EditAlarmDeviceCallBack eadb) {
		AreaService.getInstance().editAlarmDevice(receiveUserName, receivePass, machineAddress, device, eadb);
	}

	/**
	 * 软件更新
	 *
	 * @param softVerId 软件更新码
	 * @param file
	 * @param uvcb
	 */
	public static void updateVersion(String softVerId, File file, UpdateVersionCallBack uvcb) {
		// No credentials or machine address are taken here. Only the update code and the file
		// reach the service.
		AreaService.getInstance().updateVersion(softVerId, file, uvcb);
	}

	/**
	 * 获取版本号
	 */
	public static void getVersion(String receiveUserName, String receivePass, String machineAddress,
									  GetVersionCallBack gvb) {
		AreaService.getInstance().getVersion(receiveUserName, receivePass, machineAddress, gvb);
	}

	/**
	 * 编辑红外
	 *
	 * @param userName
	 * @param userPass
	 * @param machineAddress
	 * @param remote
	 * @param eicb
	 */
	public static void editInfrared(String userName, String userPass, String machineAddress,
										Remote remote, EditInfraredCallBack eicb) {
		AreaService.getInstance().editInfrared(userName, userPass, machineAddress, remote, eicb);
	}

	/**
	 * 搜索所有红外
	 *
	 * @param userName
	 * @param userPass
	 * @param machineAddress
	 * @param rsc
	 */
	public static void searchAllInfrared(String userName, String userPass, String machineAddress,
											 SearchInfraredCallBack rsc) {
		// 0：所有红外
		AreaService.getInstance().searchInfrared(userName, userPass, machineAddress, 0, rsc);
	}

	/**
	 * 搜索已学习的红外
	 *
	 * @param userName
	 * @param userPass
	 * @param machineAddress
	 * @param rsc
	 */
	public static void searchLearnedInfrared(String userName, String userPass, String machineAddress,
												 SearchInfraredCallBack rsc) {
		// 1：已学习的红外
		AreaService.getInstance().searchInfrared(userName, userPass, machineAddress, 1, rsc);
	}

	/**
	 * 搜索已学习的秘钥
	 *
	 * @param userName
	 * @param userPass
	 * @param machineAddress
	 * @param rsc
	 */
	public static void searchLearnedKey(String userName, String userPass, String machineAddress,
											SearchLearnedKeyCallBack rsc) {
		AreaService.getInstance().searchLearnedKey(userName, userPass, machineAddress, rsc);
	}

	/**
	 * 学习红外键值
	 *
	 * @param userName
	 * @param userPass
	 * @param machineAddress
	 * @param remoteId
	 * @param lcb
	 */
	public static void learnInfraredKey(String userName, String userPass, String machineAddress,
											int remoteId, LearnKeyCallBack lcb) {
		AreaService.getInstance().learnKey(userName, userPass, machineAddress, remoteId, lcb);
	}

	/**
	 * 发送红外键值
	 *
	 * @param userName
	 * @param userPass
	 * @param machineAddress
	 * @param infraredKeyId
	 * @param schcb
	 */
	public static void sendInfraredKey(String userName, String userPass, String machineAddress,
										   int infraredKeyId, SendKeyCallBack schcb) {
		AreaService.getInstance().sendKey(userName, userPass, machineAddress, infraredKeyId, schcb);
	}

	/**
	 * 编辑红外键值
	 *
	 * @param userName
	 * @param userPass
	 * @param machineAddress
	 * @param ink
	 * @param ekc
	 */
	public static void editInfraredKey(String userName, String userPass, String machineAddress,
										   InfraredKey ink, EditKeyCallBack ekc) {
		AreaService.getInstance().editKey(userName, userPass, machineAddress, ink, ekc);
	}

	/**
	 * 查询红外键值通过遥控器id
	 *
	 * @param userName
	 * @param userPass
	 * @param machineAddress
	 * @param remoteId
	 * @param sikcb
	 */
	public static void searchInfraredKeyByRemoteID(String userName, String userPass, String machineAddress,
													   int remoteId, SearchInfraredKeyCallBack sikcb) {
		// Keys are looked up by the same remote id that learnInfraredKey and
		// clearLearnedKeyByRemoteID take.
		AreaService.getInstance().searchInfraredKey(userName, userPass, machineAddress, remoteId, sikcb);
	}

	/**
	 * 清除该遥控器下已学习的红外键值
	 *
	 * @param userName
	 * @param userPass
	 * @param machineAddress
	 * @param remoteId
	 * @param ckcb
	 */
	public static void clearLearnedKeyByRemoteID(String userName, String userPass, String machineAddress,
													 int remoteId, ClearKeyCallBack ckcb) {
		// The trailing 0 is fixed here, so callers of this method can never pass any other value
		// for that argument of clearLearnedKey. The only choice left to them is which remote to
		// clear.
		AreaService.getInstance().clearKey(userName, userPass, machineAddress, remoteId, 0, ckcb);
	}

	/**
	 * 开启门锁开门联动
	 *
	 * @param userName
	 * @param userPass
	 * @param machineAddress
	 * @param doorLockId
	 * @param openState
	 * @param time
	 * @param dlolcb
	 */
	public static void setDoorLockOpenLinkage(String userName, String userPass, String machineAddress,
												  int doorLockId, boolean openState, int time,
												  DoorLockOpenLinkageCallBack dlolcb) {
		// openState and time are always forwarded together, even when openState is false.
		AreaService.getInstance()
				.doorLockOpenLinkage(userName, userPass, machineAddress, doorLockId, openState, time, dlolcb);
	}

	/**
	 * 搜索门锁秘钥
	 *
	 * @param userName
	 * @param userPass
	 * @param machineAddress
	 * @param doorLockId
	 * @param sdlcb
	 */
	public static void searchDoorLockKeys(String userName, String userPass, String machineAddress,
											  int doorLockId, SearchDoorLockKeysCallBack sdlcb) {
		AreaService.getInstance().searchDoorLockKeys(userName, userPass, machineAddress, doorLockId, sdlcb);
	}

	/**
	 * 搜索门锁密码
	 *
	 * @param userName
	 * @param userPass
	 * @param machineAddress
	 * @param doorLockId
	 * @param sdlcb
	 */
	public static void searchDoorLockPasswords(String userName, String userPass, String machineAddress,
												   int doorLockId, SearchDoorLockPasswordsCallBack sdlcb) {
		AreaService.getInstance().searchDoorLockPasswords(userName, userPass, machineAddress, doorLockId,
				sdlcb);
	}

	/**
	 * 编辑门锁秘钥
	 *
	 * @param userName
	 * @param userPass
	 * @param machineAddress
	 * @param keyId
	 * @param keyType
	 * @param keyName
	 * @param edlkcb
	 */
	public static void editDoorLockKey(String userName, String userPass, String machineAddress,
										   int keyId, int keyType, String keyName, EditDoorLockKeyCallBack edlkcb) {
		// keyId and keyType are both ints, forwarded in this order before the name.
		AreaService.getInstance()
				.editDoorLockKey(userName, userPass, machineAddress, keyId, keyType, keyName, edlkcb);
	}

	/**
	 * 删除门锁密码
	 *
	 * @param userName
	 * @param userPass
	 * @param machineAddress
	 * @param keyId
	 * @param keyType
	 * @param ddlkcb
	 */
	public static void deleteDoorLockPassword(String userName, String userPass, String machineAddress,
												  int keyId, int keyType, DeleteDoorLockPasswordCallBack ddlkcb) {
		// Deleting needs both keyId and keyType, not the id alone.
		AreaService.getInstance().deleteDoorLockPassword(userName, userPass, machineAddress, keyId, keyType,
				ddlkcb);
	}

	/**
	 * 添加门锁密码
	 *
	 * @param userName
	 * @param userPass
	 * @param machineAddress
	 * @param doorLockKey
	 * @param doorLockPassword
	 * @param adlkcb
	 */
	public static void addDoorLockPassword(String userName, String userPass, String machineAddress,
											   int doorLockKey, DoorLockPassword doorLockPassword,
											   AddDoorLockKeyCallBack adlkcb) {
		// The int doorLockKey goes before the DoorLockPassword object. The result arrives through
		// an AddDoorLockKeyCallBack.
		AreaService.getInstance()
				.addDoorLockKey(userName, userPass, machineAddress, doorLockKey, doorLockPassword, adlkcb);
	}

	/**
	 * 双防开
	 *
	 * @param userName
	 * @param userPass
	 * @param machineAddress
	 * @param mode
	 * @param doorLockId
	 * @param soscb
	 */
	public static void doubleSet(String userName, String userPass, String machineAddress,
									 int mode, int doorLockId, DoubleSetCallBack soscb) {
		// mode comes before doorLockId and both are ints, so the order at the call site matters.
		AreaService.getInstance().doubleSet(userName, userPass, machineAddress, mode, doorLockId, soscb);
	}

	/**
	 * 检测设置密码
	 *
	 * @param userName
	 * @param key
	 * @param machineAddress
	 * @param ccb
	 */
	public static void checkPassword(String userName, String key, String machineAddress,
										 CheckPasswordCallBack ccb) {
		// Only a user name, the key and the machine address are sent; there is no separate
		// password argument.
		AreaService.getInstance().checkPassword(userName, key, machineAddress, ccb);
	}

	/**
	 * 设置门锁报警联动
	 *
	 * @param userName
	 * @param userPass
	 * @param machineAddress
	 * @param doorlockId 门锁Id
	 * @param lowPower   低电量报警
	 * @param ppd        防撬报警
	 * @param pit        密码错误报警
	 * @param hg         门未关报警
	 * @param dlalcb
	 */
	public static void setDoorLockAlarmLinkage(String userName, String userPass, String machineAddress,
												   int doorlockId, boolean lowPower, boolean ppd, boolean pit,
												   boolean hg, DoorLockAlarmLinkageCallBack dlalcb) {
		// The four flags are forwarded in the order lowPower, ppd, pit, hg. All are boolean, so a
		// reordering at a call site would compile without complaint.
		AreaService.getInstance().doorLockAlarmLinkage(userName, userPass, machineAddress, doorlockId,
				lowPower, ppd, pit, hg, dlalcb);
	}

}
