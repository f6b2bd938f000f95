/*
 * Tests the custom and DVD remotes of the gateway, both from the editor's grid, where keys are
 * learned and cleared, and from the gateway's device list, where keys are pressed. Each test seeds
 * device.keys, learnedKeys or remotes. It then checks what the device holds or sent after the UI
 * action.
 */
package com.welmelor.app.lan;

import android.app.Dialog;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.welmelor.app.Backend;
import com.welmelor.app.R;
import com.welmelor.app.smarthome.activity.CtrlInfraredActivity;
import com.welmelor.app.smarthome.activity.InfraredCustom1Activity;
import com.welmelor.app.smarthome.activity.InfraredCustom2Activity;
import com.welmelor.app.smarthome.activity.InfraredDVDActivity;
import com.welmelor.app.smarthome.activity.InfraredEditorActivity;
import com.welmelor.app.smarthome.until.InfraredKeyEdit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import static com.welmelor.app.smarthome.SmartHomeCloudTest.clickItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The LAN IR gateway's remotes other than the TV against the stand-in gateway on 127.0.0.23:7800.
 */
@RunWith(RobolectricTestRunner.class)
public class LanRemotesTest extends LanGateway {

    public LanRemotesTest() {
        super("127.0.0.23");
    }

    @Test
    public void theSecondCustomRemoteIsNamedOnItsScreenAndInItsClearPromptAndClearedAlone() throws Exception {
        // Key 126 is learned on remote 5 and key 150 on remote 6, so clearing one remote can be
        // told apart from clearing both.
        device.keys.put(126, new int[]{0, 5, 0, 0});
        device.keys.put(150, new int[]{0, 6, 0, 0});
        device.learnedKeys.put(126, 5);
        device.learnedKeys.put(150, 6);
        InfraredEditorActivity editor = openEditor();
        AbsListView grid = editor.findViewById(R.id.gridInfraredEditior);
        String custom2 = editor.getString(R.string.custom2);

        // Grid item 8 opens the second custom remote, titled with R.string.custom2.
        clickItem(grid, 8);
        InfraredCustom2Activity remote = next(editor, InfraredCustom2Activity.class);
        assertEquals(custom2, ((TextView) remote.findViewById(R.id.txtTitle)).getText().toString());

        // A long-click on the same item asks to clear it and names custom2 in the prompt.
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 8, 8);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) prompt.findViewById(R.id.txtView)).getText().toString().contains(custom2));
        prompt.findViewById(R.id.btnConfirm).performClick();
        Backend.waitFor(() -> editor.getString(R.string.clearn_success).equals(ShadowToast.getTextOfLatestToast()));
        // After the clear only key 150 of remote 6 is gone; 126 on remote 5 stays.
        assertEquals(Collections.singletonMap(126, 5), device.learnedKeys);
    }

    /** A DVD key learned twice is sent once when pressed on the DVD remote. */
    @Test
    public void aDvdKeyLearnedTwiceIsSentOncePerPress() throws Exception {
        // Remote 4 with the name 影碟机 gives the gateway list its row 3.
        device.remotes.put(4, 4);
        device.remoteNames.put(4, "影碟机");
        InfraredEditorActivity editor = openEditor();
        clickItem(editor.findViewById(R.id.gridInfraredEditior), 5);
        InfraredDVDActivity learn = next(editor, InfraredDVDActivity.class);
        // Waiting for this log entry keeps the first press from coming before the screen's opening
        // exchange.
        Backend.waitFor(() -> device.received.contains("36865/47"));
        for (int i = 0; i < 2; i++) {
            // The toast is reset each round, so the wait sees the second success toast and not the
            // first.
            ShadowToast.reset();
            learn.findViewById(R.id.btnRemoteID1).performClick();
            device.irSignal(0x2A5F);
            Backend.waitFor(() -> learn.getString(R.string.xue_xi_cheng_gong).equals(ShadowToast.getTextOfLatestToast()));
        }

        CtrlInfraredActivity gateway = openGateway(4);
        clickItem(gateway.findViewById(R.id.listControldev), 3);
        InfraredDVDActivity dvd = next(gateway, InfraredDVDActivity.class);
        dvd.findViewById(R.id.btnRemoteID1).performClick();
        Backend.waitFor(() -> dvd.getString(R.string.control_success).equals(ShadowToast.getTextOfLatestToast()));
        Thread.sleep(300); // a second command would follow the first at once
        // The press went out once, as key 91, though it was learned twice.
        assertEquals(Collections.singletonList(91), device.sentKeys);
    }

    @Test
    public void aCustomRemoteOpenedToPressItsKeysOffersNoRename() throws Exception {
        // Remote 5, named 自定义一, with key 126 learned, makes row 3 open the first custom remote.
        device.remotes.put(5, 5);
        device.remoteNames.put(5, "自定义一");
        device.keys.put(126, new int[]{0, 5, 0, 0});
        device.learnedKeys.put(126, 5);
        CtrlInfraredActivity gateway = openGateway(4);
        clickItem(gateway.findViewById(R.id.listControldev), 3);
        InfraredCustom1Activity remote = next(gateway, InfraredCustom1Activity.class);
        InfraredKeyEdit key = remote.findViewById(R.id.tnfraredKeyEdit13);
        // performLongClick returns false when no listener consumes it, and the edit field stays
        // hidden, so this screen offers no rename.
        assertFalse(key.button.performLongClick());
        assertEquals(View.GONE, key.editText.getVisibility());
    }
}
