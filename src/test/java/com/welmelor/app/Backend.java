package com.welmelor.app;

import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;

import com.brirolor.global.entity.SessionCache;
import com.welmelor.app.activity.TestActivity;
import com.welmelor.app.smarthome.until.SmartConfigs;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
        // Earlier tests' screens are never destroyed: a new in-app broadcast hub drops their receivers.
        Field hub = LocalBroadcastManager.class.getDeclaredField("mInstance");
        hub.setAccessible(true);
        hub.set(null, null);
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

    /** The web page served at that address, as the app's web view would load it. */
    public static String page(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** The arguments of each call the buttons of the page at that address make to the app's bridge method. */
    public static List<List<String>> bridgeCalls(String url, String method) throws IOException {
        List<List<String>> calls = new ArrayList<>();
        Matcher call = Pattern.compile("welmelor\\." + method + "\\(([^)]*)\\)").matcher(page(url));
        while (call.find()) {
            List<String> args = new ArrayList<>();
            Matcher arg = Pattern.compile("'([^']*)'").matcher(call.group(1));
            while (arg.find()) args.add(arg.group(1));
            calls.add(args);
        }
        return calls;
    }

    private Backend() {
    }
}
