package com.brirolor.call;

import com.yzx.api.UCSCameraType;

/**
 * Connection and call events that CloudCallService relays from the cloud-call SDK.
 */
public interface CloudCallListener {
    /** Connected to the cloud-call server. */
    void connectionSuccess();

    /** The connection failed or was taken away (reason code, e.g. a login elsewhere). */
    void connectionFialure(UcsReason reason);

    void onDialFailed(String callId, UcsReason reason);

    void onIncomingCall(String callId, String from, String to, String callType, String transData);

    void onHangUp(String callId, UcsReason reason);

    /** The other side is ringing. */
    void onAlerting(String callId);

    /** The call is answered and connected. */
    void onAnswer(String callId);

    void onNetWorkState(int state);

    void onDTMF(int key);

    void onCameraCapture(String path);

    void singlePass(int i);

    void onRemoteCameraMode(UCSCameraType cameraType);
}
