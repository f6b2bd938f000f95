/*
 * Renames one key of a door lock by sending a new label for a device and key ID pair. canStart
 * checks both IDs and the label's encoded length, then runs the base checks. Type-38 events reach
 * dealData. dealData finishes the task only for replies that carry this devId.
 */
package com.brirolor.areasdk.request;

import com.brirolor.areasdk.event.Event;
import com.brirolor.areasdk.command.base.KeyNameCommandTask;
import com.brirolor.areasdk.net.UdpReceiveData;
import com.brirolor.areasdk.service.AreaService;
import com.brirolor.areasdk.sdk.callback.EditDoorLockKeyCallBack;
import com.brirolor.areasdk.util.ByteUtil;

public class EditDoorLockKeyRequest extends KeyNameCommandTask {
    private EditDoorLockKeyCallBack callback;
    private final String accountName;
    private final int devId;
    private final int keyId;
    private final String keyLabel;
    private final String serialNo;

    public EditDoorLockKeyRequest(AreaService service, String host, int port, String serialNo, String accountName, int devId, int keyId, String keyLabel, long timeout, EditDoorLockKeyCallBack callback) {
        super(service, host, port, timeout, callback);
        this.accountName = accountName;
        this.serialNo = serialNo;
        this.devId = devId;
        this.keyId = keyId;
        this.keyLabel = keyLabel;
        this.callback = callback;
    }

    /**
     * Replies naming another device at offset 20 are skipped without ending the task. For a
     * matching reply, status -1 becomes -2, 0 becomes 0 and any other value becomes -4.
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
        if (event.type == 38) {
            UdpReceiveData receiveData = (UdpReceiveData) event.getPayload();
            this.dealData(receiveData.getData());
        }

    }

    /**
     * All checks run only with a non-null callback and stop at the first failure. The ID checks
     * report -3, while a bad label reports -16.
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

            if (this.keyId <= 0) {
                this.callback.onFail(-3, "keyID cannot <= 0");
                result = rejected;
                return result;
            }

            // checkKeyName is given the serial number along with the label, and the message quotes
            // the limit from maxKeyNameBytes.
            if (!this.checkKeyName(this.serialNo, this.keyLabel)) {
                this.callback.onFail(-16, "keyLabel's bytes length must > 0 and <= " + this.maxKeyNameBytes);
                result = rejected;
                return result;
            }
        }

        result = super.canStart();
        return result;
    }

    @Override
    public byte[] buildPacket() {
        return client.buildEditKeyLabelRequest(this.serialNo, this.accountName, this.devId, this.keyId, this.keyLabel, 0);
    }

    @Override
    public void onSuccess() {
        this.callback.onSuccess();
    }
}
