/*
 * Exercises the smart-home fragments, opened through ControlPages, against the backend's data for
 * gateway SH0001. setUp snapshots devices 11, 13 and 14 and every scene of the gateway, then sets
 * a known state: scene 1 active, one temporary password, a limit of 3 and no recorded sends. Tests
 * tap tiles on the main fragment, wait for the app's cloud calls, and read the same live JSON
 * objects back from backend.smartHome. tearDown restores each snapshot into the object it was
 * taken from, so tests that share this gateway data find it as it was.
 */
package com.welmelor.app.smarthome;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.global.entity.SessionCache;
import com.brirolor.smarthome.enums.InfraredKey;
import com.brirolor.smarthome.page.alarminfo.AlarmInfoListFragment;
import com.brirolor.smarthome.page.devicecontrol.DeviceControlFragment;
import com.brirolor.smarthome.page.devicecontrol.doorlock.DoorLockMainFragment;
import com.brirolor.smarthome.page.devicecontrol.doorlock.openlog.DoorLockOpenLogFragment;
import com.brirolor.smarthome.page.devicecontrol.doorlock.doorpassword.DoorLockPswFragment;
import com.brirolor.smarthome.page.devicecontrol.infrared.InfraredTvControlFragment;
import com.brirolor.smarthome.page.main.SmartHomeActivity;
import com.brirolor.smarthome.page.main.SmartHomeMainFragment;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welmelor.app.Backend;
import com.welmelor.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import localbackend.LocalBackend;

import static com.welmelor.app.smarthome.ControlPages.row;
import static com.welmelor.app.smarthome.ControlPages.toast;
import static org.junit.Assert.assertEquals;

/**
 * Device control, infrared remotes, the door lock and alarm messages over the cloud: the smart-home
 * pages on the account's cloud gateway SH0001 (dtid 3) of the backend stand-in, whose devices are
 * controlled through the control_url it gives them.
 */
@RunWith(RobolectricTestRunner.class)
public class ControlCloudTest {

    /**
     * The gateway every page here works on; the device ids read below belong to it.
     */
    private static final String GATEWAY = "SH0001";
    private LocalBackend backend;
    private ControlPages pages;
    /**
     * The smart-home main page; each test starts from its tiles.
     */
    private SmartHomeMainFragment main;
    /** The gateway's devices and scenes as they were, put back after each test for the other tests. */
    private final List<JsonObject[]> saved = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        SessionCache.get().setAccount(SmartHomeCloudTest.ACCOUNT);
        // the smart-home screen starts the LAN client too: its socket on a port of these tests
        AreaNetClient.init(RuntimeEnvironment.getApplication(), 7811, 3000L);
        // Snapshots are taken before any of the changes below, so they hold the state other tests
        // left.
        for (String id : new String[]{"11", "13", "14"}) save(backend.smartHome.device(GATEWAY, id));
        for (JsonElement scene : backend.smartHome.scenes(GATEWAY)) save(scene.getAsJsonObject());
        // scene 1 active, one temporary password, nothing sent yet
        for (JsonElement scene : backend.smartHome.scenes(GATEWAY))
            scene.getAsJsonObject().addProperty("active", scene.getAsJsonObject().get("id").getAsString().equals("1"));
        // A fresh array replaces whatever passwords the lock already had.
        JsonArray passwords = new JsonArray(); // whatever other tests left
        // One password now and a limit of 3 let the test add two and see the third refused.
        passwords.add(new JsonParser().parse("{\"devId\": \"SH0001\", \"pwdID\": \"1\", \"tempPWD\": \"135790\","
                + " \"effectTime\": \"2026-12-01 08:00\", \"effectiveTime\": 2, \"effectiveNum\": 1, \"effectDelay\": 0, \"state\": 0}"));
        backend.smartHome.device(GATEWAY, "14").add("tempPwds", passwords);
        backend.smartHome.device(GATEWAY, "14").addProperty("maxTempPwds", 3);
        // Removing the records of sent commands makes the counts checked by the tests start from
        // zero.
        backend.smartHome.device(GATEWAY, "13").remove("sent");
        backend.smartHome.device(GATEWAY, "14").remove("sent");
        // The page set this test class drives, opened in the normal mode.
        pages = new ControlPages(SmartHomeActivity.PAGE_NORMAL, null);
        main = pages.page(SmartHomeMainFragment.class);
        CustomToolBar bar = main.getView().findViewById(R.id.toolBal);
        // The title is set once the gateway has loaded; until then the tiles are not used.
        Backend.waitFor(() -> "我家主机".equals(bar.getTitle().getText().toString()));
    }

    private void save(JsonObject live) {
        // Keeps the live object with a deep copy, so later changes to the live one do not reach
        // the snapshot.
        saved.add(new JsonObject[]{live, live.deepCopy()});
    }

    @After
    public void tearDown() {
        // The pages are closed before the data is put back.
        pages.close();
        for (JsonObject[] pair : saved) {
            // Clears the object in place rather than replacing it, because the backend keeps these
            // same objects; the key set is copied first so removing keys does not disturb the loop
            // over them.
            for (String key : new ArrayList<>(pair[0].keySet())) pair[0].remove(key);
            for (Map.Entry<String, JsonElement> e : pair[1].entrySet()) pair[0].add(e.getKey(), e.getValue());
        }
    }

    /**
     * Taps a tile of the main page and returns the fragment it opens, as ControlPages finds it.
     */
    private <T extends Fragment> T tile(int id, Class<T> page) throws Exception {
        main.getView().findViewById(id).performClick();
        return pages.page(page);
    }

    /** The door lock page once it has picked the gateway's lock. */
    private DoorLockMainFragment doorLock() throws Exception {
        DoorLockMainFragment lock = tile(R.id.vg_lock, DoorLockMainFragment.class);
        CustomToolBar bar = lock.getView().findViewById(R.id.toolBal);
        // The title changes once the lock has been picked, and the lock actions need that first.
        Backend.waitFor(() -> "入户门锁".equals(bar.getTitle().getText().toString()));
        return lock;
    }

    @Test
    public void aSwitchTurnsTheDeviceOnOnTheGatewayAndAStartedSceneIsItsActiveOne() throws Exception {
        DeviceControlFragment control = tile(R.id.vg_device_control, DeviceControlFragment.class);
        TextView scene = ((CustomToolBar) control.getView().findViewById(R.id.toolBal)).getRightTextView();
        // setUp made scene 1 active, so the toolbar shows its name once the scenes have loaded.
        Backend.waitFor(() -> "回家".equals(scene.getText().toString()));

        row(control.getView(), "客厅吊灯").findViewById(R.id.switch_status).performClick();
        // The switch is sent through the cloud, so the test polls the backend until device 11
        // reports switchState 1.
        Backend.waitFor(() -> backend.smartHome.device(GATEWAY, "11").get("switchState").getAsInt() == 1);

        scene.performClick();
        ListView scenes = ShadowDialog.getLatestDialog().findViewById(R.id.lv_select);
        // Position 1 of the list is scene 2, which must become the only active scene.
        scenes.performItemClick(null, 1, 1);
        assertEquals("控制成功", toast("控制成功"));
        assertEquals("离家", scene.getText().toString());
        for (JsonElement e : backend.smartHome.scenes(GATEWAY)) {
            JsonObject s = e.getAsJsonObject();
            assertEquals(s.get("id").getAsString().equals("2"), s.get("active").getAsBoolean());
        }
    }

    @Test
    public void aLearnedKeyPressedReachesTheRemote() throws Exception {
        DeviceControlFragment control = tile(R.id.vg_device_control, DeviceControlFragment.class);
        row(control.getView(), "客厅电视").performClick();
        InfraredTvControlFragment remote = pages.page(InfraredTvControlFragment.class);
        TextView channelUp = remote.getView().findViewById(R.id.btn_chAdd);
        // The key is drawn in the theme colour only once it is known to be learned, and pressing
        // it is tested only after that.
        Backend.waitFor(() -> channelUp.getCurrentTextColor() == channelUp.getResources().getColor(R.color.themeColor));
        channelUp.performClick();
        assertEquals("发送成功", toast("发送成功"));
        JsonArray sent = backend.smartHome.device(GATEWAY, "13").getAsJsonArray("sent");
        assertEquals(1, sent.size());
        // Exactly one command reached device 13, and it is the channel-up key's code.
        assertEquals(InfraredKey.TV_CH_ADD.getKey(), sent.get(0).getAsInt());
    }

    @Test
    public void theLockOpensAndATemporaryPasswordPastItsLimitIsRefused() throws Exception {
        DoorLockMainFragment lock = doorLock();
        lock.getView().findViewById(R.id.imv_unlock).performClick();
        assertEquals("开锁成功", toast("开锁成功"));
        // The unlock is recorded as one command sent to device 14, the lock.
        assertEquals(1, backend.smartHome.device(GATEWAY, "14").getAsJsonArray("sent").size());

        lock.getView().findViewById(R.id.vg_doorPsw).performClick();
        DoorLockPswFragment passwords = pages.page(DoorLockPswFragment.class);
        // The password set in setUp must be listed before any is added.
        row(passwords.getView(), backend.smartHome.device(GATEWAY, "14").getAsJsonArray("tempPwds").get(0)
                .getAsJsonObject().get("tempPWD").getAsString());
        CustomToolBar bar = passwords.getView().findViewById(R.id.toolBal);
        String added = null;
        for (int i = 0; i < 2; i++) {
            bar.getRightBtn().performClick();
            added = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_psw)).getText().toString();
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
            assertEquals("添加成功", toast("添加成功"));
            // Clears toasts so the next loop's check cannot pass on the previous "添加成功".
            ShadowToast.reset();
        }
        // The password added last is now listed, next to the first one.
        row(passwords.getView(), added);

        bar.getRightBtn().performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertEquals("临时密码已达上限", toast("临时密码已达上限"));
        // Three passwords is the limit set in setUp, so the refused one is not stored.
        assertEquals(3, backend.smartHome.device(GATEWAY, "14").getAsJsonArray("tempPwds").size());
    }

    @Test
    public void theOpenLogShowsTheLocksRecords() throws Exception {
        DoorLockMainFragment lock = doorLock();
        lock.getView().findViewById(R.id.vg_openRecord).performClick();
        DoorLockOpenLogFragment log = pages.page(DoorLockOpenLogFragment.class);
        // Rows are found by name, and each must show that record's opening time.
        View father = row(log.getView(), "爸爸");
        assertEquals("2026-12-16 08:12:00", ((TextView) father.findViewById(R.id.tv_openTime)).getText().toString());
        View mother = row(log.getView(), "妈妈");
        assertEquals("2026-12-16 18:40:00", ((TextView) mother.findViewById(R.id.tv_openTime)).getText().toString());
    }

    @Test
    public void theAlarmListShowsTheGatewaysMessages() throws Exception {
        AlarmInfoListFragment alarms = tile(R.id.vg_alarm, AlarmInfoListFragment.class);
        // Each alarm row is found by its message and must show its type line.
        View smoke = row(alarms.getView(), "厨房烟雾浓度过高");
        assertEquals("类型：感应报警", ((TextView) smoke.findViewById(R.id.tv_alarmType)).getText().toString());
        View door = row(alarms.getView(), "入户门未关");
        assertEquals("类型：门未关报警", ((TextView) door.findViewById(R.id.tv_alarmType)).getText().toString());
    }
}
