/*
 * Stand-in for the UCS cloud-call SDK's UCSCall (not served by any registry): one call at a time
 * with a door unit or another client. There is no media engine: the call is state kept here, and
 * its events reach the CallStateListeners on the main thread.
 * dial: fails with 300318 when the platform link is down, 300215 without callee; otherwise the
 * callee rings (onAlerting) and, when {@link #remoteAnswers} is true, picks up (onAnswer).
 * An incoming call is played with {@link #simulateIncomingCall}; answer() takes it (onAnswer).
 * hangUp ends the current call and reports onHangUp: 300225 when the caller ends it, 300226 when
 * the called side does, 300248 when an incoming call is refused before answering.
 * Speaker state is the device's AudioManager; mic, ringing, camera and preview switches are flags.
 */
package com.yzx.api;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.gl.softphone.VideoDecParam;
import com.gl.softphone.VideoEncParam;
import com.yzx.listenerInterface.CallStateListener;
import com.yzxtcp.UCSManager;
import com.yzxtcp.data.UcsReason;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class UCSCall {

    private static final int CODE_NO_NETWORK = 300318;
    private static final int CODE_WRONG_CALLEE = 300215;
    private static final int CODE_CALLER_HUNG_UP = 300225;
    private static final int CODE_CALLEE_HUNG_UP = 300226;
    private static final int CODE_REFUSED = 300248;

    /** Whether a dialled party picks up by itself (door units do when monitored). */
    public static volatile boolean remoteAnswers = true;

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static final List<CallStateListener> listeners = new CopyOnWriteArrayList<>();

    private static String currentCallId = "";
    private static boolean outgoing;
    private static boolean answered;
    private static boolean micMute;
    private static boolean ringing;
    private static boolean callRinging;
    private static boolean recording;
    private static boolean flashOn;
    private static boolean previewOpen;
    private static boolean cameraOpen;
    private static int currentCameraIndex;
    private static UCSCameraType videoMode = UCSCameraType.ALL;
    private static LinearLayout remoteLayer;
    private static LinearLayout localLayer;
    private static VideoDecParam decParam;
    private static VideoEncParam encParam;

    public static void addCallStateListener(CallStateListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeCallStateListener(CallStateListener listener) {
        listeners.remove(listener);
    }

    /** Id of the call in progress, "" when there is none. */
    public static synchronized String getCurrentCallId() {
        return currentCallId;
    }

    public static void dial(CallType callType, String callee, String transData) {
        final String callId = newCallId();
        if (!UCSManager.isConnected()) {
            dispatchDialFailed(callId, new UcsReason(CODE_NO_NETWORK, "无网络"));
            return;
        }
        if (callee == null || callee.length() == 0) {
            dispatchDialFailed(callId, new UcsReason(CODE_WRONG_CALLEE, "被叫号码错误"));
            return;
        }
        final boolean picksUp = remoteAnswers;
        synchronized (UCSCall.class) {
            currentCallId = callId;
            outgoing = true;
            answered = picksUp;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (CallStateListener listener : listeners) {
                    listener.onAlerting(callId);
                }
                if (picksUp) {
                    for (CallStateListener listener : listeners) {
                        listener.onAnswer(callId);
                    }
                }
            }
        });
    }

    /**
     * Plays a call coming in from callerId (callType "1" video, "0" audio) and reports it to the
     * listeners with onIncomingCall. Returns the new call id, or null while another call is in
     * progress.
     */
    public static String simulateIncomingCall(final String callerId, final String callType,
                                              final String nickName, final String transData) {
        final String callId = newCallId();
        synchronized (UCSCall.class) {
            if (currentCallId.length() > 0) {
                return null;
            }
            currentCallId = callId;
            outgoing = false;
            answered = false;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (CallStateListener listener : listeners) {
                    listener.onIncomingCall(callId, callType, callerId, nickName, transData);
                }
            }
        });
        return callId;
    }

    /** Takes the incoming call in progress; the call id argument may be "" for the current call. */
    public static void answer(String callId) {
        final String id;
        synchronized (UCSCall.class) {
            if (currentCallId.length() == 0 || outgoing || answered) {
                return;
            }
            answered = true;
            id = currentCallId;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (CallStateListener listener : listeners) {
                    listener.onAnswer(id);
                }
            }
        });
    }

    /** Ends the call in progress; the call id argument may be "" for the current call. */
    public static void hangUp(String callId) {
        final String id;
        final UcsReason reason;
        synchronized (UCSCall.class) {
            if (currentCallId.length() == 0) {
                return;
            }
            id = currentCallId;
            if (outgoing) {
                reason = new UcsReason(CODE_CALLER_HUNG_UP, "主叫挂断电话");
            } else if (answered) {
                reason = new UcsReason(CODE_CALLEE_HUNG_UP, "被叫挂断电话");
            } else {
                reason = new UcsReason(CODE_REFUSED, "自己拒绝接听");
            }
            currentCallId = "";
            answered = false;
            recording = false;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (CallStateListener listener : listeners) {
                    listener.onHangUp(id, reason);
                }
            }
        });
    }

    /**
     * Sends the key typed in the box as a DTMF tone to the other side (action 0 key down, 1 key
     * up); without a call there is nobody to send it to.
     */
    public static void sendDTMF(int action, EditText key) {
    }

    public static void setSpeakerphone(Context context, boolean on) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            am.setSpeakerphoneOn(on);
        }
    }

    public static boolean isSpeakerphoneOn(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return am != null && am.isSpeakerphoneOn();
    }

    public static synchronized void setMicMute(boolean mute) {
        micMute = mute;
    }

    public static synchronized boolean isMicMute() {
        return micMute;
    }

    /** Rings (and vibrates if asked) for an incoming call until stopRinging. */
    public static synchronized void startRinging(Context context, boolean vibrate) {
        ringing = true;
    }

    public static synchronized void stopRinging(Context context) {
        ringing = false;
    }

    /** Plays the local ring-back tone from fileName until stopCallRinging. */
    public static synchronized void startCallRinging(Context context, String fileName) {
        callRinging = true;
    }

    public static synchronized void stopCallRinging(Context context) {
        callRinging = false;
    }

    /** Records the call to path; 0 when recording starts, -1 without a call. */
    public static synchronized int StartRecord(String path) {
        if (currentCallId.length() == 0) {
            return -1;
        }
        recording = true;
        return 0;
    }

    public static synchronized int StopRecord() {
        if (!recording) {
            return -1;
        }
        recording = false;
        return 0;
    }

    /** Tells the engine where to show the remote and the local video. */
    public static synchronized void initCameraConfig(Activity activity, LinearLayout remote, LinearLayout local) {
        remoteLayer = remote;
        localLayer = local;
    }

    public static synchronized void setVideoAttr(VideoDecParam dec, VideoEncParam enc) {
        decParam = dec;
        encParam = enc;
    }

    public static synchronized void refreshCamera(UCSCameraType cameraType, UCSFrameType frameType) {
        cameraOpen = true;
    }

    public static int getCameraNum() {
        return android.hardware.Camera.getNumberOfCameras();
    }

    public static synchronized int getCurrentCameraIndex() {
        return currentCameraIndex;
    }

    public static synchronized void switchCameraDevice(int cameraIndex, RotateType rotation) {
        currentCameraIndex = cameraIndex;
    }

    public static synchronized void openCamera(UCSCameraType cameraType) {
        cameraOpen = true;
    }

    public static synchronized void closeCamera(UCSCameraType cameraType) {
        cameraOpen = false;
    }

    public static synchronized void switchVideoMode(UCSCameraType cameraType) {
        videoMode = cameraType;
    }

    public static synchronized void setCameraPreViewStatu(Context context, boolean open) {
        previewOpen = open;
    }

    public static synchronized boolean isCameraPreviewStatu(Context context) {
        return previewOpen;
    }

    /** Saves a picture of the video; without a media engine there is no picture to save. */
    public static void videoCapture(UCSCameraType cameraType, String fileName, String savePath) {
    }

    public static void videoUpdateLocalRotation(int localRotation, int remoteRotation) {
    }

    public static synchronized void setFlashCode(boolean on) {
        flashOn = on;
    }

    public static synchronized boolean getFlashCode() {
        return flashOn;
    }

    private static String newCallId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static void dispatchDialFailed(final String callId, final UcsReason reason) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (CallStateListener listener : listeners) {
                    listener.onDialFailed(callId, reason);
                }
            }
        });
    }
}
