/*
 * Sends a request to clear a learned key or a whole remote and reports the device's status through
 * the callback. canStart validates the IDs. buildPacket encodes charsetName, serialNo, devId and
 * keyId. onResponse hands type-29 payloads to dealData, which ends the task through failWith.
 * Unlike the KeyNameCommandTask requests, it does not apply any base-class start check.
 */
package com.brirolor.areasdk.request;

import android.util.Log;

import com.brirolor.areasdk.event.Event;
import com.brirolor.areasdk.event.MessageListener;
import com.brirolor.areasdk.command.base.UdpCommandTask;
import com.brirolor.areasdk.net.UdpReceiveData;
import com.brirolor.areasdk.service.AreaService;
import com.brirolor.areasdk.sdk.callback.ClearKeyCallBack;
import com.brirolor.areasdk.util.ByteUtil;

public class ClearKeyRequest extends UdpCommandTask implements MessageListener {
    private ClearKeyCallBack callback;
    private final int devId;
    private final int keyId;

    public ClearKeyRequest(AreaService service, String host, int port, String charsetName, String serialNo, int devId, int keyId, long timeout, ClearKeyCallBack callback) {
        super(service, host, port, timeout, callback);
        this.charsetName = charsetName;
        this.serialNo = serialNo;
        this.devId = devId;
        this.keyId = keyId;
        this.callback = callback;
    }

    /**
     * The status int at offset 16 maps -2 to -10, -1 to -2, 0 to 0, and logs any other value
     * before ending with -4.
     */
    private synchronized void dealData(byte[] data) {
        int state = ByteUtil.readIntAt(data, 16);
        switch (state) {
            case -2:
                this.failWith(-10);
                break;
            case -1:
                this.failWith(-2);
                break;
            case 0:
                this.failWith(0);
                break;
            default:
                Log.e(this.tag, "dealData: state = " + state);
                this.failWith(-4);
        }

    }

    @Override
    public void onResponse(Event event) {
        if (event.type == 29) {
            UdpReceiveData receiveData = (UdpReceiveData) event.getPayload();
            this.dealData(receiveData.getData());
        }

    }

    /**
     * The result is true unless a check fails. super.canStart() is never consulted. When callback
     * is null, nothing is validated.
     */
    @Override
    protected boolean canStart() {
        boolean rejected = false;
        boolean result;
        if (this.callback != null) {
            // devId is checked only when keyId is 0. For example, keyId 0 with devId 0 is
            // rejected, but keyId 5 with devId 0 passes.
            if (this.keyId == 0 && this.devId <= 0) {
                this.callback.onFail(-3, "remoteID cannot <= 0");
                result = rejected;
                return result;
            }

            // keyId 0 is allowed here, and the earlier check then requires a positive devId.
            if (this.keyId < 0) {
                this.callback.onFail(-3, "keyID cannot < 0");
                result = rejected;
                return result;
            }
        }

        result = true;
        return result;
    }

    @Override
    public byte[] buildPacket() {
        return client.buildClearInfraredRequest(this.charsetName, this.serialNo, this.devId, this.keyId);
    }

    @Override
    public void onSuccess() {
        this.callback.onSuccess();
    }

    private final String charsetName;
    private final String serialNo;
}
