/*
 * Robolectric tests that drive the smart lock screens against the local backend started before
 * each test: the web home page's bridge calls, adding a lock through the form, renaming it,
 * deleting it, and unlocking it from the keypad. Every screen is opened through open, which keeps
 * its controller so that tearDown can end each screen in the order it was opened. openNext takes
 * the intent the previous screen started and checks its target class before opening it. The
 * session account must be set before the lock list opens, because the list loads that account's
 * locks. Rows can only be read once laidOut has given the ListView a size.
 */
package com.welmelor.app.smartlock;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brirolor.global.entity.SessionCache;
import com.brirolor.global.entity.UserInfo;
import com.brirolor.global.okhttp.convert.JsonConvert;
import com.welmelor.app.Backend;
import com.welmelor.app.R;
import com.welmelor.app.activity.SmartBraceletActivity;
import com.welmelor.app.activity.SmartDoorAddActivity;
import com.welmelor.app.activity.SmartDoorListActivity;
import com.welmelor.app.activity.SmartDoorModifyActivity;
import com.welmelor.app.activity.SmartDoorPwdActivity;
import com.welmelor.app.activity.SmartDoorSelectActivity;
import com.welmelor.app.activityh5.H5MainActivity;
import com.welmelor.app.activityh5.JavaScriptInterface;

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
import java.util.List;

import localbackend.LocalBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SmartLockTest {

    /**
     * Returned by Backend.start; the tests read its users and its door lock records to check what
     * the screens sent.
     */
    private LocalBackend backend;
    /**
     * Every controller opened during the test, in opening order, so that tearDown can reach them
     * all.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // A new backend for each test.
        backend = Backend.start();
    }

    @After
    public void tearDown() {
        // Takes each opened screen through pause, stop and destroy, in the order the screens were
        // opened.
        for (ActivityController<?> controller : opened) controller.pause().stop().destroy();
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume, so its views exist once
        // this returns.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    private <T extends Activity> T openNext(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each started screen can be
        // opened only once. If nothing was started it returns null, and the next line then fails
        // with a NullPointerException.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return open(type, next);
    }

    private SmartDoorListActivity openList(String account, String shownLock) throws Exception {
        SessionCache.get().setAccount(account);
        SmartDoorListActivity list = open(SmartDoorListActivity.class, null);
        // The list loads asynchronously, so this polls until a row's name column is shownLock. The
        // "|" ties the match to the end of a name field rather than to the factory or model text.
        Backend.waitFor(() -> rows(list).toString().contains(shownLock + "|"));
        return list;
    }

    /** Each row of the lock list as "name|factory|model". */
    private static List<String> rows(SmartDoorListActivity list) {
        // The list is laid out first, because an unmeasured ListView has no child rows.
        ListView lv = laidOut(list.findViewById(R.id.lv_smart));
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < lv.getChildCount(); i++) {
            View row = lv.getChildAt(i);
            rows.add(text(row, R.id.tv_smart_door_name) + "|" + text(row, R.id.tv_smart_door_factory)
                    + "|" + text(row, R.id.tv_smart_door_type));
        }
        return rows;
    }

    /** The list laid out on a screen, so that it holds its rows. */
    private static <V extends View> V laidOut(V list) {
        // A ListView creates child views only for the rows that fit in its height. The exact 480
        // by 2000 pixel size therefore decides which rows count as children.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list;
    }

    /**
     * Searches only the children that already exist. It relies on an earlier rows() call, such as
     * the wait in openList, having laid out the list. The name must match exactly, otherwise an
     * AssertionError is thrown.
     */
    private static View row(SmartDoorListActivity list, String name) {
        ListView lv = list.findViewById(R.id.lv_smart);
        for (int i = 0; i < lv.getChildCount(); i++) {
            if (text(lv.getChildAt(i), R.id.tv_smart_door_name).equals(name)) return lv.getChildAt(i);
        }
        throw new AssertionError("no row " + name);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void clickItem(AdapterView<?> view, int position) {
        // The position is passed as both the child index and the row id. This matches the adapter
        // position only while the list shows its first row at the top.
        view.performItemClick(view.getChildAt(position), position, position);
    }

    /**
     * Taps a field of the add form and waits, because the selection screen may start late. It then
     * picks the row at the given position and checks that the selection screen closes. The callers
     * check the value that comes back to the form.
     */
    private void pick(SmartDoorAddActivity add, int field, int position) throws Exception {
        add.findViewById(field).performClick();
        Backend.waitFor(() -> shadowOf(add).peekNextStartedActivity() != null);
        SmartDoorSelectActivity select = openNext(add, SmartDoorSelectActivity.class);
        clickItem(laidOut(select.findViewById(R.id.lv)), position);
        assertTrue(select.isFinishing());
    }

    @Test
    public void webHomePageOpensTheLockAndBraceletScreensAsFunctions() throws Exception {
        // Both the account and its user info are set, the latter converted from the backend's user
        // record through JSON, before the home page opens.
        SessionCache.get().setAccount("13800000001");
        SessionCache.get().setUserInfo(JsonConvert.fromJson(backend.user("13800000001").toString(), UserInfo.class));
        H5MainActivity home = open(H5MainActivity.class, null);
        // The layout holds the com.tencent.smtt.sdk WebView. getView returns the Android WebView
        // underneath, whose shadow records the loaded URL and the JavaScript interfaces.
        WebView page = (WebView) ((com.tencent.smtt.sdk.WebView) home.findViewById(R.id.wv)).getView();
        JavaScriptInterface welmelor = (JavaScriptInterface) shadowOf(page).getJavascriptInterface("welmelor");

        List<String> screens = new ArrayList<>();
        // For each goFunction call found in the loaded page, Backend.bridgeCalls returns its
        // argument list. The first argument is passed to the bridge as the page would pass it, and
        // the class of the screen this starts is recorded.
        for (List<String> function : Backend.bridgeCalls(shadowOf(page).getLastLoadedUrl(), "goFunction")) {
            welmelor.goFunction(function.get(0));
            screens.add(shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        // The page must make exactly two goFunction calls, in this order: the lock list first,
        // then the bracelet screen.
        assertEquals(Arrays.asList(SmartDoorListActivity.class.getName(), SmartBraceletActivity.class.getName()), screens);
    }

    @Test
    public void lockAddedThroughTheFormWithAScannedCodeIsListed() throws Exception {
        SmartDoorListActivity list = openList("13800000001", "后门");
        // The title bar's right icon opens the add form.
        list.findViewById(R.id.iv_title_right).performClick();
        SmartDoorAddActivity add = openNext(list, SmartDoorAddActivity.class);

        ((EditText) add.findViewById(R.id.et_smart_door_add_name)).setText("车库门");
        // Factory row 0 and model row 1; the two checks below show the labels these picks put on
        // the form.
        pick(add, R.id.rl_smart_door_add_factory, 0);
        pick(add, R.id.rl_smart_door_add_type, 1);
        assertEquals("凯迪仕", text(add.getWindow().getDecorView(), R.id.tv_smart_door_add_factory));
        assertEquals("K20", text(add.getWindow().getDecorView(), R.id.tv_smart_door_add_type));
        ((EditText) add.findViewById(R.id.et_smart_door_add_gateway)).setText("GW0012345678");
        // Once the code icon is tapped, QrScan.scan hands "L0099" back to the form. The next check
        // shows that it lands in the encoding field.
        add.findViewById(R.id.iv_smart_door_add_encoding).performClick();
        QrScan.scan(add, "L0099");
        assertEquals("L0099", text(add.getWindow().getDecorView(), R.id.et_smart_door_add_encoding));
        add.findViewById(R.id.btn_smart_door_add).performClick();

        // The list on the previous screen refreshes by itself after the form is saved. The rows
        // carry the factory and model labels the adapter adds.
        Backend.waitFor(() -> rows(list).contains("车库门|厂商：凯迪仕|型号：K20"));
        assertTrue(add.isFinishing());
        // The stored record keeps the gateway under "wg" and the scanned code under "code", next
        // to each other in this order.
        assertTrue(backend.doorLocks.locks("13800000001").toString().contains("\"wg\":\"GW0012345678\",\"code\":\"L0099\""));
    }

    @Test
    public void renamedLockIsListedUnderItsNewName() throws Exception {
        SmartDoorListActivity list = openList("13800000001", "前门");
        row(list, "前门").findViewById(R.id.iv_smart_door_modify).performClick();
        SmartDoorModifyActivity modify = openNext(list, SmartDoorModifyActivity.class);
        ((EditText) modify.findViewById(R.id.et_smart_door_modify_name)).setText("正门");
        modify.findViewById(R.id.btn_smart_door_modify).performClick();

        Backend.waitFor(() -> rows(list).contains("正门|厂商：凯迪仕|型号：K9"));
        // The old name must be gone, so the rename replaced the lock rather than adding a second
        // one.
        assertFalse(rows(list).toString().contains("前门"));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletingTheLastLockEmptiesTheList() throws Exception {
        // Account ...0002 has the single lock "家门"; the final check confirms that none remain
        // after the delete.
        SmartDoorListActivity list = openList("13800000002", "家门");
        row(list, "家门").findViewById(R.id.iv_smart_door_delete).performClick();
        // The delete asks for confirmation in a dialog, and only its confirm button sends the
        // request.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();

        Backend.waitFor(() -> rows(list).isEmpty());
        // An empty list is announced with the no_equipment toast.
        assertEquals(list.getString(R.string.no_equipment), ShadowToast.getTextOfLatestToast());
        assertEquals(0, backend.doorLocks.locks("13800000002").size());
    }

    private static void type(AdapterView<?> keypad, String digits) {
        // Maps a digit to its keypad cell. Digits 1 to 9 sit at positions 0 to 8, so '2' becomes
        // '2' - '1' = 1. The digit 0 sits at position 10, between clear (9) and OK (11), as the
        // test below checks.
        for (char c : digits.toCharArray()) clickItem(keypad, c == '0' ? 10 : c - '1');
    }

    @Test
    public void keypadUnlocksWithTheRightPasswordAndRefusesAWrongOne() throws Exception {
        SmartDoorListActivity list = openList("13800000001", "后门");
        ListView lv = list.findViewById(R.id.lv_smart);
        View row = row(list, "后门");
        // The row's child index is used as the position, with 0 as the id.
        lv.performItemClick(row, lv.indexOfChild(row), 0);
        SmartDoorPwdActivity pwd = openNext(list, SmartDoorPwdActivity.class);
        // The keypad grid is laid out so that its cells exist as children.
        AdapterView<?> keypad = laidOut(pwd.findViewById(R.id.gv_num_keybord));
        assertEquals(Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9",
                pwd.getString(R.string.key_clear), "0", pwd.getString(R.string.key_ok)), keys(keypad));

        // A wrong code followed by OK shows the error toast and leaves the screen open.
        type(keypad, "200003");
        clickItem(keypad, 11);
        Backend.waitFor(() -> "门锁密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pwd.isFinishing());

        // Clear (cell 9) empties the shown code before the right one is typed.
        clickItem(keypad, 9);
        assertEquals("", text(pwd.getWindow().getDecorView(), R.id.tv_smart_door_pwd));
        type(keypad, "200002");
        clickItem(keypad, 11);
        // A correct code closes the screen, which is why this waits for isFinishing.
        Backend.waitFor(pwd::isFinishing);
        assertEquals(pwd.getString(R.string.unlock_success), ShadowToast.getTextOfLatestToast());
    }

    private static List<String> keys(AdapterView<?> keypad) {
        List<String> keys = new ArrayList<>();
        // Each keypad cell is itself a TextView.
        for (int i = 0; i < keypad.getChildCount(); i++) keys.add(((TextView) keypad.getChildAt(i)).getText().toString());
        return keys;
    }
}
