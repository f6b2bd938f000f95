/*
 * Robolectric tests that drive the smart-home pages of the app against a local StandInDevice and
 * check both sides: what the user sees (toasts, row texts, key colours, switch states) and what
 * the device object recorded in its maps. setUp seeds the device with devices, a TV remote and a
 * key, points the LAN search at its address, fakes an active Wi-Fi network, caches the host as
 * added and last chosen, then opens SmartHomeActivity and blocks until the main page's toolbar
 * names the host. Each test moves through the pages with clicks and the ControlPages helpers,
 * waiting with Backend.waitFor before every assert because replies arrive asynchronously. tearDown
 * closes the pages before stopping the device.
 */
package com.welmelor.app.smarthome;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.service.AreaService;
import com.brirolor.global.util.SPUtils;
import com.brirolor.global.bean.Equipment;
import com.brirolor.global.entity.SessionCache;
import com.brirolor.smarthome.enums.InfraredKey;
import com.brirolor.smarthome.page.devicecontrol.DeviceControlFragment;
import com.brirolor.smarthome.page.devicecontrol.doorlock.DoorLockMainFragment;
import com.brirolor.smarthome.page.devicecontrol.doorlock.doorkeymanage.DoorKeyManageFragment;
import com.brirolor.smarthome.page.devicecontrol.doorlock.doorlinkage.DoorLockLinkageFragment;
import com.brirolor.smarthome.page.devicecontrol.doorlock.doorpassword.DoorLockPswFragment;
import com.brirolor.smarthome.page.devicecontrol.infrared.InfraredTvControlFragment;
import com.brirolor.smarthome.page.machinemanage.infraredlearn.InfraredCustomLearnFragment;
import com.brirolor.smarthome.page.machinemanage.infraredlearn.InfraredTvLearnFragment;
import com.brirolor.smarthome.page.machinemanage.infraredmanager.InfraredManagerFragment;
import com.brirolor.smarthome.page.machinemanage.machinemanage.MachineManageFragment;
import com.brirolor.smarthome.page.machinemanage.sceneedit.SceneEditFragment;
import com.brirolor.smarthome.page.machinemanage.scenemode.SceneManageFragment;
import com.brirolor.smarthome.page.main.SmartHomeActivity;
import com.brirolor.smarthome.page.main.SmartHomeMainFragment;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.smarthome.util.MachineCacheUtil;
import com.brirolor.util.ControllingMachineHolder;
import com.welmelor.app.Backend;
import com.welmelor.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;
import java.util.Collections;

import localdevice.StandInDevice;

import static com.welmelor.app.smarthome.ControlPages.back;
import static com.welmelor.app.smarthome.ControlPages.row;
import static com.welmelor.app.smarthome.ControlPages.toast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Device control, infrared remotes and learning, scenes and the door lock over the LAN: the smart-home
 * pages on a Wi-Fi with the stand-in host on 127.0.0.10 (the app's socket on 7810), found by its serial
 * as the host list opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class ControlLanTest {

    /**
     * Loopback address the device listens on; the same value becomes AreaService.searchAddress, so
     * the LAN search finds this device.
     */
    private static final String IP = "127.0.0.10";
    /**
     * A fresh device per test; tests seed its maps before opening pages and read them afterwards
     * as the host's state.
     */
    private StandInDevice device;
    /**
     * The host as the app keeps it, built from the device's own name, serial and password so the
     * cached entry matches what the search returns.
     */
    private Equipment host;
    private ControlPages pages;
    /**
     * The main page that the one-argument tile helper clicks on.
     */
    private SmartHomeMainFragment main;

    @Before
    public void setUp() throws Exception {
        Backend.start();
        SessionCache.get().setAccount("13800000001");
        // The device is started before any client code runs, so the search and the app socket have
        // something to reach.
        device = new StandInDevice().start(IP, 7800);
        device.areasdk = true;
        // Must match the port given to AreaNetClient.init below, or the client and the device
        // would talk on different sockets.
        device.appPort = 7810;
        // a light and a curtain in the first room (客厅), a TV remote with the channel-up key
        device.devices.put(30, new int[]{30, 6, 1, 0});
        device.deviceNames.put(30, "吊灯");
        device.devices.put(31, new int[]{31, 10, 1, 0});
        device.deviceNames.put(31, "纱帘");
        device.devices.put(40, new int[]{40, 2, 1, 0});
        device.deviceNames.put(40, "电视");
        device.remotes.put(40, 2);
        device.remoteNames.put(40, "电视");
        // Element 1 of the key entry is 40, the TV's id, so the channel-up key belongs to that
        // remote.
        device.keys.put(InfraredKey.TV_CH_ADD.getKey(), new int[]{0, 40, 0, 0});
        AreaService.searchAddress = IP;
        AreaNetClient.init(RuntimeEnvironment.getApplication(), 7810, 3000L);
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Robolectric reports a connected Wi-Fi as the active network, so the app goes the LAN way
        // instead of treating itself as offline.
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        host = new Equipment();
        host.setDevice_name(device.name);
        host.setDevice_num(device.serial);
        host.setDevice_pwd(device.password);
        host.setDtid(2);
        // the host as adding it on the LAN keeps it, and chosen last
        MachineCacheUtil.saveAddedMachine(host);
        MachineCacheUtil.cacheLastSelectMachine(device.serial);
        // No equipment extra is passed; the host the main page shows must come from the cached
        // last-chosen machine set just above.
        pages = new ControlPages(SmartHomeActivity.PAGE_NORMAL, null);
        main = pages.page(SmartHomeMainFragment.class);
        CustomToolBar bar = main.getView().findViewById(R.id.toolBal);
        // Only once the toolbar title equals the device's name has the main page picked the host;
        // every test starts from that point.
        Backend.waitFor(() -> device.name.equals(bar.getTitle().getText().toString()));
    }

    /** A tile of the smart-home main page and the page it opens. */
    private <T extends Fragment> T tile(int id, Class<T> page) throws Exception {
        // Uses the main page as the starting point; see the two-page form below.
        return tile(main, id, page);
    }

    /**
     * Clicks the view with that id on the given page, then waits through ControlPages.page for the
     * newest resumed, visible fragment of the class.
     */
    private <T extends Fragment> T tile(Fragment from, int id, Class<T> page) throws Exception {
        from.getView().findViewById(id).performClick();
        return pages.page(page);
    }

    /** The host's management page, as the host list opens it, once it has found the host on the LAN. */
    private MachineManageFragment manage() throws Exception {
        // The search stores found hosts under this key; String.valueOf turns a missing value into
        // the text "null", so contains never gets a null.
        Backend.waitFor(() -> String.valueOf(SPUtils.get().getString("smartHome_gateway")).contains(device.serial));
        MachineManageFragment manage = pages.open(main, MachineManageFragment.newInstance(host));
        // The management page has taken the host as the one being controlled only when the
        // holder's equipment is set; infrared and scene pages opened from it need that.
        Backend.waitFor(() -> ControllingMachineHolder.getInstance().getEquipment() != null);
        return manage;
    }

    @After
    public void tearDown() {
        // The activity is paused, stopped and destroyed while the device is still running; the
        // device is stopped last.
        pages.close();
        device.stop();
    }

    @Test
    public void aSwitchTurnsTheDeviceOnAndARunSceneSetsItsDevices() throws Exception {
        // Scene 4 gets one action whose first two elements are the curtain's id and whose third is
        // 60; after scene 4 runs, element 3 of the curtain entry should read 60.
        device.sceneSequences.put(4, Collections.singletonList(new int[]{31, 31, 60, 0}));
        device.activeScene = 1;
        DeviceControlFragment control = tile(R.id.vg_device_control, DeviceControlFragment.class);

        // Element 3 of the light's entry goes from 0 to 1; the row is looked up again afterwards
        // because the list may redraw it.
        row(control.getView(), "吊灯").findViewById(R.id.switch_status).performClick();
        Backend.waitFor(() -> device.devices.get(30)[3] == 1);
        assertTrue(((Switch) row(control.getView(), "吊灯").findViewById(R.id.switch_status)).isChecked());

        // The toolbar's right text shows the active scene's name; it reads 回家 while the device's
        // active scene is 1.
        TextView scene = ((CustomToolBar) control.getView().findViewById(R.id.toolBal)).getRightTextView();
        Backend.waitFor(() -> "回家".equals(scene.getText().toString()));
        scene.performClick();
        ListView scenes = ShadowDialog.getLatestDialog().findViewById(R.id.lv_select);
        // Position 3 is the fourth entry; with the scene named 影院 there, the device's active scene
        // becomes 4 and its one action sets the curtain to 60.
        scenes.performItemClick(null, 3, 3);
        assertEquals("控制成功", toast("控制成功"));
        assertEquals("影院", scene.getText().toString());
        assertEquals(4, device.activeScene);
        assertEquals(60, device.devices.get(31)[3]);
    }

    /** A key drawn as learned; before the learned keys load it is drawn as neither. */
    private static boolean learned(View key) {
        // The colour comparison is the only sign of learned state; a key still loading has neither
        // colour, which is why the learning page opens with a wait on either.
        return ((TextView) key).getCurrentTextColor() == key.getResources().getColor(R.color.themeColor);
    }

    private static boolean unlearned(View key) {
        return ((TextView) key).getCurrentTextColor() == key.getResources().getColor(R.color.textColor_no_learn);
    }

    private InfraredTvLearnFragment openTvLearning() throws Exception {
        // Path a user takes: host management, then the infrared tile, then the TV remote's row.
        InfraredManagerFragment remotes = tile(manage(), R.id.vg_infrared, InfraredManagerFragment.class);
        row(remotes.getView(), "电视").performClick();
        InfraredTvLearnFragment learn = pages.page(InfraredTvLearnFragment.class);
        View key = learn.getView().findViewById(R.id.btn_chAdd);
        // Waits until the learned keys have loaded and the key has one of its two colours, so
        // later checks of the colour are meaningful.
        Backend.waitFor(() -> learned(key) || unlearned(key));
        return learn;
    }

    @Test
    public void aLearnedKeyShowsLearnedAndAPressSendsIt() throws Exception {
        int channelUp = InfraredKey.TV_CH_ADD.getKey();
        InfraredTvLearnFragment learn = openTvLearning();
        View key = learn.getView().findViewById(R.id.btn_chAdd);
        // The device is given an infrared signal before the key is pressed, so the learning
        // started by the press has a signal to pick up.
        device.irSignal(0x20DF10EF);
        key.performClick();
        assertEquals("学习成功", toast("学习成功"));
        // The device must hold exactly one learned key, channel-up, mapped to remote 40.
        assertEquals(Collections.singletonMap(channelUp, 40), device.learnedKeys);
        assertTrue(learned(key));

        // Three backs return to the main page; each one waits until its page is removed before the
        // next page is looked up.
        back(learn);
        back(pages.page(InfraredManagerFragment.class));
        back(pages.page(MachineManageFragment.class));
        DeviceControlFragment control = tile(R.id.vg_device_control, DeviceControlFragment.class);
        row(control.getView(), "电视").performClick();
        InfraredTvControlFragment remote = pages.page(InfraredTvControlFragment.class);
        View press = remote.getView().findViewById(R.id.btn_chAdd);
        // The remote page also loads learned keys before drawing them; pressing before that would
        // test an unlearned key.
        Backend.waitFor(() -> learned(press));
        press.performClick();
        assertEquals("发送成功", toast("发送成功"));
        // Exactly one send reached the device, and it was the channel-up key.
        assertEquals(Collections.singletonList(channelUp), device.sentKeys);
    }

    @Test
    public void theFreshAirUnitTakesTheSpeedPicked() throws Exception {
        // A fresh-air unit added for this test only; its element 3 starts at 0.
        device.devices.put(32, new int[]{32, 25, 1, 0});
        device.deviceNames.put(32, "新风");
        DeviceControlFragment control = tile(R.id.vg_device_control, DeviceControlFragment.class);
        row(control.getView(), "新风").performClick();
        ListView speeds = ShadowDialog.getLatestDialog().findViewById(R.id.lv);
        // Position 2 of the speed dialog ends up as value 2 in element 3 of the unit's entry.
        speeds.performItemClick(null, 2, 2);
        assertEquals("控制成功", toast("控制成功"));
        assertEquals(2, device.devices.get(32)[3]);
    }

    @Test
    public void aLearnThatTimesOutSaysSoAndLeavesTheKeyUnlearned() throws Exception {
        // No signal is given in this test, so learning gets nothing within 300 ms and must fail.
        device.learnWaitMillis = 300;
        InfraredTvLearnFragment learn = openTvLearning();
        View key = learn.getView().findViewById(R.id.btn_chAdd);
        key.performClick();
        assertEquals("请求失败", toast("请求失败"));
        // The waiting dialog opened by the learn press is closed after the failure.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(device.learnedKeys.isEmpty());
        assertTrue(unlearned(key));
    }

    @Test
    public void clearingARemoteForgetsItsKeysAndARenameReachesTheHost() throws Exception {
        // A learned key is placed on the device before the page opens, so it is drawn as learned
        // from the start.
        device.learnedKeys.put(InfraredKey.TV_CH_ADD.getKey(), 40);
        InfraredTvLearnFragment learn = openTvLearning();
        View key = learn.getView().findViewById(R.id.btn_chAdd);
        assertTrue(learned(key));
        CustomToolBar bar = learn.getView().findViewById(R.id.toolBal);

        // The toolbar's right button asks to clear the remote; the tip dialog's confirm sends it.
        bar.getRightBtn().performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_tipConfirm).performClick();
        assertEquals("清除成功", toast("清除成功"));
        assertTrue(device.learnedKeys.isEmpty());
        assertTrue(unlearned(key));

        // The title icon opens the rename dialog; the new name must show in the title and in the
        // device's remote names.
        bar.getTitleIcon().performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edt_name)).setText("客厅电视");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        Backend.waitFor(() -> "客厅电视".equals(bar.getTitle().getText().toString()));
        assertEquals("客厅电视", device.remoteNames.get(40));
    }

    @Test
    public void aSceneAddedRenamedAndDeletedOnTheHost() throws Exception {
        // Adds a scene through the toolbar's right button; the device files it under id 11, which
        // the rename and delete below check.
        SceneManageFragment scenes = tile(manage(), R.id.vg_scene, SceneManageFragment.class);
        ((CustomToolBar) scenes.getView().findViewById(R.id.toolBal)).getRightBtn().performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edt_sceneName)).setText("观影");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertEquals("添加成功", toast("添加成功"));
        assertEquals("观影", device.scenes.get(11));

        // The edit icon on the new scene's row opens its edit page.
        row(scenes.getView(), "观影").findViewById(R.id.imv_editScene).performClick();
        SceneEditFragment edit = pages.page(SceneEditFragment.class);
        CustomToolBar bar = edit.getView().findViewById(R.id.toolBal);
        bar.getTitleIcon().performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edt_sceneName)).setText("看电影");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        Backend.waitFor(() -> "看电影".equals(bar.getTitle().getText().toString()));
        assertEquals("看电影", device.scenes.get(11));

        edit.getView().findViewById(R.id.btn_deleteScene).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_tipConfirm).performClick();
        assertEquals("删除成功", toast("删除成功"));
        assertFalse(device.scenes.containsKey(11));
        // After a delete the edit page closes on its own.
        Backend.waitFor(() -> !edit.isAdded());
    }

    @Test
    public void aCustomKeyRenamedShowsAndReachesTheHost() throws Exception {
        int key = InfraredKey.CUSTOM2_1.getKey();
        // A custom remote as device 45; its key links to it through element 1 and starts with the
        // name 按键1.
        device.devices.put(45, new int[]{45, 44, 1, 0});
        device.deviceNames.put(45, "自定义");
        device.keys.put(key, new int[]{0, 45, 0, 0});
        device.keyNames.put(key, "按键1");
        InfraredManagerFragment remotes = tile(manage(), R.id.vg_infrared, InfraredManagerFragment.class);
        row(remotes.getView(), "自定义").performClick();
        InfraredCustomLearnFragment learn = pages.page(InfraredCustomLearnFragment.class);
        TextView first = learn.getView().findViewById(R.id.btn_1);
        Backend.waitFor(() -> "按键1".equals(first.getText().toString()));

        // A long press opens the rename dialog for that key.
        first.performLongClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edt_name)).setText("风扇");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        Backend.waitFor(() -> "风扇".equals(first.getText().toString()));
        assertEquals("风扇", device.keyNames.get(key));
    }

    @Test
    public void aScenesSavedActionsComeBackOnReload() throws Exception {
        SceneManageFragment scenes = tile(manage(), R.id.vg_scene, SceneManageFragment.class);
        // The scene named 睡眠 is edited; its saved actions are stored on the device under scene 5.
        row(scenes.getView(), "睡眠").findViewById(R.id.imv_editScene).performClick();
        SceneEditFragment edit = pages.page(SceneEditFragment.class);
        row(edit.getView(), "吊灯").findViewById(R.id.rdb_open).performClick();
        edit.getView().findViewById(R.id.btn_saveScene).performClick();
        assertEquals("保存成功", toast("保存成功"));
        assertEquals(1, device.sceneSequences.get(5).size());
        // The first three elements of the one saved action are the light's id twice and 100 for
        // open; only those three are compared.
        assertArrayEquals(new int[]{30, 30, 100}, Arrays.copyOf(device.sceneSequences.get(5).get(0), 3));

        // Leaving and reopening the scene makes the page load the actions from the device again.
        back(edit);
        row(pages.page(SceneManageFragment.class).getView(), "睡眠").findViewById(R.id.imv_editScene).performClick();
        SceneEditFragment reloaded = pages.page(SceneEditFragment.class);
        RadioButton open = row(reloaded.getView(), "吊灯").findViewById(R.id.rdb_open);
        // The open choice comes back checked only after the reload has reached the page.
        Backend.waitFor(open::isChecked);
    }


    /** The door lock page once it has picked the host's lock. */
    private DoorLockMainFragment doorLock() throws Exception {
        // The lock page is usable once its title shows 门锁, the host lock's name.
        DoorLockMainFragment lock = tile(R.id.vg_lock, DoorLockMainFragment.class);
        CustomToolBar bar = lock.getView().findViewById(R.id.toolBal);
        Backend.waitFor(() -> "门锁".equals(bar.getTitle().getText().toString()));
        return lock;
    }

    @Test
    public void aTemporaryPasswordAddedShowsAndOnePastTheLimitIsRefused() throws Exception {
        // With a limit of one on the device, the first temporary password is accepted and the
        // second is refused.
        device.maxDoorPasswords = 1;
        DoorLockMainFragment lock = doorLock();
        lock.getView().findViewById(R.id.vg_doorPsw).performClick();
        DoorLockPswFragment passwords = pages.page(DoorLockPswFragment.class);
        CustomToolBar bar = passwords.getView().findViewById(R.id.toolBal);

        bar.getRightBtn().performClick();
        // The dialog shows the generated password; it is read before confirming so the row and the
        // device entry can be matched against it.
        String password = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_psw)).getText().toString();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertEquals("添加成功", toast("添加成功"));
        // Waits for a row showing the new password; it fails by timeout if the row never appears.
        row(passwords.getView(), password);
        // Passwords are kept per lock, with 13 the lock's id; element 1 of an entry is the
        // password text.
        assertEquals(password, device.doorPasswords.get(13).get(0)[1]);

        bar.getRightBtn().performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertEquals("请求失败", toast("请求失败"));
        // The refused add left the device's list at one entry.
        assertEquals(1, device.doorPasswords.get(13).size());
    }

    @Test
    public void aDoorKeyRenamedShowsItsNewLabel() throws Exception {
        DoorLockMainFragment lock = doorLock();
        lock.getView().findViewById(R.id.vg_keyManage).performClick();
        DoorKeyManageFragment keys = pages.page(DoorKeyManageFragment.class);
        // The edit area on the row of the key named 门卡 opens the label dialog.
        row(keys.getView(), "门卡").findViewById(R.id.vg_edit).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edt_keyLabel)).setText("妈妈的卡");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        assertEquals("修改成功", toast("修改成功"));
        row(keys.getView(), "妈妈的卡");
        // For lock 13, element 2 of the second key entry holds the label.
        assertEquals("妈妈的卡", device.doorKeys.get(13).get(1)[2]);
    }

    @Test
    public void theLowPowerAlarmLinkageReachesTheLockAsLowPower() throws Exception {
        DoorLockMainFragment lock = doorLock();
        lock.getView().findViewById(R.id.vg_linkageSetting).performClick();
        DoorLockLinkageFragment linkage = pages.page(DoorLockLinkageFragment.class);
        Spinner scenes = linkage.getView().findViewById(R.id.spinner_scene);
        // Ten entries in the scene spinner mean the scene list has loaded; saving before that
        // would send the linkage without it.
        Backend.waitFor(() -> scenes.getAdapter() != null && scenes.getAdapter().getCount() == 10);
        ((CheckBox) linkage.getView().findViewById(R.id.cb_lowElec)).setChecked(true);
        linkage.getView().findViewById(R.id.btn_save).performClick();
        assertEquals("保存成功", toast("保存成功"));
        // With only the low-power box checked, the lock 13 linkage reaches the device as "1000".
        assertEquals("1000", device.doorAlarmLinkage.get(13));
    }
}
