/*
 * Stand-in for the TUTK IOTC SDK's Camera (not served by any registry), the P2P IP camera client
 * that the app's MyCamera extends. There is no P2P network, so the cameras of a LAN are played in
 * memory (LanCamera): two one-channel cameras on loopback addresses, each with its viewer account,
 * a lens that pans and tilts, and its current picture. After init(), SearchLAN() answers with them;
 * connect(uid) opens a session to the camera with that UID (state 2, or 4 for an unknown UID),
 * start(0, account, password) opens its channel (2, or 5 for a wrong account or password),
 * startShow sends the camera's picture to the listeners and to an attached Monitor, and each move
 * of the lens sends the new picture. IO controls are answered as the camera's firmware does: each
 * request it knows gets its response type (request + 1) built from its state, and a PTZ command
 * (4097, control byte 1 up, 2 down, 3 left, 6 right) moves the lens one step. Speaking and
 * listening open the channel's audio both ways. Callbacks arrive on the main thread.
 */
package com.tutk.IOTC;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Camera {

    /** Session / channel states reported to the listeners. */
    private static final int CONNECTION_STATE_CONNECTED = 2;
    private static final int CONNECTION_STATE_UNKNOWN_DEVICE = 4;
    private static final int CONNECTION_STATE_WRONG_PASSWORD = 5;
    private static final int CONNECTION_STATE_CONNECT_FAILED = 8;

    private static final Map<String, LanCamera> LAN = new LinkedHashMap<>();

    static {
        for (LanCamera camera : new LanCamera[]{
                new LanCamera("PSDA-000001-ABCDE", "127.0.0.3", "admin", "888888"),
                new LanCamera("PSDA-000002-FGHJK", "127.0.0.4", "admin", "123456")}) {
            LAN.put(camera.uid, camera);
        }
    }

    private static int initCount;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<IRegisterIOTCListener> listeners = new ArrayList<>();
    private final List<Monitor> monitors = new ArrayList<>();
    /** The camera of the open session, or null. */
    private LanCamera device;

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

    private static synchronized boolean initialized() {
        return initCount > 0;
    }

    /** The cameras answering a LAN search, or null before init(). */
    public static st_LanSearchInfo[] SearchLAN() {
        if (!initialized()) {
            return null;
        }
        List<st_LanSearchInfo> found = new ArrayList<>();
        for (LanCamera camera : LAN.values()) {
            found.add(new st_LanSearchInfo(camera.uid.getBytes(StandardCharsets.US_ASCII),
                    camera.ip.getBytes(StandardCharsets.US_ASCII)));
        }
        return found.toArray(new st_LanSearchInfo[0]);
    }

    /** The stand-in LAN's camera with that UID, or null: tests read what it now does. */
    public static LanCamera lanCamera(String uid) {
        return LAN.get(uid);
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
        final int state;
        synchronized (this) {
            LanCamera camera = uid == null ? null : LAN.get(uid);
            if (!initialized()) {
                state = CONNECTION_STATE_CONNECT_FAILED;
            } else if (camera == null) {
                state = CONNECTION_STATE_UNKNOWN_DEVICE;
            } else {
                device = camera;
                state = CONNECTION_STATE_CONNECTED;
            }
        }
        post(new Event() {
            @Override
            void deliver(IRegisterIOTCListener l) {
                l.receiveSessionInfo(Camera.this, state);
            }
        });
    }

    public void connect(String uid, String psw) {
        connect(uid);
    }

    public synchronized boolean isSessionConnected() {
        return device != null;
    }

    /** Opens the AV channel with the viewer's account; needs a session. */
    public void start(final int avChannel, String viewAccount, String viewPassword) {
        final int state;
        synchronized (this) {
            if (device == null) {
                return;
            }
            state = device.open(this, avChannel, viewAccount, viewPassword);
        }
        post(new Event() {
            @Override
            void deliver(IRegisterIOTCListener l) {
                l.receiveChannelInfo(Camera.this, avChannel, state);
            }
        });
    }

    public synchronized void stop(int avChannel) {
        if (device != null) {
            device.close(this);
        }
    }

    public synchronized void disconnect() {
        stop(0);
        device = null;
    }

    /** Starts the video of the open channel: the camera's picture goes to listeners and monitors. */
    public synchronized void startShow(int avChannel, boolean avNoClearBuf, boolean runSoftwareDecode, boolean dropFrame) {
        if (device != null && device.show(this)) {
            sendFrame(device.frame());
        }
    }

    public synchronized void stopShow(int avChannel) {
        if (device != null) {
            device.showing.remove(this);
        }
    }

    /** A copy of the channel's current picture, or null when its video is not showing. */
    public synchronized Bitmap Snapshot(int avChannel) {
        Bitmap frame = lastFrame(avChannel);
        return frame == null ? null : frame.copy(Bitmap.Config.ARGB_8888, false);
    }

    /** Sends an IO control to the camera; its answer comes to receiveIOCtrlData. */
    public synchronized void sendIOCtrl(final int avChannel, int type, byte[] data) {
        if (device == null || !device.started.contains(this)) {
            return;
        }
        final int answerType = type + 1;
        final byte[] answer = device.answer(type, data);
        if (answer != null) {
            post(new Event() {
                @Override
                void deliver(IRegisterIOTCListener l) {
                    l.receiveIOCtrlData(Camera.this, avChannel, answerType, answer);
                }
            });
        }
        if (device.moved(type, data) && device.showing.contains(this)) {
            sendFrame(device.frame());
        }
    }

    public synchronized void startSpeaking(int avChannel) {
        if (device != null && device.started.contains(this)) {
            device.speaking.add(this);
        }
    }

    public synchronized void stopSpeaking(int avChannel) {
        if (device != null) {
            device.speaking.remove(this);
        }
    }

    public synchronized void startListening(int avChannel, boolean isResend) {
        if (device != null && device.started.contains(this)) {
            device.listening.add(this);
        }
    }

    public synchronized void stopListening(int avChannel) {
        if (device != null) {
            device.listening.remove(this);
        }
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
        return device != null && device.showing.contains(this) ? device.frame() : null;
    }

    private void sendFrame(final Bitmap frame) {
        post(new Event() {
            @Override
            void deliver(IRegisterIOTCListener l) {
                l.receiveFrameData(Camera.this, 0, frame);
                l.receiveFrameInfo(Camera.this, 0, 0L, 1, 1, 1, 0);
            }

            @Override
            void afterListeners(List<Monitor> monitors) {
                for (Monitor monitor : monitors) {
                    monitor.frameReady(0);
                }
            }
        });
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

    /**
     * A one-channel camera on the stand-in LAN: its viewer account, its lens position in PTZ steps
     * (right and up positive) and the clients its channel serves.
     */
    public static final class LanCamera {
        private static final int IOTYPE_GETSUPPORTSTREAM_REQ = 0x328;
        private static final int IOTYPE_GETAUDIOOUTFORMAT_REQ = 0x32A;
        private static final int IOTYPE_DEVINFO_REQ = 0x330;
        private static final int IOTYPE_GET_ENVIRONMENT_REQ = 0x362;
        private static final int IOTYPE_GET_TIMEZONE_REQ = 0x3A0;
        private static final int IOTYPE_PTZ_COMMAND = 0x1001;
        private static final int PTZ_UP = 1;
        private static final int PTZ_DOWN = 2;
        private static final int PTZ_LEFT = 3;
        private static final int PTZ_RIGHT = 6;
        private static final int MEDIA_CODEC_AUDIO_PCM = 0x8C;
        private static final int ENVIRONMENT_INDOOR_50HZ = 0;
        private static final int GMT_DIFF_MINUTES = 8 * 60;
        private static final int FIRMWARE_VERSION = 0x01020304;
        private static final int STORAGE_TOTAL_MB = 16384;
        private static final int STORAGE_FREE_MB = 12288;
        private static final int FRAME_WIDTH = 640;
        private static final int FRAME_HEIGHT = 360;
        /** Pixels the picture shifts for one PTZ step. */
        private static final int STEP_PIXELS = 40;

        public final String uid;
        final String ip;
        private final String account;
        private final String password;
        private int pan;
        private int tilt;
        private Bitmap frame;
        final Set<Camera> started = Collections.synchronizedSet(new HashSet<Camera>());
        final Set<Camera> showing = Collections.synchronizedSet(new HashSet<Camera>());
        final Set<Camera> speaking = Collections.synchronizedSet(new HashSet<Camera>());
        final Set<Camera> listening = Collections.synchronizedSet(new HashSet<Camera>());

        LanCamera(String uid, String ip, String account, String password) {
            this.uid = uid;
            this.ip = ip;
            this.account = account;
            this.password = password;
        }

        public synchronized int pan() {
            return pan;
        }

        public synchronized int tilt() {
            return tilt;
        }

        /** How many clients now have its channel open. */
        public synchronized int channelClients() {
            return started.size();
        }

        /** How many clients now watch its video, listen to its microphone, speak to its speaker. */
        public synchronized int videoClients() {
            return showing.size();
        }

        public synchronized int listeningClients() {
            return listening.size();
        }

        public synchronized int speakingClients() {
            return speaking.size();
        }

        synchronized int open(Camera client, int avChannel, String viewAccount, String viewPassword) {
            if (avChannel != 0) {
                return CONNECTION_STATE_CONNECT_FAILED;
            }
            if (!account.equals(viewAccount) || !password.equals(viewPassword)) {
                return CONNECTION_STATE_WRONG_PASSWORD;
            }
            started.add(client);
            return CONNECTION_STATE_CONNECTED;
        }

        synchronized void close(Camera client) {
            started.remove(client);
            showing.remove(client);
            speaking.remove(client);
            listening.remove(client);
        }

        synchronized boolean show(Camera client) {
            if (!started.contains(client)) {
                return false;
            }
            showing.add(client);
            return true;
        }

        /** Moves the lens one step for a PTZ command; false for any other control. */
        synchronized boolean moved(int type, byte[] data) {
            if (type != IOTYPE_PTZ_COMMAND || data == null || data.length < 1) {
                return false;
            }
            switch (data[0]) {
                case PTZ_UP: tilt++; break;
                case PTZ_DOWN: tilt--; break;
                case PTZ_LEFT: pan--; break;
                case PTZ_RIGHT: pan++; break;
                default: return false;
            }
            frame = null;
            return true;
        }

        /** The answer to a request it knows (little-endian, as the AVIOCTRLDEFs structs), or null. */
        synchronized byte[] answer(int type, byte[] request) {
            switch (type) {
                case IOTYPE_GETSUPPORTSTREAM_REQ: // number, then index and channel of each stream
                    return le(8).putInt(1).putShort((short) 0).putShort((short) 0).array();
                case IOTYPE_GETAUDIOOUTFORMAT_REQ: // channel, format, reserved[4]
                    return le(12).putInt(0).putInt(MEDIA_CODEC_AUDIO_PCM).array();
                case IOTYPE_DEVINFO_REQ: // model[16], vendor[16], version, channel, total, free, reserved[8]
                    return le(56).put(text("PSD-IPC", 16)).put(text("PuShunDa", 16)).putInt(FIRMWARE_VERSION)
                            .putInt(0).putInt(STORAGE_TOTAL_MB).putInt(STORAGE_FREE_MB).array();
                case IOTYPE_GET_ENVIRONMENT_REQ: // the asked channel, mode, reserved[3]
                    return le(8).putInt(request.length >= 4 ? le(request).getInt() : 0)
                            .put((byte) ENVIRONMENT_INDOOR_50HZ).array();
                case IOTYPE_GET_TIMEZONE_REQ: // cbSize, supported, minutes from GMT, name[256]
                    return le(268).putInt(268).putInt(1).putInt(GMT_DIFF_MINUTES)
                            .put(text("Asia/Shanghai", 256)).array();
                default:
                    return null;
            }
        }

        /** The lens's current picture: a light object in a dark room, shifted by pan and tilt. */
        synchronized Bitmap frame() {
            if (frame == null) {
                frame = Bitmap.createBitmap(FRAME_WIDTH, FRAME_HEIGHT, Bitmap.Config.ARGB_8888);
                frame.eraseColor(Color.DKGRAY);
                Paint paint = new Paint();
                paint.setColor(Color.LTGRAY);
                float x = FRAME_WIDTH / 2f - pan * STEP_PIXELS;
                float y = FRAME_HEIGHT / 2f + tilt * STEP_PIXELS;
                new Canvas(frame).drawRect(x - 60, y - 60, x + 60, y + 60, paint);
            }
            return frame;
        }

        private static ByteBuffer le(int size) {
            return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        }

        private static ByteBuffer le(byte[] bytes) {
            return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
        }

        private static byte[] text(String value, int size) {
            byte[] field = new byte[size];
            byte[] bytes = value.getBytes(StandardCharsets.US_ASCII);
            System.arraycopy(bytes, 0, field, 0, Math.min(bytes.length, size - 1));
            return field;
        }
    }
}
