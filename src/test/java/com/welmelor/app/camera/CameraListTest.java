/*
 * Drives the camera list page against the local backend for the account set in setUp. openList
 * resolves the page's intent action, starts it and waits for a given row count, and rows lays out
 * the RecyclerView so its row views exist. names, fill, openAddDialog and kept read the rows, fill
 * the add/edit dialog and look up what the backend stored. The tests add, edit and delete a
 * camera, take a UID from the LAN search or a scanned QR code, and check how the form and the
 * backend refuse bad input.
 */
package com.welmelor.app.camera;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brirolor.global.entity.SessionCache;
import com.brirolor.global.zxing.CaptureActivity;
import com.brirolor.p2pcamera.R;
import com.brirolor.p2pcamera.page.cameralist.AreaCameraDialog;
import com.brirolor.p2pcamera.page.cameralist.CameraListActivity;
import com.brirolor.p2pcamera.page.cameralist.EditCameraDialog;
import com.google.gson.JsonElement;
import com.welmelor.app.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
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

/** The camera list reached from the smart-home page, its add/edit dialog and the UID finders. */
@RunWith(RobolectricTestRunner.class)
public class CameraListTest {

    static final String ACCOUNT = "13800000001";
    private LocalBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        // The list is loaded for the account in SessionCache, so it is set before any page opens.
        SessionCache.get().setAccount(ACCOUNT);
    }

    /** The list page as the smart-home main page opens it, once the account's cameras are shown. */
    static CameraListActivity openList(int rows) throws Exception {
        Intent intent = new Intent("com.brirolor.p2pcamera.cameralist");
        // Resolving the implicit action checks that the manifest maps it to CameraListActivity,
        // the page the smart-home screen reaches.
        ResolveInfo page = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertEquals(CameraListActivity.class.getName(), page.activityInfo.name);
        CameraListActivity list = Robolectric.buildActivity(CameraListActivity.class, intent).setup().get();
        // Waits until exactly rows rows show; openList(1) expects the one camera the backend
        // already holds for ACCOUNT.
        Backend.waitFor(() -> rows(list).size() == rows);
        return list;
    }

    /** The rows the list shows, laid out as on a phone screen. */
    static List<View> rows(Activity list) {
        RecyclerView rcv = list.findViewById(R.id.rcv_cameraList);
        // RecyclerView only attaches row views during layout, so it is measured and laid out at a
        // fixed 1080x1920 first; rows beyond that height would not be counted.
        rcv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rcv.layout(0, 0, 1080, 1920);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < rcv.getChildCount(); i++) rows.add(rcv.getChildAt(i));
        return rows;
    }

    private static List<String> names(Activity list) {
        List<String> names = new ArrayList<>();
        for (View row : rows(list)) names.add(((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        return names;
    }

    private static void fill(Dialog dialog, String name, String uid, String userName, String password) {
        // A null uid leaves the UID field as it is, as when editing, where the dialog already
        // shows the stored UID.
        if (uid != null) ((EditText) dialog.findViewById(R.id.edt_uid)).setText(uid);
        ((EditText) dialog.findViewById(R.id.edt_name)).setText(name);
        ((EditText) dialog.findViewById(R.id.edt_userName)).setText(userName);
        ((EditText) dialog.findViewById(R.id.edt_password)).setText(password);
    }

    private JsonElement kept(String uid) {
        for (JsonElement camera : backend.cameras.list(ACCOUNT)) {
            // Matches on the stored "cid" field and returns null when the backend holds no camera
            // with that UID, as after a delete.
            if (camera.getAsJsonObject().get("cid").getAsString().equals(uid)) return camera;
        }
        return null;
    }

    private static Dialog openAddDialog(CameraListActivity list) {
        list.findViewById(com.brirolor.code.R.id.iv_toolbarRight).performClick();
        // The latest dialog must be an EditCameraDialog, so the assertion fails if the toolbar
        // button opened anything else.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof EditCameraDialog);
        return dialog;
    }

    @Test
    public void cameraAddedThroughTheDialogIsListedEditedAndDeleted() throws Exception {
        CameraListActivity list = openList(1);
        assertEquals(Arrays.asList("客厅"), names(list));

        Dialog add = openAddDialog(list);
        fill(add, "门口", "PSDA-000002-FGHJK", "admin", "123456");
        add.findViewById(R.id.btn_confirm).performClick();
        Backend.waitFor(() -> names(list).size() == 2);
        assertEquals(Arrays.asList("客厅", "门口"), names(list));
        assertEquals("门口", kept("PSDA-000002-FGHJK").getAsJsonObject().get("name").getAsString());

        // Row 1 is the camera just added, listed after the existing one.
        rows(list).get(1).findViewById(R.id.vg_edit).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        assertEquals("PSDA-000002-FGHJK", ((EditText) edit.findViewById(R.id.edt_uid)).getText().toString());
        fill(edit, "车库", null, "admin", "654321");
        edit.findViewById(R.id.btn_confirm).performClick();
        Backend.waitFor(() -> names(list).contains("车库"));
        assertEquals(Arrays.asList("客厅", "车库"), names(list));
        // The backend stores the password under "passWord", so this confirms the edit reached it,
        // not only the list.
        assertEquals("654321", kept("PSDA-000002-FGHJK").getAsJsonObject().get("passWord").getAsString());

        rows(list).get(1).findViewById(R.id.vg_edit).performClick();
        // Delete is offered in the same edit dialog the row's edit area opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete).performClick();
        Backend.waitFor(() -> names(list).size() == 1);
        assertEquals(Arrays.asList("客厅"), names(list));
        assertEquals(null, kept("PSDA-000002-FGHJK"));
    }

    @Test
    public void lanSearchListsTheCamerasOnTheLanAndFillsTheChosenUid() throws Exception {
        CameraListActivity list = openList(1);
        Dialog add = openAddDialog(list);
        add.findViewById(R.id.vg_search).performClick();
        // The search result dialog opens asynchronously, so the wait runs until it is the latest
        // dialog shown.
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AreaCameraDialog);

        ListView found = ShadowDialog.getLatestDialog().findViewById(R.id.lv);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < found.getAdapter().getCount(); i++) {
            // The ListView is not laid out here, so each row is built straight from its adapter to
            // read the UID and IP.
            View row = found.getAdapter().getView(i, null, found);
            shown.add(((TextView) row.findViewById(R.id.tv_uid)).getText() + " " + ((TextView) row.findViewById(R.id.tv_ip)).getText());
        }
        assertEquals(Arrays.asList("PSDA-000001-ABCDE 127.0.0.3", "PSDA-000002-FGHJK 127.0.0.4"), shown);

        // Choosing position 1 copies that camera's UID into the add dialog, which is still open.
        found.performItemClick(null, 1, 1);
        assertEquals("PSDA-000002-FGHJK", ((EditText) add.findViewById(R.id.edt_uid)).getText().toString());
    }

    @Test
    public void scannedQrCodeFillsTheUidOfTheReopenedDialog() throws Exception {
        CameraListActivity list = openList(1);
        Dialog add = openAddDialog(list);
        add.findViewById(R.id.vg_scan).performClick();
        Intent scan = shadowOf(list).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());

        // Hands the scan result back to the list page as CaptureActivity would, with the UID in
        // the "result" extra.
        shadowOf(list).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "PSDA-000002-FGHJK"));
        assertTrue(add.isShowing());
        assertEquals("PSDA-000002-FGHJK", ((EditText) add.findViewById(R.id.edt_uid)).getText().toString());
    }

    @Test
    public void incompleteFormIsRefusedBeforeAnyRequestAndAKnownUidByTheBackend() throws Exception {
        CameraListActivity list = openList(1);
        Dialog add = openAddDialog(list);
        // Clearing the request log means the contains check below only sees requests made from
        // this point on.
        backend.requests.clear();
        fill(add, "", "PSDA-000001-ABCDE", "admin", "888888");
        add.findViewById(R.id.btn_confirm).performClick();
        assertEquals("摄像枪名称不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(backend.requests.contains("/api/app/smarthome/addCameraGun"));

        fill(add, "客厅2", "PSDA-000001-ABCDE", "admin", "888888");
        add.findViewById(R.id.btn_confirm).performClick();
        // A UID the account already has passes the client's checks but is refused by the backend;
        // the dialog stays open and the account keeps one camera.
        Backend.waitFor(() -> "该摄像枪已添加".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(add.isShowing());
        assertEquals(1, backend.cameras.list(ACCOUNT).size());
    }
}
