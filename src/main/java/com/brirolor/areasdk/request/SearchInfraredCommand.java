/*
 * Lists the infrared remotes learned under one device. buildPacket sends the password, serial
 * number and deviceId. A reply event of type 24 carries a count at offset 16 followed by records
 * spaced 28 bytes apart from offset 20, each parsed into a Remote and added to remotes, which
 * onSuccess passes to the callback. A count of -1 maps to failWith(-2) and any other negative
 * count to failWith(-4).
 */
package com.brirolor.areasdk.request;

import android.util.Log;

import com.brirolor.areasdk.command.base.UdpCommandTask;
import com.brirolor.areasdk.sdk.bean.Remote;
import com.brirolor.areasdk.sdk.callback.SearchInfraredCallBack;
import com.brirolor.areasdk.event.Event;
import com.brirolor.areasdk.net.UdpReceiveData;
import com.brirolor.areasdk.service.AreaService;
import com.brirolor.areasdk.util.ByteUtil;
import com.brirolor.areasdk.util.EncodingUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchInfraredCommand extends UdpCommandTask {

    private SearchInfraredCallBack callback;
    private final String charsetName;
    private final String password;
    private final int deviceId;

    private List<Remote> remotes = new ArrayList<>();

    public SearchInfraredCommand(AreaService mainService, String remoteIPAddress, int remotePort, String machineSerialNum, String password, int deviceId, long timeout, SearchInfraredCallBack callBack) {
        super(mainService, remoteIPAddress, remotePort, timeout, callBack);
        this.charsetName = machineSerialNum;
        this.password = password;
        this.deviceId = deviceId;
        this.callback = callBack;
    }

    private synchronized void handleData(byte[] data) {
        int remoteCnt = ByteUtil.readIntAt(data, 16);
        Log.d(tag, "收到红外遥控器回包  remoteCnt= " + remoteCnt);
        if (remoteCnt == -1) {
            failWith(-2);
        } else if (remoteCnt < 0) {
            failWith(-4);
        } else {//无异常
            // The fields read in record i end at i*28+44, so the loop stops at the count or at the
            // first record that would run past the data; for example, a count of 3 with 80 bytes
            // of data parses records 0 (ending at 44) and 1 (ending at 72), and stops at record 2
            // because 100 > 80.
            for (int i = 0; i < remoteCnt && i * 28 + 44 <= data.length; i++) {
                try {
                    Remote remote = new Remote();
                    remote.setRemoteID(ByteUtil.readIntAt(data, i * 28 + 20));
                    remote.setDevType(ByteUtil.readIntAt(data, i * 28 + 24));


                    // The 16-byte name is decoded with the charset derived from the serial number;
                    // an exception here is printed and skips only this record.
                    String name = new String(data, i * 28 + 28, 16, EncodingUtil.detectCharset(charsetName)).trim();
                    remote.setName(name);
                    remotes.add(remote);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // This is reached even when the count is 0 or records were skipped, so the callback
            // can receive an empty or partial list.
            failWith(0);
        }
    }

    @Override
    public void onReceive(Event event) {
        if (event.type == 24) {
            byte[] data = ((UdpReceiveData) event.getPayload()).getData();
            handleData(data);
        }
    }

    @Override
    public byte[] buildPacket() {
        return client.buildRequestWithCode(password, charsetName, deviceId);
    }

    @Override
    public void onSuccess() {
        callback.onSuccess(remotes);
    }

}
