/*
 * Stand-in for the Baidu Map SDK's SDKInitializer (not served by any registry): the application
 * calls initialize(context) once at start-up. There is no map engine to load, so it only records
 * that the SDK was initialised.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static volatile boolean initialized;

    public static void initialize(Context context) {
        initialized = true;
    }
}
