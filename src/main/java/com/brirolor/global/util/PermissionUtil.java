package com.brirolor.global.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionUtil {
    /** Request code of the camera permission request; the activity's result handler checks it. */
    private static final int REQUEST_CAMERA = 0;

    /**
     * True when the camera may be used. Otherwise asks for the permission (request code 0) and
     * returns false; the answer arrives in the activity's onRequestPermissionsResult.
     */
    public static boolean hasCameraPermission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA);
        return false;
    }
}
