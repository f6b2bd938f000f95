package com.welmelor.app.areasdk;

import com.brirolor.areasdk.net.PacketBuilder;
import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.sdk.bean.Device;
import com.brirolor.areasdk.sdk.bean.Machine;
import com.brirolor.areasdk.sdk.bean.Room;
import com.brirolor.areasdk.sdk.bean.Scene;
import com.brirolor.areasdk.sdk.callback.ControlDeviceCallBack;
import com.brirolor.areasdk.sdk.callback.LearnKeyCallBack;
import com.brirolor.areasdk.sdk.callback.MachineConfigCallBack;
import com.brirolor.areasdk.sdk.callback.SearchDeviceAndRoomListCallBack;
import com.brirolor.areasdk.sdk.callback.SearchMachineCallBack;
import com.brirolor.areasdk.sdk.callback.SearchRoomCallBack;
import com.brirolor.areasdk.sdk.callback.SearchSceneCallBack;
import com.brirolor.areasdk.sdk.callback.UpdateVersionCallBack;
import com.brirolor.areasdk.sdk.callback.WifiConnectCallBack;
import com.brirolor.areasdk.sdk.bean.ModuleInfo;
import com.brirolor.areasdk.service.AreaService;
import com.brirolor.areasdk.util.Md5Util;
import com.welmelor.app.Backend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import localdevice.StandInDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * AreaNetClient's calls against the stand-in host on 127.0.0.2:7800; the app's own socket binds
 * 7801 (init's port), searches the device's address (AreaService.searchAddress) and sends SmartLink
 * to the broadcast address of the Wi-Fi settings, set to the device's.
 */
@RunWith(RobolectricTestRunner.class)
public class AreaNetClientTest {

    private static final String IP = "127.0.0.2";
    private StandInDevice device;
    /** What a callback reported: onSuccess's arguments, or the failure code. */
    private final List<Object> result = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void startDeviceAndClient() throws Exception {
        device = new StandInDevice().start(IP, 7800);
        device.areasdk = true;
        // The device replies to 7801, the same port init below binds for the client; the two
        // numbers must stay equal.
        device.appPort = 7801;
        // Points the client's search at the device's address rather than a broadcast.
        AreaService.searchAddress = IP;
        AreaNetClient.init(RuntimeEnvironment.getApplication(), 7801, 3000L);
        AreaNetClient.start();
    }

    @After
    public void stop() {
        // Both sides are stopped after every test so the next test can bind 7801 and 7800 again.
        AreaNetClient.stop();
        device.stop();
    }

    /**
     * Failure callbacks record only the numeric code, so tests compare against values such as -2
     * for a wrong password or -4 for an empty update file.
     */
    private void fail(int code) {
        result.add(code);
    }

    /** Sets device 3 to status as the control pages do. */
    private void controlDevice3(String password, int status) {
        // Device id 3 is fixed; the status it is set to ends up at index 3 of
        // device.devices.get(3), which the tests read back.
        AreaNetClient.controlDevice(IP, device.serial, password, 3, 0, status, new ControlDeviceCallBack() {
            public void onSuccess(int status) { result.add("status " + status); }
            public void onFail(int code, String message) { fail(code); }
        });
    }

    /**
     * Returns the first entry once any callback has added one; a test issuing a second call must
     * clear the list first or this returns the earlier result.
     */
    private Object await() throws Exception {
        Backend.waitFor(() -> !result.isEmpty());
        return result.get(0);
    }

    @Test
    public void searchFindsTheDevice() throws Exception {
        AreaNetClient.searchMachine(800, new SearchMachineCallBack() {
            public void onSuccess(List<Machine> machines) { result.add(machines); }
            public void onFail(int code, String message) { fail(code); }
        });
        // Only the first machine of the reported list is checked; the cast matches what onSuccess
        // added.
        Machine machine = ((List<Machine>) await()).get(0);
        assertEquals(device.serial, machine.getNum());
        assertEquals(IP, machine.getIp());
        assertEquals(device.name, machine.getName());
        assertEquals(2, machine.getMachineType());
    }

    @Test
    public void aWrongPasswordGivesTheWrongPasswordCode() throws Exception {
        AreaNetClient.searchRoom(IP, device.serial, "wrong", new SearchRoomCallBack() {
            public void onSuccess(List<Room> rooms) { result.add(rooms); }
            public void onFail(int code, String message) { fail(code); }
        });
        // Both the room search and the control call report -2 when the password is wrong.
        assertEquals(-2, await());
        result.clear();
        controlDevice3("wrong", 100);
        assertEquals(-2, await());
        // Device 3's status slot stays 0, so the refused control changed nothing on the device.
        assertEquals(0, device.devices.get(3)[3]);
    }

    @Test
    public void roomsDevicesAndScenesParseAcrossPages() throws Exception {
        // Room 11 is added before the search, so the parsed room list must grow to eleven and its
        // last entry must carry the new name and id.
        device.rooms.put(11, "衣帽间");
        AreaNetClient.searchDeviceAndRoom(IP, device.serial, device.password, new SearchDeviceAndRoomListCallBack() {
            public void onSuccess(List<Device> devices, List<Room> rooms) { result.add(Arrays.asList(devices, rooms)); }
            public void onFail(int code, String message) { fail(code); }
        });
        List<List<?>> lists = (List<List<?>>) await();
        List<Device> devices = (List<Device>) lists.get(0);
        List<Room> rooms = (List<Room>) lists.get(1);
        assertEquals(13, devices.size());
        // Position 11 holds device id 12; its name, type 2 and room 2 must match what the device
        // holds for that id.
        Device last = devices.get(11);
        assertEquals(12, last.getDevID());
        assertEquals("窗帘12", last.getName());
        assertEquals(2, last.getDevType());
        assertEquals(2, last.getRoomID());
        assertEquals(11, rooms.size());
        assertEquals("衣帽间", rooms.get(10).getRoomName());
        assertEquals(11, rooms.get(10).getRoomID());

        result.clear();
        // The active scene 4 must come back as onSuccess's second argument alongside the ten
        // scenes.
        device.activeScene = 4;
        AreaNetClient.searchScene(IP, device.serial, device.password, new SearchSceneCallBack() {
            public void onSuccess(List<Scene> scenes, int current) { result.add(Arrays.asList(scenes, current)); }
            public void onFail(int code, String message) { fail(code); }
        });
        List<?> sceneResult = (List<?>) await();
        List<Scene> scenes = (List<Scene>) sceneResult.get(0);
        assertEquals(10, scenes.size());
        assertEquals("晚安", scenes.get(9).getName());
        assertEquals(10, scenes.get(9).getSceneID());
        assertEquals(4, sceneResult.get(1));
    }

    @Test
    public void aDeviceControlChangesItsStateOnTheDevice() throws Exception {
        controlDevice3(device.password, 60);
        assertEquals("status 60", await());
        assertEquals(60, device.devices.get(3)[3]);
    }

    /** A host whose number is shorter than eight characters still gets the control and takes the state. */
    @Test
    public void aHostWithAShortNumberTakesTheControl() throws Exception {
        // Four characters are fewer than the 16 hex digits, or eight bytes, the frame builders
        // below take for a serial.
        device.serial = "A123";
        controlDevice3(device.password, 60);
        assertEquals("status 60", await());
        assertEquals(60, device.devices.get(3)[3]);
    }

    /** A firmware update with an empty file reports a failure and sends the host nothing. */
    @Test
    public void anUpdateWithAnEmptyFileFails() throws Exception {
        File empty = new File(RuntimeEnvironment.getApplication().getCacheDir(), "empty.bin");
        // The file is zero bytes long; the update must fail with -4 before any firmware reaches
        // the device.
        assertTrue(empty.createNewFile());
        AreaNetClient.updateVersion(IP, empty, new UpdateVersionCallBack() {
            public void onSuccess() { result.add("updated"); }
            public void onProgress(long progress, long total) { }
            public void onFail(int code, String message) { fail(code); }
        });
        assertEquals(-4, await());
        assertTrue(device.firmware.isEmpty());
    }

    @Test
    public void learningAKeySucceedsOnASignalAndTimesOutWithout() throws Exception {
        LearnKeyCallBack callBack = new LearnKeyCallBack() {
            public void onSuccess() { result.add("learned"); }
            public void onFail(int code, String message) { fail(code); }
        };
        // A signal is queued on the device before the learn request, so learning key 31 succeeds
        // and the device records key 31 with value 0.
        device.irSignal(0x20DF10EF);
        AreaNetClient.learnInfraredKey(IP, device.serial, device.password, 31, callBack);
        assertEquals("learned", await());
        assertEquals(Collections.singletonMap(31, 0), device.learnedKeys);

        result.clear();
        // No signal is queued for key 32 and the device waits 300 ms, so the client reports -1 and
        // the learned map stays as it was.
        device.learnWaitMillis = 300;
        AreaNetClient.learnInfraredKey(IP, device.serial, device.password, 32, callBack);
        assertEquals(-1, await());
        assertEquals(Collections.singletonMap(31, 0), device.learnedKeys);
    }

    @Test
    public void aPasswordChangeMakesTheNewPasswordTheOneTheDeviceTakes() throws Exception {
        // Changes the password from the device's current one to 654321 and keeps port 7800.
        AreaNetClient.machineConfig(IP, device.serial, device.password, "654321", 7800, new MachineConfigCallBack() {
            public void onSuccess() { result.add("changed"); }
            public void onFail(int code, String message) { fail(code); }
        });
        assertEquals("changed", await());
        result.clear();
        // The old password 888888 is now refused with -2, while 654321 sets device 3 to 100.
        controlDevice3("888888", 100);
        assertEquals(-2, await());
        result.clear();
        controlDevice3("654321", 100);
        assertEquals("status 100", await());
    }

    @Test
    public void smartLinkHandsTheWifiToTheDeviceAndReportsItConnected() throws Exception {
        DhcpInfo wifi = new DhcpInfo();
        wifi.ipAddress = 0x0200007F; // 127.0.0.2, first octet in the low byte
        wifi.netmask = -1;
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(wifi);
        AreaNetClient.startConnectWifi(app, "HomeWifi", "wifi-pass", new WifiConnectCallBack() {
            public void onConnect(ModuleInfo info) { }
            public void onConnectTimeOut() { result.add("timeout"); }
            public void onConnectOk(Machine machine) { result.add(machine); }
        });
        // Polls for up to 30 seconds, idling the main looper each round so anything the client
        // posted to it gets to run.
        long end = System.currentTimeMillis() + 30000;
        while (result.isEmpty() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // SmartLink is stopped before any assertion, so it does not keep sending when one fails.
        AreaNetClient.stopConnectWifi();
        Machine machine = (Machine) result.get(0);
        assertEquals(device.serial, machine.getNum());
        assertEquals(IP, machine.getIp());
        // The device recorded the SSID and password it received, showing the client passed both
        // through.
        assertEquals("HomeWifi", device.wifiSsid);
        assertEquals("wifi-pass", device.wifiPassword);
    }

    // ---- the packet builders write the offsets the host reads ----

    private static int at(byte[] frame, int offset) {
        // Reads ints with the device's own decoder, so frames are checked the way the device
        // parses them.
        return StandInDevice.getInt(frame, offset);
    }

    private static String text(byte[] frame, int offset, int width) {
        // Fixed-width text fields are padded; String.trim removes every char up to U+0020, NUL
        // included, so only the written text is left.
        return new String(frame, offset, width, Charset.forName("UTF-8")).trim();
    }

    @Test
    public void searchAndPasswordFramesCarryTheirFields() {
        PacketBuilder builder = new PacketBuilder();
        byte[] search = builder.buildHeartbeatRequest();
        // The heartbeat frame is 40 bytes and repeats its own length at offset 4, as the other
        // frames checked here do.
        assertEquals(40, search.length);
        assertEquals(40, at(search, 4));
        assertEquals(515, at(search, 8));
        assertEquals(0, at(search, 12));
        assertEquals(8, at(search, 16));

        byte[] check = builder.buildVerifyRequest("888888");
        assertEquals(48, check.length);
        assertEquals(48, at(check, 4));
        assertEquals(17, at(check, 8));
        // The password is sent as its MD5 hex digest in a 36-byte field starting at offset 12,
        // never as plain text.
        assertEquals(Md5Util.md5Hex("888888"), text(check, 12, 36));

        byte[] change = builder.buildRequestWithTwoStrings("A1B2C3D4E5F60718", "888888", "123456", 7800);
        assertEquals(change.length, at(change, 4));
        assertEquals(1282, at(change, 8));
        // The serial's eight bytes are stored reversed at offsets 12 to 19: its last byte 0x18
        // comes first and its first byte 0xA1 ends the field.
        assertEquals(0x18, change[12]);
        assertEquals((byte) 0xA1, change[19]);
        assertEquals(0, at(change, 20));
        // The port follows at 24, then the old and new password digests at 28 and 64.
        assertEquals(7800, at(change, 24));
        assertEquals(Md5Util.md5Hex("888888"), text(change, 28, 36));
        assertEquals(Md5Util.md5Hex("123456"), text(change, 64, 36));
    }

    @Test
    public void elecFramesCarryTagDigestCommandAndArguments() {
        PacketBuilder builder = new PacketBuilder();
        byte[] control = builder.buildControlDeviceRequest("888888", 7, 2, "A1B2C3D4E5F60718", 55, 4242, 4242);
        assertEquals(80, control.length);
        assertEquals(80, at(control, 4));
        assertEquals(20, at(control, 8));
        // The two 4242 arguments appear at offsets 0 and 12, ahead of the digest at 16.
        assertEquals(4242, at(control, 0));
        assertEquals(4242, at(control, 12));
        assertEquals(Md5Util.md5Hex("888888"), text(control, 16, 36));
        // After the 36-byte digest come ints at 52, 56, 60 and 64: a fixed 4, then the arguments
        // 7, 2 and 55 in call order.
        assertEquals(4, at(control, 52));
        assertEquals(7, at(control, 56));
        assertEquals(2, at(control, 60));
        assertEquals(55, at(control, 64));

        byte[] rooms = builder.buildDeviceRequest("888888", 0, "A1B2C3D4E5F60718");
        assertEquals(rooms.length, at(rooms, 4));
        assertEquals(0, at(rooms, 52));
        assertEquals(1, at(rooms, 56));
        // In this frame the reversed serial takes offsets 72 to 79, after the two ints at 52 and
        // 56.
        assertEquals(0x18, rooms[72]);
        assertEquals((byte) 0xA1, rooms[79]);

        byte[] scene = builder.buildActivateSceneRequest("888888", 6, 99, 99);
        // Scene id 6 follows the value 10 at 52, and the 99 argument lands at 12.
        assertEquals(10, at(scene, 52));
        assertEquals(6, at(scene, 56));
        assertEquals(99, at(scene, 12));
    }

    @Test
    public void znboxFramesCarryDigestCommandArgumentsAndReversedSerial() {
        PacketBuilder builder = new PacketBuilder();
        byte[] learn = builder.buildRequestWithStringAndInts("A1B2C3D4E5F60718", "888888", 2, 31, "开", 0, 0, 0, 0);
        assertEquals(learn.length, at(learn, 4));
        assertEquals(0x9001, at(learn, 8));
        assertEquals(Md5Util.md5Hex("888888"), text(learn, 12, 36));
        // In these frames the ints start at 48, right after the digest at 12..47, and the text "开"
        // fills a 16-byte field at 60; the reversed serial takes the last eight bytes.
        assertEquals(12, at(learn, 48));
        assertEquals(2, at(learn, 52));
        assertEquals(31, at(learn, 56));
        assertEquals("开", text(learn, 60, 16));
        assertEquals(0x18, learn[learn.length - 8]);
        assertEquals((byte) 0xA1, learn[learn.length - 1]);

        byte[] room = builder.buildAddKeyRequest("888888", 1, "书房", 5, 0, "A1B2C3D4E5F60718");
        assertEquals(0, at(room, 48));
        assertEquals(5, at(room, 52));
        assertEquals("书房", text(room, 56, 16));
        // In the add-key frame argument 5 goes to 52, the room name to 56 and argument 1 to 76.
        assertEquals(1, at(room, 76));

        // a serial of more than 16 hex digits keeps its first 16
        byte[] version = builder.buildRequestC("A1B2C3D4E5F6071899", "888888");
        // The last byte is still 0xA1, the serial's first byte, so the trailing "99" is the part
        // left out of the reversed field.
        assertEquals(45, at(version, 48));
        assertEquals((byte) 0xA1, version[version.length - 1]);
    }
}
