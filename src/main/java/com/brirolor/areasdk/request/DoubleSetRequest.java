/*
 * Sends a command that pairs a main device ID with a second device ID in one packet and reports
 * the device's status. canStart checks both IDs and returns true without any base-class check.
 * buildPacket packs them as two ints after the charset and serial number. Type-44 events reach
 * dealData, which ends the task through failWith.
 */
package com.brirolor.areasdk.request;

import com.brirolor.areasdk.event.Event;
import com.brirolor.areasdk.event.MessageListener;
import com.brirolor.areasdk.command.base.UdpCommandTask;
import com.brirolor.areasdk.net.UdpReceiveData;
import com.brirolor.areasdk.service.AreaService;
import com.brirolor.areasdk.sdk.callback.DoubleSetCallBack;
import com.brirolor.areasdk.util.ByteUtil;

public class DoubleSetRequest extends UdpCommandTask implements MessageListener {
    private DoubleSetCallBack callback;
    private final int fromDevId;
    private final int mainDevId;
    private final String serialNo;

    public DoubleSetRequest(AreaService service, String host, int port, String charsetName, String serialNo, int mainDevId, int fromDevId, long timeout, DoubleSetCallBack callback) {
        super(service, host, port, timeout, callback);
        this.charsetName = charsetName;
        this.serialNo = serialNo;
        this.mainDevId = mainDevId;
        this.fromDevId = fromDevId;
        this.callback = callback;
    }

    /**
     * The status int at offset 16 maps -1 to -2, 0 to 0, 2 to -13 and 3 to -14. Status 1 and any
     * other value fall to -4.
     */
    private synchronized void dealData(byte[] data) {
        switch (ByteUtil.readIntAt(data, 16)) {
            case -1:
                this.failWith(-2);
                break;
            case 0:
                this.failWith(0);
                break;
            case 2:
                this.failWith(-13);
                break;
            case 3:
                this.failWith(-14);
                break;
            default:
                this.failWith(-4);
        }

    }

    @Override
    public void onResponse(Event event) {
        if (event.type == 44) {
            UdpReceiveData receiveData = (UdpReceiveData) event.getPayload();
            this.dealData(receiveData.getData());
        }

    }

    /**
     * mainDevId must be positive, but fromDevId only needs to be non-negative. For example,
     * mainDevId 3 with fromDevId 0 is accepted, and mainDevId 0 is rejected.
     */
    @Override
    protected boolean canStart() {
        boolean rejected = false;
        boolean result;
        if (this.callback != null) {
            if (this.mainDevId <= 0) {
                this.callback.onFail(-3, "mainDeviceID cannot <= 0 ");
                result = rejected;
                return result;
            }

            if (this.fromDevId < 0) {
                this.callback.onFail(-3, "fromDeviceID cannot < 0 ");
                result = rejected;
                return result;
            }
        }

        result = true;
        return result;
    }

    @Override
    public byte[] buildPacket() {
        // The main ID goes first and the from ID second, so swapping the arguments would swap the
        // roles on the device.
        return client.buildRequestWithTwoInts(this.charsetName, this.serialNo, this.mainDevId, this.fromDevId);
    }

    @Override
    public void onSuccess() {
        this.callback.onSuccess();
    }

    private final String charsetName;
}
