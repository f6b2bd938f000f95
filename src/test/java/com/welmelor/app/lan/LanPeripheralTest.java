/*
 * Tests the gateway's peripheral list: pairing a waiting device in add mode, renaming a device,
 * editing an alarm device and deleting one. setUp adds a third device that is also an alarm
 * device. openPeripherals waits until the list and SmartConfigs.alarmDevInfos both reflect that
 * device. Each test then compares device.devices, deviceNames and alarmDevices with the rows.
 */
package com.welmelor.app.lan;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.welmelor.app.Backend;
import com.welmelor.app.R;
import com.welmelor.app.smarthome.activity.InfraredEditorActivity;
import com.welmelor.app.smarthome.activity.PeripheralAddActivity;
import com.welmelor.app.smarthome.until.SmartConfigs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.welmelor.app.smarthome.SmartHomeCloudTest.clickItem;
import static com.welmelor.app.smarthome.SmartHomeCloudTest.texts;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Peripherals of the LAN IR gateway: its peripheral screen (PeripheralAddActivity, grid item 2 of the
 * gateway's editor) against the stand-in device on 127.0.0.22:7800.
 */
@RunWith(RobolectricTestRunner.class)
public class LanPeripheralTest extends LanGateway {

    public LanPeripheralTest() {
        super("127.0.0.22");
    }

    @Before
    public void setUp() {
        // The maps are cleared first, so each test starts with one alarm device and no waiting
        // ones.
        device.alarmDevices.clear();
        device.pendingDevices.clear();
        device.pendingNames.clear();
        // Device 3 gets type 0x0c and 2 in its third slot; its alarm entry holds 30000 and 10000
        // plus a 0 flag.
        addDevice(3, 0x0c, 2, "主卧红外");
        device.alarmDevices.put(3, new int[]{30000, 10000, 0});
    }

    /** The gateway's peripheral screen, item 2 of its editor in equipment management. */
    private ListView openPeripherals() throws Exception {
        InfraredEditorActivity editor = openEditor();
        clickItem(editor.findViewById(R.id.gridInfraredEditior), 2);
        PeripheralAddActivity peripherals = next(editor, PeripheralAddActivity.class);
        ListView list = peripherals.findViewById(R.id.listPeripheral);
        // Waits for the three rows and for the single alarm entry from setUp.
        Backend.waitFor(() -> list.getAdapter().getCount() == 3 && SmartConfigs.alarmDevInfos.size() == 1);
        assertEquals(Arrays.asList("客厅灯", "主卧插座", "主卧红外"), texts(list, R.id.txtDevName));
        return list;
    }

    @Test
    public void aWaitingDevicePairsInAddModeAndIsListed() throws Exception {
        // One waiting device with its name; the test expects it to join once add mode is on.
        device.pendingDevices.add(new int[]{1, 6, 2});
        device.pendingNames.add("主卧台灯");
        ListView list = openPeripherals();
        // right_rl is in the screen's layout and is reached from the list's root view, since only
        // the list is returned.
        list.getRootView().findViewById(R.id.right_rl).performClick();
        Backend.waitFor(() -> list.getAdapter().getCount() == 4);
        assertEquals("主卧台灯", texts(list, R.id.txtDevName).get(3));
        // The device was put in add mode and stored the paired device as id 4, with a 0 appended
        // to its three values.
        assertTrue(device.addMode);
        assertEquals("主卧台灯", device.deviceNames.get(4));
        assertArrayEquals(new int[]{1, 6, 2, 0}, device.devices.get(4));
    }

    @Test
    public void aDeviceIsRenamedInItsRoomAndAnAlarmDevicesTypeAndDelaysAreChanged() throws Exception {
        ListView list = openPeripherals();
        // Row 1 is 主卧插座, device 2; its slot 2 stays 2 after the rename.
        Dialog rename = modify(list, 1);
        ((EditText) rename.findViewById(R.id.edtName)).setText("床头插座");
        rename.findViewById(R.id.btnConfirm).performClick();
        Backend.waitFor(() -> "床头插座".equals(device.deviceNames.get(2)));
        assertEquals(2, device.devices.get(2)[2]);
        Backend.waitFor(() -> texts(list, R.id.txtDevName).get(1).equals("床头插座"));

        Dialog alarm = modify(list, 2);
        EditText arming = alarm.findViewById(R.id.edtArmingDelay);
        EditText alarmDelay = alarm.findViewById(R.id.edtAlarmDelay);
        // Delays are stored in milliseconds and shown in seconds: 30000 / 1000 = 30.
        assertEquals("30", arming.getText().toString());
        assertEquals("10", alarmDelay.getText().toString());
        arming.setText("45");
        alarmDelay.setText("20");
        ((CheckBox) alarm.findViewById(R.id.chkTouchScene)).setChecked(true);
        ((Spinner) alarm.findViewById(R.id.spDevType)).setSelection(4);
        alarm.findViewById(R.id.btnConfirm).performClick();
        Backend.waitFor(() -> device.devices.get(3)[1] == 0x0f);
        // 45 and 20 seconds become 45000 and 20000, and the ticked chkTouchScene becomes 1 in the
        // last slot; slots 0, 2 and 3 of the device stay as they were.
        assertArrayEquals(new int[]{45000, 20000, 1}, device.alarmDevices.get(3));
        assertArrayEquals(new int[]{1, 0x0f, 2, 0}, device.devices.get(3));
        Backend.waitFor(() -> list.getContext().getString(R.string.modify_success).equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Clicks btnModify on a fresh row view and returns the dialog it opened.
     */
    private static Dialog modify(ListView list, int position) {
        list.getAdapter().getView(position, null, list).findViewById(R.id.btnModify).performClick();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aDeviceIsDeleted() throws Exception {
        ListView list = openPeripherals();
        // Deleting row 2, device 3, removes it from both the device map and the alarm map.
        list.getAdapter().getView(2, null, list).findViewById(R.id.btnDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        Backend.waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals(Arrays.asList("客厅灯", "主卧插座"), texts(list, R.id.txtDevName));
        assertFalse(device.devices.containsKey(3));
        assertFalse(device.alarmDevices.containsKey(3));
    }
}
