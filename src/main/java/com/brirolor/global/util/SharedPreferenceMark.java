package com.brirolor.global.util;

/**
 * Persisted one-time marks.
 */
public class SharedPreferenceMark {
    private static final String HAS_SHOW_CAMERA = "hasShowCamera";

    /** Whether the camera-permission explanation was shown already. */
    public static boolean getHasShowCamera() {
        return SPUtils.get().getBoolean(HAS_SHOW_CAMERA);
    }

    public static void setHasShowCamera(boolean hasShow) {
        SPUtils.get().putBoolean(HAS_SHOW_CAMERA, hasShow);
    }
}
