/*
 * Stand-in for the TUTK IOTC SDK's Camera (not served by any registry), the P2P IP camera client
 * that the app's MyCamera extends. There is no P2P network, so a camera is simulated in memory:
 * connect(uid) with a non-empty uid opens the session, start(channel, ...) opens the channel,
 * startShow delivers a grey placeholder frame to the listeners and to an attached Monitor view.
 * Callbacks arrive on the main thread with state 2 (connected). IO-control commands are accepted
 * without answer, and a LAN search finds no camera.
 */
package com.tutk.IOTC;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Camera {

    /** Session / channel state reported to the listeners once connected. */
    private static final int CONNECTION_STATE_CONNECTED = 2;
    private static final int FRAME_WIDTH = 640;
    private static final int FRAME_HEIGHT = 360;

    private static int initCount;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<IRegisterIOTCListener> listeners = new ArrayList<>();
    private final List<Monitor> monitors = new ArrayList<>();
    private final Set<Integer> startedChannels = new HashSet<>();
    private final Set<Integer> showingChannels = new HashSet<>();
    private final Set<Integer> speakingChannels = new HashSet<>();
    private final Set<Integer> listeningChannels = new HashSet<>();
    private final Map<Integer, Bitmap> lastFrames = new HashMap<>();
    private String uid;
    private boolean sessionConnected;

    /** Starts the IOTC module; calls are counted so each init needs its uninit. */
    public static synchronized int init() {
        initCount++;
        return 0;
    }

    public static synchronized int uninit() {
        if (initCount > 0) {
            initCount--;
        }
        return 0;
    }

    /** Cameras answering a LAN broadcast; the stand-in has none on the LAN. */
    public static st_LanSearchInfo[] SearchLAN() {
        return new st_LanSearchInfo[0];
    }

    public synchronized boolean registerIOTCListener(IRegisterIOTCListener listener) {
        if (listener == null || listeners.contains(listener)) {
            return false;
        }
        return listeners.add(listener);
    }

    public synchronized boolean unregisterIOTCListener(IRegisterIOTCListener listener) {
        return listeners.remove(listener);
    }

    public void connect(String uid) {
        openSession(uid);
    }

    public void connect(String uid, String psw) {
        openSession(uid);
    }

    private void openSession(String uid) {
        synchronized (this) {
            this.uid = uid;
            if (uid == null || uid.length() == 0) {
                return;
            }
            sessionConnected = true;
        }
        post(new Event() {
            @Override
            void deliver(IRegisterIOTCListener l) {
                l.receiveSessionInfo(Camera.this, CONNECTION_STATE_CONNECTED);
            }
        });
    }

    public synchronized boolean isSessionConnected() {
        return sessionConnected;
    }

    /** Opens an AV channel with the viewer's account; needs a connected session. */
    public void start(final int avChannel, String viewAccount, String viewPassword) {
        synchronized (this) {
            if (!sessionConnected) {
                return;
            }
            startedChannels.add(avChannel);
        }
        post(new Event() {
            @Override
            void deliver(IRegisterIOTCListener l) {
                l.receiveChannelInfo(Camera.this, avChannel, CONNECTION_STATE_CONNECTED);
            }
        });
    }

    public void stop(int avChannel) {
        synchronized (this) {
            startedChannels.remove(avChannel);
            showingChannels.remove(avChannel);
            speakingChannels.remove(avChannel);
            listeningChannels.remove(avChannel);
        }
    }

    public void disconnect() {
        synchronized (this) {
            sessionConnected = false;
            startedChannels.clear();
            showingChannels.clear();
            speakingChannels.clear();
            listeningChannels.clear();
        }
    }

    /** Starts the video of an open channel: a placeholder frame is decoded and delivered. */
    public void startShow(final int avChannel, boolean avNoClearBuf, boolean runSoftwareDecode, boolean dropFrame) {
        final Bitmap frame;
        synchronized (this) {
            if (!startedChannels.contains(avChannel)) {
                return;
            }
            showingChannels.add(avChannel);
            frame = Bitmap.createBitmap(FRAME_WIDTH, FRAME_HEIGHT, Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.DKGRAY);
            lastFrames.put(avChannel, frame);
        }
        post(new Event() {
            @Override
            void deliver(IRegisterIOTCListener l) {
                l.receiveFrameData(Camera.this, avChannel, frame);
                l.receiveFrameInfo(Camera.this, avChannel, 0L, 1, 1, 1, 0);
            }

            @Override
            void afterListeners(List<Monitor> monitors) {
                for (Monitor monitor : monitors) {
                    monitor.frameReady(avChannel);
                }
            }
        });
    }

    public synchronized void stopShow(int avChannel) {
        showingChannels.remove(avChannel);
    }

    /** A copy of the channel's current frame, or null when its video is not showing. */
    public synchronized Bitmap Snapshot(int avChannel) {
        Bitmap frame = lastFrames.get(avChannel);
        if (!showingChannels.contains(avChannel) || frame == null || frame.isRecycled()) {
            return null;
        }
        return frame.copy(Bitmap.Config.ARGB_8888, false);
    }

    /** Sends an IO-control command (PTZ, settings, queries); the simulated camera does not answer. */
    public synchronized void sendIOCtrl(int avChannel, int type, byte[] data) {
    }

    public synchronized void startSpeaking(int avChannel) {
        if (startedChannels.contains(avChannel)) {
            speakingChannels.add(avChannel);
        }
    }

    public synchronized void stopSpeaking(int avChannel) {
        speakingChannels.remove(avChannel);
    }

    public synchronized void startListening(int avChannel, boolean isResend) {
        if (startedChannels.contains(avChannel)) {
            listeningChannels.add(avChannel);
        }
    }

    public synchronized void stopListening(int avChannel) {
        listeningChannels.remove(avChannel);
    }

    synchronized void attachMonitor(Monitor monitor) {
        if (!monitors.contains(monitor)) {
            monitors.add(monitor);
        }
    }

    synchronized void detachMonitor(Monitor monitor) {
        monitors.remove(monitor);
    }

    synchronized Bitmap lastFrame(int avChannel) {
        return showingChannels.contains(avChannel) ? lastFrames.get(avChannel) : null;
    }

    /** A callback to every listener registered when it is delivered. */
    private abstract static class Event {
        abstract void deliver(IRegisterIOTCListener listener);

        void afterListeners(List<Monitor> monitors) {
        }
    }

    private void post(final Event event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                List<IRegisterIOTCListener> targets;
                List<Monitor> monitorTargets;
                synchronized (Camera.this) {
                    targets = new ArrayList<>(listeners);
                    monitorTargets = new ArrayList<>(monitors);
                }
                for (IRegisterIOTCListener listener : targets) {
                    event.deliver(listener);
                }
                event.afterListeners(monitorTargets);
            }
        });
    }
}
