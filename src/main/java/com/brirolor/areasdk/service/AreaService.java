/*
 * Acts as the single entry point for talking to home-automation hosts over the local network
 * through UDP. init() records a port, a request timeout and the application context, and prepares
 * the UDP channel, the packet builder and the handler. start() then starts a heartbeat and the
 * channel, and marks the service connected. Each public operation builds a request object aimed at
 * DEFAULT_PORT on the given ip and starts it, but does nothing while not connected. Incoming
 * datagrams arrive in onReceive, which reads a packet type and a command field at fixed byte
 * offsets and submits a numbered Event to CommandBuilder. A heartbeat timeout triggers stop() and
 * then start(), so a stalled session is rebuilt with the same port and timeout.
 */
package com.brirolor.areasdk.service;

import android.content.Context;
import android.os.Handler;

import com.brirolor.areasdk.request.AddDoorLockKeyRequest;
import com.brirolor.areasdk.request.AddRoomRequest;
import com.brirolor.areasdk.request.AddSceneRequest;
import com.brirolor.areasdk.request.AddTimedTaskTask;
import com.brirolor.areasdk.request.AddDeviceRequest;
import com.brirolor.areasdk.request.AddDeviceLinkageRequest;
import com.brirolor.areasdk.request.AddDeviceRequest2;
import com.brirolor.areasdk.request.CheckPasswordRequest;
import com.brirolor.areasdk.request.ClearKeyRequest;
import com.brirolor.areasdk.request.ControlDeviceRequest;
import com.brirolor.areasdk.request.ControlSceneRequest;
import com.brirolor.areasdk.request.DeleteDeviceRequest;
import com.brirolor.areasdk.request.DeleteRoomRequest;
import com.brirolor.areasdk.request.DeleteSceneTask;
import com.brirolor.areasdk.request.DeleteTimedTaskTask;
import com.brirolor.areasdk.request.DeleteDeviceLinkageRequest;
import com.brirolor.areasdk.request.DeleteDoorLockPasswordRequest;
import com.brirolor.areasdk.request.DoorLockAlarmLinkageRequest;
import com.brirolor.areasdk.request.DoorLockOpenLinkageRequest;
import com.brirolor.areasdk.request.DoubleSetRequest;
import com.brirolor.areasdk.request.EditAlarmDeviceCommand;
import com.brirolor.areasdk.request.EditDeviceRequest;
import com.brirolor.areasdk.request.EditDoorLockKeyRequest;
import com.brirolor.areasdk.request.EditInfraredRequest;
import com.brirolor.areasdk.request.EditKeyTask;
import com.brirolor.areasdk.request.EditMachineNameCommand;
import com.brirolor.areasdk.request.EditRoomRequest;
import com.brirolor.areasdk.request.EditSceneTask;
import com.brirolor.areasdk.request.EditTimedTaskTask;
import com.brirolor.areasdk.request.EditDeviceLinkageRequest;
import com.brirolor.areasdk.request.GetVersionCommand;
import com.brirolor.areasdk.request.LearnKeyTask;
import com.brirolor.areasdk.request.MachineConfigCommand;
import com.brirolor.areasdk.request.MachineUpdateTask;
import com.brirolor.areasdk.request.QuitAddDeviceRequest;
import com.brirolor.areasdk.request.SearchAlarmDeviceRequest;
import com.brirolor.areasdk.request.SearchDeviceAndRoomListTask;
import com.brirolor.areasdk.request.SearchDeviceLinkageRequest;
import com.brirolor.areasdk.request.SearchDeviceListRequest;
import com.brirolor.areasdk.request.SearchDoorLockKeysRequest;
import com.brirolor.areasdk.request.SearchDoorLockPasswordsRequest;
import com.brirolor.areasdk.request.SearchInfraredCommand;
import com.brirolor.areasdk.request.SearchKeyTask;
import com.brirolor.areasdk.request.SearchLearnedKeyCommand;
import com.brirolor.areasdk.request.SearchMachineCommand;
import com.brirolor.areasdk.request.SearchRoomRequest;
import com.brirolor.areasdk.request.SearchSceneLinkageTask;
import com.brirolor.areasdk.request.SearchSceneTask;
import com.brirolor.areasdk.request.SearchTimedTaskRequest;
import com.brirolor.areasdk.request.SendKeyCommand;
import com.brirolor.areasdk.request.SetSceneLinkageTask;
import com.brirolor.areasdk.net.PacketBuilder;
import com.brirolor.areasdk.net.UdpChannel;
import com.brirolor.areasdk.net.UdpReceiveData;
import com.brirolor.areasdk.event.CommandBuilder;
import com.brirolor.areasdk.event.Event;
import com.brirolor.areasdk.constant.ElecCommand;
import com.brirolor.areasdk.heartbeat.HeartbeatTimer;
import com.brirolor.areasdk.smartlink.SmartLinkManipulator2;
import com.brirolor.areasdk.util.ByteUtil;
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
 * 局域网通信主入口
 *
 */
public class AreaService implements UdpChannel.Listener {

    /**
     * Initialization-on-demand holder: the JVM initializes this nested class once, on first access
     * from getInstance(), so every caller shares one AreaService without explicit locking.
     */
    private static class InstanceHolder {
        private static final AreaService INSTANCE = new AreaService();
    }

    /**
     * Every piece of session state (channel, timeout, connected flag, pending add-device and
     * upgrade tasks) lives on this one instance, so all callers see and change the same session.
     */
    public static AreaService getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Remote port that each request method passes to its request object, together with the
     * caller's ip. It is separate from the local port given to init(), which only configures the
     * UDP channel.
     */
    private final int DEFAULT_PORT = 7800;

    /**
     * Where searchMachine sends: the LAN broadcast; a run with the device on this machine sets the
     * device's loopback address here.
     */
    public static String searchAddress = "255.255.255.255";

    /**
     * 上下文
     */
    private Context appContext;
    /**
     * UDP 通道
     */
    private UdpChannel udpServer;

    /**
     * Replaced with a new PacketBuilder on every init() and handed out through getDispatcher(). It
     * is null until init() has run.
     */
    private PacketBuilder dispatcher;

    /**
     * Created lazily by the first startHeartbeat() call and reused afterwards, so the listener is
     * attached only once even across heartbeat-driven restarts.
     */
    private HeartbeatTimer heartbeatTimer;

    /**
     * Becomes true in init() and is never reset here. checkInitialized() reads it to stop start()
     * and stop() from running before init().
     */
    private boolean initialized;

    /**
     * Recreated by each init(). The no-argument Handler constructor binds to the Looper of the
     * calling thread, so init() must run on a thread that has a Looper (the Android framework
     * throws otherwise).
     */
    public ServiceHandler serviceHandler;
    /**
     * connect
     */
    private boolean connected;
    /**
     * 请求超时时间
     */
    private long timeout;

    /**
     * Kept between addDevice() calls, so repeated calls reuse one request object instead of
     * creating a new one each time. Only cancelAddDevice() clears it, and only while connected.
     */
    private AddDeviceRequest addDeviceTask;
    /**
     * Holds the most recent upgrade so that a new updateVersion() call can stop the earlier task
     * before replacing it.
     */
    private MachineUpdateTask upgradeTask;

    /**
     * Overrides nothing, so it behaves as a plain Handler on the Looper of the thread that
     * constructed it.
     */
    public static class ServiceHandler extends Handler {
        /**
         * Package-private constructor: outside this package, instances come only from init().
         */
        ServiceHandler() {
        }
    }

    /**
     * Private so that getInstance() is the only way to obtain the service.
     */
    private AreaService() {
    }

    /**
     * Builds the timer and its listener only once, then starts the timer on every call. Because
     * start() calls this method, each heartbeat-triggered restart starts the existing timer again
     * instead of adding a second listener.
     */
    private void startHeartbeat() {
        if (heartbeatTimer == null) {
            heartbeatTimer = new HeartbeatTimer();
            heartbeatTimer.setListener(new HeartbeatTimer.Listener() {
                // Regular beats need no action; only a missed beat matters.
                @Override
                public void onBeat() {
                }

                // On timeout the session is rebuilt by stop() and then start(). If start() throws,
                // the heartbeat has already been restarted but connected stays false, so every
                // request method is a no-op until a later start() succeeds.
                @Override
                public void onTimeout() {
                    stop();
                    try {
                        start();
                    } catch (SocketException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        // Runs on every call, including restarts, so a stopped timer is started again with the
        // stored application context.
        heartbeatTimer.start(appContext);
    }

    /**
     * Either throws or returns true, never false, so the if-guards in start() and stop() pass
     * whenever init() has run.
     */
    private boolean checkInitialized() {
        boolean initialized = this.initialized;
        if (!initialized) throw new RuntimeException("use AreaNetClient.init() first");
        return true;
    }

    /**
     * 搜索主机
     * @param timeout
     * @param callBack
     */
    public void searchMachine(long timeout, SearchMachineCallBack callBack) {
        // Only negative values are rejected; a zero timeout passes. This timeout belongs to the
        // search alone and is separate from the one stored by init().
        if (timeout < 0) throw new RuntimeException("searchMachine waitTime mast > 0");
        // When not connected the call returns without building the command, so the callback is
        // never invoked.
        if (isConnected()) new SearchMachineCommand(this, timeout, callBack).start();
    }

    /**
     * 初始化局域网服务，建立网络环境
     * @param context
     * @param port UDP端口
     * @param timeout 请求超时时间
     */
    public void init(Context context, int port, long timeout) {
        // Checked before any field changes, so a rejected port leaves an earlier setup intact.
        if (port <= 0) throw new RuntimeException("port must > 0");
        
        // Keeps the application context rather than the one passed in, so the long-lived singleton
        // does not hold on to a shorter-lived caller context. A null context fails here, before
        // any state is changed.
        this.appContext = context.getApplicationContext();
        // Stored without validation and passed to most request objects created later, so it only
        // affects requests started after this init().
        this.timeout = timeout;
        // The channel is created once and reused on a later init(). This service registers itself
        // as the channel's listener, which routes datagrams to onReceive().
        if (udpServer == null) udpServer = new UdpChannel(this);
        udpServer.setPort(port);
        // Stops any running channel and clears connected, so start() is needed again after every
        // init(), including a re-init of a running session.
        udpServer.stop();
        connected = false;
        
        // Fresh builder and handler on each init(). Code that fetched the old builder through
        // getDispatcher() keeps its own reference.
        dispatcher = new PacketBuilder();
        serviceHandler = new ServiceHandler();
        
        // Set last, so an exception from the port check or the context call leaves the service
        // uninitialized.
        initialized = true;
    }

    /**
     * Hands Wi-Fi provisioning to the SmartLinkManipulator2 singleton. As with the request
     * methods, nothing happens and the callback is not invoked unless start() has marked the
     * service connected.
     */
    public void connectWifi(Context context, String ssid, String password,
            WifiConnectCallBack callBack) throws SocketException, UnknownHostException {
        if (isConnected()) SmartLinkManipulator2.getInstance().connect(context, ssid, password, callBack);
    }

    /**
     * Called by UdpChannel for each received datagram. Events are produced only while
     * CommandBuilder.count() is above zero; otherwise the packet is logged and dropped. Example:
     * type 20 read at offset 8, and the ELEC_RETDEVICE code read at offset 16, yields Event(2,
     * packet).
     */
    @Override
    public void onReceive(UdpReceiveData packet) {
        System.out.println("AreaService: disposeUdpData: " + packet); 
        if (CommandBuilder.count() > 0) {
            byte[] data = packet.getData();
            // Packet type is the int at byte offset 8. The command field is read at a different
            // offset depending on this type: 16 for type 20, 12 for types 515 and 36865.
            int packType = ByteUtil.readIntAt(data, 8);
            System.out.println("AreaService: packetType = " + packType);
            // Each branch turns the packet into an Event type number and passes on the whole
            // packet unchanged. A type or command that matches no branch produces no event.
            switch (packType) {
                case 20:
                    // For this packet type the command sits at byte offset 16, four bytes further
                    // than the field read for the other types.
                    int cmd = ByteUtil.readIntAt(data, 16);
                    System.out.println("AreaService: cmd = " + cmd);

                    // An if-else chain is used because the ElecCommand codes come from getCode()
                    // calls, and a Java switch accepts only constant case labels. The first
                    // matching code wins.
                    if (cmd == ElecCommand.ELEC_RETROOM.getCode()) {
                        CommandBuilder.submit(new Event(3, packet));
                    } else if (cmd == ElecCommand.ELEC_RETDEVICE.getCode()) {
                        CommandBuilder.submit(new Event(2, packet));
                    } else if (cmd == ElecCommand.ELEC_RETSCENCE.getCode()) {
                        CommandBuilder.submit(new Event(4, packet));
                    } else if (cmd == ElecCommand.ELEC_RETSTATUS.getCode()) {
                        CommandBuilder.submit(new Event(20, packet));
                    } else if (cmd == ElecCommand.ELEC_RETACTISCENE.getCode()) {
                        CommandBuilder.submit(new Event(21, packet));
                    } else if (cmd == ElecCommand.ELEC_RETDOORKEYS.getCode()) {
                        CommandBuilder.submit(new Event(37, packet));
                    } else if (cmd == ElecCommand.ELEC_REKEYLABLE.getCode()) {
                        CommandBuilder.submit(new Event(38, packet));
                    } else if (cmd == ElecCommand.ELEC_REPWDS.getCode()) {
                        CommandBuilder.submit(new Event(39, packet));
                    } else if (cmd == ElecCommand.ELEC_RETEMPPWD.getCode()) {
                        CommandBuilder.submit(new Event(40, packet));
                    } else if (cmd == ElecCommand.ELEC_REPWD.getCode()) {
                        CommandBuilder.submit(new Event(41, packet));
                    } else if (cmd == ElecCommand.ELEC_RESCENE.getCode()) {
                        CommandBuilder.submit(new Event(42, packet));
                    } else if (cmd == ElecCommand.ELEC_REALARM.getCode()) {
                        CommandBuilder.submit(new Event(43, packet));
                    }
                    break;
                // Only a tag value of 1 at offset 12 produces Event 1; any other tag for this type
                // is ignored.
                case 515:
                    int tag = ByteUtil.readIntAt(data, 12);
                    System.out.println("AreaService: tag =  "+tag);
                    if (tag == 0x00000001) {
                        CommandBuilder.submit(new Event(1, packet));
                    }
                    
                    break;
                case 36865:
                    // 智能箱的相关设置
                    int cmdZNBox = ByteUtil.readIntAt(data, 12);
                    System.out.println("AreaService: 智能箱的相关设置  cmdZNBox=" + cmdZNBox);
                    // The mapping from command to event number is not monotonic: for example, 23
                    // gives Event 5, 21 gives Event 12 and 5 gives Event 6. A value missing from
                    // the chain, like 58, produces nothing.
                    if (cmdZNBox == 58) {
                        // 此命令不分发
                    } else if (cmdZNBox == 48) {
                        CommandBuilder.submit(new Event(27, packet));
                    } else if (cmdZNBox == 15) {
                        CommandBuilder.submit(new Event(26, packet));
                    } else if (cmdZNBox == 13) {
                        CommandBuilder.submit(new Event(28, packet));
                    } else if (cmdZNBox == 54) {
                        CommandBuilder.submit(new Event(29, packet));
                    } else if (cmdZNBox == 19) {
                        CommandBuilder.submit(new Event(24, packet));
                    } else if (cmdZNBox == 17) {
                        CommandBuilder.submit(new Event(25, packet));
                    } else if (cmdZNBox == 23) {
                        CommandBuilder.submit(new Event(5, packet));
                    } else if (cmdZNBox == 21) {
                        CommandBuilder.submit(new Event(12, packet));
                    } else if (cmdZNBox == 5) {
                        CommandBuilder.submit(new Event(6, packet));
                    } else if (cmdZNBox == 42) {
                        CommandBuilder.submit(new Event(7, packet));
                    } else if (cmdZNBox == 11) {
                        CommandBuilder.submit(new Event(8, packet));
                    } else if (cmdZNBox == 9) {
                        CommandBuilder.submit(new Event(9, packet));
                    } else if (cmdZNBox == 1) {
                        CommandBuilder.submit(new Event(10, packet));
                    } else if (cmdZNBox == 35) {
                        CommandBuilder.submit(new Event(11, packet));
                    } else if (cmdZNBox == 52) {
                        CommandBuilder.submit(new Event(15, packet));
                    } else if (cmdZNBox == 50) {
                        CommandBuilder.submit(new Event(14, packet));
                    } else if (cmdZNBox == 27) {
                        CommandBuilder.submit(new Event(22, packet));
                    } else if (cmdZNBox == 25) {
                        CommandBuilder.submit(new Event(23, packet));
                    } else if (cmdZNBox == 41) {
                        CommandBuilder.submit(new Event(31, packet));
                    } else if (cmdZNBox == 46) {
                        CommandBuilder.submit(new Event(33, packet));
                    } else if (cmdZNBox == 59) {
                        CommandBuilder.submit(new Event(35, packet));
                    } else if (cmdZNBox == 56) {
                        CommandBuilder.submit(new Event(36, packet));
                    } else if (cmdZNBox == 61) {
                        CommandBuilder.submit(new Event(44, packet));
                    }
                    break;
                // Types 17 and 1282 are dispatched without reading any command field, so every
                // packet of these types becomes Event 30 or Event 32.
                case 17:
                    CommandBuilder.submit(new Event(30, packet));
                    break;
                case 1282:
                    CommandBuilder.submit(new Event(32, packet));
                    break;

                // Unknown packet types are dropped after the type has been logged.
                default:
                    break;
            }
        }
    }

    /**
     * 添加设备到主机
     * @param callBack
     */
    public void addDevice(AddDeviceCallBack callBack) {
        // The first call creates the request. Later calls reuse it and swap in the new callback,
        // so only the latest callback stays attached. register() runs on every call, repeats
        // included.
        if (isConnected()) {
            if (addDeviceTask == null) {
                addDeviceTask = new AddDeviceRequest(this, callBack);
            } else {
                addDeviceTask.setCallback(callBack);
            }
            addDeviceTask.register();
        }
    }

    /**
     * 远程升级盒子
     * @param url
     * @param file
     * @param callBack
     */
    public void updateVersion(String url, File file, UpdateVersionCallBack callBack) {
        // Nothing happens when not connected, including the stop of a running upgrade.
        if (isConnected()) {
            // Stops any earlier upgrade before the field is overwritten, so the old task is not
            // left running without a reference.
            if (upgradeTask != null) {
                upgradeTask.stop();
            }
            // The upgrade task is launched with its own start() rather than UdpCommandTask.start(),
            // unlike the other requests.
            upgradeTask = new MachineUpdateTask(this, url, DEFAULT_PORT, file, callBack);
            upgradeTask.start();
        }
    }

    /**
     * 场景控制
     * @param mac
     * @param ip
     * @param sceneId
     * @param callBack
     */
    public void controlScene(String mac, String ip, int sceneId, ControlSceneCallBack callBack) {
        // Pattern shared by the request methods below: a new request object per call, sent to
        // DEFAULT_PORT on the given ip with the timeout stored by init(), started through
        // start().
        if (isConnected()) new ControlSceneRequest(this, mac, DEFAULT_PORT, ip, sceneId, timeout, callBack)
                .start();

    }
    
    /**
     * 设置场景联动
     * @param mac
     * @param ip
     * @param roomId
     * @param sceneLinkages
     * @param callBack
     */
    public void setSceneLinkage(String mac, String ip, int roomId, List<SceneLinkage> sceneLinkages, SetSceneLinkageCallBack callBack){
        // The scene-linkage list is handed to the task as given, with the room id as an int,
        // unlike the String room ids that several other methods take.
        if (isConnected()) new SetSceneLinkageTask(this, mac, DEFAULT_PORT, ip, roomId, sceneLinkages, timeout, callBack).start();
    }

    /**
     * 控制设备
     * @param mac
     * @param ip
     * @param roomId
     * @param keyId
     * @param keyVal
     * @param type
     * @param callBack
     */
    public void controlDevice(
            String mac,
            String ip,
            String roomId,
            int keyId,
            int keyVal,
            int type,
            ControlDeviceCallBack callBack) {

        // The key id, key value and type are forwarded unchanged. The room id travels as a String
        // here.
        if (isConnected()) {
            new ControlDeviceRequest(
                    this, mac, DEFAULT_PORT, ip, roomId, keyId, keyVal, type, timeout, callBack)
                    .start();
        }
    }

    /**
     * 清理钥匙
     * 
     * @param mac
     * @param ip
     * @param deviceId
     * @param keyId
     * @param doorLockId
     * @param callBack
     */
    public void clearKey(
            String mac,
            String ip,
            String deviceId,
            int keyId,
            int doorLockId,
            ClearKeyCallBack callBack) {
        if (isConnected()) {
            // Sends the device id, key id and door-lock id through unchanged. The request keeps
            // the caller's callback for its result.
            new ClearKeyRequest(this, mac, DEFAULT_PORT, ip, deviceId, keyId, doorLockId, timeout,
                    callBack).start();
        }
    }

    /**
     * 删除门锁密码
     * 
     * @param mac
     * @param ip
     * @param deviceId
     * @param password
     * @param doorLockId
     * @param callBack
     */
    public void deleteDoorLockPassword(
            String mac,
            String ip,
            String deviceId,
            int password,
            int doorLockId,
            DeleteDoorLockPasswordCallBack callBack) {
        if (isConnected()) {
            // The password travels as an int alongside the door-lock id; no range or format check
            // happens here.
            new DeleteDoorLockPasswordRequest(this, mac, DEFAULT_PORT, ip, deviceId, password,
                    doorLockId, timeout, callBack).start();
        }
    }

    /**
     * 二次布防
     * 
     * @param mac
     * @param ip
     * @param mainRoomId
     * @param roomId
     * @param devId
     * @param callBack
     */
    public void doubleSet(
            String mac,
            String ip,
            String mainRoomId,
            int roomId,
            int devId,
            DoubleSetCallBack callBack) {
        if (isConnected()) {
            // Carries two room identifiers, a String main room id and an int room id, plus the
            // device id, all forwarded unchanged.
            new DoubleSetRequest(this, mac, DEFAULT_PORT, ip, mainRoomId, roomId, devId, timeout,
                    callBack).start();
        }
    }

    /**
     * 修改门锁标签
     * 
     * @param mac
     * @param ip
     * @param name
     * @param deviceId
     * @param type
     * @param price
     * @param callBack
     */
    public void editDoorLockKey(
            String mac,
            String ip,
            String name,
            int deviceId,
            int type,
            String price,
            EditDoorLockKeyCallBack callBack) {
        if (isConnected()) {
            // The price travels as a String and the device id as an int; neither value is checked
            // here.
            new EditDoorLockKeyRequest(this, mac, DEFAULT_PORT, ip, name, deviceId, type, price,
                    timeout, callBack).start();
        }
    }

    /**
     * 添加门锁密码
     * 
     * @param mac
     * @param ip
     * @param pwdId
     * @param linkSerial
     * @param lockPassword
     * @param callBack
     */
    public void addDoorLockKey(
            String mac,
            String ip,
            String pwdId,
            int linkSerial,
            DoorLockPassword lockPassword,
            AddDoorLockKeyCallBack callBack) {
        if (isConnected()) {
            // The DoorLockPassword object is passed by reference, so changes to it before the
            // request reads it would be seen by the request.
            new AddDoorLockKeyRequest(this, mac, DEFAULT_PORT, ip, pwdId, linkSerial, lockPassword,
                    timeout, callBack).start();
        }
    }

    /**
     * 删除设备联动
     * 
     * @param mac
     * @param ip
     * @param roomId
     * @param deviceLinkageId
     * @param callBack
     */
    public void deleteDeviceLinkage(
            String mac,
            String ip,
            String roomId,
            int deviceLinkageId,
            DeleteDeviceLinkageCallBack callBack) {
        if (isConnected()) {
            // Identifies the linkage by an int id within a String room id.
            new DeleteDeviceLinkageRequest(this, mac, DEFAULT_PORT, ip, roomId, deviceLinkageId,
                    timeout, callBack).start();
        }
    }

    /**
     * 删除房间
     * 
     * @param mac
     * @param ip
     * @param devId
     * @param roomId
     * @param callBack
     */
    public void deleteRoom(
            String mac,
            String ip,
            String devId,
            int roomId,
            DeleteRoomCallBack callBack) {
        if (isConnected()) {
            // Here the device id is the String and the room id the int, the reverse of the order
            // used by deleteTimedTask and deleteScene.
            new DeleteRoomRequest(this, mac, DEFAULT_PORT, ip, devId, roomId, timeout, callBack)
                    .start();
        }
    }
    
    /**
     * 删除场景
     * 
     * @param mac
     * @param ip
     * @param roomId
     * @param sceneId
     * @param callBack
     */
    public void deleteScene(String mac, String ip, String roomId, int sceneId, DeleteSceneCallBack callBack){
        if (isConnected()) {
            // Scene id as int within a String room id, using the stored timeout like the other
            // delete requests.
            new DeleteSceneTask(this, mac, DEFAULT_PORT, ip, roomId, sceneId, timeout, callBack).start();
        }
    }

    /**
     * 删除定时任务
     * 
     * @param mac
     * @param ip
     * @param roomId
     * @param jobId
     * @param callBack
     */
    public void deleteTimedTask(
            String mac,
            String ip,
            String roomId,
            int jobId,
            DeleteTimedTaskCallBack callBack) {
        if (isConnected()) {
            // The job id identifies the timed task inside the String room id.
            new DeleteTimedTaskTask(this, mac, DEFAULT_PORT, ip, roomId, jobId, timeout, callBack)
                    .start();
        }
    }

    /**
     * 学习红外按键
     * 
     * @param mac
     * @param ip
     * @param longTime
     * @param deviceId
     * @param callBack
     */
    public void learnKey(
            String mac,
            String ip,
            String longTime,
            int deviceId,
            LearnKeyCallBack callBack) {
        if (isConnected()) {
            // Unlike most requests here, LearnKeyTask receives no timeout from init(); the String
            // longTime is passed to it instead.
            new LearnKeyTask(this, mac, DEFAULT_PORT, ip, longTime, deviceId, callBack).start();
        }
    }

    /**
     * 查询门锁钥匙
     * 
     * @param mac
     * @param ip
     * @param deviceId
     * @param name
     * @param callBack
     */
    public void searchDoorLockKeys(
            String mac,
            String ip,
            String deviceId,
            int name,
            SearchDoorLockKeysCallBack callBack) {
        if (isConnected()) {
            // The int argument is named name but is forwarded as given next to the String device
            // id.
            new SearchDoorLockKeysRequest(this, mac, DEFAULT_PORT, ip, deviceId, name, timeout,
                    callBack).start();
        }
    }

    /**
     * 查询门锁密码
     * 
     * @param mac
     * @param ip
     * @param deviceId
     * @param type
     * @param callBack
     */
    public void searchDoorLockPasswords(
            String mac,
            String ip,
            String deviceId,
            int type,
            SearchDoorLockPasswordsCallBack callBack) {
        if (isConnected()) {
            // The int type is forwarded unchanged to select which passwords the request asks for.
            new SearchDoorLockPasswordsRequest(this, mac, DEFAULT_PORT, ip, deviceId, type, timeout,
                    callBack).start();
        }
    }

    /**
     * 查询红外设备列表
     * 
     * @param mac
     * @param ip
     * @param roomId
     * @param type
     * @param callBack
     */
    public void searchInfrared(
            String mac,
            String ip,
            String roomId,
            int type,
            SearchInfraredCallBack callBack) {
        if (isConnected()) {
            // Room id as String plus an int type, forwarded to SearchInfraredCommand with the
            // stored timeout.
            new SearchInfraredCommand(this, mac, DEFAULT_PORT, ip, roomId, type, timeout, callBack)
                    .start();
        }
    }

    /**
     * 查询红外按键
     * 
     * @param mac
     * @param ip
     * @param deviceId
     * @param remoteId
     * @param callBack
     */
    public void searchInfraredKey(
            String mac,
            String ip,
            String deviceId,
            int remoteId,
            SearchInfraredKeyCallBack callBack) {
        if (isConnected()) {
            // Looks up keys by an int remote id on a String device id.
            new SearchKeyTask(this, mac, DEFAULT_PORT, ip, deviceId, remoteId, timeout, callBack)
                    .start();
        }
    }

    /**
     * 查询场景联动
     * 
     * @param mac
     * @param ip
     * @param roomId
     * @param sceneId
     * @param callBack
     */
    public void searchSceneLinkage(
            String mac,
            String ip,
            String roomId,
            int sceneId,
            SearchSceneLinkageCallBack callBack) {
        if (isConnected()) {
            // Scene id as int within a String room id, as in deleteScene.
            new SearchSceneLinkageTask(this, mac, DEFAULT_PORT, ip, roomId, sceneId, timeout,
                    callBack).start();
        }
    }

    /**
     * 发送红外按键
     * 
     * @param mac
     * @param ip
     * @param roomId
     * @param keyId
     * @param callBack
     */
    public void sendKey(
            String mac,
            String ip,
            String roomId,
            int keyId,
            SendKeyCallBack callBack) {
        if (isConnected()) {
            // The key id is an int within a String room id; the request object, not this method,
            // builds the packet.
            new SendKeyCommand(this, mac, DEFAULT_PORT, ip, roomId, keyId, timeout, callBack)
                    .start();
        }
    }

    /**
     * 门锁开门联动
     * 
     * @param mac
     * @param ip
     * @param accout
     * @param deviceId
     * @param oper
     * @param open
     * @param callBack
     */
    public void doorLockOpenLinkage(
            String mac,
            String ip,
            String accout,
            int deviceId,
            boolean oper,
            int open,
            DoorLockOpenLinkageCallBack callBack) {
        if (isConnected()) {
            // The boolean oper and the int open are forwarded to the request unchanged.
            new DoorLockOpenLinkageRequest(
                    this, mac, DEFAULT_PORT, ip, accout, deviceId, oper, open, timeout, callBack)
                    .start();
        }
    }

    /**
     * 门锁报警联动
     * 
     * @param mac
     * @param ip
     * @param account
     * @param deviceId
     * @param oper
     * @param isOpenWarn
     * @param isOpenRing
     * @param isOpenPush
     * @param callBack
     */
    public void doorLockAlarmLinkage(
            String mac,
            String ip,
            String account,
            int deviceId,
            boolean oper,
            boolean isOpenWarn,
            boolean isOpenRing,
            boolean isOpenPush,
            DoorLockAlarmLinkageCallBack callBack) {
        if (isConnected()) {
            // The three alarm flags are passed separately, in the order warn, ring, push, and that
            // order must match the request constructor.
            new DoorLockAlarmLinkageRequest(
                    this, mac, DEFAULT_PORT, ip, account, deviceId, oper, isOpenWarn, isOpenRing,
                    isOpenPush, timeout, callBack).start();
        }
    }

    /**
     * @param mac
     * @param ip
     * @param accout
     * @param device
     * @param callBack
     */
    public void editAlarmDevice(
            String mac,
            String ip,
            String accout,
            AlarmDevice device,
            EditAlarmDeviceCallBack callBack) {
        if (isConnected()) {
            // Sends the AlarmDevice object together with the account string.
            new EditAlarmDeviceCommand(
                    this, mac, DEFAULT_PORT, ip, accout, device, timeout, callBack).start();
        }
    }

    /**
     * 删除设备
     * 
     * @param mac
     * @param ip
     * @param accout
     * @param device
     * @param callBack
     */
    public void deleteDevice(
            String mac,
            String ip,
            String accout,
            Device device,
            DeleteDeviceCallBack callBack) {
        if (isConnected()) {
            // Takes a whole Device object rather than an id; the request object reads what it
            // needs from it.
            new DeleteDeviceRequest(
                    this, mac, DEFAULT_PORT, ip, accout, device, timeout, callBack).start();
        }
    }

    /**
     * 编辑设备
     * 
     * @param mac
     * @param ip
     * @param acc
     * @param device
     * @param callBack
     */
    public void editDevice(
            String mac,
            String ip,
            String acc,
            Device device,
            EditDeviceCallBack callBack) {
        if (isConnected()) {
            // Same shape as deleteDevice, but builds an EditDeviceRequest.
            new EditDeviceRequest(this, mac, DEFAULT_PORT, ip, acc, device, timeout, callBack)
                    .start();
        }
    }

    /**
     * 添加设别联动
     * 
     * @param mac
     * @param ip
     * @param acc
     * @param deviceLinkage
     * @param callBack
     */
    public void addDeviceLinkage(
            String mac,
            String ip,
            String acc,
            DeviceLinkage deviceLinkage,
            AddDeviceLinkageCallBack callBack) {
        if (isConnected()) {
            // The DeviceLinkage object is forwarded by reference to the add request.
            new AddDeviceLinkageRequest(
                    this, mac, DEFAULT_PORT, ip, acc, deviceLinkage, timeout, callBack).start();
        }
    }

    /**
     * 编辑设备联动
     * 
     * @param mac
     * @param ip
     * @param acc
     * @param deviceLinkage
     * @param callBack
     */
    public void editDeviceLinkage(
            String mac,
            String ip,
            String acc,
            DeviceLinkage deviceLinkage,
            EditDeviceLinkageCallBack callBack) {
        if (isConnected()) {
            // Same arguments as addDeviceLinkage, routed to the edit request instead.
            new EditDeviceLinkageRequest(
                    this, mac, DEFAULT_PORT, ip, acc, deviceLinkage, timeout, callBack).start();
        }
    }

    /**
     * 编辑红外按键
     * 
     * @param mac
     * @param ip
     * @param acc
     * @param key
     * @param callBack
     */
    public void editKey(
            String mac,
            String ip,
            String acc,
            InfraredKey key,
            EditKeyCallBack callBack) {
        if (isConnected()) {
            // Edits one InfraredKey, with the account string sent alongside.
            new EditKeyTask(this, mac, DEFAULT_PORT, ip, acc, key, timeout, callBack).start();
        }
    }

    /**
     * 编辑红外设备
     * 
     * @param mac
     * @param ip
     * @param acc
     * @param remote
     * @param callBack
     */
    public void editInfrared(
            String mac,
            String ip,
            String acc,
            Remote remote,
            EditInfraredCallBack callBack) {
        if (isConnected()) {
            // Edits a Remote (infrared device) object.
            new EditInfraredRequest(this, mac, DEFAULT_PORT, ip, acc, remote, timeout, callBack)
                    .start();
        }
    }

    /**
     * 添加房间
     * 
     * @param mac
     * @param ip
     * @param acc
     * @param room
     * @param callBack
     */
    public void addRoom(
            String mac,
            String ip,
            String acc,
            Room room,
            AddRoomCallBack callBack) {
        if (isConnected()) {
            // Adds the given Room object; any room id assignment happens outside this method.
            new AddRoomRequest(this, mac, DEFAULT_PORT, ip, acc, room, timeout, callBack).start();
        }
    }

    /**
     * 编辑房间
     * 
     * @param mac
     * @param ip
     * @param acc
     * @param room
     * @param callBack
     */
    public void editRoom(
            String mac,
            String ip,
            String acc,
            Room room,
            EditRoomCallBack callBack) {
        if (isConnected()) {
            // Edits the given Room object, using the same arguments as addRoom.
            new EditRoomRequest(this, mac, DEFAULT_PORT, ip, acc, room, timeout, callBack).start();
        }
    }

    /**
     * 添加场景
     * 
     * @param mac
     * @param ip
     * @param acc
     * @param scene
     * @param callBack
     */
    public void addScene(
            String mac,
            String ip,
            String acc,
            Scene scene,
            AddSceneCallBack callBack) {
        if (isConnected()) {
            // Adds the given Scene object.
            new AddSceneRequest(this, mac, DEFAULT_PORT, ip, acc, scene, timeout, callBack).start();
        }
    }

    /**
     * 编辑场景
     * 
     * @param mac
     * @param ip
     * @param acc
     * @param scene
     * @param callBack
     */
    public void editScene(
            String mac,
            String ip,
            String acc,
            Scene scene,
            EditSceneCallBack callBack) {
        if (isConnected()) {
            // Edits the given Scene object through EditSceneTask.
            new EditSceneTask(this, mac, DEFAULT_PORT, ip, acc, scene, timeout, callBack).start();
        }
    }

    /**
     * 添加定时任务
     * 
     * @param mac
     * @param ip
     * @param acc
     * @param timedTask
     * @param callBack
     */
    public void addTimedTask(
            String mac,
            String ip,
            String acc,
            TimedTask timedTask,
            AddTimedTaskCallBack callBack) {
        if (isConnected()) {
            // Adds the given TimedTask object.
            new AddTimedTaskTask(this, mac, DEFAULT_PORT, ip, acc, timedTask, timeout, callBack)
                    .start();
        }
    }

    /**
     * @param mac
     * @param ip
     * @param acc
     * @param timedTask
     * @param callBack
     */
    public void editTimedTask(
            String mac,
            String ip,
            String acc,
            TimedTask timedTask,
            EditTimedTaskCallBack callBack) {
        if (isConnected()) {
            // Edits the given TimedTask object, using the same arguments as addTimedTask.
            new EditTimedTaskTask(this, mac, DEFAULT_PORT, ip, acc, timedTask, timeout, callBack)
                    .start();
        }
    }

    /**
     * @param mac
     * @param ip
     * @param acc
     * @param callBack
     */
    public void checkPassword(
            String mac,
            String ip,
            String acc,
            CheckPasswordCallBack callBack) {
        if (isConnected()) {
            // Takes only the account string and no other payload; the result arrives through the
            // callback.
            new CheckPasswordRequest(this, mac, DEFAULT_PORT, ip, acc, timeout, callBack)
                    .start();
        }
    }

    /**
     * @param mac
     * @param ip
     * @param acc
     * @param callBack
     */
    public void getVersion(String mac, String ip, String acc, GetVersionCallBack callBack) {
        // Asks the host at ip for its version and reports through GetVersionCallBack, not through
        // the upgrade path.
        if (isConnected()) new GetVersionCommand(this, mac, DEFAULT_PORT, ip, acc, timeout, callBack)
                .start();
    }

    /**
     * @param mac
     * @param ip
     * @param acc
     * @param callBack
     */
    public void searchAlarmDevice(
            String mac,
            String ip,
            String acc,
            SearchAlarmDeviceCallBack callBack) {
        if (isConnected()) {
            // Query with no payload beyond the account string.
            new SearchAlarmDeviceRequest(this, mac, DEFAULT_PORT, ip, acc, timeout, callBack)
                    .start();
        }
    }

    /**
     * 查询设备和房间列表
     * 
     * @param mac
     * @param ip
     * @param acc
     * @param callBack
     */
    public void searchDeviceAndRoomList(
            String mac,
            String ip,
            String acc,
            SearchDeviceAndRoomListCallBack callBack) {
        if (isConnected()) {
            // A single request whose callback receives both devices and rooms.
            new SearchDeviceAndRoomListTask(this, mac, DEFAULT_PORT, ip, acc, timeout, callBack)
                    .start();
        }
    }

    /**
     * 查询设备联动
     * 
     * @param mac
     * @param ip
     * @param acc
     * @param callBack
     */
    public void searchDeviceLinkage(
            String mac,
            String ip,
            String acc,
            SearchDeviceLinkageCallBack callBack) {
        if (isConnected()) {
            // Account-only query for device linkages.
            new SearchDeviceLinkageRequest(this, mac, DEFAULT_PORT, ip, acc, timeout, callBack)
                    .start();
        }
    }

    /**
     * 查询设备列表
     * 
     * @param mac
     * @param ip
     * @param acc
     * @param callBack
     */
    public void searchDeviceList(
            String mac,
            String ip,
            String acc,
            SearchDeviceListCallBack callBack) {
        if (isConnected()) {
            // Account-only query for the device list.
            new SearchDeviceListRequest(this, mac, DEFAULT_PORT, ip, acc, timeout, callBack)
                    .start();
        }
    }

    /**
     * 查询学习过的按键
     * 
     * @param mac
     * @param ip
     * @param acc
     * @param callBack
     */
    public void searchLearnedKey(
            String mac,
            String ip,
            String acc,
            SearchLearnedKeyCallBack callBack) {
        if (isConnected()) {
            // Account-only query for learned keys.
            new SearchLearnedKeyCommand(this, mac, DEFAULT_PORT, ip, acc, timeout, callBack)
                    .start();
        }
    }

    /**
     * 查询房间列表
     * 
     * @param mac
     * @param ip
     * @param acc
     * @param callBack
     */
    public void searchRoom(String mac, String ip, String acc, SearchRoomCallBack callBack) {
        if (isConnected()) {
            // Logs the calling thread's name for diagnostics; this does not affect the request.
            Thread currentThread = Thread.currentThread();
            System.out.println("AreaService: " + currentThread.getName());

            new SearchRoomRequest(this, mac, DEFAULT_PORT, ip, acc, timeout, callBack).start();
        }
    }

    /**
     * 查询场景
     * 
     * @param mac
     * @param ip
     * @param acc
     * @param callBack
     */
    public void searchScene(String mac, String ip, String acc, SearchSceneCallBack callBack) {
        if (isConnected()) {
            // Account-only query for scenes.
            new SearchSceneTask(this, mac, DEFAULT_PORT, ip, acc, timeout, callBack).start();
        }
    }

    /**
     * 查询定时任务
     * 
     * @param mac
     * @param ip
     * @param acc
     * @param callBack
     */
    public void searchTimedTask(
            String mac,
            String ip,
            String acc,
            SearchTimedTaskCallBack callBack) {
        if (isConnected()) {
            // Account-only query for timed tasks.
            new SearchTimedTaskRequest(this, mac, DEFAULT_PORT, ip, acc, timeout, callBack)
                    .start();
        }
    }

    /**
     * 进入添加设备状态
     * 
     * @param mac
     * @param ip
     * @param acc
     * @param callBack
     */
    public void toAddDeviceStatus(
            String mac,
            String ip,
            String acc,
            ToAddDeviceStatusCallBack callBack) {
        if (isConnected()) {
            // Uses AddDeviceRequest2, which is separate from the stored addDeviceTask, so
            // cancelAddDevice() does not touch a request started here.
            new AddDeviceRequest2(this, mac, DEFAULT_PORT, ip, acc, timeout, callBack).start();
        }
    }

    /**
     * 退出添加设备状态
     * 
     * @param mac
     * @param ip
     * @param acc
     * @param callBack
     */
    public void toQuitAddDeviceStatus(
            String mac,
            String ip,
            String acc,
            ToQuitAddDeviceStatusCallBack callBack) {
        if (isConnected()) {
            // Counterpart to toAddDeviceStatus, again a new request on every call.
            new QuitAddDeviceRequest(this, mac, DEFAULT_PORT, ip, acc, timeout, callBack)
                    .start();
        }
    }

    /**
     * 主机配网
     * 
     * @param mac
     * @param ip
     * @param ssid
     * @param password
     * @param mode
     * @param callBack
     */
    public void machineConfig(
            String mac,
            String ip,
            String ssid,
            String password,
            int mode,
            MachineConfigCallBack callBack) {
        if (isConnected()) {
            // Sends the SSID, password and mode to the host at ip with the stored timeout, whereas
            // connectWifi goes through SmartLinkManipulator2.
            new MachineConfigCommand(this, mac, DEFAULT_PORT, ip, ssid, password, mode, timeout,
                    callBack).start();
        }
    }

    /**
     * 修改主机别名
     * 
     * @param mac
     * @param ip
     * @param acc
     * @param machineName
     * @param callBack
     */
    public void editMachineName(
            String mac,
            String ip,
            String acc,
            String machineName,
            EditMachineNameCallBack callBack) {
        // Single-statement guard: the command is built and started only while connected.
        if (isConnected()) new EditMachineNameCommand(
                this,
                mac,
                DEFAULT_PORT,
                ip,
                acc,
                machineName,
                timeout,
                callBack).start();
    }

    /**
     * 启动会话
     * @throws SocketException
     */
    public void start() throws SocketException {
        // Order matters: the heartbeat starts first, then the channel, and connected becomes true
        // only after udpServer.start() returns. If the channel throws, connected stays false.
        if (checkInitialized()) {
            startHeartbeat();
            udpServer.start();
            connected = true;
        }
    }

    /**
     * 停止会话
     */
    public void stop() {
        // The channel stops before connected is cleared, and the heartbeat is stopped last if it
        // exists. The timeout listener reaches this method as part of a restart.
        if (checkInitialized()) {
            udpServer.stop();
            connected = false;
            if (heartbeatTimer != null) heartbeatTimer.stop(appContext);
        }
    }

    /**
     * Unlike connectWifi, this neither checks connected nor requires init().
     */
    public void stopConnect() {
        SmartLinkManipulator2.getInstance().disconnect();
    }

    /**
     * Null until the first init(); after that the same channel object is returned across re-inits.
     */
    public UdpChannel getUdpServer() {
        return udpServer;
    }

    /**
     * Null before init(); a new builder is returned after each init().
     */
    public PacketBuilder getDispatcher() {
        return dispatcher;
    }

    /**
     * When not connected nothing is cleared, so the old request stays stored and the next
     * addDevice() reuses it with a new callback.
     */
    public void cancelAddDevice() {
        if (isConnected() && addDeviceTask != null) {
            addDeviceTask.unregister();
            addDeviceTask = null;
        }
    }

    /**
     * Reflects only the flag set by start() and stop() and by the heartbeat restart path, not
     * whether the network or any host is reachable.
     */
    public boolean isConnected() {
        return connected;
    }

}
