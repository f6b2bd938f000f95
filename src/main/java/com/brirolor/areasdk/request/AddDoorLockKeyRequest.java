/*
 * Sends a request to add a temporary door-lock password and maps the lock's reply to a result
 * code. canStart checks the device ID, the password text, the hour, the count and the data field
 * before the base-class checks run. buildPacket turns the hour and count into text. onResponse
 * takes type-40 events and passes their bytes to dealData. Only replies whose device ID matches
 * devId can end the task.
 */
package com.brirolor.areasdk.request;

import com.brirolor.areasdk.event.Event;
import com.brirolor.areasdk.command.base.KeyNameCommandTask;
import com.brirolor.areasdk.net.UdpReceiveData;
import com.brirolor.areasdk.service.AreaService;
import com.brirolor.areasdk.sdk.bean.DoorLockPassword;
import com.brirolor.areasdk.sdk.callback.AddDoorLockKeyCallBack;
import com.brirolor.areasdk.util.ByteUtil;

public class AddDoorLockKeyRequest extends KeyNameCommandTask {
    private AddDoorLockKeyCallBack callback;
    private final String accountName;
    private final int devId;
    private final DoorLockPassword password;
    private final String serialNo;

    public AddDoorLockKeyRequest(AreaService service, String host, int port, String serialNo, String accountName, int devId, DoorLockPassword password, long timeout, AddDoorLockKeyCallBack callback) {
        super(service, host, port, timeout, callback);
        this.accountName = accountName;
        this.serialNo = serialNo;
        this.devId = devId;
        this.password = password;
        this.callback = callback;
    }

    /**
     * Ignores replies whose int at offset 20 is not devId, so a reply for another lock cannot end
     * this task. The status at offset 24 maps -1 to -2, 0 to 0, 1 to -15 and anything else to -4.
     */
    private synchronized void dealData(byte[] data) {
        if (ByteUtil.readIntAt(data, 20) == this.devId) {
            switch (ByteUtil.readIntAt(data, 24)) {
                case -1:
                    this.failWith(-2);
                    break;
                case 0:
                    this.failWith(0);
                    break;
                case 1:
                    this.failWith(-15);
                    break;
                default:
                    this.failWith(-4);
            }
        }

    }

    @Override
    public void onResponse(Event event) {
        if (event.type == 40) {
            UdpReceiveData receiveData = (UdpReceiveData) event.getPayload();
            this.dealData(receiveData.getData());
        }

    }

    /**
     * Checks stop at the first failure and report code -3 with a message. When callback is null
     * all checks are skipped and only super.canStart() decides.
     */
    @Override
    protected boolean canStart() {
        boolean result;
        boolean rejected = false;
        if (this.callback != null) {
            if (this.devId <= 0) {
                this.callback.onFail(-3, "devID cannot <= 0");
                result = rejected;
                return result;
            }

            // The password text goes through checkKeyName with limit argument 6, and pswData uses
            // 16, while the messages quote maxKeyNameBytes.
            if (!this.checkKeyName(this.serialNo, this.password.getPsw(), 6)) {
                this.callback.onFail(-3, "password's bytes length must > 0 and <= " + this.maxKeyNameBytes);
                result = rejected;
                return result;
            }

            float pswHour = this.password.getPswHour();
            // The hour must lie in (0, 4]: 0.5 and 4.0 pass, while 0 and 4.5 are rejected.
            if (pswHour <= 0.0F || pswHour > 4.0F) {
                this.callback.onFail(-3, "pswHour  must > 0 and <= 4 ");
                result = rejected;
                return result;
            }

            int pswNum = this.password.getPswNum();
            // The count must be 1 to 9, so it fits a single digit. For example, 10 is rejected.
            if (pswNum <= 0 || pswNum > 9) {
                this.callback.onFail(-3, "pswNum must > 0 and < 10");
                result = rejected;
                return result;
            }

            if (!this.checkKeyName(this.serialNo, this.password.getPswData(), 16)) {
                this.callback.onFail(-3, "pswData's bytes length must > 0 and <= " + this.maxKeyNameBytes);
                result = rejected;
                return result;
            }
        }

        result = super.canStart();
        return result;
    }

    @Override
    public byte[] buildPacket() {
        // The hour and count are sent as text from String.valueOf, so an hour of 2.5f becomes
        // "2.5", 4.0f becomes "4.0" and a count of 9 becomes "9".
        return client.buildAddTempPasswordRequest(this.serialNo, this.accountName, this.devId, this.password.getPsw(), String.valueOf(this.password.getPswHour()), String.valueOf(this.password.getPswNum()), this.password.getPswData(), 0);
    }

    @Override
    public void onSuccess() {
        this.callback.onSuccess();
    }
}
