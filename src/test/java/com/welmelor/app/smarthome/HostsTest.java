package com.welmelor.app.smarthome;

import android.Manifest;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;

import com.brirolor.global.bean.Equipment;
import com.brirolor.smarthome.R;
import com.brirolor.areasdk.util.Md5Util;
import com.brirolor.smarthome.page.machinemanage.machineedit.ChangeAreaPswDialog;
import com.brirolor.smarthome.page.machinemanage.machineedit.MachineEditFragment;
import com.brirolor.smarthome.page.machinemanage.machineversion.NewVersionDialog;
import com.brirolor.smarthome.util.SmartHomeAreaUtil;
import com.brirolor.smarthome.page.machinemanage.machinelist.MachineListFragment;
import com.brirolor.smarthome.page.main.SmartHomeActivity;
import com.google.gson.JsonObject;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.brirolor.smarthome.util.MachineCacheUtil;
import com.brirolor.global.eventbus.EventData;
import com.welmelor.app.Backend;
import com.welmelor.app.smartlock.QrScan;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;


import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The host list, adding a host, its LAN password and firmware, on SmartHomeActivity. */
public class HostsTest extends HostsPages {

    /**
     * The picker on the toolbar title lists the backend's hosts together with the machines cached
     * on the phone.
     */
    @Test
    public void theHostListShowsTheBackendsHostsAndTheLocalOneAndPicksOne() throws Exception {
        // Saved through MachineCacheUtil before the activity opens, so it is already cached when
        // the host list is built.
        Equipment local = new Equipment();
        local.setDevice_num("9000000000000001");
        local.setDevice_name("老主机");
        local.setDevice_pwd("888888");
        local.setDtid("1");
        MachineCacheUtil.saveAddedMachine(local);

        // Opening from the family tab's settings icon leaves MainActivity stopped under
        // SmartHomeActivity, as in the app.
        SmartHomeActivity activity = openFrom(familyTab().findViewById(com.welmelor.app.R.id.iv_family_setting));
        Fragment main = top(activity);
        // The title is only filled in once the host list has loaded, so the test waits for the
        // backend host's name before clicking it.
        Backend.waitFor(() -> title(main).equals("我家主机"));
        CustomToolBar bar = main.getView().findViewById(R.id.toolBal);
        bar.getTitle().performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.lv_select);
        // Besides the account's backend host, the cached machine is the one other entry, and it
        // comes second at position 1.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("老主机", list.getAdapter().getItem(1));
        // Picking position 1 renames the page and stores that machine's serial as the last
        // selection.
        list.performItemClick(null, 1, 1);
        assertEquals("老主机", title(main));
        assertEquals("9000000000000001", MachineCacheUtil.getLastSelectMachine());
    }

    /**
     * EventData code 1 is what the family tab listens for to reload its host cards.
     */
    @Test
    public void theFamilyTabsHostCardsReloadOnAHostChangeAndLayOutMeanwhile() throws Exception {
        View family = familyTab();
        EventBus.getDefault().post(new EventData<>(1, null)); // a host was added, edited or deleted
        ViewPager cards = family.findViewById(com.welmelor.app.R.id.vp_smart);
        PagerAdapter before = cards.getAdapter();
        // Measuring the pager while the reload is still pending checks that a layout pass in that
        // window goes through; the height is 600 px.
        cards.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        // The reload installs a new adapter instance, so a reference comparison shows that it
        // finished.
        Backend.waitFor(() -> cards.getAdapter() != before);
        // After the reload, the backend host's card is back by name.
        card(family, "我家主机");
    }

    /** Host cards that reply after the main screen has closed are taken without a crash. */
    @Test
    public void hostCardsThatReplyAfterTheMainScreenClosedAreTakenQuietly() throws Exception {
        // The reload is requested and the screen is torn down before the reply, so the reply lands
        // on a destroyed MainActivity.
        View family = familyTab();
        ViewPager cards = family.findViewById(com.welmelor.app.R.id.vp_smart);
        PagerAdapter before = cards.getAdapter();
        EventBus.getDefault().post(new EventData<>(1, null)); // a host was added, edited or deleted
        mainController.pause().stop().destroy();
        // Cleared so that tearDown skips its fragment lookups and a second destroy on the closed
        // screen.
        mainController = null;
        // The test passes if the adapter swap happens and nothing throws.
        Backend.waitFor(() -> cards.getAdapter() != before);
    }

    @Test
    public void aSmartLinkRunOpensTheEditPageFilledInAndTheFormRegistersTheHost() throws Exception {
        // Must come before the pages open, so the link page reads the SSID and the DHCP address
        // that onWifi sets.
        onWifi();
        View family = familyTab();
        SmartHomeActivity activity = openFrom(card(family, family.getContext().getString(com.welmelor.app.R.string.add_gateway)));
        // The infrared card on the add-host page leads to the SmartLink page.
        click(top(activity), R.id.vg_infrared);
        Fragment link = top(activity);
        // The SSID appears in quotes because getSSID returns it quoted.
        assertEquals("你当前的网络：\"HomeWifi\"", text(link, R.id.tv_currentWifi));
        type(link, R.id.edt_wifiPsw, "wifi-pass");
        click(link, R.id.btn_link);
        // Polls with its own 30-second bound, idling the main looper every 20 ms so the link run's
        // callbacks get delivered; on timeout the assertions below fail.
        long end = System.currentTimeMillis() + 30000;
        while (!(top(activity) instanceof MachineEditFragment) && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals("wifi-pass", device.wifiPassword);
        Fragment edit = top(activity);
        assertEquals(device.serial, text(edit, R.id.edt_machineNum));
        String code = ""; // the device's hardware code as the app reads it, last byte first
        // For hardware bytes 01 02 03, code becomes "01", then "0201", then "030201".
        for (byte b : device.hardCode()) code = String.format("%02x", b) + code;
        assertEquals(code, text(edit, R.id.edt_machineCode));

        type(edit, R.id.edt_machineName, "客厅主机");
        type(edit, R.id.edt_machinePsw, "888888");
        click(edit, R.id.btn_confirm);
        Backend.waitFor(() -> top(activity) instanceof MachineListFragment);
        // Index 1 holds when the account had one backend host before; the new host is appended
        // after it.
        JsonObject host = backend.smartHome.hosts(ACCOUNT).get(1).getAsJsonObject();
        assertEquals(device.serial, host.get("device_num").getAsString());
        assertEquals("客厅主机", host.get("device_name").getAsString());
        assertEquals(code, host.get("device_code").getAsString());
        assertEquals("888888", host.get("device_pwd").getAsString());
        // The backend records dtid "2", the same value that deviceIsMyHost uses.
        assertEquals("2", host.get("dtid").getAsString());
        RecyclerView rows = top(activity).getView().findViewById(R.id.rcv_machineList);
        Backend.waitFor(() -> rows.getAdapter().getItemCount() == 2);
        // The family tab, still alive under SmartHomeActivity, reloads its cards after the host is
        // added.
        card(family, "客厅主机"); // the family tab's cards reload too
    }

    @Test
    public void aPasswordChangeIsRefusedWithAWrongOldPasswordAndTakenWithTheRightOne() throws Exception {
        onWifi();
        // The device becomes the last backend host, so row index hosts in the list is it.
        deviceIsMyHost();
        SmartHomeActivity activity = open(SmartHomeActivity.PAGE_NORMAL);
        Fragment list = machineList(activity);
        // vg_edit opens the edit page directly, not the manage page.
        row(list, hosts).findViewById(R.id.vg_edit).performClick();
        Fragment edit = top(activity);
        // The edit page fills the password from the stored host record.
        assertEquals(device.password, text(edit, R.id.edt_machinePsw));
        click(edit, R.id.imv_editPsw);
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ChangeAreaPswDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edt_oldPsw)).setText("111111");
        ((EditText) dialog.findViewById(R.id.edt_newPsw)).setText("654321");
        ((EditText) dialog.findViewById(R.id.edt_confirmPsw)).setText("654321");
        dialog.findViewById(R.id.btn_confirm).performClick();
        // Waits for the text that SmartHomeAreaUtil maps code -2 to; String.valueOf allows for no
        // toast having been shown yet.
        Backend.waitFor(() -> SmartHomeAreaUtil.getErrMsg(-2).equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        // Nothing changed on the device, and the dialog stays open for another try.
        assertEquals("888888", device.password);
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.edt_oldPsw)).setText("888888");
        // Only the old-password field is corrected; both new fields still hold 654321.
        dialog.findViewById(R.id.btn_confirm).performClick();
        Backend.waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // The device stores "md5:" plus the hex MD5 of the new password, while the edit page keeps
        // showing the plain text.
        assertEquals("md5:" + Md5Util.md5Hex("654321"), device.password);
        assertEquals("654321", text(edit, R.id.edt_machinePsw));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void anUpgradeSendsTheNewFirmwareToTheDeviceInChunksItAcknowledges() throws Exception {
        // The version page shows this name whole and 12 as the version code taken from it.
        device.version = "ZNBOX-IR-V12";
        SmartHomeActivity activity = open(SmartHomeActivity.PAGE_NORMAL);
        // manageMyHost returns only once the manage page has found the host on the LAN, which the
        // upgrade needs.
        Fragment manage = manageMyHost(activity);
        ((CustomToolBar) manage.getView().findViewById(R.id.toolBal)).getRightBtn().performClick();
        Fragment version = top(activity);
        Backend.waitFor(() -> text(version, R.id.tv_versionCode).equals("12"));
        assertEquals("ZNBOX-IR-V12", text(version, R.id.tv_versionName));
        click(version, R.id.btn_checkVersion);
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof NewVersionDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_download).performClick();
        Backend.waitFor(() -> "更新完成".equals(ShadowToast.getTextOfLatestToast()));
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        // Joins the chunks in the order the device acknowledged them.
        for (byte[] chunk : device.firmware) sent.write(chunk);
        // More than one chunk shows the firmware was split rather than sent whole.
        assertTrue(device.firmware.size() > 1);
        // The joined chunks must equal, byte for byte, the firmware the backend serves under "02".
        assertArrayEquals(backend.firmware.content("02"), sent.toByteArray());
    }

    /** An upgrade sent to the background hides its progress and still sends the whole firmware to the device. */
    @Test
    public void anUpgradeSentToTheBackgroundStillReachesTheDevice() throws Exception {
        device.version = "ZNBOX-IR-V12";
        SmartHomeActivity activity = open(SmartHomeActivity.PAGE_NORMAL);
        ((CustomToolBar) manageMyHost(activity).getView().findViewById(R.id.toolBal)).getRightBtn().performClick();
        Fragment version = top(activity);
        Backend.waitFor(() -> text(version, R.id.tv_versionCode).equals("12"));
        click(version, R.id.btn_checkVersion);
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof NewVersionDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_download).performClick();
        // After the download click, the latest dialog is the upgrade's progress dialog.
        Dialog progress = ShadowDialog.getLatestDialog();
        progress.findViewById(R.id.btn_backUpdate).performClick();
        // Sending it to the background closes the dialog at once, yet the toast and the bytes
        // below show the transfer went on.
        assertFalse(progress.isShowing());
        Backend.waitFor(() -> "更新完成".equals(ShadowToast.getTextOfLatestToast()));
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        for (byte[] chunk : device.firmware) sent.write(chunk);
        assertArrayEquals(backend.firmware.content("02"), sent.toByteArray());
    }

    @Test
    public void aScannedIndoorHostIsRegisteredAnOldOneStaysLocalAndADeletedOneLeavesTheBackend() throws Exception {
        // Camera permission is granted up front so the scan starts without a permission prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        SmartHomeActivity activity = open(SmartHomeActivity.PAGE_ADD_MACHINE);
        click(top(activity), R.id.vg_indoorDevice);
        Fragment edit = top(activity);
        click(edit, R.id.imv_scan);
        // QrScan.scan delivers the result; the text before the slash fills the machine number and
        // the text after it fills the code.
        QrScan.scan(activity, "C0FFEE0012345678/ab12cd34");
        assertEquals("C0FFEE0012345678", text(edit, R.id.edt_machineNum));
        assertEquals("ab12cd34", text(edit, R.id.edt_machineCode));
        type(edit, R.id.edt_machineName, "室内机");
        type(edit, R.id.edt_machinePsw, "123456");
        click(edit, R.id.btn_confirm);
        Backend.waitFor(() -> top(activity) instanceof MachineListFragment);
        // Index hosts is the first entry appended after the hosts the account had at setUp.
        JsonObject indoor = backend.smartHome.hosts(ACCOUNT).get(hosts).getAsJsonObject();
        assertEquals("C0FFEE0012345678", indoor.get("device_num").getAsString());
        assertEquals("ab12cd34", indoor.get("device_code").getAsString());
        // An indoor host added from the scan is recorded with dtid "3".
        assertEquals("3", indoor.get("dtid").getAsString());

        ((CustomToolBar) top(activity).getView().findViewById(R.id.toolBal)).getRightBtn().performClick();
        // The second indoor host is typed in by hand with no machine code.
        click(top(activity), R.id.vg_indoorDevice);
        Fragment old = top(activity);
        type(old, R.id.edt_machineName, "老室内机");
        type(old, R.id.edt_machineNum, "9000000000000002");
        type(old, R.id.edt_machinePsw, "123456");
        // Cleared so that the request check below sees only this save.
        backend.requests.clear();
        click(old, R.id.btn_confirm);
        Fragment list = top(activity);
        RecyclerView rows = list.getView().findViewById(R.id.rcv_machineList);
        // hosts + 2 rows: the backend's hosts + 1, plus the one kept on the phone.
        Backend.waitFor(() -> rows.getAdapter().getItemCount() == hosts + 2);
        // The phone-only host sent no add request, and the backend count stays at hosts + 1.
        assertFalse(backend.requests.contains("/api/app/smarthome/addHostDevice"));
        assertEquals(hosts + 1, backend.smartHome.hosts(ACCOUNT).size());
        // It was saved to the local cache instead, as the first added machine.
        assertEquals("9000000000000002", MachineCacheUtil.getAddedMachine().get(0).getDevice_num());

        // Row hosts is the scanned indoor host, as its name on the edit page shows.
        row(list, hosts).findViewById(R.id.vg_edit).performClick();
        Fragment delete = top(activity);
        assertEquals("室内机", text(delete, R.id.edt_machineName));
        ((CustomToolBar) delete.getView().findViewById(R.id.toolBal)).getRightBtn().performClick();
        ShadowDialog.getLatestDialog().findViewById(com.brirolor.code.R.id.btn_tipConfirm).performClick();
        // Deleting removes the host from the backend, and the list then keeps only the local host
        // beyond the original ones.
        Backend.waitFor(() -> backend.smartHome.hosts(ACCOUNT).size() == hosts);
        Backend.waitFor(() -> rows.getAdapter().getItemCount() == hosts + 1);
        // After the delete, the host list is on top again.
        assertEquals(list, top(activity));
    }
}
