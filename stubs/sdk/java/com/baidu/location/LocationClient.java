/*
 * Stand-in for the Baidu Location SDK's LocationClient (not served by any registry): there is no
 * positioning service, so after start() (and on each requestLocation() while started) it hands
 * one fix built from the static fields below to every registered listener, on the main thread.
 * Tests and set-ups may change the fields to place the device elsewhere or to make the fix fail
 * (locType = BDLocation.TypeServerError, city = null).
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    /** Coordinates (bd09ll) of the fix handed out. */
    public static volatile double latitude = 39.915;
    public static volatile double longitude = 116.404;
    /** City of the fix, as the SDK reports it with its "市" suffix; null means no address. */
    public static volatile String city = "北京市";
    /** Kind of the fix: 161 is a network fix, BDLocation.TypeServerError a failed one. */
    public static volatile int locType = 161;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option;
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public synchronized void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    /**
     * The fix is posted, not delivered at once, so a listener registered right after start() still
     * receives it.
     */
    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        postFix();
    }

    public synchronized void stop() {
        started = false;
    }

    public synchronized boolean isStarted() {
        return started;
    }

    public synchronized void requestLocation() {
        if (started) {
            postFix();
        }
    }

    private void postFix() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                List<BDLocationListener> targets;
                synchronized (LocationClient.this) {
                    // A stop() before the fix arrives cancels it.
                    if (!started) {
                        return;
                    }
                    targets = new ArrayList<>(listeners);
                }
                BDLocation location = new BDLocation(latitude, longitude, city, locType);
                for (BDLocationListener listener : targets) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }
}
