package com.welmelor.app.lan;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.brirolor.global.bean.Equipment;
import com.brirolor.global.entity.SessionCache;
import com.brirolor.global.okhttp.convert.JsonConvert;
import com.brirolor.global.util.SPUtils;
import com.welmelor.app.Backend;
import com.welmelor.app.R;
import com.welmelor.app.smarthome.activity.CtrlHostActivity;
import com.welmelor.app.smarthome.activity.CtrlInfraredActivity;
import com.welmelor.app.smarthome.activity.EqManageActivity;
import com.welmelor.app.smarthome.activity.InfraredEditorActivity;
import com.welmelor.app.smarthome.until.SmartConfigs;
import com.welmelor.app.smarthome.until.TimeoutThread;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import localdevice.StandInDevice;

import static com.welmelor.app.smarthome.SmartHomeCloudTest.clickItem;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the LAN IR gateway tests share: the stand-in gateway on the test class's own address (port 7800),
 * with three devices in two rooms, the search pointed at it, and the screens a test opened.
 */
abstract class LanGateway {

    final String ip;
    StandInDevice device;

    LanGateway(String ip) {
        this.ip = ip;
    }

    @Before
    public void startGateway() throws Exception {
        Backend.start();
        SessionCache.get().setAccount("13800000001");
        device = new StandInDevice().start(ip, 7800);
        device.password = SmartConfigs.password;
        device.devices.clear();
        device.deviceNames.clear();
        addDevice(1, 6, 1, "客厅灯");
        addDevice(2, 9, 2, "主卧插座");
        addDevice(3, 6, 2, "主卧灯");
        SmartConfigs.searchIp = ip;
        SmartConfigs.mIRHostManager = null; // the gateways an earlier test found, at their addresses
        SmartConfigs.keyState.clear();
        SmartConfigs.scenes.clear();
    }

    /**
     * Stops the device, then lets the main looper deliver the frames already received: an EventBus
     * delivery dropped with the looper's queue would hold back every later test's frames. A closed
     * screen's pending timeout would fire into the next test, so it is cut short.
     */
    @After
    public void stopGateway() throws Exception {
        device.stop();
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        for (ActivityController<?> screen : screens) screen.destroy();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof TimeoutThread) thread.interrupt();
        }
    }

    /** Screens a test opened, destroyed after it so that none stays subscribed to later tests' frames. */
    final List<ActivityController<?>> screens = new ArrayList<>();

    <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        screens.add(screen);
        return screen.get();
    }

    <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    void addDevice(int id, int type, int room, String name) {
        device.devices.put(id, new int[]{1, type, room, 0});
        device.deviceNames.put(id, name);
    }

    /** The gateway in the local list, as the Wi-Fi setup leaves it. */
    void saveGateway() {
        saveGateway(device.serial);
    }

    void saveGateway(String serial) {
        Equipment equipment = new Equipment();
        equipment.setDevice_num(serial);
        equipment.setDevice_name(device.name);
        equipment.setDomain(ip);
        equipment.setDtid(4);
        SPUtils.get().putString("equipmentInfrared", JsonConvert.toJson(Collections.singletonList(equipment)));
    }

    /** Equipment management's editor of the saved gateway, once the search has found it on the LAN. */
    InfraredEditorActivity openEditor() throws Exception {
        saveGateway();
        open(CtrlHostActivity.class, null);
        Backend.waitFor(() -> SmartConfigs.mIRHostManager.isInLocList(device.serial));
        EqManageActivity manage = open(EqManageActivity.class, null);
        ListView equipments = manage.findViewById(R.id.listEquipment);
        Backend.waitFor(() -> equipments.getAdapter().getCount() > 0);
        equipments.getAdapter().getView(0, null, equipments).findViewById(R.id.ll_devEditor).performClick();
        return next(manage, InfraredEditorActivity.class);
    }

    /** The smart-home grid, then the saved gateway once the search has found it on the LAN. */
    CtrlInfraredActivity openGateway(int rows) throws Exception {
        saveGateway();
        return openSavedGateway(rows, device.serial, true);
    }

    CtrlInfraredActivity openSavedGateway(int rows, String serial, boolean lan) throws Exception {
        CtrlHostActivity host = open(CtrlHostActivity.class, null);
        AbsListView grid = host.findViewById(R.id.gridControlDev);
        Backend.waitFor(() -> SmartConfigs.mIRHostManager.isInLocList(serial) == lan && grid.getAdapter().getCount() > 0);
        clickItem(grid, 0);
        CtrlInfraredActivity gateway = next(host, CtrlInfraredActivity.class);
        ListView list = gateway.findViewById(R.id.listControldev);
        Backend.waitFor(() -> list.getAdapter().getCount() == rows);
        return gateway;
    }

    /** The IR gateways in the local list. */
    static List<Equipment> savedGateways() {
        return JsonConvert.fromJson(SPUtils.get().getString("equipmentInfrared"), new TypeToken<List<Equipment>>() {
        }.getType());
    }

    static List<Integer> asList(int[] values) {
        List<Integer> list = new ArrayList<>();
        for (int value : values) list.add(value);
        return list;
    }
}
