/*
 * Fetches the key list of one door lock. The reply may be split over several UDP packets. Each
 * type-37 packet is parsed by dealData, which appends its keys to keyList and records which packet
 * indexes have arrived. The task ends with code 0 once isAllReceived reports every packet, and
 * onSuccess then hands the accumulated list to the callback. canStart requires a positive devId
 * before the base check.
 */
package com.brirolor.areasdk.request;

import com.brirolor.areasdk.event.Event;
import com.brirolor.areasdk.command.base.UdpCommandTask;
import com.brirolor.areasdk.net.UdpReceiveData;
import com.brirolor.areasdk.service.AreaService;
import com.brirolor.areasdk.sdk.bean.DoorLockKey;
import com.brirolor.areasdk.sdk.callback.SearchDoorLockKeysCallBack;
import com.brirolor.areasdk.util.ByteUtil;
import com.brirolor.areasdk.util.EncodingUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class SearchDoorLockKeysRequest extends UdpCommandTask {
    private SearchDoorLockKeysCallBack callback;
    /**
     * Collects keys across all packets of one reply. onSuccess passes this same list to the
     * callback.
     */
    private List<DoorLockKey> keyList = new ArrayList();
    private final int devId;
    private final String charsetName;

    public SearchDoorLockKeysRequest(AreaService service, String host, int port, String charsetName, String serialNo, int devId, long timeout, SearchDoorLockKeysCallBack callback) {
        super(service, host, port, timeout, callback);
        this.serialNo = serialNo;
        this.charsetName = charsetName;
        this.devId = devId;
        this.callback = callback;
    }

    private synchronized void dealData(byte[] data) {
        ByteUtil.readIntAt(data, 12);
        int deviceId = ByteUtil.readIntAt(data, 20);
        // A packet is parsed only if it is for devId and holds at least the 32-byte header. That
        // header ends with the key count at offset 28, and 24-byte key records follow it.
        if (deviceId == this.devId && data.length >= 32) {
            // The packet count is the short at bytes 24 and 25, and the index is the short at
            // bytes 26 and 27.
            short packetCount = ByteUtil.toShort(data[24], data[25]);
            short packetIndex = ByteUtil.toShort(data[26], data[27]);
            // A packet is used only when its index is between 1 and the packet count, such as
            // index 2 of 3. Index 0, or index 4 of 3, is dropped silently.
            if (packetCount >= packetIndex && packetIndex >= 1) {
                int keyCount = ByteUtil.readIntAt(data, 28);
                if (keyCount == -1) {
                    this.failWith(-2);
                } else if (keyCount < 0 || keyCount > (data.length - 32) / 24) {
                    this.failWith(-4);
                } else {
                    for(int index = 0; index < keyCount; ++index) {
                        DoorLockKey key = new DoorLockKey();
                        key.setDevID(deviceId);
                        // Record i starts at 32 + 24*i. Its key ID is at +0, its type at +4 and
                        // its 16-byte label at +8, so record 1 begins at byte 56.
                        key.setKeyID(ByteUtil.readIntAt(data, index * 24 + 32));
                        key.setKeyType(ByteUtil.readIntAt(data, index * 24 + 36));

                        try {
                            // The label is trimmed after decoding. If the charset is unsupported,
                            // the key is still added without a label.
                            key.setKeyLable((new String(data, index * 24 + 40, 16, EncodingUtil.detectCharset(this.charsetName))).trim());
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                        this.keyList.add(key);
                    }

                    // the reply is complete once every packet has arrived
                    this.initReceived(packetCount);
                    this.markReceived(packetIndex);
                    if (this.isAllReceived()) {
                        this.failWith(0);
                    }
                }
            }
        }

    }

    @Override
    public void onResponse(Event event) {
        if (event.type == 37) {
            UdpReceiveData receiveData = (UdpReceiveData) event.getPayload();
            this.dealData(receiveData.getData());
        }

    }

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
        return client.buildDoorKeysRequest(this.charsetName, this.serialNo, this.devId, 0, 0);
    }

    @Override
    public void onSuccess() {
        this.callback.onSuccess(this.keyList);
    }

    private final String serialNo;
}
