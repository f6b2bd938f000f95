/*
 * Robolectric tests of opening doors from the logged-in app. They cover the door list and one-key
 * unlock buttons, unlocking over the call channel, the long-press shortcut chosen in the door
 * list, the promo page after an unlock, dynamic passwords, and binding a room. setUp keeps the
 * LocalBackend that Backend.start returns, so tests can read what the server side recorded: doors
 * opened, promo clicks, per-door codes, received request paths and user records. Tests click
 * through screens, pick up each started activity with DoorRun.nextStarted, and poll with
 * Backend.waitFor for results that arrive later. Pop-up pickers are reached through the
 * application's latest PopupWindow.
 */
package com.welmelor.app.door;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brirolor.global.entity.SessionCache;
import com.brirolor.global.util.SPUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.welmelor.app.Backend;
import com.welmelor.app.R;
import com.welmelor.app.activity.AccessDoorActivity;
import com.welmelor.app.activity.AccessMainActivity;
import com.welmelor.app.activity.BindRoomActivity;
import com.welmelor.app.activity.CallVideoActivity;
import com.welmelor.app.activity.DynamicPwdActivity;
import com.welmelor.app.activity.MainActivity;
import com.welmelor.app.activity.OneKeyActivity;
import com.welmelor.app.activity.OpenMarketActivity;
import com.welmelor.app.activityh5.H5Activity;
import com.yzxtcp.UCSManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import localbackend.LocalBackend;

import static com.welmelor.app.door.DoorRun.nextStarted;
import static com.welmelor.app.door.DoorRun.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DoorAccessTest {

    /**
     * One backend per test. Sizes and counts read before an action can therefore be compared with
     * the same lists after it.
     */
    private LocalBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
    }

    /**
     * Clicks the main screen's door button, then builds the door list from the intent that click
     * started.
     */
    private static AccessDoorActivity doorListFrom(MainActivity main) throws Exception {
        main.findViewById(R.id.tv_door).performClick();
        return Robolectric.buildActivity(AccessDoorActivity.class, nextStarted(AccessDoorActivity.class)).setup().get();
    }

    /** The list of the picker that pops up over the screen. */
    private static ListView popupList(int list) throws Exception {
        // The latest pop-up may be missing or not yet shown right after the click, so this polls
        // until one is showing. The argument is the id of the list inside its content view.
        Backend.waitFor(() -> latestPopup() != null && latestPopup().isShowing());
        return latestPopup().getContentView().findViewById(list);
    }

    private static PopupWindow latestPopup() {
        // Robolectric tracks the most recent pop-up for the whole application, not per screen.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void unlockFromTheDoorButtonOpensThatDoorThenThePromo() throws Exception {
        AccessDoorActivity list = doorListFrom(DoorRun.logInToMain("13800000001"));
        // Size before the click; the new entry lands at this index. For example, with three doors
        // already opened it is opened.get(3).
        int opened = backend.door.opened.size();
        row(list.findViewById(R.id.lv_door), 0).findViewById(R.id.iv_u9_unlock).performClick();

        // nextStarted polls until the promo screen is started, so the unlock has completed before
        // the next checks run.
        Intent promo = nextStarted(OpenMarketActivity.class);
        assertEquals("D0001", backend.door.opened.get(opened));
        assertEquals(list.getString(R.string.unlock_successful), ShadowToast.getTextOfLatestToast());
        // After a successful unlock the door list closes itself.
        assertTrue(list.isFinishing());

        // Click count for promo cx01 before the tap, or 0 if it has never been clicked.
        int clicks = backend.door.clicks.getOrDefault("cx01", 0);
        OpenMarketActivity market = Robolectric.buildActivity(OpenMarketActivity.class, promo).setup().get();
        ImageView poster = market.findViewById(R.id.iv_open_market);
        // Picasso hands a loaded image to the screen in batches, after a delay on the device's clock.
        Backend.waitFor(() -> {
            // Each poll moves the emulated clock on by 50 ms, so delayed image delivery can happen
            // while waiting.
            ShadowSystemClock.advanceBy(Duration.ofMillis(50));
            return poster.getDrawable() != null;
        });
        // A drawable created from bg_splash would mean the poster still shows that resource
        // instead of a loaded image.
        assertNotEquals(R.drawable.bg_splash, shadowOf(poster.getDrawable()).getCreatedFromResId());
        poster.performClick();
        String page = nextStarted(H5Activity.class).getStringExtra("url");
        // The page carries the promo id, the logged-in account and app=4 as query parameters on
        // the backend's base URL.
        assertEquals(backend.url() + "view/market/open.html?cxid=cx01&account=13800000001&app=4", page);
        Backend.page(page); // the web host serves it (a missing page throws)
        // Polls until the backend counts exactly one more click on cx01.
        Backend.waitFor(() -> backend.door.clicks.getOrDefault("cx01", 0) == clicks + 1);
    }

    @Test
    public void aDoorTheServerCannotReachIsOpenedOverTheCallChannel() throws Exception {
        AccessDoorActivity list = doorListFrom(DoorRun.logInToMain("13800000001"));
        // Messages delivered to the door client door-d0002 over the call channel; the size is
        // taken before the click so only the new one is read.
        List<String> inbox = UCSManager.received("door-d0002");
        int before = inbox.size();
        row(list.findViewById(R.id.lv_door), 1).findViewById(R.id.iv_u9_unlock).performClick();

        // Exactly one new message must reach that client.
        Backend.waitFor(() -> inbox.size() == before + 1);
        JsonObject sent = new JsonParser().parse(inbox.get(before)).getAsJsonObject();
        // The sender type and sender id fields are checked in the parsed JSON message.
        assertEquals(2, sent.get("messageSenderType").getAsInt());
        assertEquals("1001", sent.get("formuid").getAsString());
        // The backend never recorded D0002 as opened, so the unlock went over the call channel and
        // not through the server.
        assertFalse(backend.door.opened.contains("D0002"));
        Backend.waitFor(() -> list.getString(R.string.unlock_successful).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void longPressUnlocksOrCallsTheShortcutChosenInTheDoorList() throws Exception {
        MainActivity main = DoorRun.logInToMain("13800000001");
        AccessDoorActivity list = doorListFrom(main);
        ListView lv = list.findViewById(R.id.lv_door);

        // Clicking row 0 opens the shortcut choice dialog; rl_door picks unlock as the long-press
        // action for D0001.
        lv.performItemClick(row(lv, 0), 0, 0);
        Dialog choice = ShadowDialog.getLatestDialog();
        choice.findViewById(R.id.rl_door).performClick();
        int opened = backend.door.opened.size();
        // A long press on the main screen's door button performs the chosen shortcut; here the
        // backend must record D0001 opened.
        main.findViewById(R.id.tv_door).performLongClick();
        Backend.waitFor(() -> backend.door.opened.size() == opened + 1);
        assertEquals("D0001", backend.door.opened.get(opened));

        // Row 1 with rl_video makes the shortcut a video call. The same long press must now start
        // an outgoing call to door-d0002.
        lv.performItemClick(row(lv, 1), 1, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_video).performClick();
        main.findViewById(R.id.tv_door).performLongClick();
        Intent call = nextStarted(CallVideoActivity.class);
        assertTrue(call.getBooleanExtra("is_call_out", false));
        assertEquals("door-d0002", call.getStringExtra("call_client"));
        // The chosen door's number is kept in preferences under shortcutNum.
        assertEquals("D0002", SPUtils.get().getString("shortcutNum"));
    }

    /** Choosing video on a door whose video is shown as unavailable keeps no video shortcut. */
    @Test
    public void aDoorWithoutVideoTakesNoVideoShortcut() throws Exception {
        AccessDoorActivity list = doorListFrom(DoorRun.logInToMain("13800000001"));
        ListView lv = list.findViewById(R.id.lv_door);
        lv.performItemClick(row(lv, 0), 0, 0); // D0001, a 2K3K door
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_video).performClick();
        // Neither the video flag nor D0001 as shortcut door is stored after that choice.
        assertFalse(SPUtils.get().getBoolean("isShortcutVideo"));
        assertNotEquals("D0001", SPUtils.get().getString("shortcutNum"));
    }

    @Test
    public void accessMainListsTheDoorsAndItsShortcutOpensOneKeyUnlock() throws Exception {
        DoorRun.logInToMain("13800000001");
        AccessMainActivity access = Robolectric.buildActivity(AccessMainActivity.class).setup().get();
        access.findViewById(R.id.iv_access_door).performClick();
        AccessDoorActivity list = Robolectric.buildActivity(AccessDoorActivity.class, nextStarted(AccessDoorActivity.class)).setup().get();
        // Row 1 of the access door list is named 小区大门, the door the call tests call.
        assertEquals("小区大门", ((TextView) row(list.findViewById(R.id.lv_door), 1).findViewById(R.id.tv_u9_name)).getText().toString());

        // The one-key button broadcasts a launcher install-shortcut intent, read here as the last
        // broadcast sent.
        access.findViewById(R.id.iv_access_onekey).performClick();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent shortcut = sent.get(sent.size() - 1);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
        // Opens OneKeyActivity with the intent the shortcut would launch, as the launcher would.
        Intent oneKeyIntent = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        OneKeyActivity oneKey = Robolectric.buildActivity(OneKeyActivity.class, oneKeyIntent).setup().get();
        ListView keys = oneKey.findViewById(R.id.lv_equipment);
        // The key list gets its adapter only after loading, so the row is read once one exists.
        Backend.waitFor(() -> keys.getAdapter() != null);
        int opened = backend.door.opened.size();
        row(keys, 0).findViewById(R.id.iv_u9_unlock).performClick();
        Backend.waitFor(() -> backend.door.opened.size() == opened + 1);
        assertEquals("D0001", backend.door.opened.get(opened));
    }

    @Test
    public void oneKeyWithoutAStoredPasswordClosesWithoutAsking() throws Exception {
        // Sets only the account, without logging in, so no password is stored.
        SessionCache.get().setAccount("13800000001");
        OneKeyActivity oneKey = Robolectric.buildActivity(OneKeyActivity.class).setup().get();
        // The screen finishes during setup and sends neither the machine list request nor the
        // account request.
        assertTrue(oneKey.isFinishing());
        assertFalse(backend.requests.contains("/api/app/hardware/getMachineOfUser"));
        assertFalse(backend.requests.contains("/api/app/hardware/getAccount"));
    }

    @Test
    public void dynamicPasswordOfTheChosenDoorIsShownAndCopied() throws Exception {
        DoorRun.logInToMain("13800000001");
        AccessMainActivity access = Robolectric.buildActivity(AccessMainActivity.class).setup().get();
        access.findViewById(R.id.iv_access_pwd).performClick();
        // Row 1 of the pop-up door picker is D0002, whose code the backend generated.
        ListView lv = popupList(R.id.lv_door);
        lv.performItemClick(row(lv, 1), 1, 1);

        DynamicPwdActivity pwd = Robolectric.buildActivity(DynamicPwdActivity.class, nextStarted(DynamicPwdActivity.class)).setup().get();
        String code = backend.door.codes.get("D0002");
        // The code is shown one part per view across six views; joined in order they must equal
        // the backend's code.
        int[] digits = {R.id.tv_pwd_1, R.id.tv_pwd_2, R.id.tv_pwd_3, R.id.tv_pwd_4, R.id.tv_pwd_5, R.id.tv_pwd_6};
        StringBuilder shown = new StringBuilder();
        for (int d : digits) shown.append(((TextView) pwd.findViewById(d)).getText());
        assertEquals(code, shown.toString());
        pwd.findViewById(R.id.tv_pwd_copy).performClick();
        ClipboardManager cm = (ClipboardManager) pwd.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts the same code on the system clipboard.
        assertEquals(code, cm.getText().toString());
    }

    @Test
    public void bindingDrillsDownToARoomAndBindsItToTheUser() throws Exception {
        DoorRun.logInToMain("13800000001");
        BindRoomActivity bind = Robolectric.buildActivity(BindRoomActivity.class).setup().get();
        bind.findViewById(R.id.item_bindroom_select).performClick();
        ListView lv = popupList(R.id.lv);
        String[] path = {"阳光花园", "1栋1单元", "2102室"};
        // For each level of the picker, scans rows until the text matches the name, then clicks
        // it, so the next level replaces the list. The scan has no end check, so a name not listed
        // surfaces as an exception once row() runs past the last child.
        for (String name : path) {
            int at = 0;
            while (!name.equals(((TextView) row(lv, at).findViewById(R.id.tv_item_text)).getText().toString())) at++;
            lv.performItemClick(row(lv, at), at, at);
        }
        // Binding ends with the screen finishing. After that the backend record, the session cache
        // and the toast must all show room 2102.
        Backend.waitFor(bind::isFinishing);
        assertEquals("2102", backend.user("13800000001").get("roomId").getAsString());
        assertEquals("2102", SessionCache.get().getUserInfo().getRoomId());
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        // Writes roomId 2101 into the backend's user record after the checks, replacing the 2102
        // this test bound.
        backend.user("13800000001").addProperty("roomId", "2101");
    }
}
