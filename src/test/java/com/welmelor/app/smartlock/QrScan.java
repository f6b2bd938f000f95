package com.welmelor.app.smartlock;

import android.app.Activity;
import android.hardware.Camera;

import com.brirolor.global.zxing.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the camera gives the scanner: NV21 preview frames of its default 640x480 size. */
public final class QrScan {

    static final int WIDTH = 640;
    static final int HEIGHT = 480;

    /** A frame of a white card, with the QR code of the text on it when text is not null. */
    static byte[] frame(String text) throws Exception {
        byte[] nv21 = new byte[WIDTH * HEIGHT * 3 / 2];
        Arrays.fill(nv21, 0, WIDTH * HEIGHT, (byte) 0xE0);
        Arrays.fill(nv21, WIDTH * HEIGHT, nv21.length, (byte) 128);
        if (text != null) {
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
            int left = (WIDTH - code.getWidth()) / 2;
            int top = (HEIGHT - code.getHeight()) / 2;
            for (int y = 0; y < code.getHeight(); y++) {
                for (int x = 0; x < code.getWidth(); x++) {
                    if (code.get(x, y)) nv21[(top + y) * WIDTH + left + x] = 0x10;
                }
            }
        }
        return nv21;
    }

    /** Shows the frame to the camera the scanner opened. */
    static void show(CaptureActivity capture, byte[] frame) {
        Camera camera = ReflectionHelpers.getField(capture, "camera");
        shadowOf(camera).invokePreviewCallback(frame);
    }

    /** Scans the QR code of the text with the scanner the caller started, and hands the caller the result. */
    public static void scan(Activity caller, String text) throws Exception {
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), started.intent.getComponent().getClassName());
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, started.intent).setup().get();
        show(capture, frame(text));
        shadowOf(caller).receiveResult(started.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
    }

    private QrScan() {
    }
}
