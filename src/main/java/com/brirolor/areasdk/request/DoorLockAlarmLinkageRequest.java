/*
 * Sets which actions a door-lock alarm triggers, using four on/off flags. The flags pass through
 * buildPacket in the order alarm, siren, notify, capture. The constructor takes them in the same
 * order even though the fields are declared differently. onResponse accepts type-43 events only.
 * dealData finishes the task once a reply names this device.
 */
package com.brirolor.areasdk.request;

import com.brirolor.areasdk.event.Event;
import com.brirolor.areasdk.command.base.KeyNameCommandTask;
import com.brirolor.areasdk.net.UdpReceiveData;
import com.brirolor.areasdk.service.AreaService;
import com.brirolor.areasdk.sdk.callback.DoorLockAlarmLinkageCallBack;
import com.brirolor.areasdk.util.ByteUtil;

public class DoorLockAlarmLinkageRequest extends KeyNameCommandTask {
    private DoorLockAlarmLinkageCallBack callback;
    private final String accountName;
    private final int devId;
    private final boolean linkAlarm;
    private final boolean linkCapture;
    private final boolean linkNotify;
    private final boolean linkSiren;
    private final String serialNo;

    public DoorLockAlarmLinkageRequest(AreaService service, String host, int port, String serialNo, String accountName, int devId, boolean linkAlarm, boolean linkSiren, boolean linkNotify, boolean linkCapture, long timeout, DoorLockAlarmLinkageCallBack callback) {
        super(service, host, port, timeout, callback);
        this.accountName = accountName;
        this.serialNo = serialNo;
        this.devId = devId;
        this.linkAlarm = linkAlarm;
        this.linkSiren = linkSiren;
        this.linkNotify = linkNotify;
        this.linkCapture = linkCapture;
        this.callback = callback;
    }

    /**
     * Only a reply carrying devId at offset 20 is handled. Its status at offset 24 maps -1 to -2,
     * 0 to 0 and any other value to -4.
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
                default:
                    this.failWith(-4);
            }
        }

    }

    @Override
    public void onResponse(Event event) {
        if (event.type == 43) {
            UdpReceiveData receiveData = (UdpReceiveData) event.getPayload();
            this.dealData(receiveData.getData());
        }

    }

    /**
     * A non-positive devId is rejected with -3 only when a callback exists to receive the error.
     * Otherwise super.canStart() decides.
     */
    @Override
    protected boolean canStart() {
        boolean result;
        if (this.callback != null && this.devId <= 0) {
            this.callback.onFail(-3, "devID cannot <= 0");
            result = false;
        } else {
            result = super.canStart();
        }

        return result;
    }

    @Override
    public byte[] buildPacket() {
        // The boolean order here must match the builder's parameter order. Swapping linkSiren and
        // linkNotify would silently change which action is set.
        return client.buildSetAlarmRequest(this.serialNo, this.accountName, this.devId, this.linkAlarm, this.linkSiren, this.linkNotify, this.linkCapture, 0);
    }

    @Override
    public void onSuccess() {
        this.callback.onSuccess();
    }
}
