package com.welmelor.app.smarthome;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.brirolor.smarthome.R;
import com.brirolor.smarthome.page.machinemanage.devicemanage.DeviceManageListPageFragment;
import com.brirolor.smarthome.page.machinemanage.devicemanage.EditAlarmDeviceDialog;
import com.brirolor.smarthome.page.machinemanage.devicemanage.EditDeviceDialog;
import com.brirolor.smarthome.page.main.SmartHomeActivity;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.welmelor.app.Backend;
import com.welmelor.app.ui.LoadingDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rooms and the devices of a host, from its manage page, as the device keeps them. */
public class RoomsAndDevicesTest extends HostsPages {

    /** The texts of a list's rows, read through the given view id of each row. */
    static List<String> texts(RecyclerView rows, int id) {
        // A RecyclerView only binds holders for rows inside its bounds, so without this layout
        // findViewHolderForAdapterPosition returns null for rows below the fold.
        layout(rows);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            // Each row must carry a TextView with that id; otherwise findViewById returns null and
            // the call throws.
            texts.add(((TextView) rows.findViewHolderForAdapterPosition(i).itemView.findViewById(id)).getText().toString());
        }
        return texts;
    }

    static void layout(View view) {
        // The width is 1080 px, like row(), and the height is 20000 px so that long room and
        // device lists fit whole.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 20000);
    }

    static Dialog dialog(Class<? extends Dialog> type) throws Exception {
        // Checks both type and isShowing, because the latest dialog can be an older dismissed one
        // of the same class.
        Backend.waitFor(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aRoomAddedRenamedAndDeletedShowsSoOnTheDevice() throws Exception {
        SmartHomeActivity activity = open(SmartHomeActivity.PAGE_NORMAL);
        click(manageMyHost(activity), R.id.vg_roomManage);
        Fragment page = top(activity);
        RecyclerView rows = page.getView().findViewById(R.id.rcv_roomManage);
        Backend.waitFor(() -> rows.getAdapter().getItemCount() == 10);
        assertEquals(new ArrayList<>(device.rooms.values()), texts(rows, R.id.tv_roomName));

        ((CustomToolBar) page.getView().findViewById(R.id.toolBal)).getRightBtn().performClick();
        Dialog add = dialog(com.brirolor.smarthome.page.machinemanage.roommanage.AddRoomDialog.class);
        ((EditText) add.findViewById(R.id.edt_roomName)).setText("衣帽间");
        add.findViewById(R.id.btn_confirm).performClick();
        Backend.waitFor(() -> rows.getAdapter().getItemCount() == 11);
        // The device stores the new room under key 11, and it shows as the eleventh row.
        assertEquals("衣帽间", device.rooms.get(11));
        assertEquals("衣帽间", texts(rows, R.id.tv_roomName).get(10));

        // Row 10's holder exists because texts() laid the list out just before.
        rows.findViewHolderForAdapterPosition(10).itemView.findViewById(R.id.imv_editRoom).performClick();
        Dialog edit = dialog(com.brirolor.smarthome.page.machinemanage.roommanage.EditRoomDialog.class);
        ((EditText) edit.findViewById(R.id.edt_roomName)).setText("储物间");
        edit.findViewById(R.id.btn_confirm).performClick();
        Backend.waitFor(() -> "编辑成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("储物间", device.rooms.get(11));
        assertEquals("储物间", texts(rows, R.id.tv_roomName).get(10));

        // The same row is opened again, this time to delete the room.
        rows.findViewHolderForAdapterPosition(10).itemView.findViewById(R.id.imv_editRoom).performClick();
        Dialog delete = dialog(com.brirolor.smarthome.page.machinemanage.roommanage.EditRoomDialog.class);
        delete.findViewById(R.id.btn_delete).performClick();
        // Deleting asks for confirmation in a TipDialog first.
        Dialog tip = dialog(com.brirolor.code.ui.dialog.TipDialog.class);
        tip.findViewById(com.brirolor.code.R.id.btn_tipConfirm).performClick();
        Backend.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(device.rooms.containsKey(11));
        // The list matches the device's remaining rooms, in order.
        assertEquals(new ArrayList<>(device.rooms.values()), texts(rows, R.id.tv_roomName));
    }

    /** The device list of the room at that tab of the device manage page, laid out. */
    static RecyclerView roomDevices(SmartHomeActivity activity, int tab) {
        // Tab indexes are taken as the order in which the fragment manager returns the device-list
        // pages.
        List<Fragment> pages = new ArrayList<>();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof DeviceManageListPageFragment) pages.add(f);
        }
        // Returns null instead of throwing while the page for that tab has no view yet, so callers
        // can poll it inside Backend.waitFor.
        if (pages.size() <= tab || pages.get(tab).getView() == null) return null;
        RecyclerView rows = pages.get(tab).getView().findViewById(R.id.rcv_deviceList);
        layout(rows);
        return rows;
    }

    static View deviceRow(RecyclerView rows, String name) {
        // The name must be in the list; a missing name gives indexOf -1 and no row.
        List<String> names = texts(rows, R.id.tv_deviceName);
        return rows.findViewHolderForAdapterPosition(names.indexOf(name)).itemView;
    }

    /** The device manage page of the device host, once it lists the rooms' devices. */
    Fragment deviceManage(SmartHomeActivity activity) throws Exception {
        click(manageMyHost(activity), R.id.vg_deviceManage);
        Fragment page = top(activity);
        // Waits until tab 0 exists and has rows, so callers can read it right away.
        Backend.waitFor(() -> roomDevices(activity, 0) != null && roomDevices(activity, 0).getAdapter().getItemCount() > 0);
        return page;
    }

    @Test
    public void aDevicePairedInAddModeAppearsInItsRoom() throws Exception {
        SmartHomeActivity activity = open(SmartHomeActivity.PAGE_NORMAL);
        Fragment page = deviceManage(activity);
        assertEquals(Arrays.asList("灯1", "灯11", "门锁"), texts(roomDevices(activity, 0), R.id.tv_deviceName));

        // With nothing pending, entering add mode pairs nothing until the test queues a device.
        device.pendingDevices.clear(); // the new lamp waits for its key to be pressed
        device.pendingNames.clear();
        ((CustomToolBar) page.getView().findViewById(R.id.toolBal)).getRightBtn().performClick();
        Dialog tip = dialog(com.brirolor.code.ui.dialog.TipDialog.class);
        // The toolbar's right button put the device into add mode, and the TipDialog stays up
        // meanwhile.
        assertTrue(device.addMode);
        // No loading dialog is left showing while the user is asked to press the key.
        for (Dialog shown : ShadowDialog.getShownDialogs()) assertFalse(shown instanceof LoadingDialog && shown.isShowing());
        device.pendingDevices.add(new int[]{1, 1, 1});
        device.pendingNames.add("新灯");
        // pairKey stands for the key press that pairs the queued device.
        device.pairKey();
        Backend.waitFor(() -> "添加新灯成功".equals(ShadowToast.getTextOfLatestToast()));
        Backend.waitFor(() -> roomDevices(activity, 0).getAdapter().getItemCount() == 4);
        assertEquals(Arrays.asList("灯1", "灯11", "门锁", "新灯"), texts(roomDevices(activity, 0), R.id.tv_deviceName));
        assertTrue(device.deviceNames.containsValue("新灯"));

        tip.findViewById(com.brirolor.code.R.id.btn_tipConfirm).performClick();
        // Confirming the tip takes the device out of add mode, and the list keeps the new lamp.
        Backend.waitFor(() -> !device.addMode);
        assertEquals(Arrays.asList("灯1", "灯11", "门锁", "新灯"), texts(roomDevices(activity, 0), R.id.tv_deviceName));
    }

    @Test
    public void aDeviceIsRenamedMovedLinkedTwoWayAndDeleted() throws Exception {
        // Devices 14 and 15 differ only in their third value, and only 14 shows in tab 0 at the
        // assertion below.
        device.devices.put(14, new int[]{1, 6, 1, 0});
        device.deviceNames.put(14, "开关A");
        device.devices.put(15, new int[]{1, 6, 2, 0});
        device.deviceNames.put(15, "开关B");
        SmartHomeActivity activity = open(SmartHomeActivity.PAGE_NORMAL);
        deviceManage(activity);
        assertEquals(Arrays.asList("灯1", "灯11", "门锁", "开关A"), texts(roomDevices(activity, 0), R.id.tv_deviceName));

        deviceRow(roomDevices(activity, 0), "灯1").findViewById(R.id.vg_edit).performClick();
        Dialog edit = dialog(EditDeviceDialog.class);
        ((EditText) edit.findViewById(R.id.edt_deviceName)).setText("台灯");
        ((Spinner) edit.findViewById(R.id.spinner_room)).setSelection(1);
        edit.findViewById(R.id.btn_confirm).performClick();
        // The renamed lamp leaves tab 0 and shows up in tab 1.
        Backend.waitFor(() -> roomDevices(activity, 0).getAdapter().getItemCount() == 3);
        assertEquals("台灯", device.deviceNames.get(1));
        assertEquals(2, device.devices.get(1)[2]);
        assertEquals(Arrays.asList("灯11", "门锁", "开关A"), texts(roomDevices(activity, 0), R.id.tv_deviceName));
        assertTrue(texts(roomDevices(activity, 1), R.id.tv_deviceName).contains("台灯"));

        deviceRow(roomDevices(activity, 0), "开关A").findViewById(R.id.vg_edit).performClick();
        Dialog twoWay = dialog(EditDeviceDialog.class);
        Spinner follow = twoWay.findViewById(R.id.spinner_doubleSet);
        // The two-way spinner lists 开关B at position 2.
        assertEquals("开关B", follow.getAdapter().getItem(2));
        follow.setSelection(2);
        twoWay.findViewById(R.id.btn_confirm).performClick();
        Backend.waitFor(() -> !twoWay.isShowing());
        // The device links 14 to 15 in its twoWay map.
        assertEquals(Integer.valueOf(15), device.twoWay.get(14));

        deviceRow(roomDevices(activity, 0), "灯11").findViewById(R.id.vg_edit).performClick();
        Dialog delete = dialog(EditDeviceDialog.class);
        delete.findViewById(R.id.btn_delete).performClick();
        dialog(com.brirolor.code.ui.dialog.TipDialog.class).findViewById(com.brirolor.code.R.id.btn_tipConfirm).performClick();
        // The device drops device 11 first, and tab 0 then shrinks to two rows.
        Backend.waitFor(() -> !device.devices.containsKey(11));
        Backend.waitFor(() -> roomDevices(activity, 0).getAdapter().getItemCount() == 2);
        assertEquals(Arrays.asList("门锁", "开关A"), texts(roomDevices(activity, 0), R.id.tv_deviceName));
    }

    @Test
    public void anAlarmSensorsDelaysAreReadFromAndSetOnTheDevice() throws Exception {
        // Added before the page opens, so the device list reads it from the device.
        device.devices.put(20, new int[]{1, 12, 1, 0});
        device.deviceNames.put(20, "门磁");
        SmartHomeActivity activity = open(SmartHomeActivity.PAGE_NORMAL);
        deviceManage(activity);
        deviceRow(roomDevices(activity, 0), "门磁").findViewById(R.id.vg_edit).performClick();
        Dialog alarm = dialog(EditAlarmDeviceDialog.class);
        // 30 and 10 are the delays the page read back from the device for this sensor.
        assertEquals("30", ((EditText) alarm.findViewById(R.id.edt_intoDelay)).getText().toString());
        assertEquals("10", ((EditText) alarm.findViewById(R.id.edt_alarmDelay)).getText().toString());
        ((EditText) alarm.findViewById(R.id.edt_intoDelay)).setText("45");
        ((EditText) alarm.findViewById(R.id.edt_alarmDelay)).setText("");
        alarm.findViewById(R.id.btn_confirm).performClick();
        Backend.waitFor(() -> !alarm.isShowing());
        assertEquals(45, device.alarmDevices.get(20)[0]);
        // The device stores 0 for the blank alarm delay, next to the 45 typed in.
        assertEquals(0, device.alarmDevices.get(20)[1]);
    }
}
