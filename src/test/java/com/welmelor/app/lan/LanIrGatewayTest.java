/*
 * Drives the IR gateway screens with Robolectric and checks each result twice: in the views, and
 * in the fields of the inherited device object, which holds what the app reads and records what it
 * sent. A test seeds device fields or SmartConfigs statics, then opens a screen with the inherited
 * open, openGateway, openEditor or openSavedGateway helpers. It follows each click with next to
 * reach the activity that click started. It then polls with Backend.waitFor, because the exchanges
 * with the device finish after the click returns. Static settings such as SmartConfigs.searchIp,
 * ddnsHost and appPort are set before the screen that reads them opens.
 */
package com.welmelor.app.lan;

import android.app.Dialog;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.welmelor.app.Backend;
import com.welmelor.app.R;
import com.welmelor.app.smarthome.activity.CtrlHostActivity;
import com.welmelor.app.smarthome.activity.CtrlInfSceneActivity;
import com.welmelor.app.smarthome.activity.CtrlInfraredActivity;
import com.welmelor.app.smarthome.activity.EqManageActivity;
import com.welmelor.app.smarthome.activity.InfraredAirCtrlActivity;
import com.welmelor.app.smarthome.activity.InfraredEditorActivity;
import com.welmelor.app.smarthome.activity.InfraredModifyActivity;
import com.welmelor.app.smarthome.activity.InfraredSearchActivity;
import com.welmelor.app.smarthome.activity.InfraredTVActivity;
import com.welmelor.app.smarthome.activity.SmartUHomeActivity;
import com.welmelor.app.smarthome.activity.TimedTaskActivity;
import com.welmelor.app.smarthome.entity.DevInfo;
import com.welmelor.app.smarthome.entity.RoomInfo;
import com.welmelor.app.smarthome.until.RefreshableView;
import com.welmelor.app.smarthome.until.SmartConfigs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import localdevice.StandInDevice;

import static com.welmelor.app.smarthome.SmartHomeCloudTest.clickItem;
import static com.welmelor.app.smarthome.SmartHomeCloudTest.pull;
import static com.welmelor.app.smarthome.SmartHomeCloudTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The LAN IR gateway of the older smart-home stack against the stand-in device on 127.0.0.12:7800;
 * the search goes to SmartConfigs.searchIp, set to the device's address.
 */
@RunWith(RobolectricTestRunner.class)
public class LanIrGatewayTest extends LanGateway {

    /**
     * Passed to the superclass and matched against the IP column of the search result.
     */
    static final String IP = "127.0.0.12";

    public LanIrGatewayTest() {
        super(IP);
    }

    @Test
    public void discoveryListsTheStandInGateway() throws Exception {
        // The host screen is opened first and left under the equipment screen; only the equipment
        // screen is driven.
        open(CtrlHostActivity.class, null);
        EqManageActivity manage = open(EqManageActivity.class, null);
        // btnOnline starts the search, and next returns the InfraredSearchActivity this click
        // launched from manage.
        manage.findViewById(R.id.btnOnline).performClick();
        InfraredSearchActivity search = next(manage, InfraredSearchActivity.class);
        ListView list = search.findViewById(R.id.listInfrared);
        // Waits for exactly one result row; the checks below use endsWith and contains, so each
        // TextView may hold other text beside the name, IP or serial.
        Backend.waitFor(() -> list.getAdapter().getCount() == 1);
        assertTrue(texts(list, R.id.txtInfraredName).get(0).endsWith(device.name));
        assertTrue(texts(list, R.id.txtInfraredIP).get(0).contains(IP));
        assertTrue(texts(list, R.id.txtInfraredID).get(0).contains(device.serial));

        // A pull that no gateway answers empties the list and ends with the no-device message.
        SmartConfigs.searchIp = "127.0.0.99";
        RefreshableView refresh = search.findViewById(R.id.refreshable_view);
        pull(refresh);
        // The count is asserted before any wait, so the pull must clear the old row at once rather
        // than when the search ends.
        assertEquals(0, list.getCount());
        // The no-device toast is expected only once the refresh has stopped.
        Backend.waitFor(() -> !refresh.isRefreshing());
        assertEquals(search.getString(R.string.no_dev_in_local), ShadowToast.getTextOfLatestToast());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void openingTheGatewayGroupsDevicesByRoomAndASwitchTurnsADeviceOn() throws Exception {
        // The argument matches the three rows asserted below.
        CtrlInfraredActivity gateway = openGateway(3);
        ListView list = gateway.findViewById(R.id.listControldev);
        // Rows follow rooms: 客厅灯 first, then both 主卧 devices.
        assertEquals(Arrays.asList("客厅灯", "主卧插座", "主卧灯"), texts(list, R.id.txtControlDevName));

        // list_room is private, so it is read by reflection to check the grouping behind the flat
        // list; renaming that field breaks this test at getDeclaredField.
        Field field = CtrlInfraredActivity.class.getDeclaredField("list_room");
        field.setAccessible(true);
        List<RoomInfo> rooms = (List<RoomInfo>) field.get(gateway);
        // There are ten room entries, while the three devices fill only the first two, and only
        // those two are checked.
        assertEquals(10, rooms.size());
        assertEquals(Collections.singletonList("客厅灯"), names(rooms.get(0)));
        assertEquals("主卧", rooms.get(1).getRoomName());
        assertEquals(Arrays.asList("主卧插座", "主卧灯"), names(rooms.get(1)));

        // getView builds a fresh row view for position 2, 主卧灯, and its switch still reaches that
        // item.
        list.getAdapter().getView(2, null, list).findViewById(R.id.imgControlSwitch).performClick();
        // Slot 3 of a device's array is its status: the switch sets device 3 to 100 on the device
        // first, and the adapter item at position 2 then shows the same 100.
        Backend.waitFor(() -> device.devices.get(3)[3] == 100);
        Backend.waitFor(() -> ((DevInfo) list.getAdapter().getItem(2)).getStatus() == 100);
        // Device 2, 主卧插座 in the same room, keeps 0, so the command names one device and not the
        // whole room.
        assertEquals(0, device.devices.get(2)[3]);
    }

    /** The air conditioner's dialog confirmed untouched keeps the temperature, and its down button reaches 16 degrees. */
    @Test
    public void theAirConditionerDialogKeepsTheTemperatureItOpensWith() throws Exception {
        // Adds device 4 named 空调 and sets its slot 3 to 26, the temperature the dialog should open
        // with.
        addDevice(4, 8, 1, "空调");
        device.devices.get(4)[3] = 26;
        CtrlInfraredActivity gateway = openGateway(4);
        ListView list = gateway.findViewById(R.id.listControldev);
        int row = texts(list, R.id.txtControlDevName).indexOf("空调");
        // Clicking the air conditioner's row opens its dialog, which is confirmed with no change.
        clickItem(list, row);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        // Right after confirming, the latest dialog is the loading dialog; it is captured now
        // because the wait below checks that it has closed.
        Dialog loading = ShadowDialog.getLatestDialog();
        // Slot 3 is read only after the device has logged "20/4" and the loading dialog is gone,
        // so the check sees the finished exchange.
        Backend.waitFor(() -> device.received.contains("20/4") && !loading.isShowing());
        assertEquals(26, device.devices.get(4)[3]);

        // The dialog is reopened and held in air, so all ten taps and the confirm go to the same
        // one.
        clickItem(list, row);
        Dialog air = ShadowDialog.getLatestDialog();
        // From 26, ten taps of img_down give 26 − 10 = 16 when each tap lowers one degree, which
        // the wait on slot 3 expects.
        for (int i = 0; i < 10; i++) air.findViewById(R.id.img_down).performClick();
        air.findViewById(R.id.btnConfirm).performClick();
        Backend.waitFor(() -> device.devices.get(4)[3] == 16);
    }

    /**
     * Collects one room's device names in the order getDevs returns them, so assertEquals can
     * compare a room with a list of strings.
     */
    private static List<String> names(RoomInfo room) {
        List<String> names = new ArrayList<>();
        for (DevInfo dev : room.getDevs()) names.add(dev.getDevName());
        return names;
    }

    @Test
    public void aGatewaySceneIsRunFromItsSceneScreen() throws Exception {
        CtrlInfraredActivity gateway = openGateway(3);
        // right_rl opens the scene screen of this gateway.
        gateway.findViewById(R.id.right_rl).performClick();
        CtrlInfSceneActivity scenes = next(gateway, CtrlInfSceneActivity.class);
        AbsListView grid = scenes.findViewById(R.id.gridControlScene);
        // The grid is full when it shows as many cells as device.scenes holds.
        Backend.waitFor(() -> grid.getAdapter().getCount() == device.scenes.size());
        assertEquals("就餐", texts(grid, R.id.txtControlTerminal).get(2));
        // Grid position 2, 就餐, activates scene 3 on the device: positions run one below scene
        // numbers.
        clickItem(grid, 2);
        Backend.waitFor(() -> scenes.getString(R.string.cao_zuo_cheng_gong).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(3, device.activeScene);
    }

    @Test
    public void aLearnedKeyIsPressedFromTheRemote() throws Exception {
        // Key 37 is seeded as learned on remote 2; slot 1 of the key array and the learnedKeys
        // value both carry that 2.
        device.keys.put(37, new int[]{0, 2, 0, 0});
        device.learnedKeys.put(37, 2);
        CtrlInfraredActivity gateway = openGateway(4);
        // Opening the gateway is enough to fill SmartConfigs.keyState with the learned key, before
        // any remote is shown.
        assertEquals(Collections.singletonList(37), SmartConfigs.keyState);

        // Row 3 comes after the three devices and is the remote; here it opens the TV screen.
        clickItem(gateway.findViewById(R.id.listControldev), 3);
        InfraredTVActivity tv = next(gateway, InfraredTVActivity.class);
        // btnRemoteID2 sends key 37; the device records it in sentKeys and the app shows the
        // success toast.
        tv.findViewById(R.id.btnRemoteID2).performClick();
        Backend.waitFor(() -> device.sentKeys.contains(37));
        Backend.waitFor(() -> tv.getString(R.string.control_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The air conditioner's lower-temperature key goes out, and the thread that waited for the last tap ends. */
    @Test
    public void anAirConditionerTemperatureKeyIsSentAndItsSenderEnds() throws Exception {
        // With key 10 learned on remote 1, row 3 opens the air conditioner's remote instead of the
        // TV's.
        device.keys.put(10, new int[]{0, 1, 0, 0});
        device.learnedKeys.put(10, 1);
        CtrlInfraredActivity gateway = openGateway(4);
        clickItem(gateway.findViewById(R.id.listControldev), 3);
        InfraredAirCtrlActivity air = next(gateway, InfraredAirCtrlActivity.class);
        air.findViewById(R.id.btnRemoteID3).performClick();
        Backend.waitFor(() -> device.sentKeys.contains(10));
        // Passes only when no live thread's class is nested in InfraredAirCtrlActivity, judged by
        // the "$" prefix of its class name, so the sending thread must have ended once the key
        // went out; a thread left waiting keeps this wait failing.
        Backend.waitFor(() -> {
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread.getClass().getName().startsWith(InfraredAirCtrlActivity.class.getName() + "$")) return false;
            }
            return true;
        });
    }

    @Test
    public void aKeyIsLearnedFromTheSignalTheGatewayHears() throws Exception {
        // Grid item 4 opens the TV screen from the editor, where a press learns a key.
        InfraredEditorActivity editor = openEditor();
        clickItem(editor.findViewById(R.id.gridInfraredEditior), 4);
        InfraredTVActivity tv = next(editor, InfraredTVActivity.class);
        // Waits for the device to log "36865/47" after the screen opens, so the key press does not
        // come before that exchange.
        Backend.waitFor(() -> device.received.contains("36865/47"));
        tv.findViewById(R.id.btnRemoteID2).performClick();
        // irSignal gives the device a heard signal, which completes the learning the press
        // started.
        device.irSignal(0x2A5F);
        Backend.waitFor(() -> tv.getString(R.string.xue_xi_cheng_gong).equals(ShadowToast.getTextOfLatestToast()));
        // Learning on btnRemoteID2 of the TV screen stores exactly key 37 on remote 2, and
        // keyState picks it up as well.
        assertEquals(Collections.singletonMap(37, 2), device.learnedKeys);
        assertEquals(Collections.singletonList(37), SmartConfigs.keyState);
    }

    @Test
    public void aTimedTaskIsAddedChangedAndDeleted() throws Exception {
        InfraredEditorActivity editor = openEditor();
        // Grid item 1 opens the timed tasks; the wait fills SmartConfigs.scenes so that the
        // dialog's scene spinner has entries to select.
        clickItem(editor.findViewById(R.id.gridInfraredEditior), 1);
        TimedTaskActivity tasks = next(editor, TimedTaskActivity.class);
        Backend.waitFor(() -> SmartConfigs.scenes.size() == device.scenes.size());

        tasks.findViewById(R.id.right_rl).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        // Sets hour 7, minute 30 and spinner position 2; cbOpen and Monday are ticked before
        // confirming.
        setTask(add, 7, 30, 2);
        ((CheckBox) add.findViewById(R.id.cbOpen)).setChecked(true);
        ((CheckBox) add.findViewById(R.id.cbMonday)).setChecked(true);
        add.findViewById(R.id.btnConfirm).performClick();
        ListView list = tasks.findViewById(R.id.listTimedTask);
        Backend.waitFor(() -> list.getAdapter().getCount() == 1);
        // The time is shown zero-padded to two digits.
        assertEquals("07:30", texts(list, R.id.txtTime).get(0));
        // The scene name is polled on its own.
        Backend.waitFor(() -> texts(list, R.id.txtScene).equals(Collections.singletonList("就餐")));
        // The device assigns the task id, so the only key is read instead of assumed.
        int id = device.timedTasks.keySet().iterator().next();
        // Hour and minute sit in slots 1 and 2, Monday alone gives 0b10 (bit 1), and spinner
        // position 2 is stored as scene 3 in slot 5.
        assertEquals(Arrays.asList(1, 7, 30, 0, 0b10, 3), asList(device.timedTasks.get(id)));

        clickItem(list, 0);
        Dialog change = ShadowDialog.getLatestDialog();
        // Changing to 8:15 with position 0 keeps the same id and turns slot 5 into scene 1, shown
        // as 回家.
        setTask(change, 8, 15, 0);
        change.findViewById(R.id.btnConfirm).performClick();
        // The test waits on the hour, then asserts the scene, which checks that both fields
        // changed in the one record.
        Backend.waitFor(() -> device.timedTasks.get(id)[1] == 8);
        assertEquals(1, device.timedTasks.get(id)[5]);
        Backend.waitFor(() -> texts(list, R.id.txtTime).equals(Collections.singletonList("08:15")));
        assertEquals("回家", texts(list, R.id.txtScene).get(0));

        // A null view is passed, so the listener must rely on the position alone to open the
        // delete prompt.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        Backend.waitFor(() -> list.getAdapter().getCount() == 0);
        assertTrue(device.timedTasks.isEmpty());
    }

    /** Fills the time and the scene of the timed-task dialog. */
    private static void setTask(Dialog dialog, int hour, int minute, int scene) {
        // scene is a spinner position; the tests see position p stored on the device as scene p +
        // 1.
        TimePicker time = dialog.findViewById(R.id.timePicker);
        time.setCurrentHour(hour);
        time.setCurrentMinute(minute);
        ((Spinner) dialog.findViewById(R.id.spScene)).setSelection(scene);
    }

    @Test
    public void aGatewayOutsideTheLanOpensThroughTheRelayWithItsLearnedKeys() throws Exception {
        StandInDevice remote = new StandInDevice().start("127.0.0.15", 7805).startRelay("127.0.0.15");
        try {
            // Its serial, device and key are replaced, so the opened screen can be told apart from
            // the main device.
            remote.serial = "B1B2C3D4E5F60799";
            // Copied from SmartConfigs.password so both sides hold the same password.
            remote.password = SmartConfigs.password;
            remote.devices.clear();
            remote.deviceNames.clear();
            remote.devices.put(1, new int[]{1, 6, 1, 0});
            remote.deviceNames.put(1, "别墅灯");
            remote.keys.put(37, new int[]{0, 2, 0, 0});
            remote.learnedKeys.put(37, 2);
            // ddnsHost is set to the relay's address before the saved gateway is opened.
            SmartConfigs.ddnsHost = "127.0.0.15";
            saveGateway(remote.serial);
            CtrlInfraredActivity gateway = openSavedGateway(2, remote.serial, false);
            // The list holds the one remote device plus 电视, the row for remote 2 whose key was
            // learned.
            assertEquals(Arrays.asList("别墅灯", "电视"), texts(gateway.findViewById(R.id.listControldev), R.id.txtControlDevName));
            // keyState takes key 37 from this gateway, and the "relay 16" entry in the device's
            // log shows the exchange went through the relay.
            Backend.waitFor(() -> SmartConfigs.keyState.contains(37));
            assertTrue(remote.received.contains("relay 16"));
        } finally {
            remote.stop();
        }
    }

    @Test
    public void aSavedGatewayIsRenamedThenDeletedFromEquipmentManagement() throws Exception {
        // Stores the main device as a saved gateway for the equipment list.
        saveGateway();
        EqManageActivity manage = open(EqManageActivity.class, null);
        ListView equipments = manage.findViewById(R.id.listEquipment);
        Backend.waitFor(() -> equipments.getAdapter().getCount() > 0);
        // The count is taken once the list fills, because the list may hold entries besides this
        // gateway; deletion is then checked as one fewer.
        int count = equipments.getAdapter().getCount();
        clickItem(equipments, 0);
        InfraredModifyActivity modify = next(manage, InfraredModifyActivity.class);
        ((EditText) modify.findViewById(R.id.edtDevName)).setText("客厅红外");
        // Confirming finishes the modify screen and writes the new name to the saved gateways at
        // once, before any wait; only the equipment row is polled.
        modify.findViewById(R.id.btnConfirm).performClick();
        assertTrue(modify.isFinishing());
        assertEquals("客厅红外", savedGateways().get(0).getDevice_name());
        Backend.waitFor(() -> texts(equipments, R.id.txtEquipmentname).get(0).endsWith("客厅红外"));

        clickItem(equipments, 0);
        modify = next(manage, InfraredModifyActivity.class);
        // Delete asks for confirmation; after it the saved gateway is gone with no wait, while the
        // list shrinks later.
        modify.findViewById(R.id.btnDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        assertTrue(savedGateways().isEmpty());
        Backend.waitFor(() -> equipments.getAdapter().getCount() == count - 1);
    }

    @Test
    public void theSmartHomeListOpensASavedGatewayOnTheLanAndDeletesIt() throws Exception {
        saveGateway();
        SmartConfigs.appPort = 7804; // the screen's own port; the device holds 7800 on this machine
        SmartUHomeActivity home = open(SmartUHomeActivity.class, null);
        ListView list = home.findViewById(R.id.lv_smart_home);
        Backend.waitFor(() -> list.getAdapter().getCount() > 0);
        // ll_smart_infrared narrows the list to IR gateways, leaving only the saved one.
        home.findViewById(R.id.ll_smart_infrared).performClick();
        assertEquals(Collections.singletonList(device.name), texts(list, R.id.tv_smart_home_name));
        // The click waits until the gateway is known on the LAN, so it opens the gateway there.
        Backend.waitFor(() -> SmartConfigs.mIRHostManager.isInLocList(device.serial));
        clickItem(list, 0);
        CtrlInfraredActivity gateway = next(home, CtrlInfraredActivity.class);
        ListView devices = gateway.findViewById(R.id.listControldev);
        // Three rows show that the device list was fetched from the gateway.
        Backend.waitFor(() -> devices.getAdapter().getCount() == 3);

        // The delete icon of a fresh row view for position 0 asks for confirmation through
        // btn_dialog_confirm.
        list.getAdapter().getView(0, null, list).findViewById(R.id.iv_smart_home_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
        // Idling the main looper runs the work the confirm posted, after which the list is empty
        // and nothing is saved.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(savedGateways().isEmpty());
    }
}
