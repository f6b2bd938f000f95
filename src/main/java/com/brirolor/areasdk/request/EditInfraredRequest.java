/*
 * Renames an infrared remote and sets its device type in one request. canStart checks that the
 * Remote exists, has a positive ID, a valid name and a type from 0 to 5, then returns true without
 * base-class checks. buildPacket reads the ID, type and name from the same Remote. onResponse
 * forwards type-25 payloads to dealData, whose success status differs from the other requests
 * here.
 */
package com.brirolor.areasdk.request;

import android.util.Log;

import com.brirolor.areasdk.event.Event;
import com.brirolor.areasdk.event.MessageListener;
import com.brirolor.areasdk.command.base.KeyNameCommandTask;
import com.brirolor.areasdk.net.UdpReceiveData;
import com.brirolor.areasdk.service.AreaService;
import com.brirolor.areasdk.sdk.bean.Remote;
import com.brirolor.areasdk.sdk.callback.EditInfraredCallBack;
import com.brirolor.areasdk.util.ByteUtil;

public class EditInfraredRequest extends KeyNameCommandTask implements MessageListener {
    private EditInfraredCallBack callback;
    private final String accountName;
    private final Remote remote;
    private final String serialNo;

    public EditInfraredRequest(AreaService service, String host, int port, String serialNo, String accountName, Remote remote, long timeout, EditInfraredCallBack callback) {
        super(service, host, port, timeout, callback);
        this.serialNo = serialNo;
        this.accountName = accountName;
        this.remote = remote;
        this.callback = callback;
    }

    /**
     * Success is status 2, not 0: 2 maps to 0 and -1 maps to -2. Status 0 and every other value
     * are logged and end with -4.
     */
    private synchronized void dealData(byte[] data) {
        int state = ByteUtil.readIntAt(data, 16);
        switch (state) {
            case -1:
                this.failWith(-2);
                break;
            case 2:
                this.failWith(0);
                break;
            default:
                Log.e(this.tag, "dealData: state = " + state);
                this.failWith(-4);
        }

    }

    @Override
    public void onResponse(Event event) {
        if (event.type == 25) {
            UdpReceiveData receiveData = (UdpReceiveData) event.getPayload();
            this.dealData(receiveData.getData());
        }

    }

    @Override
    protected boolean canStart() {
        boolean rejected = false;
        boolean result;
        if (this.callback != null) {
            // The null check must come first because every later check and buildPacket dereference
            // remote.
            if (this.remote == null) {
                this.callback.onFail(-3, "infrared cannot be null");
                result = rejected;
                return result;
            }

            if (this.remote.getRemoteID() <= 0) {
                this.callback.onFail(-3, "remoteID cannot <= 0");
                result = rejected;
                return result;
            }

            if (!this.checkKeyName(this.serialNo, this.remote.getName())) {
                this.callback.onFail(-16, "remoteName's bytes length must > 0 and <= " + this.maxKeyNameBytes);
                result = rejected;
                return result;
            }

            // devType must lie in 0 to 5 inclusive, so 5 passes and 6 or -1 is rejected with -3.
            if (this.remote.getDevType() < 0 || this.remote.getDevType() > 5) {
                this.callback.onFail(-3, "devType cannot < 0 or > 5");
                result = rejected;
                return result;
            }
        }

        result = true;
        return result;
    }

    @Override
    public byte[] buildPacket() {
        // The constant 1 sits before the remote ID, and the name is the last argument.
        return client.buildRequestWithString(this.serialNo, this.accountName, 1, this.remote.getRemoteID(), this.remote.getDevType(), this.remote.getName());
    }

    @Override
    public void onSuccess() {
        this.callback.onSuccess();
    }
}
