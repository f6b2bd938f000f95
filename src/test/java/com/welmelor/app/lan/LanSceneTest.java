package com.welmelor.app.lan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.brirolor.global.bean.Equipment;
import com.brirolor.global.entity.SessionCache;
import com.brirolor.global.okhttp.convert.JsonConvert;
import com.brirolor.global.util.SPUtils;
import com.welmelor.app.Backend;
import com.welmelor.app.R;
import com.welmelor.app.smarthome.activity.CtrlHostActivity;
import com.welmelor.app.smarthome.activity.EqManageActivity;
import com.welmelor.app.smarthome.activity.InfraredEditorActivity;
import com.welmelor.app.smarthome.activity.SceneEditActivity;
import com.welmelor.app.smarthome.activity.TimeSceneActivity;
import com.welmelor.app.smarthome.until.SmartConfigs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import localdevice.StandInDevice;

import static com.welmelor.app.smarthome.SmartHomeCloudTest.clickItem;
import static com.welmelor.app.smarthome.SmartHomeCloudTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * H1: the scenes of the LAN IR gateway (SceneEditActivity) and a scene's timed sequence
 * (TimeSceneActivity) against the stand-in device on 127.0.0.20:7800.
 */
@RunWith(RobolectricTestRunner.class)
public class LanSceneTest {

    static final String IP = "127.0.0.20";
    private StandInDevice device;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        ShadowToast.reset(); // the server setting's "保存成功"
        SessionCache.get().setAccount("13800000001");
        device = new StandInDevice().start(IP, 7800);
        device.password = SmartConfigs.password;
        device.devices.clear();
        device.deviceNames.clear();
        addDevice(1, 6, 1, "客厅灯");
        addDevice(2, 9, 2, "主卧插座");
        addDevice(3, 6, 2, "主卧灯");
        SmartConfigs.searchIp = IP;
        SmartConfigs.keyState.clear();
        SmartConfigs.scenes.clear();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> screen : screens) screen.destroy();
        device.stop();
    }

    /** Screens a test opened, destroyed after it so that none stays subscribed to later tests' frames. */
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

    /** The editor's scene screen with the gateway's scenes listed. */
    private SceneEditActivity openScenes() throws Exception {
        InfraredEditorActivity editor = openEditor();
        clickItem(editor.findViewById(R.id.gridInfraredEditior), 0);
        SceneEditActivity scenes = next(editor, SceneEditActivity.class);
        ListView list = scenes.findViewById(R.id.listScene);
        Backend.waitFor(() -> list.getAdapter().getCount() == device.scenes.size());
        return scenes;
    }

    /** Types the name into the latest name dialog and confirms it. */
    private static void confirmName(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtName)).setText(name);
        dialog.findViewById(R.id.btnConfirm).performClick();
    }

    @Test
    public void aSceneIsAddedRenamedAndDeleted() throws Exception {
        SceneEditActivity scenes = openScenes();
        ListView list = scenes.findViewById(R.id.listScene);
        assertEquals("就餐", texts(list, R.id.txtSceneName).get(2));

        scenes.findViewById(R.id.right_rl).performClick();
        confirmName("派对");
        Backend.waitFor(() -> list.getAdapter().getCount() == 11);
        assertEquals("派对", device.scenes.get(11));
        assertEquals("派对", texts(list, R.id.txtSceneName).get(10));

        list.getAdapter().getView(10, null, list).findViewById(R.id.btnModify).performClick();
        confirmName("聚会");
        Backend.waitFor(() -> "聚会".equals(device.scenes.get(11)));
        Backend.waitFor(() -> texts(list, R.id.txtSceneName).get(10).equals("聚会"));

        list.getAdapter().getView(10, null, list).findViewById(R.id.btnDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        Backend.waitFor(() -> list.getAdapter().getCount() == 10);
        assertFalse(device.scenes.containsKey(11));
        assertFalse(texts(list, R.id.txtSceneName).contains("聚会"));
        assertEquals(scenes.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aScenesTimedSequenceIsSavedAndShownAgain() throws Exception {
        SceneEditActivity scenes = openScenes();
        ListView sceneList = scenes.findViewById(R.id.listScene);
        clickItem(sceneList, 2);
        TimeSceneActivity sequence = next(scenes, TimeSceneActivity.class);
        Backend.waitFor(() -> device.received.contains("36865/51"));

        ListView list = sequence.findViewById(R.id.lvTimeScene);
        addStep(sequence, list, "主卧灯", 1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_time).performClick();
        confirmName("5");
        addStep(sequence, list, "客厅灯", 0);
        sequence.findViewById(R.id.btnsave).performClick();
        Backend.waitFor(() -> sequence.getString(R.string.save_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Arrays.asList(Arrays.asList(3, 0, 100, 5), Arrays.asList(1, 0, 0, 0)), steps(device.sceneSequences.get(3)));

        screens.remove(screens.size() - 1).destroy();
        device.pageSize = 1;
        clickItem(sceneList, 2);
        TimeSceneActivity reopened = next(scenes, TimeSceneActivity.class);
        ListView shown = reopened.findViewById(R.id.lvTimeScene);
        Backend.waitFor(() -> shown.getAdapter().getCount() == 2);
        assertEquals(Arrays.asList("主卧灯  " + reopened.getString(R.string.open), "客厅灯  " + reopened.getString(R.string.close)),
                texts(shown, R.id.btn_devName));
        assertEquals(Arrays.asList("5秒", "0秒"), texts(shown, R.id.btn_time));
    }

    /** Adds a step and sets it in the step dialog: the device by name and its state (0 off, 1 on). */
    private static void addStep(TimeSceneActivity sequence, ListView list, String device, int state) {
        sequence.findViewById(R.id.right_rl).performClick();
        int row = list.getAdapter().getCount() - 1;
        list.getAdapter().getView(row, null, list).findViewById(R.id.btn_devName).performClick();
        Dialog step = ShadowDialog.getLatestDialog();
        Spinner devices = step.findViewById(R.id.spEName);
        for (int i = 0; i < devices.getCount(); i++) if (device.equals(devices.getItemAtPosition(i))) devices.setSelection(i);
        ((Spinner) step.findViewById(R.id.spState)).setSelection(state);
        step.findViewById(R.id.btnConfirm).performClick();
    }

    private static List<List<Integer>> steps(List<int[]> entries) {
        List<List<Integer>> steps = new ArrayList<>();
        for (int[] entry : entries) {
            List<Integer> step = new ArrayList<>();
            for (int value : entry) step.add(value);
            steps.add(step);
        }
        return steps;
    }
}
