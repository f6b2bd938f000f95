/*
 * Drives the app's cloud smart-home screens under Robolectric against a local backend that holds
 * the account's gateways, rooms, devices, scenes and lock data, and checks both what the screens
 * show and what the backend records or receives. Tests open a screen with open(), then follow each
 * screen it starts with next(), which asserts the target class, so a test walks from screen to
 * screen as a user would. setUp puts the account into the session cache, and tearDown destroys
 * every screen a test opened, newest first. Helpers read list rows through their adapters, click
 * rows and confirm pickers. Two tests put back the backend data they change in finally blocks.
 */
package com.welmelor.app.smarthome;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SeekBar;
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
import com.welmelor.app.smarthome.activity.IndividuationActivity;
import com.welmelor.app.smarthome.activity.SmartDeviceActivity;
import com.welmelor.app.smarthome.activity.SmartHomeAddActivity;
import com.welmelor.app.smarthome.activity.SmartHomeModifyActivity;
import com.welmelor.app.smarthome.activity.SmartDoorAddTempKeyActivity;
import com.welmelor.app.smarthome.activity.SmartDoorKeyActivity;
import com.welmelor.app.smarthome.activity.SmartDoorMsgActivity;
import com.welmelor.app.smarthome.activity.SmartWarnMsgActivity;
import com.welmelor.app.smarthome.activity.SmartDoorTempKeyActivity;
import com.welmelor.app.smarthome.activity.SmartInfraredAirActivity;
import com.welmelor.app.smarthome.activity.SmartInfraredTVActivity;
import com.welmelor.app.smarthome.until.SmartConfigs;
import com.welmelor.app.smartlock.QrScan;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import localbackend.LocalBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older smart-home stack over the cloud, against the backend stand-in's smart gateways. */
@RunWith(RobolectricTestRunner.class)
public class SmartHomeCloudTest {

    /**
     * Account put into the session cache before each test, and the key under which the tests read
     * its gateways through backend.smartHome.hosts(ACCOUNT).
     */
    static final String ACCOUNT = "13800000001";
    /**
     * Assigned in setUp from Backend.start(); tests read and change its smartHome data directly
     * and check its requests list for the paths the app called.
     */
    private LocalBackend backend;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each test works with the backend this call returns.
        backend = Backend.start();
        SessionCache.get().setAccount(ACCOUNT);
    }

    /** The screens a test opened, destroyed after it so that none of them still takes the app's events. */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @After
    public void tearDown() {
        // Torn down from the last opened to the first, so the screen on top goes before the ones
        // under it; setup() left each one resumed, so pause, stop and destroy run in lifecycle
        // order.
        for (int i = opened.size() - 1; i >= 0; i--) opened.get(i).pause().stop().destroy();
    }

    /**
     * setup() takes the activity through create, start and resume and makes it visible; the
     * controller is recorded in opened so tearDown can destroy the screen.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        opened.add(screen);
        return screen.get();
    }

    /** The next screen the activity started, built from its intent. */
    private <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity consumes the intent it returns, so each call reads the next start
        // in turn; if a different screen was started, the assertion fails before that screen is
        // built.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    /** The texts of the rows a list or grid shows, read through the given view id of each row. */
    public static List<String> texts(AbsListView list, int id) {
        List<String> texts = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each row is built fresh with a null convertView rather than read from the list's
            // children, so rows outside the visible area are read too; the view under id must be a
            // TextView.
            texts.add(((TextView) adapter.getView(i, null, list).findViewById(id)).getText().toString());
        }
        return texts;
    }

    public static void clickItem(AbsListView list, int position) {
        // The row view is built for the click, and the position is passed as both the position and
        // the id, so a listener that reads the id gets the position and not the adapter's
        // getItemId.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Pulls the list down, as a user's swipe does: the spinner shows and the screen's listener runs. */
    public static void pull(SwipeRefreshLayout layout) throws Exception {
        // The listener is read through reflection because SwipeRefreshLayout has no getter for it,
        // and setRefreshing(true) on its own does not notify it; the screen must have set a
        // listener, or onRefresh is called on null.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The spinner is turned on first, so the listener runs with the layout already refreshing,
        // as on a real pull.
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    private Equipment host() {
        // Parses the first host the backend lists for the account into Equipment through Gson
        // field names; it fails if the account has no hosts.
        return new Gson().fromJson(backend.smartHome.hosts(ACCOUNT).get(0), Equipment.class);
    }

    /** The rooms screen of the account's gateway, as its list opens it. */
    private CtrlRoomActivity openRooms() {
        // The gateway goes into the intent under the "equipment" key, the extra the rooms screen
        // is opened with.
        Intent intent = new Intent().putExtra("equipment", host());
        return open(CtrlRoomActivity.class, intent);
    }

    private SmartDeviceActivity openRoom(int room) throws Exception {
        CtrlRoomActivity rooms = openRooms();
        AbsListView grid = rooms.findViewById(R.id.gridControlRoom);
        // The room grid fills only after the backend replies, so the test waits for its three
        // rooms, and the order asserted next fixes which room each index opens.
        Backend.waitFor(() -> grid.getAdapter().getCount() == 3);
        assertEquals(Arrays.asList("客厅", "卧室", "书房"), texts(grid, R.id.txtControlTerminal));
        clickItem(grid, room);
        return next(rooms, SmartDeviceActivity.class);
    }

    /**
     * Walks the gateway management flow: from one listed gateway, add a second through the guide
     * and the form, rename it, then delete it, checking the list and the backend's host list at
     * each step.
     */
    @Test
    public void gatewayAddedThroughTheFormIsListedRenamedAndDeleted() throws Exception {
        TestActivity settings = open(TestActivity.class, null);
        settings.findViewById(R.id.btn_6).performClick();
        // Only the start of the host screen from the settings screen's button is checked; the flow
        // goes on from the management screen opened directly.
        assertEquals(CtrlHostActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        EqManageActivity manage = open(EqManageActivity.class, null);
        ListView list = manage.findViewById(R.id.listEquipment);
        // The account starts with one gateway.
        Backend.waitFor(() -> list.getAdapter().getCount() == 1);

        manage.findViewById(R.id.right_rl).performClick();
        EqAddGuideActivity guide = next(manage, EqAddGuideActivity.class);
        guide.findViewById(R.id.btnIntelligentTerminal).performClick();
        EqAddModifyActivity add = next(guide, EqAddModifyActivity.class);
        ((EditText) add.findViewById(R.id.edtShebeiname)).setText("书房主机");
        ((EditText) add.findViewById(R.id.edtDevid)).setText("SH0002");
        ((EditText) add.findViewById(R.id.edtCode)).setText("5511");
        ((EditText) add.findViewById(R.id.edtShebeipwd)).setText("654321");
        // The management list opened earlier reaches two rows while the form finishes, with no
        // further action by the test.
        add.findViewById(R.id.btnConfirm).performClick();
        Backend.waitFor(() -> list.getAdapter().getCount() == 2);
        assertTrue(add.isFinishing());
        // The new gateway is the second host in the backend; it carries the typed number and a
        // dtid of "3".
        JsonObject added = backend.smartHome.hosts(ACCOUNT).get(1).getAsJsonObject();
        assertEquals("SH0002", added.get("device_num").getAsString());
        assertEquals("3", added.get("dtid").getAsString());
        String name = manage.getString(R.string.host_name);
        // Each row shows the host_name string joined to the gateway's name, so the typed name
        // appears after that prefix.
        assertEquals(Arrays.asList(name + "我家主机", name + "书房主机"), texts(list, R.id.txtEquipmentname));

        clickItem(list, 1);
        // Clicking the second row opens the same form, filled from the stored gateway.
        EqAddModifyActivity modify = next(manage, EqAddModifyActivity.class);
        assertEquals("SH0002", ((EditText) modify.findViewById(R.id.edtDevid)).getText().toString());
        // The address shown is the one the gateway was added with.
        assertEquals(added.get("domain").getAsString(), ((EditText) modify.findViewById(R.id.edtShebeiIP)).getText().toString());
        ((EditText) modify.findViewById(R.id.edtShebeiname)).setText("儿童房主机");
        modify.findViewById(R.id.btnConfirm).performClick();
        Backend.waitFor(() -> texts(list, R.id.txtEquipmentname).contains(name + "儿童房主机"));
        // The rename leaves the code given when the gateway was added.
        assertEquals("5511", backend.smartHome.hosts(ACCOUNT).get(1).getAsJsonObject().get("device_code").getAsString());

        clickItem(list, 1);
        EqAddModifyActivity delete = next(manage, EqAddModifyActivity.class);
        delete.findViewById(R.id.btnDelete).performClick();
        // The delete button opens a confirmation dialog, and nothing is deleted until its confirm
        // button is clicked.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.btnConfirm).performClick();
        Backend.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(Arrays.asList(name + "我家主机"), texts(list, R.id.txtEquipmentname));
        // The backend is back to the single original gateway.
        assertEquals(1, backend.smartHome.hosts(ACCOUNT).size());
    }

    /**
     * Opens the second room, whose first device (id "21") starts switched on, and toggles it off
     * and back on from its row.
     */
    @Test
    public void deviceSwitchedFromTheRoomChangesItsStateOnTheGateway() throws Exception {
        SmartDeviceActivity devices = openRoom(1);
        ListView list = devices.findViewById(R.id.lv_smart_device);
        assertEquals(Arrays.asList("卧室台灯", "卧室空调"), texts(list, R.id.txtControlDevName));
        assertEquals(1, backend.smartHome.device("SH0001", "21").get("switchState").getAsInt());

        // The switch image is clicked on a freshly built row, so it is the click listener the
        // adapter gives the row that sends the switch.
        list.getAdapter().getView(0, null, list).findViewById(R.id.imgControlSwitch).performClick();
        // The backend turns the device's switchState from 1 to 0.
        Backend.waitFor(() -> backend.smartHome.device("SH0001", "21").get("switchState").getAsInt() == 0);
        // The list reloads from the gateway after the switch and shows the device off, so the next
        // tap switches it back on.
        Backend.waitFor(() -> ((ControlDevice) list.getAdapter().getItem(0)).getSwitchState() == 0);
        list.getAdapter().getView(0, null, list).findViewById(R.id.imgControlSwitch).performClick();
        Backend.waitFor(() -> backend.smartHome.device("SH0001", "21").get("switchState").getAsInt() == 1);
    }

    /**
     * In the first room, row 1 is the curtain (device "12"), which opens a percentage dialog, and
     * row 3 is the door lock, which opens a menu.
     */
    @Test
    public void curtainSetToAPercentageAndDoorOpenedWithOneKey() throws Exception {
        SmartDeviceActivity devices = openRoom(0);
        ListView list = devices.findViewById(R.id.lv_smart_device);
        clickItem(list, 1);
        Dialog percent = ShadowDialog.getLatestDialog();
        ((SeekBar) percent.findViewById(R.id.seekbar_curtain)).setProgress(60);
        percent.findViewById(R.id.btnConfirm).performClick();
        // Confirming at 60 stores 60 as the curtain's coreParamvalue, and the next check shows it
        // also leaves its switchState at 1.
        Backend.waitFor(() -> backend.smartHome.device("SH0001", "12").get("coreParamvalue").getAsInt() == 60);
        assertEquals(1, backend.smartHome.device("SH0001", "12").get("switchState").getAsInt());
        // The list reloads from the gateway and row 1 then carries the value 60.
        Backend.waitFor(() -> ((ControlDevice) list.getAdapter().getItem(1)).getCoreParamvalue() == 60);

        clickItem(list, 3);
        // Item 0 of the lock's menu opens the door, and the backend records it as a single sent
        // entry 0.
        clickItem((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_pop), 0);
        Backend.waitFor(() -> backend.smartHome.device("SH0001", "14").has("sent"));
        assertEquals("[0]", backend.smartHome.device("SH0001", "14").get("sent").toString());
    }

    /**
     * Adds a gateway from the smart-home add page, then renames it on the modify screen, where a
     * name equal to the current one is refused.
     */
    @Test
    public void gatewayAddedFromTheSmartHomePageAndRenamed() throws Exception {
        SmartHomeAddActivity add = open(SmartHomeAddActivity.class, null);
        ((EditText) add.findViewById(R.id.et_smart_name)).setText("车库主机");
        ((EditText) add.findViewById(R.id.et_smart_num)).setText("SH0003");
        ((EditText) add.findViewById(R.id.et_smart_code)).setText("7799");
        add.findViewById(R.id.btn_smart_confirm).performClick();
        // The add page finishes once the backend has taken the gateway, which is then the
        // account's second host.
        Backend.waitFor(add::isFinishing);
        JsonObject added = backend.smartHome.hosts(ACCOUNT).get(1).getAsJsonObject();
        try {
            assertEquals("SH0003", added.get("device_num").getAsString());

            // The list's edit button opens the rename screen with the gateway.
            Equipment gateway = new Gson().fromJson(added, Equipment.class);
            // The modify screen gets the gateway parsed from the backend's JSON under the same
            // "equipment" key.
            SmartHomeModifyActivity modify = open(SmartHomeModifyActivity.class, new Intent().putExtra("equipment", gateway));
            EditText name = modify.findViewById(R.id.et_smart_name);
            name.setText("车库主机");
            modify.findViewById(R.id.btn_smart_confirm).performClick();
            // The unchanged name is refused with a toast, and the test then types a different name
            // on the same screen.
            assertEquals(modify.getString(R.string.equipment_name_is_not_same), ShadowToast.getTextOfLatestToast());
            name.setText("地下室主机");
            modify.findViewById(R.id.btn_smart_confirm).performClick();
            Backend.waitFor(modify::isFinishing);
            // added was taken from the backend's list before the rename, so this reads the backend
            // changing that object in place; the code stays as added.
            assertEquals("地下室主机", added.get("device_name").getAsString());
            assertEquals("7799", added.get("device_code").getAsString());
        } finally {
            // Removes the added gateway from the backend's list even when an assertion above
            // fails.
            backend.smartHome.hosts(ACCOUNT).remove(added);
        }
    }

    /** A scanned gateway code with a number but nothing after its slash is refused with the code error. */
    @Test
    public void scannedGatewayCodeWithoutItsCodePartIsRefused() throws Exception {
        SmartHomeAddActivity add = open(SmartHomeAddActivity.class, null);
        // The scan icon starts the scanner for a result; QrScan.scan reads that start, decodes the
        // text from a camera frame and hands the result back to this screen.
        add.findViewById(R.id.iv_smart_scan).performClick();
        QrScan.scan(add, "A123/");
        assertEquals(add.getString(R.string.code_error), ShadowToast.getTextOfLatestToast());
        // After the refusal the number field stays empty and the page stays open.
        assertEquals("", ((EditText) add.findViewById(R.id.et_smart_num)).getText().toString());
        assertFalse(add.isFinishing());
    }

    @Test
    public void gatewayFormRefusesAnEmptyFieldAndAGatewayAlreadyAdded() throws Exception {
        // The cast picks one putExtra overload for the null value; a bare null would be ambiguous
        // among them. A null gateway opens the form for adding.
        Intent intent = new Intent().putExtra("equipment", (Equipment) null);
        EqAddModifyActivity add = open(EqAddModifyActivity.class, intent);
        ((EditText) add.findViewById(R.id.edtShebeiname)).setText("主机");
        ((EditText) add.findViewById(R.id.edtDevid)).setText("SH0001");
        add.findViewById(R.id.btnConfirm).performClick();
        // With the code left empty the form shows the add_code toast and sends no add request, so
        // the path is absent from the backend's requests.
        assertEquals(add.getString(R.string.add_code), ShadowToast.getTextOfLatestToast());
        assertFalse(backend.requests.contains("/api/app/smarthome/addHostDevice"));

        ((EditText) add.findViewById(R.id.edtCode)).setText("8866");
        ((EditText) add.findViewById(R.id.edtShebeipwd)).setText("123456");
        // All fields are now filled, but SH0001 is the account's existing gateway, so the backend
        // refuses it and its message is shown as a toast.
        add.findViewById(R.id.btnConfirm).performClick();
        Backend.waitFor(() -> "该设备已添加".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(add.isFinishing());
        // The form stays open and the account still has one gateway.
        assertEquals(1, backend.smartHome.hosts(ACCOUNT).size());
    }

    @Test
    public void infraredKeyPressReachesTheGatewayWithItsKey() throws Exception {
        SmartDeviceActivity devices = openRoom(0);
        ListView list = devices.findViewById(R.id.lv_smart_device);
        assertEquals(Arrays.asList("客厅吊灯", "客厅窗帘", "客厅电视", "入户门锁"), texts(list, R.id.txtControlDevName));
        // Row 2 of the first room is the TV remote (device "13"), which opens the infrared TV
        // screen.
        clickItem(list, 2);
        SmartInfraredTVActivity tv = next(devices, SmartInfraredTVActivity.class);
        // The keys are loaded when the progress dialog shown for them closes.
        Backend.waitFor(() -> backend.requests.contains("/api/app/ctrl/GetInfTvKeys")
                && !ShadowDialog.getLatestDialog().isShowing());

        tv.findViewById(R.id.btn_tv_channel_plus).performClick();
        Backend.waitFor(() -> backend.smartHome.device("SH0001", "13").has("sent"));
        // The channel-plus button sends key 44, the only entry in the device's sent list.
        assertEquals("[44]", backend.smartHome.device("SH0001", "13").get("sent").toString());
        // The success toast comes after the send completes, so the test waits for it.
        Backend.waitFor(() -> "发送成功".equals(ShadowToast.getTextOfLatestToast()));

        // A key the remote has not learned is not sent.
        tv.findViewById(R.id.btn_tv_vol).performClick();
        assertEquals(tv.getString(R.string.hai_mei_xue_xi), ShadowToast.getTextOfLatestToast());
        // The sent list still holds only the channel key.
        assertEquals("[44]", backend.smartHome.device("SH0001", "13").get("sent").toString());
    }

    @Test
    public void airConditionerTemperatureSendsTheKeyOfTheMode() throws Exception {
        SmartDeviceActivity devices = openRoom(1);
        clickItem((ListView) devices.findViewById(R.id.lv_smart_device), 1);
        // Row 1 of the second room is the air conditioner remote (device "22"); its screen shows
        // 24 once its keys have loaded.
        SmartInfraredAirActivity air = next(devices, SmartInfraredAirActivity.class);
        Backend.waitFor(() -> backend.requests.contains("/api/app/ctrl/GetInfAirKey")
                && !ShadowDialog.getLatestDialog().isShowing());
        TextView temperature = air.findViewById(R.id.tv_air_control_temperature);
        assertEquals("24", temperature.getText().toString());

        // Cooling at 25 degrees is key 11.
        air.findViewById(R.id.btn_air_control_plus).performClick();
        // The key goes out before the test reads the new temperature.
        Backend.waitFor(() -> backend.smartHome.device("SH0001", "22").has("sent"));
        assertEquals("25", temperature.getText().toString());
        // Heating at 24 is key 25, which this remote has not learned; at 25 it is key 26.
        air.findViewById(R.id.btn_air_control_heating).performClick();
        air.findViewById(R.id.btn_air_control_minus).performClick();
        assertEquals(air.getString(R.string.hai_mei_xue_xi), ShadowToast.getTextOfLatestToast());
        air.findViewById(R.id.btn_air_control_plus).performClick();
        // The refused heating key adds nothing, so the second send is the heating key at 25.
        Backend.waitFor(() -> backend.smartHome.device("SH0001", "22").get("sent").getAsJsonArray().size() == 2);
        // The sent list keeps send order: 11 for cooling at 25, then 26 for heating at 25.
        assertEquals("[11,26]", backend.smartHome.device("SH0001", "22").get("sent").toString());
    }

    /** A temperature press before the remote's keys have loaded only fetches them and keeps the temperature shown. */
    @Test
    public void airConditionerTemperatureStaysUntilItsKeysHaveLoaded() throws Exception {
        // Removes the remote's keys from the backend so the screen's first load gets none; remove
        // returns the element, which is put back later.
        JsonObject remote = backend.smartHome.device("SH0001", "22");
        JsonElement keys = remote.remove("keys");
        try {
            SmartDeviceActivity devices = openRoom(1);
            clickItem((ListView) devices.findViewById(R.id.lv_smart_device), 1);
            SmartInfraredAirActivity air = next(devices, SmartInfraredAirActivity.class);
            Backend.waitFor(() -> backend.requests.contains("/api/app/ctrl/GetInfAirKey")
                    && !ShadowDialog.getLatestDialog().isShowing());
            // The keys are back before the first press, so the load that press triggers finds
            // them.
            remote.add("keys", keys);
            TextView temperature = air.findViewById(R.id.tv_air_control_temperature);

            air.findViewById(R.id.btn_air_control_plus).performClick();
            // The press before any keys were loaded only makes a second key request; the test
            // waits for it and its dialog to close.
            Backend.waitFor(() -> Collections.frequency(backend.requests, "/api/app/ctrl/GetInfAirKey") == 2
                    && !ShadowDialog.getLatestDialog().isShowing());
            // The temperature is unchanged and nothing was sent to the device.
            assertEquals("24", temperature.getText().toString());
            assertFalse(remote.has("sent"));
            // With the keys loaded, the next press moves to 25 and sends its cooling key.
            air.findViewById(R.id.btn_air_control_plus).performClick();
            Backend.waitFor(() -> remote.has("sent"));
            assertEquals("25", temperature.getText().toString());
            assertEquals("[11]", remote.get("sent").toString());
        } finally {
            // Restores the keys and clears sent even when an assertion fails; JsonObject.add
            // replaces the member if it is already present.
            remote.add("keys", keys);
            remote.remove("sent");
        }
    }

    /**
     * The rooms screen's scene icon opens the scene grid; clicking the third scene makes it the
     * gateway's only active scene.
     */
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
        // Collects the active flags in the backend's scene order, to compare with the grid's
        // order.
        for (JsonElement scene : backend.smartHome.scenes("SH0001")) active.add(scene.getAsJsonObject().get("active").getAsBoolean());
        assertEquals(Arrays.asList(false, false, true), active);
    }

    /**
     * Checks that choosing the list layout is saved and shown when the settings screen opens
     * again.
     */
    @Test
    public void roomPreferenceIsKeptAndShownAgain() throws Exception {
        IndividuationActivity settings = open(IndividuationActivity.class, null);
        assertTrue(((RadioButton) settings.findViewById(R.id.RBtnPressRoom)).isChecked());
        ((RadioButton) settings.findViewById(R.id.RBtnByList)).setChecked(true);
        // Checking the list option updates the static flag right away.
        assertFalse(SmartConfigs.isPressRoom);

        // The static flag is set back to true before reopening, so the second screen's checked
        // option can only come from the saved preference, not from the flag.
        SmartConfigs.isPressRoom = true;
        IndividuationActivity again = open(IndividuationActivity.class, null);
        assertTrue(((RadioButton) again.findViewById(R.id.RBtnByList)).isChecked());
        // The preference is read with true as its default, so a false value shows it was saved.
        assertFalse(again.getSharedPreferences("cfg", Context.MODE_PRIVATE).getBoolean("isPressRoom", true));
    }

    /** The door lock's menu item (0 open, 1 keys, 2 temporary passwords, 3 open log) in the living room. */
    private Activity openLockMenu(int item) throws Exception {
        // Opens the first room, whose row 3 is the door lock, then clicks the item in the lock's
        // menu.
        SmartDeviceActivity devices = openRoom(0);
        clickItem((ListView) devices.findViewById(R.id.lv_smart_device), 3);
        clickItem((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_pop), item);
        // Returns the device list screen, since the item click starts the next screen from it and
        // next() reads that start.
        return devices;
    }

    /** Fills and confirms the add screen opened from the list's "+"; the screen is returned. */
    private SmartDoorAddTempKeyActivity addTempPassword(SmartDoorTempKeyActivity keys, String pwd) {
        ((ViewGroup) keys.findViewById(R.id.title_bar)).findViewById(R.id.iv_title_right).performClick();
        // The "+" starts the add screen for a result, so the intent is taken from the for-result
        // queue rather than the plain start queue.
        Intent intent = shadowOf(keys).getNextStartedActivityForResult().intent;
        SmartDoorAddTempKeyActivity add = open(SmartDoorAddTempKeyActivity.class, intent);
        ((EditText) add.findViewById(R.id.et_temp_pwd)).setText(pwd);
        add.findViewById(R.id.item_effective_date).performClick();
        // The date picker is confirmed with the date it shows.
        pickerConfirm(ShadowDialog.getLatestDialog());
        add.findViewById(R.id.item_effective_time).performClick();
        // Row 2 of the time popup and row 2 of the count popup are stored by the backend as
        // effectiveTime 2 and effectiveNum 3, as the test below checks.
        clickItem((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_pop), 2);
        add.findViewById(R.id.item_effective_count).performClick();
        clickItem((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_pop), 2);
        add.findViewById(R.id.btn_confirm).performClick();
        return add;
    }

    private static void deleteTempPassword(ListView list, int row) {
        // Clicks the delete icon on a freshly built row, then the confirm button of the dialog
        // that opens.
        list.getAdapter().getView(row, null, list).findViewById(R.id.iv_temp_key_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
    }

    /**
     * Opens the lock's temporary passwords from item 2 of its menu; the lock starts with one
     * password and holds at most two.
     */
    @Test
    public void temporaryPasswordAddedShowsOnePastTheLimitIsRefusedAndDeletedOnesGo() throws Exception {
        Activity devices = openLockMenu(2);
        SmartDoorTempKeyActivity keys = next(devices, SmartDoorTempKeyActivity.class);
        ListView list = keys.findViewById(R.id.lv_smart_door);
        Backend.waitFor(() -> list.getAdapter().getCount() == 1);

        SmartDoorAddTempKeyActivity add = addTempPassword(keys, "246810");
        Backend.waitFor(add::isFinishing);
        // The add screen finishes with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // The list screen receives that result as from the request started with the add screen's
        // intent, and its list then reloads to two rows.
        shadowOf(keys).receiveResult(add.getIntent(), Activity.RESULT_OK, null);
        Backend.waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals(Arrays.asList("密码：135790", "密码：246810"), texts(list, R.id.tv_temp_key_pwd));
        // The new password is the second entry in the backend's tempPwds array.
        JsonObject added = backend.smartHome.device("SH0001", "14").getAsJsonArray("tempPwds").get(1).getAsJsonObject();
        assertEquals(3, added.get("effectiveNum").getAsInt());
        assertEquals(2.0, added.get("effectiveTime").getAsDouble(), 0);

        // The lock holds two: a third is refused with the lock's message and the form stays open.
        SmartDoorAddTempKeyActivity refused = addTempPassword(keys, "112233");
        Backend.waitFor(() -> "临时密码已达上限".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(refused.isFinishing());
        // The refused password leaves the backend at two.
        assertEquals(2, backend.smartHome.device("SH0001", "14").getAsJsonArray("tempPwds").size());

        deleteTempPassword(list, 0);
        // Deleting the first row leaves the password added above.
        Backend.waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(Arrays.asList("密码：246810"), texts(list, R.id.tv_temp_key_pwd));
        // The last one deleted goes from the list too.
        deleteTempPassword(list, 0);
        Backend.waitFor(() -> list.getAdapter().getCount() == 0);
        assertEquals(0, backend.smartHome.device("SH0001", "14").getAsJsonArray("tempPwds").size());
    }

    @Test
    public void doorKeyRelabelledShowsItsNewLabel() throws Exception {
        // Item 1 of the lock's menu opens its keys, which start with two labels.
        Activity devices = openLockMenu(1);
        SmartDoorKeyActivity keys = next(devices, SmartDoorKeyActivity.class);
        ListView list = keys.findViewById(R.id.lv_smart_door);
        Backend.waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals(Arrays.asList("爸爸", "妈妈"), texts(list, R.id.tv_keyLabel));

        // The edit area of the second row opens the rename dialog.
        list.getAdapter().getView(1, null, list).findViewById(R.id.vg_edit).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        rename.findViewById(R.id.btn_dialog_confirm).performClick();
        // Confirming without changing the label is refused with a toast, and the dialog can still
        // be used.
        assertEquals(keys.getString(R.string.new_label_is_not_same), ShadowToast.getTextOfLatestToast());
        ((EditText) rename.findViewById(R.id.et_dialog_rename)).setText("奶奶");
        rename.findViewById(R.id.btn_dialog_confirm).performClick();
        Backend.waitFor(() -> texts(list, R.id.tv_keyLabel).contains("奶奶"));
        assertEquals(Arrays.asList("爸爸", "奶奶"), texts(list, R.id.tv_keyLabel));
        // The backend stores the new label on the second entry of lockKeys.
        assertEquals("奶奶", backend.smartHome.device("SH0001", "14").getAsJsonArray("lockKeys").get(1)
                .getAsJsonObject().get("label").getAsString());
    }

    /**
     * The rooms screen's warning icon opens the alarm list, and item 3 of the lock's menu opens
     * its open log.
     */
    @Test
    public void alarmsAndDoorLogShowTheGatewaysRecords() throws Exception {
        CtrlRoomActivity rooms = openRooms();
        rooms.findViewById(R.id.iv_title_warn).performClick();
        SmartWarnMsgActivity warn = next(rooms, SmartWarnMsgActivity.class);
        ListView alarms = warn.findViewById(R.id.lv_smart_warn);
        Backend.waitFor(() -> alarms.getAdapter().getCount() == 2);
        assertTrue(texts(alarms, R.id.tv_smart_warn_content).get(1).contains("入户门未关"));

        Activity devices = openLockMenu(3);
        SmartDoorMsgActivity log = next(devices, SmartDoorMsgActivity.class);
        ListView opens = log.findViewById(R.id.lv_smart_door_msg);
        Backend.waitFor(() -> opens.getAdapter().getCount() == 2);
        // Each log row shows the time of its opening.
        assertTrue(texts(opens, R.id.tv_smart_warn_time).get(0).contains("2026-12-16 08:12:00"));
    }

    /**
     * Confirms a date picker dialog by clicking the first touchable Button in its window whose
     * text is "确定"; contentEquals is used because getText returns a CharSequence.
     */
    private static void pickerConfirm(Dialog picker) {
        View root = picker.getWindow().getDecorView();
        for (View v : root.getTouchables()) {
            if (v instanceof Button && "确定".contentEquals(((Button) v).getText())) {
                v.performClick();
                return;
            }
        }
        // Fails the test when the dialog has no such button.
        throw new AssertionError("no confirm button");
    }
}
