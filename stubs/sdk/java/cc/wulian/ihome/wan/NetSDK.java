/*
 * Stand-in for the Wulian gateway SDK's NetSDK (not served by any registry). There is no gateway
 * server, so it plays the gateways in memory: every id of 12 hex digits (as on a gateway's label)
 * is a gateway with the factory password "123456", set up at its first connect, and holds four devices
 * - a two-gang light switch (type "62", endpoints "14" and "15"), a socket ("16"), a manipulator
 * ("25") and a password door lock ("70"). The answers go to the MessageCallback given to init, on
 * the SDK's own thread, with the result codes the app's callback knows: ConnectGateway 0 (ok),
 * 12 (wrong gateway id), 13 (wrong password); DeviceUp for each device on a list refresh;
 * DeviceData for each endpoint a control message changes; SetDeviceInfo "2" after a rename, then
 * DeviceUp with the new name; SetDeviceInfo "3" after a delete. A LAN search finds the gateways
 * in lan, which a run can set. A device told to blink blinks for the seconds asked (blinking).
 * Endpoint data as the devices keep it: switches and socket "1" on / "0" off (command "3" toggles,
 * "1" / "0" set); manipulator "02" open / "03" closed (commands "2" / "3"); door lock "2" locked /
 * "1" open (a command "9" + password length + password opens it).
 */
package cc.wulian.ihome.wan;

import cc.wulian.ihome.wan.entity.DeviceEPInfo;
import cc.wulian.ihome.wan.entity.DeviceInfo;
import cc.wulian.ihome.wan.entity.GatewayInfo;
import cc.wulian.ihome.wan.entity.RegisterInfo;
import cc.wulian.ihome.wan.util.MD5Util;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class NetSDK {

    private static final int RESULT_OK = 0;
    private static final int RESULT_WRONG_GATEWAY_ID = 12;
    private static final int RESULT_WRONG_PASSWORD = 13;

    private static final String GATEWAY_ID_FORM = "[0-9A-Fa-f]{12}";
    private static final String FACTORY_PASSWORD = "123456";

    private static final String MODE_MODIFY = "2";
    private static final String MODE_DELETE = "3";
    /** Endpoint id that addresses every endpoint of a device at once. */
    private static final String EP_ALL = "0";

    /** The ids of the gateways on this LAN, in the order they answer a search. */
    public static final List<String> lan = new CopyOnWriteArrayList<>(Arrays.asList("50294D2000A0"));

    private static MessageCallback callback;
    private static final Map<String, Gateway> gateways = new HashMap<>();
    private static final Set<String> connecting = new HashSet<>();
    private static final Set<String> connected = new HashSet<>();

    private static final ExecutorService sdkThread = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "wulian-netsdk");
            t.setDaemon(true);
            return t;
        }
    });

    /** A simulated gateway: its devices by id. */
    private static class Gateway {
        final Map<String, Device> devices = new LinkedHashMap<>();

        Gateway(String gwID) {
            addDevice(new Device(gwID + "01", "62", "双路开关", new String[]{"14", "15"}, "0"));
            addDevice(new Device(gwID + "02", "16", "插座", new String[]{"14"}, "0"));
            addDevice(new Device(gwID + "03", "25", "机械手", new String[]{"14"}, "03"));
            addDevice(new Device(gwID + "04", "70", "门锁", new String[]{"14"}, "2"));
        }

        void addDevice(Device device) {
            devices.put(device.devID, device);
        }
    }

    /** A simulated device: name, type and the data of each endpoint ("0" is off / closed). */
    private static class Device {
        final String devID;
        final String type;
        String name;
        final Map<String, String> epData = new LinkedHashMap<>();
        /** Until when it blinks, in ms. */
        long blinkUntil;

        Device(String devID, String type, String name, String[] eps, String initialData) {
            this.devID = devID;
            this.type = type;
            this.name = name;
            for (String ep : eps) {
                epData.put(ep, initialData);
            }
        }

        /** The endpoint data after the device carries out command on it. */
        String apply(String ep, String command) {
            String current = epData.get(ep);
            switch (type) {
                case "25":
                    if ("2".equals(command)) {
                        return "02";
                    }
                    return "3".equals(command) ? "03" : current;
                case "70":
                    return command.startsWith("9") ? "1" : current;
                default:
                    if ("3".equals(command)) {
                        return "1".equals(current) ? "0" : "1";
                    }
                    return command;
            }
        }

        DeviceEPInfo ep(String ep) {
            return new DeviceEPInfo(ep, type, name, epData.get(ep), System.currentTimeMillis());
        }

        Set<DeviceEPInfo> eps() {
            Set<DeviceEPInfo> eps = new LinkedHashSet<>();
            for (String ep : epData.keySet()) {
                eps.add(ep(ep));
            }
            return eps;
        }

        String firstEp() {
            return epData.keySet().iterator().next();
        }

        DeviceInfo info(String gwID) {
            DeviceInfo info = new DeviceInfo();
            info.setGwID(gwID);
            info.setDevID(devID);
            info.setType(type);
            info.setName(name);
            info.setIsOnline("1");
            return info;
        }
    }

    public static synchronized void init(MessageCallback messageCallback) {
        callback = messageCallback;
    }

    public static synchronized boolean isConnecting(String gwID) {
        return connecting.contains(gwID);
    }

    public static synchronized boolean isConnected(String gwID) {
        return connected.contains(gwID);
    }

    /**
     * Starts the login; the result arrives later as ConnectGateway. pwd is the MD5 of the password.
     */
    public static void connect(final String gwID, final String pwd, RegisterInfo registerInfo) {
        synchronized (NetSDK.class) {
            connecting.add(gwID);
        }
        sdkThread.execute(new Runnable() {
            @Override
            public void run() {
                int result;
                synchronized (NetSDK.class) {
                    connecting.remove(gwID);
                    if (gwID == null || !gwID.matches(GATEWAY_ID_FORM)) {
                        result = RESULT_WRONG_GATEWAY_ID;
                    } else if (!MD5Util.encrypt(FACTORY_PASSWORD).equalsIgnoreCase(pwd)) {
                        result = RESULT_WRONG_PASSWORD;
                    } else {
                        if (!gateways.containsKey(gwID)) {
                            gateways.put(gwID, new Gateway(gwID));
                        }
                        result = RESULT_OK;
                    }
                    if (result == RESULT_OK) {
                        connected.add(gwID);
                    } else {
                        connected.remove(gwID);
                    }
                }
                MessageCallback cb = callback;
                if (cb != null) {
                    cb.ConnectGateway(result, gwID, result == RESULT_OK ? new GatewayInfo(gwID) : null);
                }
            }
        });
    }

    public static synchronized void disconnectAll() {
        connecting.clear();
        connected.clear();
    }

    /**
     * Gateways answering a LAN broadcast, each as {"gwID": ...}.
     */
    public static List<JSONObject> search() {
        List<JSONObject> found = new ArrayList<>();
        for (String gwID : lan) {
            JSONObject gateway = new JSONObject();
            gateway.put("gwID", gwID);
            found.add(gateway);
        }
        return found;
    }

    /**
     * Reports every device of the gateway (or only devID when given) with DeviceUp.
     */
    public static void sendRefreshDevListMsg(final String gwID, final String devID) {
        sdkThread.execute(new Runnable() {
            @Override
            public void run() {
                List<Object[]> ups = new ArrayList<>();
                synchronized (NetSDK.class) {
                    Gateway gateway = connectedGateway(gwID);
                    if (gateway == null) {
                        return;
                    }
                    for (Device device : gateway.devices.values()) {
                        if (devID != null && !devID.equals(device.devID)) {
                            continue;
                        }
                        ups.add(new Object[]{device.info(gwID), device.eps()});
                    }
                }
                MessageCallback cb = callback;
                if (cb == null) {
                    return;
                }
                for (Object[] up : ups) {
                    @SuppressWarnings("unchecked")
                    Set<DeviceEPInfo> eps = (Set<DeviceEPInfo>) up[1];
                    cb.DeviceUp((DeviceInfo) up[0], eps, false);
                }
            }
        });
    }

    /**
     * Carries out a command on an endpoint and reports the endpoint with DeviceData. Endpoint "0"
     * addresses the whole device: data with one character per endpoint goes to them in order ("11"
     * turns both gangs of a two-gang switch on), any other data to every endpoint.
     */
    public static void sendControlDevMsg(final String gwID, final String devID, final String ep,
                                         String epType, final String data) {
        sdkThread.execute(new Runnable() {
            @Override
            public void run() {
                String type;
                List<DeviceEPInfo> changed = new ArrayList<>();
                synchronized (NetSDK.class) {
                    Gateway gateway = connectedGateway(gwID);
                    Device device = gateway == null ? null : gateway.devices.get(devID);
                    if (device == null || data == null) {
                        return;
                    }
                    type = device.type;
                    List<String> eps = new ArrayList<>(device.epData.keySet());
                    if (EP_ALL.equals(ep)) {
                        for (int i = 0; i < eps.size(); i++) {
                            String value = data.length() == eps.size() ? String.valueOf(data.charAt(i)) : data;
                            device.epData.put(eps.get(i), device.apply(eps.get(i), value));
                            changed.add(device.ep(eps.get(i)));
                        }
                    } else if (device.epData.containsKey(ep)) {
                        device.epData.put(ep, device.apply(ep, data));
                        changed.add(device.ep(ep));
                    }
                }
                MessageCallback cb = callback;
                if (cb == null) {
                    return;
                }
                for (DeviceEPInfo epInfo : changed) {
                    cb.DeviceData(gwID, devID, type, epInfo);
                }
            }
        });
    }

    /**
     * Asks the device to blink for seconds so the user can find it; nothing is reported back.
     */
    public static void sendMakeDevBlinkMsg(final String gwID, final String devID, final String seconds) {
        sdkThread.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (NetSDK.class) {
                    Gateway gateway = connectedGateway(gwID);
                    Device device = gateway == null ? null : gateway.devices.get(devID);
                    if (device != null) {
                        device.blinkUntil = System.currentTimeMillis() + Long.parseLong(seconds) * 1000;
                    }
                }
            }
        });
    }

    /** Whether the gateway's device now blinks: a run sees that it was told to. */
    public static synchronized boolean blinking(String gwID, String devID) {
        Gateway gateway = gateways.get(gwID);
        Device device = gateway == null ? null : gateway.devices.get(devID);
        return device != null && System.currentTimeMillis() < device.blinkUntil;
    }

    /**
     * Changes a device's settings: mode "2" renames it (name), mode "3" deletes it from the
     * gateway. Either way the result comes back as SetDeviceInfo with the same mode; a renamed
     * device is then reported with DeviceUp, as on a list refresh. The other arguments are
     * settings this gateway keeps no state for.
     */
    public static void sendSetDevMsg(final String gwID, final String mode, final String devID,
                                     String category, final String name, String roomID,
                                     String epType, final String ep, String epName,
                                     String epStatus, String interval, String epData,
                                     String extData) {
        sdkThread.execute(new Runnable() {
            @Override
            public void run() {
                DeviceInfo info;
                DeviceEPInfo epInfo;
                DeviceInfo upInfo = null;
                Set<DeviceEPInfo> upEps = null;
                synchronized (NetSDK.class) {
                    Gateway gateway = connectedGateway(gwID);
                    Device device = gateway == null ? null : gateway.devices.get(devID);
                    if (device == null) {
                        return;
                    }
                    if (MODE_MODIFY.equals(mode)) {
                        if (name != null) {
                            device.name = name;
                        }
                        upInfo = device.info(gwID);
                        upEps = device.eps();
                    } else if (MODE_DELETE.equals(mode)) {
                        gateway.devices.remove(devID);
                    } else {
                        return;
                    }
                    info = device.info(gwID);
                    epInfo = device.ep(device.epData.containsKey(ep) ? ep : device.firstEp());
                }
                MessageCallback cb = callback;
                if (cb == null) {
                    return;
                }
                cb.SetDeviceInfo(mode, info, epInfo);
                if (upInfo != null) {
                    cb.DeviceUp(upInfo, upEps, false);
                }
            }
        });
    }

    private static Gateway connectedGateway(String gwID) {
        return connected.contains(gwID) ? gateways.get(gwID) : null;
    }
}
