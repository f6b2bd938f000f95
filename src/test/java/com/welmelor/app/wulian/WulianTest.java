/*
 * Robolectric tests of the Wulian gateway screens: logging in to a gateway, the saved gateway
 * list, the home tab, the device list and the device detail. Before each test the gateway_id,
 * gateway_pwd and gateway_map preferences are emptied, so gateways saved by earlier tests do not
 * show. Most device tests start from openSavedGateway. It writes gateway_map as a JSON object from
 * gateway id to password hash, taps the only row of the gateway list, and waits until four devices
 * are listed. NetSDK's static calls let the tests cut the gateway off, read the gateways found on
 * the LAN, and check whether a device is blinking.
 */
package com.welmelor.app.wulian;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brirolor.global.okhttp.convert.JsonConvert;
import com.brirolor.global.util.SPUtils;
import com.welmelor.app.Backend;
import com.welmelor.app.R;
import com.welmelor.app.activity.LoginActivity;
import com.welmelor.app.activity.MainActivity;
import com.welmelor.app.fragment.WulianFragment;
import com.welmelor.app.ui.TitleBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import cc.wulian.ihome.wan.NetSDK;
import cc.wulian.ihome.wan.entity.DeviceInfo;
import localbackend.LocalBackend;
import timber.log.Timber;

import static com.welmelor.app.smarthome.SmartHomeCloudTest.pull;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Wulian gateway's login and saved gateways, and its home tab, device list and device detail,
 * against the stand-in gateway SDK. Each test uses its own gateway id, as the stand-in keeps device
 * states.
 */
@RunWith(RobolectricTestRunner.class)
public class WulianTest {

    /**
     * The value the app must store for the password. The login test checks gateway_pwd against it
     * after typing the plain password, so the stored form is this digest and not the typed text.
     */
    private static final String PWD_MD5 = "e10adc3949ba59abbe56e057f20f883e"; // "123456"

    private final List<ActivityController<?>> opened = new ArrayList<>();
    private LocalBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        // Empty strings, which the wrong-password test expects to find still in gateway_id.
        SPUtils.get().putString("gateway_id", "");
        SPUtils.get().putString("gateway_pwd", "");
        SPUtils.get().putString("gateway_map", "");
    }

    @After
    public void tearDown() {
        // the screens leave the event bus, so later tests do not get their answers
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    private static Intent nextStarted(Activity activity, Class<?> type) throws Exception {
        // A one-element array, because a lambda can only assign through an effectively final
        // reference. The intent has to be kept from the very poll that returned it, since
        // getNextStartedActivity removes it.
        final Intent[] next = new Intent[1];
        Backend.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    private static void tapRow(ListView lv, int position) {
        // getView with a null convertView builds a fresh row that is not attached to the list, so
        // tapping works without any layout.
        lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, 0);
    }

    private static List<String> rowTexts(ListView lv, int textId) {
        List<String> texts = new ArrayList<>();
        ListAdapter adapter = lv.getAdapter();
        // Goes through every adapter row, not just the visible children, building a new row view
        // for each.
        for (int i = 0; i < adapter.getCount(); i++) {
            texts.add(((TextView) adapter.getView(i, null, lv).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    private static int drawableOf(View view, int imageId) {
        // getCreatedFromResId gives the drawable resource the image was loaded from, which is
        // compared with R.drawable ids.
        return shadowOf(((ImageView) view.findViewById(imageId)).getDrawable()).getCreatedFromResId();
    }

    private WulianLoginActivity loginFromGatewayList(WulianGatewayActivity gateways, String id, String pwd)
            throws Exception {
        ((TitleBar) gateways.findViewById(R.id.title_bar)).getIv_right().performClick();
        WulianLoginActivity login = open(WulianLoginActivity.class, nextStarted(gateways, WulianLoginActivity.class));
        ((EditText) login.findViewById(R.id.et_smart_id)).setText(id);
        ((EditText) login.findViewById(R.id.et_smart_pwd)).setText(pwd);
        // Returns without waiting; each caller waits for the outcome it expects.
        login.findViewById(R.id.btn_smart_login).performClick();
        return login;
    }

    /** The device list of a gateway saved earlier, opened by tapping it in the gateway list. */
    private WulianDeviceActivity openSavedGateway(String gwID) throws Exception {
        // Writes a one-entry JSON map, for example {"50294D200004":"<hash>"}, so the gateway list
        // shows exactly one row.
        SPUtils.get().putString("gateway_map", "{\"" + gwID + "\":\"" + PWD_MD5 + "\"}");
        WulianGatewayActivity gateways = open(WulianGatewayActivity.class, null);
        tapRow((ListView) gateways.findViewById(R.id.lv_smart_gateway), 0);
        Intent intent = nextStarted(gateways, WulianDeviceActivity.class);
        // The tapped gateway's id travels to the device list as the gateway_id extra.
        assertEquals(gwID, intent.getStringExtra("gateway_id"));
        WulianDeviceActivity devices = open(WulianDeviceActivity.class, intent);
        ListView lv = devices.findViewById(R.id.lv_smart);
        // Every gateway the tests use reports four devices.
        Backend.waitFor(() -> lv.getAdapter().getCount() == 4);
        return devices;
    }

    /** The device list the gateway sends when the screen is opened again. */
    private ListView reopened(WulianDeviceActivity devices) throws Exception {
        // A second device screen built from the same intent, and so the same gateway_id, asks the
        // gateway for a new list. The first screen stays open until tearDown.
        ListView lv = open(WulianDeviceActivity.class, devices.getIntent()).findViewById(R.id.lv_smart);
        Backend.waitFor(() -> lv.getAdapter().getCount() == 4);
        return lv;
    }

    private WulianDetailActivity openDetail(WulianDeviceActivity devices, String name) throws Exception {
        ListView lv = devices.findViewById(R.id.lv_smart);
        // If no row has the name, indexOf returns -1 and building row -1 fails.
        tapRow(lv, rowTexts(lv, R.id.tv_smart_category).indexOf(name));
        return open(WulianDetailActivity.class, nextStarted(devices, WulianDetailActivity.class));
    }

    private static View popupItem(WulianDetailActivity detail, int itemId) {
        ((TitleBar) detail.findViewById(R.id.title_bar)).getIv_right().performClick();
        // The right icon opens a popup window, and the item is looked up in its content view.
        return shadowOf(detail.getApplication()).getLatestPopupWindow().getContentView().findViewById(itemId);
    }

    @Test
    public void loginWithTheRightPasswordStoresTheGatewayAndListsItsDevices() throws Exception {
        WulianGatewayActivity gateways = open(WulianGatewayActivity.class, null);
        // The id is typed in lower case, and the check below shows the app stores it upper-cased.
        WulianLoginActivity login = loginFromGatewayList(gateways, "50294d200001", "123456");
        Backend.waitFor(login::isFinishing);

        assertEquals("50294D200001", SPUtils.get().getString("gateway_id"));
        assertEquals(PWD_MD5, SPUtils.get().getString("gateway_pwd"));
        ListView lv = gateways.findViewById(R.id.lv_smart_gateway);
        // The successful login adds exactly one saved gateway.
        assertEquals(1, lv.getAdapter().getCount());
        assertTrue(SPUtils.get().getString("gateway_map").contains("50294D200001"));

        tapRow(lv, 0);
        WulianDeviceActivity devices = open(WulianDeviceActivity.class, nextStarted(gateways, WulianDeviceActivity.class));
        ListView devList = devices.findViewById(R.id.lv_smart);
        Backend.waitFor(() -> devList.getAdapter().getCount() == 4);
        List<String> names = rowTexts(devList, R.id.tv_smart_category);
        assertEquals(4, names.size());
        // Only the set of names is checked, not their order.
        assertTrue(names.containsAll(Arrays.asList("双路开关", "插座", "机械手", "门锁")));
    }

    /** A pulled list that no device answers (the gateway went away) stops its spinner and dialog after the wait. */
    @Test
    public void aRefreshNoDeviceAnswersEndsAfterTheWait() throws Exception {
        WulianDeviceActivity devices = openSavedGateway("50294D200009");
        // After this call no device answers, so the refresh below gets no list.
        NetSDK.disconnectAll();
        SwipeRefreshLayout srl = devices.findViewById(R.id.srl_device);
        // pull comes from SmartHomeCloudTest and starts the swipe refresh.
        pull(srl);
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // Advances the main looper's clock by 10 seconds and runs the delayed tasks that fall due
        // within it, which includes the end of the app's wait.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertFalse(srl.isRefreshing());
        assertFalse(progress.isShowing());
        // The list has been cleared, not kept from before the refresh.
        assertEquals(0, ((ListView) devices.findViewById(R.id.lv_smart)).getAdapter().getCount());
    }

    @Test
    public void wrongPasswordShowsTheFailureAndAnImmediateRetryIsHeldBack() throws Exception {
        WulianGatewayActivity gateways = open(WulianGatewayActivity.class, null);
        WulianLoginActivity login = loginFromGatewayList(gateways, "50294D200002", "654321");
        Backend.waitFor(() -> login.getString(R.string.toast_gateway_login_error)
                .equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        // Still the empty string set in setUp, so a failed login saves nothing.
        assertEquals("", SPUtils.get().getString("gateway_id"));

        // the right password typed at once is not sent: logins are at least 10 s apart
        ((EditText) login.findViewById(R.id.et_smart_pwd)).setText("123456");
        login.findViewById(R.id.btn_smart_login).performClick();
        // Gives the app half a second of wall-clock time to act on the second click before
        // checking that nothing happened.
        long end = System.currentTimeMillis() + 500;
        Backend.waitFor(() -> System.currentTimeMillis() > end);
        assertFalse(login.isFinishing());
        // The gateway list stays empty, because no login succeeded.
        assertEquals(0, ((ListView) gateways.findViewById(R.id.lv_smart_gateway)).getAdapter().getCount());
    }

    @Test
    public void searchLogsTheGatewayFoundOnTheLan() throws Exception {
        WulianLoginActivity login = open(WulianLoginActivity.class, null);
        // Timber sends logs only through planted trees. The debug tree writes to android.util.Log,
        // which ShadowLog records.
        Timber.Tree tree = new Timber.DebugTree(); // the screen only logs what the search found
        Timber.plant(tree);
        try {
            login.findViewById(R.id.btn_smart_search).performClick();
            // The expected message is "run: " followed by the first LAN gateway entry as a string.
            String found = "run: " + NetSDK.lan.get(0);
            Backend.waitFor(() -> ShadowLog.getLogs().stream().anyMatch(log -> found.equals(log.msg)));
        } finally {
            // Uprooted even on failure, so later tests do not log through this tree.
            Timber.uproot(tree);
        }
    }

    @Test
    public void homeTabConnectsTheSavedGatewayAndPagesItsDevices() throws Exception {
        // The saved gateway credentials that the home tab connects with.
        SPUtils.get().putString("gateway_id", "50294D200003");
        SPUtils.get().putString("gateway_pwd", PWD_MD5);
        LoginActivity login = open(LoginActivity.class, null);
        login.findViewById(R.id.tv_login_type).performClick(); // to password login
        // this account's home has a Wulian gateway (getUserDev companyId "2")
        ((EditText) login.findViewById(R.id.et_login_name)).setText("13800000003");
        ((EditText) login.findViewById(R.id.et_login_pwd)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        // A password login with the right password starts MainActivity.
        Intent mainIntent = nextStarted(login, MainActivity.class);
        MainActivity main = open(MainActivity.class, mainIntent);

        Fragment home = null;
        // Keeps the WulianFragment among the main screen's fragments. If none is found, home stays
        // null and the next line fails.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof WulianFragment) home = f;
        }
        ViewPager pager = home.getView().findViewById(R.id.viewpager);
        // The pager ends up with one page per device, four in all.
        Backend.waitFor(() -> pager.getChildCount() == 4);
        List<String> pages = new ArrayList<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            pages.add(((TextView) pager.getChildAt(i).findViewById(R.id.tv_family_vp)).getText().toString());
        }
        assertTrue(pages.containsAll(Arrays.asList("双路开关", "插座", "机械手", "门锁")));
    }

    @Test
    public void quickSwitchTurnsTheSocketOnAtTheGateway() throws Exception {
        WulianDeviceActivity devices = openSavedGateway("50294D200004");
        ListView lv = devices.findViewById(R.id.lv_smart);
        int socket = rowTexts(lv, R.id.tv_smart_category).indexOf("插座");
        View row = lv.getAdapter().getView(socket, null, lv);
        // The socket starts switched off.
        assertEquals(R.drawable.ic_smart_switch_off, drawableOf(row, R.id.iv_smart_switch));

        row.findViewById(R.id.iv_smart_switch).performClick();
        // Each poll rebuilds the row from the adapter, because the row built earlier is a detached
        // copy that never updates.
        Backend.waitFor(() -> drawableOf(lv.getAdapter().getView(socket, null, lv), R.id.iv_smart_switch)
                == R.drawable.ic_smart_switch_on);

        // a fresh list from the gateway shows the socket on
        ListView lv2 = reopened(devices);
        int socket2 = rowTexts(lv2, R.id.tv_smart_category).indexOf("插座");
        assertEquals(R.drawable.ic_smart_switch_on, drawableOf(lv2.getAdapter().getView(socket2, null, lv2), R.id.iv_smart_switch));
    }

    @Test
    public void lightingDetailSwitchesOneGang() throws Exception {
        WulianDeviceActivity devices = openSavedGateway("50294D200005");
        WulianDetailActivity detail = openDetail(devices, "双路开关");
        // The second gang's switch exists only once the detail has built its view for this device.
        Backend.waitFor(() -> detail.findViewById(R.id.iv_smart_switch2) != null);
        assertEquals(R.drawable.device_measure_switch_close, drawableOf(detail.getWindow().getDecorView(), R.id.iv_smart_switch2));

        detail.findViewById(R.id.iv_smart_switch2).performClick();
        Backend.waitFor(() -> drawableOf(detail.getWindow().getDecorView(), R.id.iv_smart_switch2)
                == R.drawable.device_measure_switch_open);
        // The first gang stays closed, so only the tapped gang was switched.
        assertEquals(R.drawable.device_measure_switch_close, drawableOf(detail.getWindow().getDecorView(), R.id.iv_smart_switch1));
    }

    @Test
    public void deleteRemovesTheDeviceFromTheList() throws Exception {
        WulianDeviceActivity devices = openSavedGateway("50294D200006");
        ListView lv = devices.findViewById(R.id.lv_smart);
        WulianDetailActivity detail = openDetail(devices, "机械手");

        popupItem(detail, R.id.ll_smart_delete).performClick();
        // The delete takes effect only after the dialog's confirm button is tapped.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
        Backend.waitFor(detail::isFinishing);
        // The still-open device list loses the deleted device while the detail screen closes,
        // going from four rows to three.
        Backend.waitFor(() -> lv.getAdapter().getCount() == 3);
        assertFalse(rowTexts(lv, R.id.tv_smart_category).contains("机械手"));
    }

    @Test
    public void findMakesTheDeviceBlink() throws Exception {
        WulianDetailActivity detail = openDetail(openSavedGateway("50294D200008"), "插座");
        // The device_info extra holds the device as JSON; its gateway and device ids are what
        // NetSDK.blinking is asked about.
        DeviceInfo socket = JsonConvert.fromJson(detail.getIntent().getStringExtra("device_info"), DeviceInfo.class);

        popupItem(detail, R.id.ll_smart_find).performClick();
        Backend.waitFor(() -> NetSDK.blinking(socket.getGwID(), socket.getDevID()));
    }

    @Test
    public void renameNamesTheDeviceInTheOpenList() throws Exception {
        WulianDeviceActivity devices = openSavedGateway("50294D200007");
        ListView lv = devices.findViewById(R.id.lv_smart);
        WulianDetailActivity detail = openDetail(devices, "门锁");

        popupItem(detail, R.id.ll_smart_rename).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_dialog_rename)).setText("大门");
        dialog.findViewById(R.id.btn_dialog_confirm).performClick();
        TextView title = detail.findViewById(R.id.tv_title);
        // The detail's title changes first, then the open device list is updated as well.
        Backend.waitFor(() -> "大门".equals(title.getText().toString()));
        Backend.waitFor(() -> rowTexts(lv, R.id.tv_smart_category).contains("大门"));
    }
}
