/*
 * Stand-in for the UCS cloud-call SDK's CallStateListener (not served by any registry): call
 * events delivered to the listeners added with UCSCall.addCallStateListener - dialling results,
 * incoming calls, answer and hang-up, plus the media hooks of the call engine.
 */
package com.yzx.listenerInterface;

import com.yzx.api.UCSCameraType;
import com.yzxtcp.data.UcsReason;

public interface CallStateListener {

    void onDialFailed(String callId, UcsReason reason);

    /**
     * A call comes in. Argument order as the engine delivers it: call id, call type ("0" audio,
     * "1" video), caller id, caller nickname, data the caller passed with the call.
     */
    void onIncomingCall(String callId, String callType, String callerId, String nickName, String transData);

    void onHangUp(String callId, UcsReason reason);

    void onAlerting(String callId);

    void onAnswer(String callId);

    void onNetWorkState(int state, String msg);

    void onDTMF(int key);

    void onCameraCapture(String path);

    void singlePass(int result);

    void onRemoteCameraMode(UCSCameraType cameraType);

    void onEncryptStream(byte[] in, byte[] out, int length, int[] outLength);

    void onDecryptStream(byte[] in, byte[] out, int length, int[] outLength);

    void onTransPreviewImg(String callId, byte[] image, int length);

    int readRecordingData(byte[] buffer, int bufferSize);

    int writePlayoutData(byte[] data, int size);

    void initRecording(int sampleRate, int channels, int bitsPerSample);

    void initPlayout(int sampleRate, int channels, int bitsPerSample);
}
