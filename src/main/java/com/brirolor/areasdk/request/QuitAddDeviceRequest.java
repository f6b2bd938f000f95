/*
 * Sends a command that ends add-device mode and reports the result through the status callback. It
 * builds the same add-password packet as AddDeviceRequest2 with mode argument 3. It listens for
 * the same type-6 event, and dealData ends the task on status -1 or 0.
 */
package com.brirolor.areasdk.request;

import com.brirolor.areasdk.event.Event;
import com.brirolor.areasdk.command.base.UdpCommandTask;
import com.brirolor.areasdk.net.UdpReceiveData;
import com.brirolor.areasdk.service.AreaService;
import com.brirolor.areasdk.sdk.callback.ToQuitAddDeviceStatusCallBack;
import com.brirolor.areasdk.util.ByteUtil;

public class QuitAddDeviceRequest extends UdpCommandTask {
    private ToQuitAddDeviceStatusCallBack statusCallBack;
    private final String serialNo;

    public QuitAddDeviceRequest(AreaService service, String host, int port, String charsetName, String serialNo, long timeout, ToQuitAddDeviceStatusCallBack statusCallBack) {
        super(service, host, port, timeout, statusCallBack);
        this.charsetName = charsetName;
        this.serialNo = serialNo;
        this.statusCallBack = statusCallBack;
    }

    /**
     * The status at offset 16 maps -1 to -2 and 0 to 0. Other values call nothing, so the task
     * remains open. Unlike AddDeviceRequest2, success does not update EncodingUtil.charset.
     */
    private synchronized void dealData(byte[] data) {
        switch (ByteUtil.readIntAt(data, 16)) {
            case -1:
                this.failWith(-2);
                break;
            case 0:
                this.failWith(0);
        }

    }

    @Override
    public void onResponse(Event event) {
        if (event.type == 6) {
            UdpReceiveData receiveData = (UdpReceiveData) event.getPayload();
            this.dealData(receiveData.getData());
        }

    }

    @Override
    public byte[] buildPacket() {
        return client.buildAddPasswordRequest(this.serialNo, 3, "", 0, this.charsetName, 0, 0, 0);
    }

    @Override
    public void onSuccess() {
        this.statusCallBack.onSuccess();
    }

    private final String charsetName;
}
