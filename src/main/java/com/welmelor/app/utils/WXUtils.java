package com.welmelor.app.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WXUtils {

    /**
     * The bitmap as PNG bytes, as WeChat takes a share thumbnail.
     */
    public static byte[] bitmap2Bytes(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
