/*
 * Sends a request to delete one door-lock password by ID and maps the reply to a result code.
 * canStart requires a positive devId and pswId before deferring to KeyNameCommandTask's own
 * checks. onResponse forwards only type-41 events to dealData. dealData acts only on replies for
 * the same device.
 */
package com.brirolor.areasdk.request;

import com.brirolor.areasdk.event.Event;
import com.brirolor.areasdk.command.base.KeyNameCommandTask;
import com.brirolor.areasdk.net.UdpReceiveData;
import com.brirolor.areasdk.service.AreaService;
import com.brirolor.areasdk.sdk.callback.DeleteDoorLockPasswordCallBack;
import com.brirolor.areasdk.util.ByteUtil;

public class DeleteDoorLockPasswordRequest extends KeyNameCommandTask {
    private DeleteDoorLockPasswordCallBack callback;
    private final String accountName;
    private final int devId;
    private final int pswId;
    private final String serialNo;

    public DeleteDoorLockPasswordRequest(AreaService service, String host, int port, String serialNo, String accountName, int devId, int pswId, long timeout, DeleteDoorLockPasswordCallBack callback) {
        super(service, host, port, timeout, callback);
        this.accountName = accountName;
        this.serialNo = serialNo;
        this.devId = devId;
        this.pswId = pswId;
        this.callback = callback;
    }

    /**
     * Replies whose int at offset 20 differs from devId are dropped without finishing, so the task
     * keeps waiting. For a matching device, status -1 becomes -2, 0 becomes 0 and any other value
     * becomes -4.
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
        if (event.type == 41) {
            UdpReceiveData receiveData = (UdpReceiveData) event.getPayload();
            this.dealData(receiveData.getData());
        }

    }

    /**
     * Each failed check reports -3 and returns false. With a null callback both checks are skipped
     * and the base-class result is returned unchanged.
     */
    @Override
    protected boolean canStart() {
        boolean rejected = false;
        boolean result;
        if (this.callback != null) {
            if (this.devId <= 0) {
                this.callback.onFail(-3, "devID cannot <= 0");
                result = rejected;
                return result;
            }

            if (this.pswId <= 0) {
                this.callback.onFail(-3, "pswID cannot <= 0");
                result = rejected;
                return result;
            }
        }

        result = super.canStart();
        return result;
    }

    @Override
    public byte[] buildPacket() {
        // The trailing 0 is passed unchanged, as in the other door-lock builders here.
        return client.buildCancelPasswordRequest(this.serialNo, this.accountName, this.devId, this.pswId, 0);
    }

    @Override
    public void onSuccess() {
        this.callback.onSuccess();
    }

}
