package com.welmelor.app.smarthome;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.brirolor.areasdk.sdk.AreaNetClient;
import com.brirolor.areasdk.service.AreaService;
import com.brirolor.global.entity.SessionCache;
import com.brirolor.smarthome.R;
import com.google.gson.JsonArray;
import com.brirolor.smarthome.page.main.SmartHomeActivity;
import com.google.gson.JsonObject;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.util.LoadingUtil;
import com.welmelor.app.Backend;
import com.welmelor.app.activity.MainActivity;
import com.welmelor.app.activity.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;


import localbackend.LocalBackend;
import localdevice.StandInDevice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The smart-home pages as the user reaches them: SmartHomeActivity at a toPage, with the stand-in LAN
 * host on 127.0.0.9:7800 (the app's socket on 7809; other tests take 127.0.0.2 and 7801) and the
 * backend stand-in's hosts of the account.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostsPages {

    static final String ACCOUNT = "13800000001";
    static final String IP = "127.0.0.9";
    static final int APP_PORT = 7809;
    LocalBackend backend;
    StandInDevice device;
    ActivityController<SmartHomeActivity> controller;
    ActivityController<MainActivity> mainController;
    int hosts;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        SessionCache.get().setAccount(ACCOUNT);
        device = new StandInDevice().start(IP, 7800);
        device.areasdk = true;
        device.appPort = APP_PORT;
        AreaService.searchAddress = IP;
        AreaNetClient.init(RuntimeEnvironment.getApplication(), APP_PORT, 3000L);
        hosts = backend.smartHome.hosts(ACCOUNT).size();
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) controller.pause().stop().destroy();
        if (mainController != null) {
            Fragment infrared = mainController.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + com.welmelor.app.R.id.viewpager + ":0")
                    .getChildFragmentManager().findFragmentByTag("android:switcher:" + com.welmelor.app.R.id.ivp_family + ":1");
            ViewPager cards = infrared.getView().findViewById(com.welmelor.app.R.id.vp_smart);
            Backend.waitFor(() -> cards.getAdapter() != null && cards.getAdapter().getCount() > 0); // the infrared page's gateway list is back
            mainController.destroy();
        }
        LoadingUtil.stopLoadingDialog();
        device.stop();
        JsonArray list = backend.smartHome.hosts(ACCOUNT);
        while (list.size() > hosts) list.remove(hosts);
    }

    /** The device registered on the backend as the account's infrared host (dtid 2). */
    void deviceIsMyHost() {
        JsonObject host = new JsonObject();
        host.addProperty("id", "900");
        host.addProperty("device_name", "红外主机");
        host.addProperty("device_num", device.serial);
        host.addProperty("device_code", "060504030201bc9a78563412");
        host.addProperty("device_pwd", device.password);
        host.addProperty("dtid", "2");
        backend.smartHome.hosts(ACCOUNT).add(host);
    }

    /** The host list page (the main page's right button), once it shows the account's hosts. */
    Fragment machineList(SmartHomeActivity activity) throws Exception {
        Fragment main = top(activity);
        Backend.waitFor(() -> !title(main).isEmpty());
        ((CustomToolBar) main.getView().findViewById(R.id.toolBal)).getRightBtn().performClick();
        Fragment list = top(activity);
        RecyclerView rows = list.getView().findViewById(R.id.rcv_machineList);
        Backend.waitFor(() -> rows.getAdapter().getItemCount() == backend.smartHome.hosts(ACCOUNT).size());
        return list;
    }

    /** The row of the host list at that position, laid out. */
    static View row(Fragment list, int position) {
        RecyclerView rows = list.getView().findViewById(R.id.rcv_machineList);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The manage page of the host at the list's last row, once it found the host on the LAN. */
    Fragment manageMyHost(SmartHomeActivity activity) throws Exception {
        onWifi();
        deviceIsMyHost();
        Fragment list = machineList(activity);
        row(list, hosts).findViewById(R.id.itemView).performClick();
        Fragment manage = top(activity);
        CustomToolBar bar = manage.getView().findViewById(R.id.toolBal);
        Backend.waitFor(() -> bar.getRightBtn().getVisibility() == View.VISIBLE);
        return manage;
    }

    /** SmartHomeActivity as Family2Fragment opens it, at the given toPage. */
    SmartHomeActivity open(int toPage) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmartHomeActivity.class).putExtra("toPage", toPage);
        controller = Robolectric.buildActivity(SmartHomeActivity.class, intent).setup();
        return controller.get();
    }

    /** The family tab (Family2Fragment) of the main screen, the app started with the account's stored login, its cards loaded. */
    View familyTab() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent[] next = new Intent[1];
        Backend.waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        mainController = Robolectric.buildActivity(MainActivity.class, next[0]).setup();
        View tab = mainController.get().getSupportFragmentManager().findFragmentByTag("android:switcher:" + com.welmelor.app.R.id.viewpager + ":0").getView();
        card(tab, tab.getContext().getString(com.welmelor.app.R.string.add_gateway)); // the cards have loaded
        return tab;
    }

    /** The card of the smart-machine pager (SmartMachineFragment) showing that text, once it is there. */
    static View card(View familyTab, String text) throws Exception {
        ViewGroup cards = familyTab.findViewById(com.welmelor.app.R.id.vp_smart);
        View[] card = new View[1];
        Backend.waitFor(() -> {
            for (int i = 0; i < cards.getChildCount(); i++) {
                TextView name = cards.getChildAt(i).findViewById(com.welmelor.app.R.id.tv_item_rotate);
                if (name != null && name.getText().toString().equals(text)) card[0] = cards.getChildAt(i).findViewById(com.welmelor.app.R.id.ll_item_rotate);
            }
            return card[0] != null;
        });
        return card[0];
    }

    /** SmartHomeActivity as the family tab's view starts it when clicked. */
    SmartHomeActivity openFrom(View view) {
        view.performClick();
        mainController.pause().stop(); // under the smart-home pages
        Intent intent = shadowOf((Activity) view.getContext()).getNextStartedActivity();
        assertEquals(SmartHomeActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(SmartHomeActivity.class, intent).setup();
        return controller.get();
    }

    /** The page on top of the activity's stack. */
    static Fragment top(SmartHomeActivity activity) {
        activity.getSupportFragmentManager().executePendingTransactions();
        return activity.getSupportFragmentManager().findFragmentById(R.id.delegate_container);
    }


    /** The phone on the Wi-Fi "HomeWifi" whose broadcast address is the device's, as SmartLink reads it. */
    static void onWifi() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("HomeWifi"); // getSSID quotes it
        shadowOf(wifiManager).setConnectionInfo(info);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 0x0900007F; // 127.0.0.9, first octet in the low byte
        dhcp.netmask = -1;
        shadowOf(wifiManager).setDhcpInfo(dhcp);
    }

    static void type(Fragment page, int id, String text) {
        ((EditText) page.getView().findViewById(id)).setText(text);
    }

    static String text(Fragment page, int id) {
        return ((TextView) page.getView().findViewById(id)).getText().toString();
    }

    static void click(Fragment page, int id) {
        page.getView().findViewById(id).performClick();
    }

    static String title(Fragment page) {
        return ((CustomToolBar) page.getView().findViewById(R.id.toolBal)).getTitle().getText().toString();
    }
}
