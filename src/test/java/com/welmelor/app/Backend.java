package com.welmelor.app;

import android.widget.EditText;

import com.brirolor.global.entity.SessionCache;
import com.welmelor.app.activity.TestActivity;
import com.welmelor.app.smarthome.until.SmartConfigs;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.Callable;

import localbackend.LocalBackend;

/**
 * The backend replacement shared by the tests of one JVM, and the app pointed at it through its own
 * server setting screen (TestActivity).
 */
public final class Backend {

    private static LocalBackend backend;

    public static synchronized LocalBackend start() throws Exception {
        if (backend == null) {
            backend = new LocalBackend(new File("stubs/backend/data.json")).start(0);
        }
        SessionCache.get().logout();
        TestActivity settings = Robolectric.buildActivity(TestActivity.class).setup().get();
        ((EditText) settings.findViewById(R.id.et_base_url)).setText(backend.url());
        ((EditText) settings.findViewById(R.id.et_web_base_url)).setText(backend.url());
        settings.findViewById(R.id.btn_save).performClick();
        // The home tab's infrared gateway page searches the LAN; here it searches loopback, where no device listens.
        SmartConfigs.searchIp = "127.0.0.99";
        backend.requests.clear();
        return backend;
    }

    /** Runs the main looper until the condition holds, while the app's HTTP calls complete. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    private Backend() {
    }
}
