package com.brirolor.areasdk.heartbeat;

import android.content.Context;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Beats every 30 s while started. A beat that comes more than twice the period late (the device
 * slept, so the socket may be stale) is reported as a timeout instead.
 */
public class HeartbeatTimer {
    private static final long PERIOD_MS = 30 * 1000;

    public interface Listener {
        void onBeat();

        void onTimeout();
    }

    private Listener listener;
    private Timer timer;
    private long lastBeat;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public synchronized void start(Context context) {
        stop(context);
        lastBeat = System.currentTimeMillis();
        timer = new Timer("heartbeat", true);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                long now = System.currentTimeMillis();
                boolean late = now - lastBeat > 2 * PERIOD_MS;
                lastBeat = now;
                if (listener == null) return;
                if (late) listener.onTimeout();
                else listener.onBeat();
            }
        }, PERIOD_MS, PERIOD_MS);
    }

    public synchronized void stop(Context context) {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
