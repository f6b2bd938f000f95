/*
 * Drives the linkage screen of the IR gateway, reached from the editor's scene screen, and checks
 * an add, a change and a delete against device.linkages. setLinkage sets the three spinners in
 * order and idles the main looper between the device and the rest. Each saved record shows how
 * spinner positions map to stored ids.
 */
package com.welmelor.app.lan;

import android.app.Dialog;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;

import com.welmelor.app.Backend;
import com.welmelor.app.R;
import com.welmelor.app.smarthome.activity.EqLinkageActivity;
import com.welmelor.app.smarthome.activity.InfraredEditorActivity;
import com.welmelor.app.smarthome.activity.SceneEditActivity;
import com.welmelor.app.smarthome.until.SmartConfigs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;

import static com.welmelor.app.smarthome.SmartHomeCloudTest.clickItem;
import static com.welmelor.app.smarthome.SmartHomeCloudTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Device-to-scene linkage of the LAN IR gateway (EqLinkageActivity, reached from the gateway editor's
 * scene screen) against the stand-in device on 127.0.0.21:7800.
 */
@RunWith(RobolectricTestRunner.class)
public class LanLinkageTest extends LanGateway {

    public LanLinkageTest() {
        super("127.0.0.21");
    }

    @Before
    public void setUp() {
        // mDevInfos is static and shared between tests, so it is cleared; the wait below then
        // compares a list this screen filled with the device count.
        SmartConfigs.mDevInfos.clear();
    }

    @Test
    public void aDeviceIsLinkedToASceneChangedAndUnlinked() throws Exception {
        InfraredEditorActivity editor = openEditor();
        // Grid item 0 opens the scene screen, whose scenes must load before the linkage screen so
        // that the dialog's scene spinner has entries.
        clickItem(editor.findViewById(R.id.gridInfraredEditior), 0);
        SceneEditActivity sceneEdit = next(editor, SceneEditActivity.class);
        Backend.waitFor(() -> SmartConfigs.scenes.size() == device.scenes.size());
        sceneEdit.findViewById(R.id.btnEqLinkage).performClick();
        EqLinkageActivity linkage = next(sceneEdit, EqLinkageActivity.class);
        Backend.waitFor(() -> SmartConfigs.mDevInfos.size() == device.devices.size());

        linkage.findViewById(R.id.right_rl).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        // Device position 1, state 1 and scene position 2 are stored as [2, 1, 3]: device 2
        // (主卧插座), state 1, scene 3 (就餐); each position is one below the stored id.
        setLinkage(add, 1, 1, 2);
        add.findViewById(R.id.btnConfirm).performClick();
        ListView list = linkage.findViewById(R.id.listLinkage);
        Backend.waitFor(() -> list.getAdapter().getCount() == 1);
        // The device picks the linkage id, so the single key is read.
        int id = device.linkages.keySet().iterator().next();
        assertEquals(Arrays.asList(2, 1, 3), asList(device.linkages.get(id)));
        assertEquals("主卧插座", texts(list, R.id.txtLinkageName).get(0));
        assertEquals(linkage.getString(R.string.linkage_open), texts(list, R.id.txtLinkageState).get(0));
        assertEquals("就餐", texts(list, R.id.txtLinkageScene).get(0));

        clickItem(list, 0);
        Dialog change = ShadowDialog.getLatestDialog();
        // Positions 0, 0, 4 become [1, 0, 5] under the same id: 客厅灯, state 0, scene 5 (睡眠).
        setLinkage(change, 0, 0, 4);
        change.findViewById(R.id.btnConfirm).performClick();
        // Slot 0 turning to 1 shows the change arrived, and only then is the full record compared.
        Backend.waitFor(() -> device.linkages.get(id)[0] == 1);
        assertEquals(Arrays.asList(1, 0, 5), asList(device.linkages.get(id)));
        Backend.waitFor(() -> texts(list, R.id.txtLinkageName).equals(Collections.singletonList("客厅灯")));
        assertEquals("睡眠", texts(list, R.id.txtLinkageScene).get(0));

        // Called with a null view, the long-click opens the delete prompt for row 0.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        Backend.waitFor(() -> list.getAdapter().getCount() == 0);
        assertTrue(device.linkages.isEmpty());
    }

    /** Picks the device, then (once its states are offered) the state and the scene of the linkage dialog. */
    private static void setLinkage(Dialog dialog, int dev, int state, int scene) {
        ((Spinner) dialog.findViewById(R.id.spDevName)).setSelection(dev);
        // Selecting a device fills the state spinner through a posted selection callback; idling
        // the main looper runs it, and without that spDevState has no item to select.
        shadowOf(Looper.getMainLooper()).idle();
        ((Spinner) dialog.findViewById(R.id.spDevState)).setSelection(state);
        ((Spinner) dialog.findViewById(R.id.spSceneName)).setSelection(scene);
    }
}
