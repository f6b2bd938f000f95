package com.welmelor.app.smarthome;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brirolor.global.bean.Equipment;
import com.brirolor.global.entity.SessionCache;
import com.brirolor.smarthome.bean.ControlDevice;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.welmelor.app.Backend;
import com.welmelor.app.R;
import com.welmelor.app.activity.TestActivity;
import com.welmelor.app.smarthome.activity.CtrlHostActivity;
import com.welmelor.app.smarthome.activity.CtrlRoomActivity;
import com.welmelor.app.smarthome.activity.CtrlSceneActivity;
import com.welmelor.app.smarthome.activity.EqAddGuideActivity;
import com.welmelor.app.smarthome.activity.EqAddModifyActivity;
import com.welmelor.app.smarthome.activity.EqManageActivity;
import com.welmelor.app.smarthome.activity.SmartDeviceActivity;
import com.welmelor.app.smarthome.activity.SmartDoorAddTempKeyActivity;
import com.welmelor.app.smarthome.activity.SmartDoorMsgActivity;
import com.welmelor.app.smarthome.activity.SmartWarnMsgActivity;
import com.welmelor.app.smarthome.activity.SmartDoorTempKeyActivity;
import com.welmelor.app.smarthome.activity.SmartInfraredTVActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import localbackend.LocalBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** H3: the older smart-home stack over the cloud, against the backend stand-in's smart gateways. */
@RunWith(RobolectricTestRunner.class)
public class SmartHomeCloudTest {

    static final String ACCOUNT = "13800000001";
    private LocalBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        SessionCache.get().setAccount(ACCOUNT);
    }

    /** The next screen the activity started, built from its intent. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The texts of the rows a list or grid shows, read through the given view id of each row. */
    static List<String> texts(AbsListView list, int id) {
        List<String> texts = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            texts.add(((TextView) adapter.getView(i, null, list).findViewById(id)).getText().toString());
        }
        return texts;
    }

    static void clickItem(AbsListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private Equipment host() {
        return new Gson().fromJson(backend.smartHome.hosts(ACCOUNT).get(0), Equipment.class);
    }

    /** The rooms screen of the account's gateway, as its list opens it. */
    private CtrlRoomActivity openRooms() {
        Intent intent = new Intent().putExtra("equipment", host());
        return Robolectric.buildActivity(CtrlRoomActivity.class, intent).setup().get();
    }

    private SmartDeviceActivity openRoom(int room) throws Exception {
        CtrlRoomActivity rooms = openRooms();
        AbsListView grid = rooms.findViewById(R.id.gridControlRoom);
        Backend.waitFor(() -> grid.getAdapter().getCount() == 3);
        assertEquals(Arrays.asList("客厅", "卧室", "书房"), texts(grid, R.id.txtControlTerminal));
        clickItem(grid, room);
        return next(rooms, SmartDeviceActivity.class);
    }

    @Test
    public void gatewayAddedThroughTheFormIsListedRenamedAndDeleted() throws Exception {
        TestActivity settings = Robolectric.buildActivity(TestActivity.class).setup().get();
        settings.findViewById(R.id.btn_6).performClick();
        assertEquals(CtrlHostActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        EqManageActivity manage = Robolectric.buildActivity(EqManageActivity.class).setup().get();
        ListView list = manage.findViewById(R.id.listEquipment);
        Backend.waitFor(() -> list.getAdapter().getCount() == 1);

        manage.findViewById(R.id.right_rl).performClick();
        EqAddGuideActivity guide = next(manage, EqAddGuideActivity.class);
        guide.findViewById(R.id.btnIntelligentTerminal).performClick();
        EqAddModifyActivity add = next(guide, EqAddModifyActivity.class);
        ((EditText) add.findViewById(R.id.edtShebeiname)).setText("书房主机");
        ((EditText) add.findViewById(R.id.edtDevid)).setText("SH0002");
        ((EditText) add.findViewById(R.id.edtCode)).setText("5511");
        ((EditText) add.findViewById(R.id.edtShebeipwd)).setText("654321");
        add.findViewById(R.id.btnConfirm).performClick();
        Backend.waitFor(() -> list.getAdapter().getCount() == 2);
        assertTrue(add.isFinishing());
        JsonObject added = backend.smartHome.hosts(ACCOUNT).get(1).getAsJsonObject();
        assertEquals("SH0002", added.get("device_num").getAsString());
        assertEquals("3", added.get("dtid").getAsString());
        String name = manage.getString(R.string.host_name);
        assertEquals(Arrays.asList(name + "我家主机", name + "书房主机"), texts(list, R.id.txtEquipmentname));

        clickItem(list, 1);
        EqAddModifyActivity modify = next(manage, EqAddModifyActivity.class);
        assertEquals("SH0002", ((EditText) modify.findViewById(R.id.edtDevid)).getText().toString());
        ((EditText) modify.findViewById(R.id.edtShebeiname)).setText("儿童房主机");
        modify.findViewById(R.id.btnConfirm).performClick();
        Backend.waitFor(() -> texts(list, R.id.txtEquipmentname).contains(name + "儿童房主机"));
        assertEquals("5511", backend.smartHome.hosts(ACCOUNT).get(1).getAsJsonObject().get("device_code").getAsString());

        clickItem(list, 1);
        EqAddModifyActivity delete = next(manage, EqAddModifyActivity.class);
        delete.findViewById(R.id.btnDelete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btnConfirm).performClick();
        Backend.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(Arrays.asList(name + "我家主机"), texts(list, R.id.txtEquipmentname));
        assertEquals(1, backend.smartHome.hosts(ACCOUNT).size());
    }

    @Test
    public void deviceSwitchedFromTheRoomChangesItsStateOnTheGateway() throws Exception {
        SmartDeviceActivity devices = openRoom(1);
        ListView list = devices.findViewById(R.id.lv_smart_device);
        assertEquals(Arrays.asList("卧室台灯", "卧室空调"), texts(list, R.id.txtControlDevName));
        assertEquals(1, backend.smartHome.device("SH0001", "21").get("switchState").getAsInt());

        list.getAdapter().getView(0, null, list).findViewById(R.id.imgControlSwitch).performClick();
        Backend.waitFor(() -> backend.smartHome.device("SH0001", "21").get("switchState").getAsInt() == 0);
        // The list reloads from the gateway after the switch and shows the device off.
        Backend.waitFor(() -> ((ControlDevice) list.getAdapter().getItem(0)).getSwitchState() == 0);
    }

    @Test
    public void infraredKeyPressReachesTheGatewayWithItsKey() throws Exception {
        SmartDeviceActivity devices = openRoom(0);
        ListView list = devices.findViewById(R.id.lv_smart_device);
        assertEquals(Arrays.asList("客厅吊灯", "客厅窗帘", "客厅电视", "入户门锁"), texts(list, R.id.txtControlDevName));
        clickItem(list, 2);
        SmartInfraredTVActivity tv = next(devices, SmartInfraredTVActivity.class);
        // The keys are loaded when the progress dialog shown for them closes.
        Backend.waitFor(() -> backend.requests.contains("/api/app/ctrl/GetInfTvKeys")
                && !ShadowDialog.getLatestDialog().isShowing());

        tv.findViewById(R.id.btn_tv_channel_plus).performClick();
        Backend.waitFor(() -> backend.smartHome.device("SH0001", "13").has("sent"));
        assertEquals("[44]", backend.smartHome.device("SH0001", "13").get("sent").toString());
        Backend.waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));

        // A key the remote has not learned is not sent.
        tv.findViewById(R.id.btn_tv_vol).performClick();
        assertEquals(tv.getString(R.string.hai_mei_xue_xi), ShadowToast.getTextOfLatestToast());
        assertEquals("[44]", backend.smartHome.device("SH0001", "13").get("sent").toString());
    }

    @Test
    public void sceneStartedFromTheRoomsScreenIsTheGatewaysActiveScene() throws Exception {
        CtrlRoomActivity rooms = openRooms();
        rooms.findViewById(R.id.iv_title_scene).performClick();
        CtrlSceneActivity scenes = next(rooms, CtrlSceneActivity.class);
        AbsListView grid = scenes.findViewById(R.id.gridControlScene);
        Backend.waitFor(() -> grid.getAdapter().getCount() == 3);
        assertEquals(Arrays.asList("回家", "离家", "睡眠"), texts(grid, R.id.txtControlTerminal));

        clickItem(grid, 2);
        Backend.waitFor(() -> "情景已开启".equals(ShadowToast.getTextOfLatestToast()));
        List<Boolean> active = new ArrayList<>();
        for (JsonElement scene : backend.smartHome.scenes("SH0001")) active.add(scene.getAsJsonObject().get("active").getAsBoolean());
        assertEquals(Arrays.asList(false, false, true), active);
    }

    @Test
    public void temporaryPasswordAddedShowsAndDeletedGoes() throws Exception {
        SmartDeviceActivity devices = openRoom(0);
        ListView deviceList = devices.findViewById(R.id.lv_smart_device);
        clickItem(deviceList, 3);
        ListView menu = ShadowDialog.getLatestDialog().findViewById(R.id.lv_pop);
        clickItem(menu, 2);
        SmartDoorTempKeyActivity keys = next(devices, SmartDoorTempKeyActivity.class);
        ListView list = keys.findViewById(R.id.lv_smart_door);
        Backend.waitFor(() -> list.getAdapter().getCount() == 1);

        ((ViewGroup) keys.findViewById(R.id.title_bar)).findViewById(R.id.iv_title_right).performClick();
        Intent intent = shadowOf(keys).getNextStartedActivityForResult().intent;
        SmartDoorAddTempKeyActivity add = Robolectric.buildActivity(SmartDoorAddTempKeyActivity.class, intent).setup().get();
        ((EditText) add.findViewById(R.id.et_temp_pwd)).setText("246810");
        add.findViewById(R.id.item_effective_date).performClick();
        pickerConfirm(ShadowDialog.getLatestDialog());
        add.findViewById(R.id.item_effective_time).performClick();
        clickItem((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_pop), 2);
        add.findViewById(R.id.item_effective_count).performClick();
        clickItem((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_pop), 2);
        add.findViewById(R.id.btn_confirm).performClick();
        Backend.waitFor(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        shadowOf(keys).receiveResult(intent, Activity.RESULT_OK, null);
        Backend.waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals(Arrays.asList("密码：135790", "密码：246810"), texts(list, R.id.tv_temp_key_pwd));
        JsonObject added = backend.smartHome.device("SH0001", "14").getAsJsonArray("tempPwds").get(1).getAsJsonObject();
        assertEquals(3, added.get("effectiveNum").getAsInt());

        list.getAdapter().getView(0, null, list).findViewById(R.id.iv_temp_key_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
        Backend.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(Arrays.asList("密码：246810"), texts(list, R.id.tv_temp_key_pwd));
        assertEquals(1, backend.smartHome.device("SH0001", "14").getAsJsonArray("tempPwds").size());
    }

    @Test
    public void alarmsAndDoorLogShowTheGatewaysRecords() throws Exception {
        CtrlRoomActivity rooms = openRooms();
        rooms.findViewById(R.id.iv_title_warn).performClick();
        SmartWarnMsgActivity warn = next(rooms, SmartWarnMsgActivity.class);
        ListView alarms = warn.findViewById(R.id.lv_smart_warn);
        Backend.waitFor(() -> alarms.getAdapter().getCount() == 2);
        assertTrue(texts(alarms, R.id.tv_smart_warn_content).get(1).contains("入户门未关"));

        SmartDeviceActivity devices = openRoom(0);
        clickItem((ListView) devices.findViewById(R.id.lv_smart_device), 3);
        clickItem((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_pop), 3);
        SmartDoorMsgActivity log = next(devices, SmartDoorMsgActivity.class);
        ListView opens = log.findViewById(R.id.lv_smart_door_msg);
        Backend.waitFor(() -> opens.getAdapter().getCount() == 2);
        assertTrue(texts(opens, R.id.tv_smart_warn_time).get(0).contains("2026-12-16 08:12:00"));
    }

    private static void pickerConfirm(Dialog picker) {
        View root = picker.getWindow().getDecorView();
        for (View v : root.getTouchables()) {
            if (v instanceof Button && "确定".contentEquals(((Button) v).getText())) {
                v.performClick();
                return;
            }
        }
        throw new AssertionError("no confirm button");
    }
}
