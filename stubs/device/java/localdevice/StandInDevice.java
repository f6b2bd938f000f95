/*
 * Stand-in for the LAN smart-home host ("machine") that com.brirolor.areasdk (AreaNetClient) and the
 * older com.welmelor.app.smarthome stack talk to over UDP: frames of id [0], length [4], type [8], all
 * ints little-endian, strings zero-padded. It plays one host on a loopback address: answers the search,
 * the ELEC (type 20) and ZNBOX (type 0x9001) commands the app sends, the password check (17) and change
 * (0x502); another command gets no reply (a ZNBOX one with a wrong password the wrong-password reply).
 * It keeps rooms, devices with their states, scenes, remotes, keys and the keys learned for each remote,
 * scene sequences, timed tasks, alarm devices and linkage in plain collections; checks the password's
 * MD5 and answers wrong-password replies; acks every frame with its packet id; sends "device added"
 * (ZNBOX 42) when the app puts it in add mode and a device is waiting to pair. It is the host of one
 * stack, as its areasdk setting says: areasdk's host speaks UTF-8, as areasdk writes and reads it for
 * any serial, the older stack's gateway GBK (the frames of the search and of some lists are the same in
 * both stacks). On port 7001 it hears SmartLink (the lengths of the datagrams the app sends to the
 * Wi-Fi's broadcast address: v3 marks 400 + position, then 76 + byte of "ssid\0password"), answers the
 * app's SmartLink socket once it has both and sends CONNECT_OK (ZNBOX 59, with a hardware code of its
 * own serial) to the app's UDP port. A scene run sets the devices of the scene's sequence to their
 * statuses. startRelay also plays the older stack's relay host on port 9888: it looks up this device
 * (type 16) and forwards packets to it (type 525).
 *
 * Own start: java stubs/device/java/localdevice/StandInDevice.java [address [port [password [app port [areasdk]]]]]
 */
package localdevice;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StandInDevice {

    public static final Charset GBK = Charset.forName("GBK");
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Whether this is the host areasdk talks to (strings UTF-8, timed tasks with their names, the
     * active scene in the scene list) rather than the older stack's gateway (strings GBK).
     */
    public volatile boolean areasdk;

    // ---- state (plain collections; tests and later stand-ins read and seed them) ----
    public volatile String name = "Home host";
    public volatile String serial = "A1B2C3D4E5F60718";
    /** 8: the infrared host type both stacks keep (areasdk stores it as 2). */
    public volatile int machineType = 8;
    public volatile String password = "888888";
    public volatile String version = "V2.1.0";
    /** room id -> name */
    public final Map<Integer, String> rooms = new LinkedHashMap<>();
    /** device id -> {unit, type, room, status}, names in deviceNames */
    public final Map<Integer, int[]> devices = new LinkedHashMap<>();
    public final Map<Integer, String> deviceNames = new LinkedHashMap<>();
    /** scene id -> name */
    public final Map<Integer, String> scenes = new LinkedHashMap<>();
    public volatile int activeScene;
    /** scene id -> entries of 20 bytes as sent (devId, remoteId, status, time, pad) */
    public final Map<Integer, List<int[]>> sceneSequences = new LinkedHashMap<>();
    /** remote id -> {devType}, names in remoteNames */
    public final Map<Integer, Integer> remotes = new LinkedHashMap<>();
    public final Map<Integer, String> remoteNames = new LinkedHashMap<>();
    /** key id -> {type, remoteId, x, y}, names in keyNames */
    public final Map<Integer, int[]> keys = new LinkedHashMap<>();
    public final Map<Integer, String> keyNames = new LinkedHashMap<>();
    /** learned key id -> the remote it was learned for */
    public final Map<Integer, Integer> learnedKeys = new LinkedHashMap<>();
    /** IR codes the device has heard on its receiver and not yet learned (a user pressing a remote). */
    public final List<Integer> irSignals = new ArrayList<>();
    /** key ids sent out as IR, in order */
    public final List<Integer> sentKeys = new ArrayList<>();
    /** timed task id -> {status, hour, minute, second, weekday bits, scene id} (ZNBOX 20/22), areasdk's names in timedTaskNames */
    public final Map<Integer, int[]> timedTasks = new LinkedHashMap<>();
    private final Map<Integer, String> timedTaskNames = new LinkedHashMap<>();
    /** alarm device id -> {intoDelay, alarmDelay, add} (add: the older stack's trigger-scene flag) */
    public final Map<Integer, int[]> alarmDevices = new LinkedHashMap<>();
    /** door lock id -> keys {id, type, label} */
    public final Map<Integer, List<String[]>> doorKeys = new LinkedHashMap<>();
    /** door lock id -> temporary passwords {id, password, hours, uses, date} */
    public final Map<Integer, List<String[]>> doorPasswords = new LinkedHashMap<>();
    public volatile int maxDoorPasswords = 5;
    /** door lock id -> {enabled, scene id} opened with the door */
    public final Map<Integer, int[]> doorOpenLinkage = new LinkedHashMap<>();
    /** door lock id -> alarm linkage flags as sent ('1'/'0' for low power, tamper, wrong password, door open) */
    public final Map<Integer, String> doorAlarmLinkage = new LinkedHashMap<>();
    /** two-way switches: main device id -> the device that follows it */
    public final Map<Integer, Integer> twoWay = new LinkedHashMap<>();
    /** device-to-scene linkage id -> {device id, device status, scene id} (older stack, ZNBOX 24/26) */
    public final Map<Integer, int[]> linkages = new LinkedHashMap<>();
    /** firmware chunks received, in order */
    public final List<byte[]> firmware = new ArrayList<>();
    /** devices waiting to pair in add mode: {unit, type, room} with names in pendingNames */
    public final List<int[]> pendingDevices = new ArrayList<>();
    public final List<String> pendingNames = new ArrayList<>();
    public volatile boolean addMode;
    /** frame types and commands received, "type/cmd", in order */
    public final List<String> received = new ArrayList<>();

    /** The Wi-Fi name and password SmartLink handed over; null before. */
    public volatile String wifiSsid, wifiPassword;
    /** The app's own UDP port (7800 on a phone), where CONNECT_OK goes. */
    public volatile int appPort = 7800;
    /** SmartLink v3 as heard: position -> (byte -> times it followed that position's mark) */
    private final Map<Integer, Map<Integer, Integer>> heard = new LinkedHashMap<>();

    /** How long a learn waits for an IR signal before answering "timeout". */
    public volatile long learnWaitMillis = 1500;
    /** Entries per reply page of the lists. */
    public volatile int pageSize = 8;

    private DatagramSocket socket;
    private DatagramSocket smartLink;
    private SocketAddress app;
    private int nextId = (int) (System.nanoTime() & 0xFFFFFF);
    private final Map<String, Long> seen = new LinkedHashMap<>();

    public StandInDevice() {
        String[] roomNames = {"客厅", "主卧", "次卧", "厨房", "书房", "餐厅", "阳台", "卫生间", "儿童房", "车库"};
        for (int i = 0; i < roomNames.length; i++) rooms.put(i + 1, roomNames[i]);
        for (int i = 1; i <= 12; i++) {
            devices.put(i, new int[]{i, i % 3 == 0 ? 2 : 1, 1 + (i - 1) % roomNames.length, 0});
            deviceNames.put(i, (i % 3 == 0 ? "窗帘" : "灯") + i);
        }
        String[] sceneNames = {"回家", "离家", "就餐", "影院", "睡眠", "起床", "会客", "阅读", "音乐", "晚安"};
        for (int i = 0; i < sceneNames.length; i++) scenes.put(i + 1, sceneNames[i]);
        remotes.put(1, 1);
        remoteNames.put(1, "空调");
        remotes.put(2, 2);
        remoteNames.put(2, "电视");
        alarmDevices.put(20, new int[]{30, 10, 1});
        devices.put(13, new int[]{13, 18, 1, 0});
        deviceNames.put(13, "门锁");
        List<String[]> lockKeys = new ArrayList<>();
        lockKeys.add(new String[]{"1", "1", "指纹1"});
        lockKeys.add(new String[]{"2", "2", "门卡"});
        doorKeys.put(13, lockKeys);
        pendingDevices.add(new int[]{1, 1, 1});
        pendingNames.add("新灯");
    }

    public StandInDevice start(String address, int port) throws Exception {
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(address), port));
        Thread loop = new Thread(this::loop, "stand-in device");
        loop.setDaemon(true);
        loop.start();
        smartLink = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(address), 7001));
        Thread listen = new Thread(this::smartLinkLoop, "stand-in device smartlink");
        listen.setDaemon(true);
        listen.start();
        return this;
    }

    public void stop() {
        socket.close();
        smartLink.close();
        if (relay != null) relay.close();
    }

    public static void main(String[] args) throws Exception {
        StandInDevice device = new StandInDevice();
        if (args.length > 2) device.password = args[2];
        if (args.length > 3) device.appPort = Integer.parseInt(args[3]);
        device.areasdk = args.length > 4 && args[4].equals("areasdk");
        String address = args.length > 0 ? args[0] : "127.0.0.2";
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 7800;
        device.start(address, port);
        System.out.println("stand-in device " + device.serial + " on " + address + ":" + port
                + ", password " + device.password);
        Thread.currentThread().join();
    }

    // ---- UDP loop and frame dispatch ----

    private void loop() {
        byte[] buffer = new byte[2048];
        while (!socket.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                byte[] in = new byte[packet.getLength()];
                System.arraycopy(buffer, 0, in, 0, in.length);
                if (in.length <= 12) continue; // the app's ack of a frame of ours
                socket.send(new DatagramPacket(in, 0, 4, packet.getSocketAddress()));
                // the older stack sends every search with id 0: a search is answered each time; a resent
                // frame repeats its bytes, while two frames built in one millisecond share only their id
                if (getInt(in, 8) != 515 && repeated(packet.getSocketAddress() + "/" + Arrays.toString(in))) continue;
                synchronized (this) {
                    app = packet.getSocketAddress();
                    dispatch(in);
                }
            } catch (Exception e) {
                if (!socket.isClosed()) e.printStackTrace();
            }
        }
    }

    private synchronized boolean repeated(String key) {
        long now = System.currentTimeMillis();
        seen.values().removeIf(t -> t + 3200 < now);
        return seen.put(key, now) != null;
    }

    private void dispatch(byte[] in) throws Exception {
        int type = getInt(in, 8);
        switch (type) {
            case 515:
                received.add("515/" + getInt(in, 12));
                if (getInt(in, 12) == 0) search();
                break;
            case 20:
                received.add("20/" + getInt(in, 52));
                elec(in, getInt(in, 52));
                break;
            case 0x9001:
                received.add("36865/" + getInt(in, 48));
                znbox(in, getInt(in, 48));
                break;
            case 17:
                received.add("17");
                byte[] check = frame(17, 48);
                putInt(check, 12, md5Matches(in, 12) ? 1 : 0);
                send(check);
                break;
            case 0x502:
                received.add("1282");
                boolean ok = md5Matches(in, 28);
                // [64] holds md5(new password): the device keeps the digest it is given
                if (ok) password = "md5:" + getString(in, 64, 36);
                byte[] change = frame(0x502, 24);
                putInt(change, 20, ok ? 1 : 0);
                send(change);
                break;
            default:
                received.add(String.valueOf(type));
        }
    }

    private void search() throws Exception {
        byte[] out = frame(515, 128);
        putInt(out, 12, 1);
        putInt(out, 16, machineType);
        putString(out, 36, name, 32);
        putString(out, 104, serial, 24);
        send(out);
    }

    // ---- relay host of the older stack (port 9888): the device registers there; lookup (16) and forward (525) ----

    private DatagramSocket relay;
    private SocketAddress relayClient;
    /** Whether the relay reports the device online. */
    public volatile boolean online = true;

    /** Plays the relay host on address:9888 as well, with this device registered at it. */
    public StandInDevice startRelay(String address) throws Exception {
        relay = bind(address, 9888);
        serve(relay, this::relayed, "stand-in relay");
        return this;
    }

    static DatagramSocket bind(String address, int port) throws Exception {
        return new DatagramSocket(new InetSocketAddress(InetAddress.getByName(address), port));
    }

    interface Receiver {
        void received(DatagramPacket packet) throws Exception;
    }

    /** Hands each datagram the socket receives to the receiver, on a daemon thread, until the socket closes. */
    static void serve(DatagramSocket socket, Receiver receiver, String name) {
        Thread thread = new Thread(() -> {
            byte[] buffer = new byte[2048];
            while (!socket.isClosed()) {
                try {
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                    socket.receive(packet);
                    receiver.received(packet);
                } catch (Exception e) {
                    if (!socket.isClosed()) e.printStackTrace();
                }
            }
        }, name);
        thread.setDaemon(true);
        thread.start();
    }

    private void relayed(DatagramPacket packet) throws Exception {
        byte[] in = java.util.Arrays.copyOf(packet.getData(), packet.getLength());
        if (in.length <= 12) return; // an ack, of the app or the device
        if (packet.getSocketAddress().equals(socket.getLocalSocketAddress())) {
            // the device's reply goes back to the app behind the 20 B head the forward had
            byte[] out = new byte[20 + in.length];
            putInt(out, 0, nextId++);
            putInt(out, 4, out.length);
            putInt(out, 8, 525);
            System.arraycopy(socket.getLocalAddress().getAddress(), 0, out, 12, 4);
            putInt(out, 16, socket.getLocalPort());
            System.arraycopy(in, 0, out, 20, in.length);
            relay.send(new DatagramPacket(out, out.length, relayClient));
            return;
        }
        relay.send(new DatagramPacket(in, 0, 4, packet.getSocketAddress()));
        relayClient = packet.getSocketAddress();
        int type = getInt(in, 8);
        received.add("relay " + type);
        if (type == 16) { // lookup: serial as 8 bytes at [16], last byte first -> [24] IPv4, [28] port, [32] online
            StringBuilder asked = new StringBuilder();
            for (int i = 23; i >= 16; i--) asked.append(String.format("%02X", in[i]));
            if (!asked.toString().equalsIgnoreCase(serial)) return;
            byte[] out = frame(16, 36);
            System.arraycopy(socket.getLocalAddress().getAddress(), 0, out, 24, 4);
            putInt(out, 28, socket.getLocalPort());
            putInt(out, 32, online ? 1 : 0);
            relay.send(new DatagramPacket(out, out.length, relayClient));
        } else if (type == 525) { // forward: [12] IPv4, [16] port, the inner packet from [20]
            InetAddress target = InetAddress.getByAddress(java.util.Arrays.copyOfRange(in, 12, 16));
            relay.send(new DatagramPacket(in, 20, in.length - 20, target, getInt(in, 16)));
        }
    }

    // ---- SmartLink (port 7001): only the datagrams' lengths carry data ----

    private void smartLinkLoop() {
        byte[] buffer = new byte[1024];
        int position = -1, window = 0;
        while (!smartLink.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                smartLink.receive(packet);
                int length = packet.getLength();
                if (wifiSsid != null) continue;
                if (length >= 400) {
                    position = length - 400;
                    window = 2;
                    continue;
                }
                // the plain task's frames come between a mark and its byte: count the next two
                if (window-- > 0 && length >= 76 && length < 76 + 256)
                    heard.computeIfAbsent(position, k -> new LinkedHashMap<>()).merge(length - 76, 1, Integer::sum);
                byte[] payload = decodedSmartLink();
                if (payload != null) linked(payload, packet);
            } catch (Exception e) {
                if (!smartLink.isClosed()) e.printStackTrace();
            }
        }
    }

    /** "ssid\0password" once every position has one byte seen 5 times and half as often again as any other. */
    private byte[] decodedSmartLink() {
        int length = heard.isEmpty() ? 0 : java.util.Collections.max(heard.keySet()) + 1;
        byte[] payload = new byte[length];
        int separators = 0;
        for (int i = 0; i < length; i++) {
            Map<Integer, Integer> counts = heard.get(i);
            if (counts == null) return null;
            int best = -1, bestCount = 0, second = 0;
            for (Map.Entry<Integer, Integer> e : counts.entrySet()) {
                if (e.getValue() > bestCount) {
                    second = bestCount;
                    best = e.getKey();
                    bestCount = e.getValue();
                } else {
                    second = Math.max(second, e.getValue());
                }
            }
            if (bestCount < 5 || bestCount * 2 <= second * 3) return null;
            payload[i] = (byte) best;
            if (best == 0) separators++;
        }
        return separators == 1 ? payload : null;
    }

    /** The hardware code CONNECT_OK reports: 12 bytes of the serial's MD5, so that each host has its own. */
    public byte[] hardCode() throws Exception {
        return java.util.Arrays.copyOf(MessageDigest.getInstance("MD5").digest(serial.getBytes(GBK)), 12);
    }

    private void linked(byte[] payload, DatagramPacket from) throws Exception {
        String text = new String(payload, UTF_8);
        wifiSsid = text.substring(0, text.indexOf(0));
        wifiPassword = text.substring(text.indexOf(0) + 1);
        byte[] hello = serial.getBytes(GBK);
        smartLink.send(new DatagramPacket(hello, hello.length, from.getSocketAddress()));
        Thread.sleep(500); // joining the Wi-Fi
        byte[] out = znboxReply(59, 88);
        putString(out, 16, name, 32);
        putInt(out, 48, machineType);
        putString(out, 52, serial, 24);
        System.arraycopy(hardCode(), 0, out, 76, 12);
        synchronized (this) {
            app = new InetSocketAddress(from.getAddress(), appPort);
            send(out);
        }
    }

    // ---- ELEC (type 20): tag [12], md5 [16], command [52], arguments from [56] ----

    private void elec(byte[] in, int cmd) throws Exception {
        int tag = getInt(in, 12);
        boolean ok = md5Matches(in, 16);
        switch (cmd) {
            case 0: { // GETDEVICE: [56] 0 rooms and devices, 1 rooms, 2 devices
                int what = getInt(in, 56);
                if (what != 2) sendRooms(tag, ok);
                if (what != 1) sendDevices(tag, ok);
                break;
            }
            case 4: { // CTRLDEVICE: [56] devId, [60] unit, [64] status
                int devId = getInt(in, 56);
                int status = getInt(in, 64);
                int[] dev = devices.get(devId);
                int result = !ok ? -3 : dev == null ? -1 : status;
                if (ok && dev != null) dev[3] = status;
                byte[] out = elecReply(tag, 3, 32);
                putInt(out, 20, devId);
                putInt(out, 28, result);
                send(out);
                break;
            }
            case 8: // GETSCENCE
                sendScenes(tag, ok);
                break;
            case 10: { // ACTIVESCENCE: [56] scene id
                int sceneId = getInt(in, 56);
                int result = !ok ? -1 : scenes.containsKey(sceneId) ? 0 : -2;
                if (result == 0) activeScene = sceneId;
                // a scene run sets each device of its sequence to the entry's status
                if (result == 0) for (int[] step : sceneSequences.getOrDefault(sceneId, new ArrayList<>()))
                    if (devices.containsKey(step[0])) devices.get(step[0])[3] = step[2];
                byte[] out = elecReply(tag, 11, 24);
                putInt(out, 20, result);
                send(out);
                break;
            }
            case 12: // GETDOORKEYS: [56] lock id
                sendLockList(tag, 13, getInt(in, 56), ok ? doorKeys.get(getInt(in, 56)) : null, 24);
                break;
            case 16: // GETPWDS: [56] lock id
                sendLockList(tag, 17, getInt(in, 56), ok ? doorPasswords.get(getInt(in, 56)) : null, 32);
                break;
            case 14: { // EDITKEYLABLE: [56] lock id, [60] key id, [64] label16
                int lock = getInt(in, 56);
                boolean found = false;
                if (ok) for (String[] key : doorKeys.getOrDefault(lock, new ArrayList<>()))
                    if (key[0].equals(String.valueOf(getInt(in, 60)))) {
                        key[2] = getString(in, 64, 16);
                        found = true;
                    }
                lockResult(tag, 15, lock, !ok ? -1 : found ? 0 : 2);
                break;
            }
            case 18: { // ADDTEMPPWD: [56] lock id, [60] password6, [66] hours3, [69] uses1, [70] date16
                int lock = getInt(in, 56);
                List<String[]> list = doorPasswords.computeIfAbsent(lock, k -> new ArrayList<>());
                int result = !ok ? -1 : list.size() >= maxDoorPasswords ? 1 : 0;
                if (result == 0) {
                    int id = 1;
                    for (String[] p : list) id = Math.max(id, Integer.parseInt(p[0]) + 1);
                    list.add(new String[]{String.valueOf(id), getString(in, 60, 6), getString(in, 66, 3),
                            getString(in, 69, 1), getString(in, 70, 16)});
                }
                lockResult(tag, 19, lock, result);
                break;
            }
            case 20: { // CANCELPWD: [56] lock id, [60] password id
                int lock = getInt(in, 56);
                String id = String.valueOf(getInt(in, 60));
                boolean removed = ok && doorPasswords.getOrDefault(lock, new ArrayList<>()).removeIf(p -> p[0].equals(id));
                lockResult(tag, 21, lock, !ok ? -1 : removed ? 0 : 2);
                break;
            }
            case 22: { // SETSCENE: [56] lock id, [60] scene id, [64] u16 enabled
                int lock = getInt(in, 56);
                if (ok) doorOpenLinkage.put(lock, new int[]{getShort(in, 64), getInt(in, 60)});
                lockResult(tag, 23, lock, ok ? 0 : -1);
                break;
            }
            case 24: { // SETALARM: [56] lock id, [60..63] four '1'/'0' flags
                int lock = getInt(in, 56);
                if (ok) doorAlarmLinkage.put(lock, new String(in, 60, 4, charset()));
                lockResult(tag, 25, lock, ok ? 0 : -1);
                break;
            }
        }
    }

    /** Door-lock replies: [20] lock id, [24] result. */
    private void lockResult(int tag, int cmd, int lock, int result) throws Exception {
        byte[] out = elecReply(tag, cmd, 28);
        putInt(out, 20, lock);
        putInt(out, 24, result);
        send(out);
    }

    /**
     * Door-lock lists: [20] lock id, [24] u16 pages, [26] u16 page, [28] n (-1 wrong password), entries
     * from [32]: keys 24 B (id, type, label16), passwords 32 B (id, password6, hours3, uses1, date16).
     */
    private void sendLockList(int tag, int cmd, int lock, List<String[]> entries, int width) throws Exception {
        List<Integer> indexes = new ArrayList<>();
        for (int i = 0; entries != null && i < entries.size(); i++) indexes.add(i);
        sendPages(indexes, entries != null, (on, pages, page) -> {
            byte[] out = elecReply(tag, cmd, 32 + width * on.size());
            putInt(out, 20, lock);
            putPages(out, 24, pages, page);
            putInt(out, 28, entries == null ? -1 : on.size());
            for (int i = 0; i < on.size(); i++) {
                String[] e = entries.get(on.get(i));
                int at = 32 + width * i;
                putInt(out, at, Integer.parseInt(e[0]));
                if (width == 24) {
                    putInt(out, at + 4, Integer.parseInt(e[1]));
                    putString(out, at + 8, e[2], 16);
                } else {
                    putString(out, at + 4, e[1], 7);
                    putString(out, at + 10, e[2], 4);
                    putString(out, at + 13, e[3], 2);
                    putString(out, at + 14, e[4], 17);
                }
            }
            return out;
        });
    }

    private byte[] elecReply(int tag, int cmd, int length) {
        byte[] out = frame(20, length);
        putInt(out, 12, tag);
        putInt(out, 16, cmd);
        return out;
    }

    /** Builds one reply page from the ids on it. */
    private interface Page {
        byte[] build(List<Integer> ids, int pages, int page);
    }

    /** Sends the ids pageSize to a page (one empty page when there are none or ok is false). */
    private void sendPages(List<Integer> ids, boolean ok, Page page) throws Exception {
        List<Integer> list = ok ? ids : new ArrayList<>();
        int pages = Math.max(1, (list.size() + pageSize - 1) / pageSize);
        for (int p = 1; p <= pages; p++)
            send(page.build(list.subList((p - 1) * pageSize, Math.min(list.size(), p * pageSize)), pages, p));
    }

    private void sendRooms(int tag, boolean ok) throws Exception {
        sendPages(new ArrayList<>(rooms.keySet()), ok, (ids, pages, page) -> {
            byte[] out = elecReply(tag, 5, 28 + 20 * ids.size());
            putPages(out, 20, pages, page);
            putInt(out, 24, ok ? ids.size() : -1);
            for (int i = 0; i < ids.size(); i++) {
                putInt(out, 28 + 20 * i, ids.get(i));
                putString(out, 32 + 20 * i, rooms.get(ids.get(i)), 16);
            }
            return out;
        });
    }

    private void sendDevices(int tag, boolean ok) throws Exception {
        sendPages(new ArrayList<>(devices.keySet()), ok, (ids, pages, page) -> {
            byte[] out = elecReply(tag, 1, 28 + 32 * ids.size());
            putPages(out, 20, pages, page);
            putInt(out, 24, ok ? ids.size() : -1);
            for (int i = 0; i < ids.size(); i++) {
                int[] dev = devices.get(ids.get(i));
                int at = 28 + 32 * i;
                putInt(out, at, ids.get(i));
                putInt(out, at + 4, dev[0]);
                putInt(out, at + 8, dev[1]);
                putString(out, at + 12, deviceNames.get(ids.get(i)), 16);
                putShort(out, at + 28, dev[2]);
                putShort(out, at + 30, dev[3]);
            }
            return out;
        });
    }

    /** areasdk: [24] active scene, [28] n, entries from [32]; the older stack: [24] n, entries from [28]. */
    private void sendScenes(int tag, boolean ok) throws Exception {
        boolean older = !areasdk;
        int at = older ? 28 : 32;
        sendPages(new ArrayList<>(scenes.keySet()), ok, (ids, pages, page) -> {
            byte[] out = elecReply(tag, 9, at + 20 * ids.size());
            putPages(out, 20, pages, page);
            if (!older) putInt(out, 24, activeScene);
            putInt(out, at - 4, ok ? ids.size() : -1);
            for (int i = 0; i < ids.size(); i++) {
                putInt(out, at + 20 * i, ids.get(i));
                putString(out, at + 4 + 20 * i, scenes.get(ids.get(i)), 16);
            }
            return out;
        });
    }

    // ---- ZNBOX (type 0x9001): md5 [12], command [48], arguments from [52]; reply command+1 at [12] ----

    private void znbox(byte[] in, int cmd) throws Exception {
        if (getInt(in, 12) == 55) { // firmware chunk: [16] u16 count, [18] u16 index, [20] u16 length, data from [22]
            int count = getShort(in, 16), index = getShort(in, 18), length = getShort(in, 20);
            if (index == 1) firmware.clear();
            byte[] chunk = new byte[length];
            System.arraycopy(in, 22, chunk, 0, length);
            firmware.add(chunk);
            byte[] out = znboxReply(56, 24);
            putPages(out, 16, count, index);
            putShort(out, 20, length);
            send(out);
            return;
        }
        boolean ok = md5Matches(in, 12);
        if (!ok) {
            byte[] out = znboxReply(cmd + 1, 24);
            putInt(out, 16, -1);
            send(out);
            return;
        }
        switch (cmd) {
            case 0: { // room: [52] id (1 on add), [56] name16, [72] room type, [76] mode 0 add/1 edit/2 delete
                int mode = getInt(in, 76), id = getInt(in, 52);
                String roomName = getString(in, 56, 16);
                int result = 0;
                if (mode == 0) rooms.put(nextKey(rooms), roomName);
                else if (mode == 1 && rooms.containsKey(id)) rooms.put(id, roomName);
                else if (mode == 2 && rooms.remove(id) != null) devices.values().removeIf(d -> d[2] == id);
                else result = 1;
                status(1, result);
                break;
            }
            case 4: { // device: [52] devId, [56] unit, [60] type, [64] name16, [80] room, [92] mode
                int mode = getInt(in, 92), id = getInt(in, 52);
                int result = 0;
                if (mode == 0) addMode = true;
                else if (mode == 3) addMode = false;
                else if (mode == 1 && devices.containsKey(id)) {
                    devices.get(id)[1] = getInt(in, 60);
                    devices.get(id)[2] = getInt(in, 80);
                    deviceNames.put(id, getString(in, 64, 16));
                } else if (mode == 2 && devices.remove(id) != null) {
                    deviceNames.remove(id);
                    alarmDevices.remove(id);
                } else result = 1;
                status(5, result);
                if (mode == 0) pairWaitingDevice();
                break;
            }
            case 8: { // edit alarm device: [52] devId, [56] intoDelay, [60] alarmDelay, [64] add
                int[] alarm = alarmDevices.get(getInt(in, 52));
                if (alarm != null) {
                    alarm[0] = getInt(in, 56);
                    alarm[1] = getInt(in, 60);
                    alarm[2] = getInt(in, 64);
                }
                status(9, alarm != null ? 0 : 1);
                break;
            }
            case 10: // alarm devices: n [16], 16 B entries from [20]
                sendEntries(11, alarmDevices);
                break;
            case 20: { // timed task: [52] mode 0 add/1 edit/2 delete, [56] id, areasdk's name36 at [60], then status, hour, minute, second, weekday bits, scene; ok 0/2/4, fail +1
                int mode = getInt(in, 52), at = areasdk ? 96 : 60;
                int id = mode == 0 ? nextKey(timedTasks) : getInt(in, 56);
                boolean done = mode == 2 ? timedTasks.remove(id) != null : mode == 0 || timedTasks.containsKey(id);
                if (mode == 2) timedTaskNames.remove(id);
                else if (done) {
                    timedTasks.put(id, new int[]{getInt(in, at), getInt(in, at + 4), getInt(in, at + 8), getInt(in, at + 12), in[at + 16] & 0xFF, getInt(in, at + 20)});
                    if (areasdk) timedTaskNames.put(id, getString(in, 60, 36));
                }
                status(21, 2 * mode + (done ? 0 : 1));
                break;
            }
            case 22: { // timed tasks: n [16], entries from [20]: id, areasdk's name36, status, hour, minute, second, weekday byte, scene
                int name = areasdk ? 36 : 0, width = 28 + name;
                byte[] out = znboxReply(23, 20 + width * timedTasks.size());
                putInt(out, 16, timedTasks.size());
                int i = 0;
                for (Map.Entry<Integer, int[]> e : timedTasks.entrySet()) {
                    int[] task = e.getValue();
                    int at = 20 + width * i++;
                    putInt(out, at, e.getKey());
                    if (areasdk) putString(out, at + 4, timedTaskNames.getOrDefault(e.getKey(), ""), name);
                    for (int k = 0; k < 4; k++) putInt(out, at + name + 4 + 4 * k, task[k]);
                    out[at + name + 20] = (byte) task[4];
                    putInt(out, at + name + 24, task[5]);
                }
                send(out);
                break;
            }
            case 12: // IR key: [52] 0 send / 2 learn / 5 edit, [56] key id, [60] name16, [76] type, [80] x, [84] y, [88] remote
                irKey(in, getInt(in, 52), getInt(in, 56));
                break;
            case 14: { // keys of remote [52]: [16] u16 pages, [18] u16 page, [20] n, 40 B entries from [24]
                int remoteId = getInt(in, 52);
                List<Integer> ids = new ArrayList<>();
                for (Map.Entry<Integer, int[]> e : keys.entrySet()) if (e.getValue()[1] == remoteId) ids.add(e.getKey());
                sendPages(ids, true, (on, pages, page) -> {
                    byte[] out = znboxReply(15, 24 + 40 * on.size());
                    putPages(out, 16, pages, page);
                    putInt(out, 20, on.size());
                    for (int i = 0; i < on.size(); i++) {
                        putInt(out, 24 + 40 * i, on.get(i));
                        putString(out, 28 + 40 * i, keyNames.getOrDefault(on.get(i), ""), 16);
                        int[] key = keys.get(on.get(i));
                        putInt(out, 44 + 40 * i, key[0]);
                        putInt(out, 48 + 40 * i, key[2]);
                        putInt(out, 52 + 40 * i, key[3]);
                        putInt(out, 56 + 40 * i, remoteId);
                    }
                    return out;
                });
                break;
            }
            case 16: { // remote: [52] mode (the app writes 1, edit), [56] remote id, [60] dev type, [64] name16; ok 2 * mode, fail +1
                int mode = getInt(in, 52), id = getInt(in, 56);
                boolean done = mode == 1 && remotes.containsKey(id);
                if (done) {
                    remotes.put(id, getInt(in, 60));
                    remoteNames.put(id, getString(in, 64, 16));
                }
                status(17, 2 * mode + (done ? 0 : 1));
                break;
            }
            case 18: { // remotes ([52] 0 all, 1 those with learned keys): n [16], 28 B entries from [20]: id, dev type, name16
                Map<Integer, Integer> listed = new LinkedHashMap<>(remotes);
                if (getInt(in, 52) == 1) listed.keySet().removeIf(r -> !learnedKeys.containsValue(r));
                byte[] out = znboxReply(19, 20 + 28 * listed.size());
                putInt(out, 16, listed.size());
                int i = 0;
                for (Map.Entry<Integer, Integer> e : listed.entrySet()) {
                    putInt(out, 20 + 28 * i, e.getKey());
                    putInt(out, 24 + 28 * i, e.getValue());
                    putString(out, 28 + 28 * i, remoteNames.get(e.getKey()), 16);
                    i++;
                }
                send(out);
                break;
            }
            case 34: { // scene: [52] mode 0 add/1 edit/2 delete, [56] scene id, [60] name16; ok 0/2/4, fail +1
                int mode = getInt(in, 52), id = getInt(in, 56);
                String sceneName = getString(in, 60, 16);
                boolean done = true;
                if (mode == 0) scenes.put(nextKey(scenes), sceneName);
                else if (mode == 1 && scenes.containsKey(id)) scenes.put(id, sceneName);
                else done = mode == 2 && scenes.remove(id) != null;
                status(35, 2 * mode + (done ? 0 : 1));
                break;
            }
            case 40: // host name: name32 [52]
                name = getString(in, 52, 32);
                status(41, 0);
                break;
            case 45: { // version: 32 B string at [16]
                byte[] out = znboxReply(46, 48);
                putString(out, 16, version, 32);
                send(out);
                break;
            }
            case 47: { // learned keys: n [16], ids from [20]
                byte[] out = znboxReply(48, 20 + 4 * learnedKeys.size());
                putInt(out, 16, learnedKeys.size());
                int i = 0;
                for (int key : learnedKeys.keySet()) putInt(out, 20 + 4 * i++, key);
                send(out);
                break;
            }
            case 51: { // scene sequence of scene [56]: [16]/[18] pages, [24] n, 20 B entries from [28]
                List<int[]> entries = sceneSequences.getOrDefault(getInt(in, 56), new ArrayList<>());
                List<Integer> indexes = new ArrayList<>();
                for (int i = 0; i < entries.size(); i++) indexes.add(i);
                sendPages(indexes, true, (on, pages, page) -> {
                    byte[] out = znboxReply(52, 28 + 20 * on.size());
                    putPages(out, 16, pages, page);
                    putInt(out, 24, on.size());
                    for (int i = 0; i < on.size(); i++)
                        for (int k = 0; k < 4; k++) putInt(out, 28 + 20 * i + 4 * k, entries.get(on.get(i))[k]);
                    return out;
                });
                break;
            }
            case 49: { // set scene sequence: [52] u16 count, [54] u16 index, [56] scene id, [60] n, entries from [64]
                int index = getShort(in, 54), sceneId = getInt(in, 56), n = getInt(in, 60);
                List<int[]> entries = sceneSequences.computeIfAbsent(sceneId, k -> new ArrayList<>());
                if (index == 1) entries.clear();
                for (int i = 0; i < n; i++)
                    entries.add(new int[]{getInt(in, 64 + 20 * i), getInt(in, 68 + 20 * i), getInt(in, 72 + 20 * i), getInt(in, 76 + 20 * i)});
                status(50, 0);
                break;
            }
            case 53: { // clear learned keys of remote [52] (key [56], 0 all)
                int remoteId = getInt(in, 52), keyId = getInt(in, 56);
                learnedKeys.entrySet().removeIf(k -> keyId != 0 ? k.getKey() == keyId : k.getValue() == remoteId);
                status(54, 0);
                break;
            }
            case 60: { // two-way switch: [52] main device, [56] following device; 2 main follows another, 3 already followed
                int main = getInt(in, 52), from = getInt(in, 56);
                boolean relinked = Integer.valueOf(from).equals(twoWay.get(main));
                int result = twoWay.containsValue(main) && !relinked ? 2
                        : (twoWay.containsKey(from) || twoWay.containsValue(from)) && !relinked ? 3 : 0;
                if (result == 0) twoWay.put(main, from);
                status(61, result);
                break;
            }
            case 24: { // linkage: [52] mode 0 add/1 edit/2 delete, [56] id, [60] devId, [64] status, [68] scene; ok 0/2/4, fail +1, 5 the device's status already linked
                int mode = getInt(in, 52);
                int id = mode == 0 ? nextKey(linkages) : getInt(in, 56);
                int[] linkage = {getInt(in, 60), getInt(in, 64), getInt(in, 68)};
                boolean taken = mode != 2 && linkages.entrySet().stream()
                        .anyMatch(e -> e.getKey() != id && e.getValue()[0] == linkage[0] && e.getValue()[1] == linkage[1]);
                boolean done = mode == 2 ? linkages.remove(id) != null : mode == 0 || linkages.containsKey(id);
                if (mode != 2 && done && !taken) linkages.put(id, linkage);
                status(25, taken ? 5 : 2 * mode + (done ? 0 : 1));
                break;
            }
            case 26: // linkages: n [16], 16 B entries from [20]: id, devId, status, scene
                sendEntries(27, linkages);
                break;
        }
    }

    /** A ZNBOX list of id -> three values: n [16], 16 B entries from [20] (id, then the values). */
    private void sendEntries(int reply, Map<Integer, int[]> entries) throws Exception {
        byte[] out = znboxReply(reply, 20 + 16 * entries.size());
        putInt(out, 16, entries.size());
        int i = 0;
        for (Map.Entry<Integer, int[]> e : entries.entrySet()) {
            putInt(out, 20 + 16 * i, e.getKey());
            for (int k = 0; k < 3; k++) putInt(out, 24 + 16 * i + 4 * k, e.getValue()[k]);
            i++;
        }
        send(out);
    }

    private void irKey(byte[] in, int mode, int keyId) throws Exception {
        int remote = getInt(in, 88); // the older stack names the remote; areasdk sends 0
        if (mode == 0) { // send: a key learned for the remote named, or for any when none is
            Integer learnedFor = learnedKeys.get(keyId);
            boolean learned = learnedFor != null && (remote == 0 || remote == learnedFor);
            if (learned) sentKeys.add(keyId);
            status(13, learned ? 0 : 1);
        } else if (mode == 2) { // learn: the next IR signal heard within learnWaitMillis
            long end = System.currentTimeMillis() + learnWaitMillis;
            while (irSignals.isEmpty() && System.currentTimeMillis() < end) wait(50);
            if (irSignals.isEmpty()) {
                status(13, areasdk ? 4 : 3); // areasdk reads a timeout, the older stack a failed learn
            } else {
                irSignals.remove(0);
                // the older stack's frame carries the key as it names it; areasdk's key is the one edited before
                if (remote != 0) editKey(in, keyId);
                else if (keys.containsKey(keyId)) remote = keys.get(keyId)[1];
                learnedKeys.put(keyId, remote);
                status(13, 2);
            }
        } else if (mode == 5) { // edit
            editKey(in, keyId);
            status(13, 5);
        } else if (mode == 8) { // quit learning
            status(13, 8);
        }
    }

    /** Keeps the key the frame describes: [60] name16, [76] type, [80] x, [84] y, [88] remote. */
    private void editKey(byte[] in, int keyId) {
        keys.put(keyId, new int[]{getInt(in, 76), getInt(in, 88), getInt(in, 80), getInt(in, 84)});
        keyNames.put(keyId, getString(in, 60, 16));
    }

    /** A user pressing a remote's key at the device's IR receiver. */
    public synchronized void irSignal(int code) {
        irSignals.add(code);
        notifyAll();
    }

    /** In add mode the first device waiting to pair joins and is reported (ZNBOX 42). */
    /** A user pressing the pairing key of a waiting device: it joins while the host is in add mode. */
    public synchronized void pairKey() throws Exception {
        if (addMode) pairWaitingDevice();
    }

    private void pairWaitingDevice() throws Exception {
        if (pendingDevices.isEmpty()) return;
        int[] dev = pendingDevices.remove(0);
        String devName = pendingNames.remove(0);
        int id = nextKey(devices);
        devices.put(id, new int[]{dev[0], dev[1], dev[2], 0});
        deviceNames.put(id, devName);
        byte[] out = znboxReply(42, 48);
        putInt(out, 16, id);
        putInt(out, 20, dev[0]);
        putInt(out, 24, dev[1]);
        putString(out, 28, devName, 16, GBK); // both stacks read the added device's name as GBK
        putInt(out, 44, dev[2]);
        send(out);
    }

    private void status(int cmd, int value) throws Exception {
        byte[] out = znboxReply(cmd, 24);
        putInt(out, 16, value);
        send(out);
    }

    private byte[] znboxReply(int cmd, int length) {
        byte[] out = frame(0x9001, length);
        putInt(out, 12, cmd);
        return out;
    }

    // ---- frames ----

    private byte[] frame(int type, int length) {
        byte[] out = new byte[length];
        putInt(out, 0, nextId++);
        putInt(out, 4, length);
        putInt(out, 8, type);
        return out;
    }

    private void send(byte[] out) throws Exception {
        socket.send(new DatagramPacket(out, out.length, app));
    }

    private boolean md5Matches(byte[] in, int at) throws Exception {
        String given = getString(in, at, 36);
        if (password.startsWith("md5:")) return given.equals(password.substring(4));
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(password.getBytes(UTF_8))) hex.append(String.format("%02x", b));
        return given.equals(hex.toString());
    }

    private static int nextKey(Map<Integer, ?> map) {
        int max = 0;
        for (int k : map.keySet()) max = Math.max(max, k);
        return max + 1;
    }

    public static int getInt(byte[] b, int at) {
        if (b.length < at + 4) return 0;
        return (b[at] & 0xFF) | (b[at + 1] & 0xFF) << 8 | (b[at + 2] & 0xFF) << 16 | (b[at + 3] & 0xFF) << 24;
    }

    static int getShort(byte[] b, int at) {
        return (short) ((b[at] & 0xFF) | (b[at + 1] & 0xFF) << 8);
    }

    /** The charset of the stack this host answers. */
    private Charset charset() {
        return areasdk ? UTF_8 : GBK;
    }

    private String getString(byte[] b, int at, int width) {
        int end = at;
        while (end < at + width && end < b.length && b[end] != 0) end++;
        return new String(b, at, end - at, charset());
    }

    static void putInt(byte[] b, int at, int v) {
        for (int i = 0; i < 4; i++) b[at + i] = (byte) (v >>> 8 * i);
    }

    static void putShort(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >>> 8);
    }

    private static void putPages(byte[] b, int at, int pages, int page) {
        putShort(b, at, pages);
        putShort(b, at + 2, page);
    }

    private void putString(byte[] b, int at, String s, int width) {
        putString(b, at, s, width, charset());
    }

    private static void putString(byte[] b, int at, String s, int width, Charset charset) {
        byte[] bytes = s.getBytes(charset);
        System.arraycopy(bytes, 0, b, at, Math.min(bytes.length, width - 1));
    }
}
