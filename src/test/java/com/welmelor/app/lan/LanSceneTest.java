/*
 * Tests the gateway's scene list and the timed sequence of one scene. openScenes waits until the
 * list matches device.scenes. The sequence tests then seed device.sceneSequences or build steps
 * through the step dialog, and check both what the device stores and how the rows are labelled.
 * Scene list position 2 opens the sequence of scene 3, the key used in sceneSequences.
 */
package com.welmelor.app.lan;

import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.welmelor.app.Backend;
import com.welmelor.app.R;
import com.welmelor.app.smarthome.activity.InfraredEditorActivity;
import com.welmelor.app.smarthome.activity.SceneEditActivity;
import com.welmelor.app.smarthome.activity.TimeSceneActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.welmelor.app.smarthome.SmartHomeCloudTest.clickItem;
import static com.welmelor.app.smarthome.SmartHomeCloudTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

/**
 * The scenes of the LAN IR gateway (SceneEditActivity) and a scene's timed sequence
 * (TimeSceneActivity) against the stand-in device on 127.0.0.20:7800.
 */
@RunWith(RobolectricTestRunner.class)
public class LanSceneTest extends LanGateway {

    public LanSceneTest() {
        super("127.0.0.20");
    }

    @Before
    public void setUp() {
        ShadowToast.reset(); // the server setting's "保存成功"
    }

    /** The editor's scene screen with the gateway's scenes listed. */
    private SceneEditActivity openScenes() throws Exception {
        InfraredEditorActivity editor = openEditor();
        clickItem(editor.findViewById(R.id.gridInfraredEditior), 0);
        SceneEditActivity scenes = next(editor, SceneEditActivity.class);
        ListView list = scenes.findViewById(R.id.listScene);
        // The list is full when it has as many rows as device.scenes holds.
        Backend.waitFor(() -> list.getAdapter().getCount() == device.scenes.size());
        return scenes;
    }

    /** Types the name into the latest name dialog and confirms it. */
    private static void confirmName(String name) {
        // The name dialog must be the latest dialog, so this is called right after the click that
        // opens it.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtName)).setText(name);
        dialog.findViewById(R.id.btnConfirm).performClick();
    }

    @Test
    public void aSceneIsAddedRenamedAndDeleted() throws Exception {
        SceneEditActivity scenes = openScenes();
        ListView list = scenes.findViewById(R.id.listScene);
        // Ten scenes to start, with 就餐 at position 2.
        assertEquals("就餐", texts(list, R.id.txtSceneName).get(2));

        scenes.findViewById(R.id.right_rl).performClick();
        confirmName("派对");
        // The new scene takes id 11 and list position 10, one below its id as with the other
        // scenes.
        Backend.waitFor(() -> list.getAdapter().getCount() == 11);
        assertEquals("派对", device.scenes.get(11));
        assertEquals("派对", texts(list, R.id.txtSceneName).get(10));

        // Rename and delete act on fresh row views for position 10.
        list.getAdapter().getView(10, null, list).findViewById(R.id.btnModify).performClick();
        confirmName("聚会");
        Backend.waitFor(() -> "聚会".equals(device.scenes.get(11)));
        Backend.waitFor(() -> texts(list, R.id.txtSceneName).get(10).equals("聚会"));

        list.getAdapter().getView(10, null, list).findViewById(R.id.btnDelete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnConfirm).performClick();
        Backend.waitFor(() -> list.getAdapter().getCount() == 10);
        assertFalse(device.scenes.containsKey(11));
        assertFalse(texts(list, R.id.txtSceneName).contains("聚会"));
        // setUp reset the toasts, so this toast comes from the delete.
        assertEquals(scenes.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aScenesTimedSequenceIsSavedAndShownAgain() throws Exception {
        // a key learned for the TV: the screen reads the keys of each remote, the air conditioner's none
        device.keys.put(37, new int[]{0, 2, 0, 0});
        device.keyNames.put(37, "静音");
        device.learnedKeys.put(37, 2);
        SceneEditActivity scenes = openScenes();
        ListView sceneList = scenes.findViewById(R.id.listScene);
        // Position 2 opens the sequence of scene 3, the key checked in sceneSequences below.
        clickItem(sceneList, 2);
        TimeSceneActivity sequence = next(scenes, TimeSceneActivity.class);
        // Waits for the device to log "36865/51" after the screen opens, before any step is added.
        Backend.waitFor(() -> device.received.contains("36865/51"));

        ListView list = sequence.findViewById(R.id.lvTimeScene);
        // Adds 主卧灯 on, sets row 0's delay to 5 through the name dialog, then adds 客厅灯 off with no
        // delay.
        addStep(sequence, list, "主卧灯", 1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_time).performClick();
        confirmName("5");
        addStep(sequence, list, "客厅灯", 0);
        sequence.findViewById(R.id.btnsave).performClick();
        Backend.waitFor(() -> sequence.getString(R.string.save_success).equals(ShadowToast.getTextOfLatestToast()));
        // Each step is stored as device id, 0, state and seconds: 主卧灯 is device 3 with 100 for on
        // and 5 seconds, and 客厅灯 is device 1 with 0 for off.
        assertEquals(Arrays.asList(Arrays.asList(3, 0, 100, 5), Arrays.asList(1, 0, 0, 0)), steps(device.sceneSequences.get(3)));

        // The sequence screen is taken off the inherited screens list and destroyed, so the scene
        // list can open a new one.
        screens.remove(screens.size() - 1).destroy();
        // device.pageSize is set to 1 before reopening, and both steps must still appear.
        device.pageSize = 1;
        clickItem(sceneList, 2);
        TimeSceneActivity reopened = next(scenes, TimeSceneActivity.class);
        ListView shown = reopened.findViewById(R.id.lvTimeScene);
        Backend.waitFor(() -> shown.getAdapter().getCount() == 2);
        // Labels join the device name, two spaces and the open or close string; delays show with 秒
        // appended.
        assertEquals(Arrays.asList("主卧灯  " + reopened.getString(R.string.open), "客厅灯  " + reopened.getString(R.string.close)),
                texts(shown, R.id.btn_devName));
        assertEquals(Arrays.asList("5秒", "0秒"), texts(shown, R.id.btn_time));
    }

    /** A sequence step that heats the air conditioner is labelled with the temperature, on either side of the list. */
    @Test
    public void anAirConditionerHeatingStepShowsItsTemperature() throws Exception {
        // Adds 空调 as device 4 and seeds two of its steps with 31 and 41 in the state slot.
        addDevice(4, 8, 1, "空调");
        device.sceneSequences.put(3, new ArrayList<>(Arrays.asList(new int[]{4, 0, 31, 0}, new int[]{4, 0, 41, 0})));
        ListView shown = openSequence().findViewById(R.id.lvTimeScene);
        Backend.waitFor(() -> shown.getAdapter().getCount() == 2);
        String hot = "空调  " + shown.getContext().getString(R.string.hot);
        // 31 shows as 16度 and 41 as 26度, each 15 below the stored value.
        assertEquals(Arrays.asList(hot + "16度", hot + "26度"), texts(shown, R.id.btn_devName));
    }

    /** A gateway without remotes still has the scene's timed sequence fetched and shown. */
    @Test
    public void aGatewayWithoutRemotesShowsTheSequence() throws Exception {
        // With device.remotes empty, the one seeded step must still appear and the failure toast
        // must not be the latest one.
        device.remotes.clear();
        device.sceneSequences.put(3, new ArrayList<>(Arrays.asList(new int[]{1, 0, 100, 0})));
        TimeSceneActivity sequence = openSequence();
        ListView shown = sequence.findViewById(R.id.lvTimeScene);
        Backend.waitFor(() -> shown.getAdapter().getCount() == 1);
        assertEquals(Arrays.asList("客厅灯  " + sequence.getString(R.string.open)), texts(shown, R.id.btn_devName));
        assertNotEquals(sequence.getString(R.string.get_tiem_scene_fail), ShadowToast.getTextOfLatestToast());
    }

    /** The timed sequence of the third scene, opened from the editor's scene screen. */
    private TimeSceneActivity openSequence() throws Exception {
        SceneEditActivity scenes = openScenes();
        clickItem(scenes.findViewById(R.id.listScene), 2);
        return next(scenes, TimeSceneActivity.class);
    }

    /** Adds a step and sets it in the step dialog: the device by name and its state (0 off, 1 on). */
    private static void addStep(TimeSceneActivity sequence, ListView list, String device, int state) {
        // right_rl appends an empty step row, so the new row is the last one.
        sequence.findViewById(R.id.right_rl).performClick();
        int row = list.getAdapter().getCount() - 1;
        // The row's device button opens the step dialog, taken as the latest dialog.
        list.getAdapter().getView(row, null, list).findViewById(R.id.btn_devName).performClick();
        Dialog step = ShadowDialog.getLatestDialog();
        Spinner devices = step.findViewById(R.id.spEName);
        // Selects the entry equal to the name; with no match the spinner keeps its current
        // selection.
        for (int i = 0; i < devices.getCount(); i++) if (device.equals(devices.getItemAtPosition(i))) devices.setSelection(i);
        ((Spinner) step.findViewById(R.id.spState)).setSelection(state);
        step.findViewById(R.id.btnConfirm).performClick();
    }

    /**
     * Turns each int[] into a list, because assertEquals on lists of arrays would compare the
     * arrays by identity.
     */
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
