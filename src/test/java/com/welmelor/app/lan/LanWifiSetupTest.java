/*
 * Drives the two screen paths that put an IR gateway on the Wi-Fi and checks the result at both
 * ends: the StandInDevice must receive the SSID and password, and LanGateway.savedGateways() must
 * then hold exactly that device. deviceOnTheWifi prepares the shared state first: it starts the
 * backend, signs in an account, clears the saved infrared list, fakes a connected Wi-Fi through
 * Robolectric shadows, starts the device and gives device and app the same reply port. Each test
 * then clicks through its screens, builds every next activity from the intent the previous one
 * recorded, and polls the main looper until the result dialog shows. The finally blocks destroy
 * the controllers and stop the device even when an assertion fails.
 */
package com.welmelor.app.lan;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.brirolor.global.bean.Equipment;
import com.brirolor.global.entity.SessionCache;
import com.brirolor.global.util.SPUtils;
import com.welmelor.app.Backend;
import com.welmelor.app.R;
import com.welmelor.app.smarthome.activity.EqAddGuideActivity;
import com.welmelor.app.smarthome.activity.EqManageActivity;
import com.welmelor.app.smarthome.activity.SmartHomeAddActivity;
import com.welmelor.app.smarthome.activity.SmartUHomeActivity;
import com.welmelor.app.smarthome.activity.WifiConnectionActivity;
import com.welmelor.app.smarthome.until.SmartConfigs;
import com.welmelor.app.ui.ConfirmDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.List;

import localdevice.StandInDevice;

import static com.welmelor.app.smarthome.SmartHomeCloudTest.clickItem;
import static com.welmelor.app.smarthome.SmartHomeCloudTest.texts;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Wi-Fi setup of an IR gateway. SmartLink goes to the broadcast address of the Wi-Fi settings,
 * set to the stand-in device's 127.0.0.13; the app's own port (SmartConfigs.appPort) is 7803 here.
 */
@RunWith(RobolectricTestRunner.class)
public class LanWifiSetupTest {

    /** A signed-in user on the Wi-Fi, no saved gateways, and the stand-in device waiting for SmartLink. */
    private StandInDevice deviceOnTheWifi(String ssid) throws Exception {
        Backend.start();
        SessionCache.get().setAccount("13800000001");
        // Clearing this entry makes the saved list start empty, so the later size-1 assertions
        // count only the gateway that this setup adds.
        SPUtils.get().remove("equipmentInfrared");
        joinWifi(ssid);
        StandInDevice device = new StandInDevice().start("127.0.0.13", 7802);
        // Device and app must agree on 7803: the device's appPort is set here and the app reads
        // SmartConfigs.appPort, so setting only one side would leave them on different ports.
        device.appPort = 7803;
        SmartConfigs.appPort = 7803;
        return device;
    }

    private void joinWifi(String ssid) {
        Context app = RuntimeEnvironment.getApplication();
        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 0x0D00007F; // 127.0.0.13, first octet in the low byte
        dhcp.netmask = -1;
        shadowOf(wifiManager).setDhcpInfo(dhcp);
        WifiInfo info = ShadowWifiInfo.newInstance();
        // This SSID is the value the device must later report as wifiSsid.
        shadowOf(info).setSSID(ssid);
        shadowOf(wifiManager).setConnectionInfo(info);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Registers a connected Wi-Fi network, so connectivity lookups through ConnectivityManager
        // see the phone as on Wi-Fi.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void wifiSetupEndsWithConnectOkAndTheGatewayInTheLocalList() throws Exception {
        StandInDevice device = deviceOnTheWifi("HomeWifi");
        // setup() takes the activity through create, start and resume, so its views can be clicked
        // at once.
        ActivityController<SmartUHomeActivity> homeController = Robolectric.buildActivity(SmartUHomeActivity.class).setup();
        SmartUHomeActivity home = homeController.get();
        home.findViewById(R.id.ll_smart_infrared).performClick();
        home.findViewById(R.id.iv_title_right).performClick();
        // getNextStartedActivity returns the intent recorded by the clicks above, and building
        // from it hands its extras to SmartHomeAddActivity.
        ActivityController<SmartHomeAddActivity> addController = Robolectric.buildActivity(SmartHomeAddActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        try {
            SmartHomeAddActivity add = addController.get();
            ((EditText) add.findViewById(R.id.et_smart_name)).setText("Living room IR");
            add.findViewById(R.id.item_smart_type).performClick();
            Dialog types = ShadowDialog.getLatestDialog();
            // Picks the entry at index 1 of the popup list that the type row opened.
            clickItem(types.findViewById(R.id.lv_pop), 1);
            ((EditText) add.findViewById(R.id.et_smart_wifi_pwd)).setText("wifi-pass");
            add.findViewById(R.id.btn_smart_confirm).performClick();

            // SmartLink takes some rounds before the device has every byte often enough
            long end = System.currentTimeMillis() + 30000;
            // Ends either when a ConfirmDialog shows or after 30 seconds; idling the main looper
            // runs the UI work that was posted, and the sleep gives the device's threads time. On
            // timeout the assertions below fail.
            while (!(ShadowDialog.getLatestDialog() instanceof ConfirmDialog) && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            assertEquals("HomeWifi", device.wifiSsid);
            assertEquals("wifi-pass", device.wifiPassword);
            // Confirming the dialog comes before the saved list is read.
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_confirm).performClick();

            List<Equipment> saved = LanGateway.savedGateways();
            assertEquals(1, saved.size());
            assertEquals(device.serial, saved.get(0).getDevice_num());
            assertEquals("Living room IR", saved.get(0).getDevice_name());
            AbsListView list = home.findViewById(R.id.lv_smart_home);
            // The home list's row count is checked through waitFor, not read at once.
            Backend.waitFor(() -> list.getAdapter().getCount() == 1);
            assertEquals("Living room IR", texts(list, R.id.tv_smart_home_name).get(0));
        } finally {
            // The device is stopped last, after both screens, in finally, so a failed assertion
            // still frees its port.
            addController.destroy();
            homeController.destroy();
            device.stop();
        }
    }

    @Test
    public void wifiSetupFromEquipmentManagementSavesTheGatewayThatConnected() throws Exception {
        StandInDevice device = deviceOnTheWifi("HomeWifi");
        // The same setup reached from equipment management: manage screen, add guide, then the
        // infrared button opens WifiConnectionActivity.
        ActivityController<EqManageActivity> manage = Robolectric.buildActivity(EqManageActivity.class).setup();
        manage.get().findViewById(R.id.right_rl).performClick();
        ActivityController<EqAddGuideActivity> guide = Robolectric.buildActivity(EqAddGuideActivity.class,
                shadowOf(manage.get()).getNextStartedActivity()).setup();
        guide.get().findViewById(R.id.btnInfrared).performClick();
        ActivityController<WifiConnectionActivity> setup = Robolectric.buildActivity(WifiConnectionActivity.class,
                shadowOf(guide.get()).getNextStartedActivity()).setup();
        try {
            WifiConnectionActivity wifi = setup.get();
            ((EditText) wifi.findViewById(R.id.edtWifiPwd)).setText("wifi-pass");
            wifi.findViewById(R.id.btnStart).performClick();
            long end = System.currentTimeMillis() + 30000;
            // Waits for a dialog that has a txtView; while the latest dialog is null or lacks that
            // view, the loop keeps idling, for at most 30 seconds.
            while ((ShadowDialog.getLatestDialog() == null || ShadowDialog.getLatestDialog().findViewById(R.id.txtView) == null)
                    && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            assertEquals("HomeWifi", device.wifiSsid);
            assertEquals("wifi-pass", device.wifiPassword);
            assertEquals(wifi.getString(R.string.alert_successfully_connected),
                    ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtView)).getText().toString());

            // This path enters no name, so the saved name must equal the device's own name.
            wifi.findViewById(R.id.btnNext).performClick();
            List<Equipment> saved = LanGateway.savedGateways();
            assertEquals(1, saved.size());
            assertEquals(device.serial, saved.get(0).getDevice_num());
            assertEquals(device.name, saved.get(0).getDevice_name());
        } finally {
            setup.destroy();
            guide.destroy();
            manage.destroy();
            device.stop();
        }
    }
}
