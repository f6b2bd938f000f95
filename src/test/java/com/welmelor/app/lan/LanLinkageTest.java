package com.welmelor.app.lan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;

import com.brirolor.global.bean.Equipment;
import com.brirolor.global.entity.SessionCache;
import com.brirolor.global.okhttp.convert.JsonConvert;
import com.brirolor.global.util.SPUtils;
import com.welmelor.app.Backend;
import com.welmelor.app.R;
import com.welmelor.app.smarthome.activity.CtrlHostActivity;
import com.welmelor.app.smarthome.activity.EqLinkageActivity;
import com.welmelor.app.smarthome.activity.EqManageActivity;
import com.welmelor.app.smarthome.activity.InfraredEditorActivity;
import com.welmelor.app.smarthome.activity.SceneEditActivity;
import com.welmelor.app.smarthome.until.SmartConfigs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import localdevice.StandInDevice;

import static com.welmelor.app.lan.LanIrGatewayTest.asList;
import static com.welmelor.app.smarthome.SmartHomeCloudTest.clickItem;
import static com.welmelor.app.smarthome.SmartHomeCloudTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * H1: device-to-scene linkage (EqLinkageActivity, reached from the gateway editor's scene screen) against
 * the stand-in device on 127.0.0.21:7800.
 */
@RunWith(RobolectricTestRunner.class)
public class LanLinkageTest {

    static final String IP = "127.0.0.21";
    private StandInDevice device;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        SessionCache.get().setAccount("13800000001");
        device = new StandInDevice().start(IP, 7800);
        device.password = SmartConfigs.password;
        device.devices.clear();
        device.deviceNames.clear();
        addDevice(1, 6, 1, "客厅灯");
        addDevice(2, 9, 2, "主卧插座");
        SmartConfigs.searchIp = IP;
        SmartConfigs.scenes.clear();
        SmartConfigs.mDevInfos.clear();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> screen : screens) screen.destroy();
        device.stop();
    }

    private final List<ActivityController<?>> screens = new ArrayList<>();

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    private <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    private void addDevice(int id, int type, int room, String name) {
        device.devices.put(id, new int[]{1, type, room, 0});
        device.deviceNames.put(id, name);
    }

    /** Equipment management's editor of the saved gateway, once the search has found it on the LAN. */
    private InfraredEditorActivity openEditor() throws Exception {
        Equipment equipment = new Equipment();
        equipment.setDevice_num(device.serial);
        equipment.setDevice_name(device.name);
        equipment.setDomain(IP);
        equipment.setDtid(4);
        SPUtils.get().putString("equipmentInfrared", JsonConvert.toJson(Collections.singletonList(equipment)));
        open(CtrlHostActivity.class, null);
        Backend.waitFor(() -> SmartConfigs.mIRHostManager.isInLocList(device.serial));
        EqManageActivity manage = open(EqManageActivity.class, null);
        ListView equipments = manage.findViewById(R.id.listEquipment);
        Backend.waitFor(() -> equipments.getAdapter().getCount() > 0);
        equipments.getAdapter().getView(0, null, equipments).findViewById(R.id.ll_devEditor).performClick();
        return next(manage, InfraredEditorActivity.class);
    }

    @Test
    public void aDeviceIsLinkedToASceneChangedAndUnlinked() throws Exception {
        InfraredEditorActivity editor = openEditor();
        clickItem(editor.findViewById(R.id.gridInfraredEditior), 0);
        SceneEditActivity sceneEdit = next(editor, SceneEditActivity.class);
        Backend.waitFor(() -> SmartConfigs.scenes.size() == device.scenes.size());
        sceneEdit.findViewById(R.id.btnEqLinkage).performClick();
        EqLinkageActivity linkage = next(sceneEdit, EqLinkageActivity.class);
        Backend.waitFor(() -> SmartConfigs.mDevInfos.size() == 2);

        linkage.findViewById(R.id.right_rl).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        setLinkage(add, 1, 1, 2);
        add.findViewById(R.id.btnConfirm).performClick();
        ListView list = linkage.findViewById(R.id.listLinkage);
        Backend.waitFor(() -> list.getAdapter().getCount() == 1);
        int id = device.linkages.keySet().iterator().next();
        assertEquals(Arrays.asList(2, 1, 3), asList(device.linkages.get(id)));
        assertEquals("主卧插座", texts(list, R.id.txtLinkageName).get(0));
        assertEquals(linkage.getString(R.string.linkage_open), texts(list, R.id.txtLinkageState).get(0));
        assertEquals("就餐", texts(list, R.id.txtLinkageScene).get(0));

        clickItem(list, 0);
        Dialog change = ShadowDialog.getLatestDialog();
        setLinkage(change, 0, 0, 4);
        change.findViewById(R.id.btnConfirm).performClick();
        Backend.waitFor(() -> device.linkages.get(id)[0] == 1);
        assertEquals(Arrays.asList(1, 0, 5), asList(device.linkages.get(id)));
        Backend.waitFor(() -> texts(list, R.id.txtLinkageName).get(0).equals("客厅灯"));
        assertEquals("睡眠", texts(list, R.id.txtLinkageScene).get(0));

        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        Backend.waitFor(() -> list.getAdapter().getCount() == 0);
        assertTrue(device.linkages.isEmpty());
    }

    /** Picks the device, then (once its states are offered) the state and the scene of the linkage dialog. */
    private static void setLinkage(Dialog dialog, int dev, int state, int scene) {
        ((Spinner) dialog.findViewById(R.id.spDevName)).setSelection(dev);
        shadowOf(Looper.getMainLooper()).idle();
        ((Spinner) dialog.findViewById(R.id.spDevState)).setSelection(state);
        ((Spinner) dialog.findViewById(R.id.spSceneName)).setSelection(scene);
    }
}
