/*
 * Checks under Robolectric that the scanner screen keeps scanning on a camera frame with no QR
 * code, and on a frame holding one finishes with RESULT_OK and the decoded text in the "result"
 * extra. QrScan draws the frames and passes them to the camera's preview callback.
 */
package com.welmelor.app.smartlock;

import android.app.Activity;

import com.brirolor.global.zxing.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    @Test
    public void framesWithoutACodeKeepScanningUntilOneHoldsACode() throws Exception {
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        // A frame without a code must leave the screen running.
        QrScan.show(capture, QrScan.frame(null));
        assertFalse(capture.isFinishing());

        QrScan.show(capture, QrScan.frame("http://127.0.0.1/gw?sn=A1"));
        assertTrue(capture.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        assertEquals("http://127.0.0.1/gw?sn=A1", shadowOf(capture).getResultIntent().getStringExtra("result"));
    }
}
