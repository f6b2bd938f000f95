/*
 * Sends an add-device command over UDP and finishes when a reply reports a status. buildPacket
 * supplies the outgoing bytes, and onResponse passes only type-6 event payloads to dealData.
 * dealData reads the status and ends the task through failWith. onSuccess hands completion to the
 * status callback.
 */
package com.brirolor.areasdk.request;

import com.brirolor.areasdk.event.Event;
import com.brirolor.areasdk.command.base.UdpCommandTask;
import com.brirolor.areasdk.net.UdpReceiveData;
import com.brirolor.areasdk.service.AreaService;
import com.brirolor.areasdk.sdk.callback.ToAddDeviceStatusCallBack;
import com.brirolor.areasdk.util.ByteUtil;
import com.brirolor.areasdk.util.EncodingUtil;

public class AddDeviceRequest2 extends UdpCommandTask {
    private ToAddDeviceStatusCallBack statusCallBack;
    private final String serialNo;

    public AddDeviceRequest2(AreaService service, String host, int port, String charsetName, String serialNo, long timeout, ToAddDeviceStatusCallBack statusCallBack) {
        super(service, host, port, timeout, statusCallBack);
        this.charsetName = charsetName;
        this.serialNo = serialNo;
        this.statusCallBack = statusCallBack;
    }

    /**
     * Reads the status int at offset 16. Status -1 ends with code -2 and status 0 ends with code
     * 0. Any other status calls nothing here, so the task stays open for a later reply.
     */
    private synchronized void dealData(byte[] data) {
        switch (ByteUtil.readIntAt(data, 16)) {
            case -1:
                this.failWith(-2);
                break;
            case 0:
                // Updates the shared static EncodingUtil.charset, so on success every later user
                // of EncodingUtil sees the charset detected from this request's charsetName.
                EncodingUtil.charset = EncodingUtil.detectCharset(this.charsetName);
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
        // Reuses the add-password packet builder with mode argument 0; QuitAddDeviceRequest calls
        // the same builder with 3 in that position.
        return client.buildAddPasswordRequest(this.serialNo, 0, "", 0, this.charsetName, 0, 0, 0);
    }

    @Override
    public void onSuccess() {
        this.statusCallBack.onSuccess();
    }

    private final String charsetName;
}
