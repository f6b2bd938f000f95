/*
 * Checks the bracelet add form under Robolectric. The scan icon starts the scanner for a result,
 * QrScan.scan decodes a code from a camera frame it draws and hands it back, and the serial field
 * then shows the scanned text. Confirming with the nickname still empty shows the
 * smart_bracelet_is_not_null toast.
 */
package com.welmelor.app.smartlock;

import android.widget.EditText;

import com.welmelor.app.R;
import com.welmelor.app.activity.SmartBraceletAddActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SmartBraceletTest {

    @Test
    public void addFormWithAScannedSerialRefusesAnEmptyNickname() throws Exception {
        SmartBraceletAddActivity add = Robolectric.buildActivity(SmartBraceletAddActivity.class).setup().get();
        add.findViewById(R.id.iv_smart_bracelet_add_sn).performClick();
        QrScan.scan(add, "BR20240001");
        assertEquals("BR20240001", ((EditText) add.findViewById(R.id.et_smart_bracelet_add_sn)).getText().toString());

        // Only the serial is filled, so the empty nickname is refused.
        add.findViewById(R.id.btn_smart_bracelet_add).performClick();
        assertEquals(add.getString(R.string.smart_bracelet_is_not_null), ShadowToast.getTextOfLatestToast());
    }
}
