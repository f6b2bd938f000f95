/*
 * Lists the ids of keys learned on a machine. buildPacket sends the serial number and password. A
 * reply event of type 27 carries a count at offset 16 and then one 4-byte id per key from offset
 * 20; these are collected into keyIds for onSuccess. A count of -1 maps to failWith(-2), and any
 * other negative count maps to failWith(-4).
 */
package com.brirolor.areasdk.request;

import com.brirolor.areasdk.command.base.UdpCommandTask;
import com.brirolor.areasdk.sdk.callback.SearchLearnedKeyCallBack;
import com.brirolor.areasdk.event.Event;
import com.brirolor.areasdk.net.UdpReceiveData;
import com.brirolor.areasdk.service.AreaService;
import com.brirolor.areasdk.util.ByteUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchLearnedKeyCommand extends UdpCommandTask {

    private final String charsetName;
    private final String password;
    private SearchLearnedKeyCallBack callback;

    private List<Integer> keyIds = new ArrayList<>();

    public SearchLearnedKeyCommand(AreaService mainService, String remoteIPAddress, int remotePort, String machineSerialNum, String password, long timeout, SearchLearnedKeyCallBack callBack) {
        super(mainService, remoteIPAddress, remotePort, timeout, callBack);
        this.charsetName = machineSerialNum;
        this.password = password;
        this.callback = callBack;
    }

    private synchronized void handleData(byte[] data) {
        int cnt = ByteUtil.readIntAt(data, 16);
        if (cnt == -1) {
            failWith(-2);

        } else if (cnt < 0) {
            failWith(-4);

        } else {
            // The bound keeps each 4-byte read inside the data: a count of 5 with 32 bytes yields
            // ids at offsets 20, 24 and 28, then stops at i = 3 because 36 > 32.
            for (int i = 0; i < cnt && i * 4 + 24 <= data.length; i++) {
                int keyID = ByteUtil.readIntAt(data, i * 4 + 20);
                keyIds.add(keyID);
            }

            // This is also reached for a count of 0 or a short packet, giving an empty or shorter
            // list.
            failWith(0);
        }
    }

    @Override
    public void onReceive(Event event) {
        if (event.type == 27) {
            byte[] data = ((UdpReceiveData) event.getPayload()).getData();
            handleData(data);
        }
    }

    @Override
    public byte[] buildPacket() {
        return client.buildRequestD(charsetName, password);
    }

    @Override
    public void onSuccess() {
        callback.onSuccess(keyIds);
    }

}
