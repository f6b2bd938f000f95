/*
 * Puts the device into learning mode for one infrared key id and reports the outcome through
 * LearnKeyCallBack. The request reuses the string-and-ints packet used for key editing, with an
 * empty name and zero fields. The status at offset 16 of the type 28 reply decides the result.
 */
package com.brirolor.areasdk.request;

import android.util.Log;

import com.brirolor.areasdk.event.Event;
import com.brirolor.areasdk.event.MessageListener;
import com.brirolor.areasdk.command.base.UdpCommandTask;
import com.brirolor.areasdk.net.UdpReceiveData;
import com.brirolor.areasdk.sdk.callback.LearnKeyCallBack;
import com.brirolor.areasdk.service.AreaService;
import com.brirolor.areasdk.util.ByteUtil;

/**
 * 学习红外按键
 */
public class LearnKeyTask extends UdpCommandTask implements MessageListener {
    private LearnKeyCallBack learnKeyCallBack;

    private final String deviceId;
    private final String password;
    private final int keyId;

    public LearnKeyTask(AreaService AreaService, String host, int port, String deviceId, String password,
                        int keyId, LearnKeyCallBack callBack) {
        // The timeout is fixed at 60000 ms and is not taken from the caller.
        super(AreaService, host, port, 60000L,callBack);
        this.deviceId = deviceId;
        this.password = password;
        this.keyId = keyId;
        this.learnKeyCallBack = callBack;
    }

    @Override
    public void onMessage(Event event) {
        switch (event.type) {
            case 28:
                UdpReceiveData data = (UdpReceiveData) event.getContent();
                byte[] dataBytes = data.getData();
                handleResponse(dataBytes);
                break;
        }
    }

    @Override
    protected boolean canStart() {
        if (learnKeyCallBack != null) {
            // Checked only when a callback exists; a non-positive id fails with -3 and nothing is
            // sent.
            if (keyId <= 0) {
                learnKeyCallBack.onFail(-3, "keyID cannot <= 0");
                return false;
            }
        }
        return true;
    }

    @Override
    public byte[] buildPacket() {
        return client.buildRequestWithStringAndInts(deviceId, password, 2, keyId, "", 0, 0, 0,0);
    }

    /**
     * 处理学习红外按键信息
     */
    private synchronized void handleResponse(byte[] dataBytes) {
        int state = ByteUtil.readIntAt(dataBytes, 16);
        switch (state) {
            // Status -1 becomes -2 (password err), and 2 becomes 0, which calls onSuccess.
            case -1:
                failWith(-2);
                break;
            case 2:
                failWith(0);
                break;
            // A status of 4 from the device is reported as -1, the same code and TimeOut message
            // that the local timer uses.
            case 4:
                failWith(-1);
                break;
            default:
                Log.e(tag, "dealData: state = " + state);
                failWith(-4);
        }
    }

    @Override
    public void onSuccess() {
        learnKeyCallBack.onSuccess();
    }
}
