/*
 * Fetches the password list of one door lock. The reply may arrive in several UDP packets, each
 * parsed by dealData into 32-byte records that are appended to passwordList. Packet indexes are
 * recorded as they arrive, and the task ends with code 0 when isAllReceived is true, after which
 * onSuccess returns the whole list. The hour, count and data are stored as fixed-width text in
 * each record. canStart requires a positive devId before the base check.
 */
package com.brirolor.areasdk.request;

import com.brirolor.areasdk.event.Event;
import com.brirolor.areasdk.command.base.UdpCommandTask;
import com.brirolor.areasdk.net.UdpReceiveData;
import com.brirolor.areasdk.service.AreaService;
import com.brirolor.areasdk.sdk.bean.DoorLockPassword;
import com.brirolor.areasdk.sdk.callback.SearchDoorLockPasswordsCallBack;
import com.brirolor.areasdk.util.ByteUtil;
import com.brirolor.areasdk.util.EncodingUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class SearchDoorLockPasswordsRequest extends UdpCommandTask {
    private SearchDoorLockPasswordsCallBack callback;
    private final int devId;
    /**
     * Fills up packet by packet, and the list is delivered as it stands when onSuccess runs.
     */
    private List<DoorLockPassword> passwordList = new ArrayList();
    private final String charsetName;

    public SearchDoorLockPasswordsRequest(AreaService service, String host, int port, String charsetName, String serialNo, int devId, long timeout, SearchDoorLockPasswordsCallBack callback) {
        super(service, host, port, timeout, callback);
        this.serialNo = serialNo;
        this.charsetName = charsetName;
        this.devId = devId;
        this.callback = callback;
    }

    private synchronized void dealData(byte[] data) {
        ByteUtil.readIntAt(data, 12);
        int deviceId = ByteUtil.readIntAt(data, 20);
        // Only packets for devId with at least the 32-byte header are read. The header holds the
        // packet count at bytes 24–25, the index at 26–27 and the password count at 28.
        if (deviceId == this.devId && data.length >= 32) {
            short packetCount = ByteUtil.toShort(data[24], data[25]);
            short packetIndex = ByteUtil.toShort(data[26], data[27]);
            // The index must satisfy 1 <= index <= count, so packet 3 of 3 is accepted and packet
            // 0 is ignored without ending the task.
            if (packetCount >= packetIndex && packetIndex >= 1) {
                int passwordCount = ByteUtil.readIntAt(data, 28);
                if (passwordCount == -1) {
                    this.failWith(-2);
                } else if (passwordCount < 0 || passwordCount > (data.length - 32) / 32) {
                    this.failWith(-4);
                } else {
                    for(int index = 0; index < passwordCount; ++index) {
                        DoorLockPassword password = new DoorLockPassword();
                        password.setDevID(deviceId);
                        // Record i starts at 32 + 32*i. It holds the ID at +0, the password text
                        // at +4 (6 bytes), the hour at +10 (3 bytes), the count at +13 (1 byte),
                        // the data at +14 (16 bytes) and the status short at +30.
                        password.setPswID(ByteUtil.readIntAt(data, index * 32 + 32));

                        try {
                            String charset = EncodingUtil.detectCharset(this.charsetName);
                            password.setPsw((new String(data, index * 32 + 36, 6, charset)).trim());
                            // An hour or count field that is not numeric text throws
                            // NumberFormatException, which is caught below together with
                            // UnsupportedEncodingException.
                            password.setPswHour(Float.parseFloat((new String(data, index * 32 + 42, 3, charset)).trim()));
                            // The hour text "2.5" becomes 2.5f, and the one-byte count "7" becomes
                            // 7. A blank field trims to "" and fails to parse.
                            password.setPswNum(Integer.parseInt((new String(data, index * 32 + 45, 1, charset)).trim()));
                            password.setPswData((new String(data, index * 32 + 46, 16, charset)).trim());
                            // The status is read as a raw short at the last two bytes of the
                            // record.
                            password.setPswStatus(ByteUtil.readShort(data, index * 32 + 62));
                        } catch (UnsupportedEncodingException | NumberFormatException e) {
                            // On an unsupported charset or a non-numeric hour or count field the
                            // password is still added with the fields read up to that point.
                            e.printStackTrace();
                        }

                        this.passwordList.add(password);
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
        if (event.type == 39) {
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
        // The two trailing zeros are passed as-is, in the same form as the keys search builder.
        return client.buildGetPasswordsRequest(this.charsetName, this.serialNo, this.devId, 0, 0);
    }

    @Override
    public void onSuccess() {
        this.callback.onSuccess(this.passwordList);
    }

    private final String serialNo;
}
