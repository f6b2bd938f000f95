/*
 * Triggers one learned key on a machine over UDP. canStart rejects a keyId of zero or less with
 * -3. buildPacket sends the serial number, password and keyId, with the remaining fields fixed at
 * 0 or an empty string. A reply event of type 28 is decoded from the int at offset 16: -1 becomes
 * failWith(-2), 0 becomes failWith(0), and any other value is logged and becomes failWith(-4).
 * onSuccess reports to the callback with no data.
 */
package com.brirolor.areasdk.request;

import android.util.Log;

import com.brirolor.areasdk.command.base.UdpCommandTask;
import com.brirolor.areasdk.sdk.callback.SendKeyCallBack;
import com.brirolor.areasdk.event.Event;
import com.brirolor.areasdk.event.MessageListener;
import com.brirolor.areasdk.net.UdpReceiveData;
import com.brirolor.areasdk.service.AreaService;
import com.brirolor.areasdk.util.ByteUtil;

public class SendKeyCommand extends UdpCommandTask implements MessageListener {

    private final String charsetName;
    private final String password;
    private final int keyId;
    private SendKeyCallBack callback;

    public SendKeyCommand(AreaService mainService, String remoteIPAddress, int remotePort, String machineSerialNum, String password, int keyID, long timeout, SendKeyCallBack callBack) {
        super(mainService, remoteIPAddress, remotePort, timeout, callBack);
        this.charsetName = machineSerialNum;
        this.password = password;
        keyId = keyID;
        this.callback = callBack;
    }

    private synchronized void handleData(byte[] data) {
        int state = ByteUtil.readIntAt(data, 16);
        switch (state) {
            case -1:
                failWith(-2);

                break;
            case 0:
                failWith(0);
                break;
            default:
                Log.e(tag, "dealData: state = " + state);
                failWith(-4);
                break;
        }
    }

    @Override
    public void onReceive(Event event) {
        if (event.type == 28) {
            byte[] data = ((UdpReceiveData) event.getPayload()).getData();
            handleData(data);
        }
    }

    @Override
    protected boolean canStart() {
        // With a null callback the check is skipped and canStart returns true, so a non-positive
        // keyId then reaches buildPacket.
        if (callback != null) {

            if (keyId <= 0) {
                callback.onFail(-3, "keyID cannot <= 0");
                return false;
            }

        }
        return true;
    }

    @Override
    public byte[] buildPacket() {
        // Only keyId changes between requests; every other numeric field is 0 and the string field
        // is empty.
        return client.buildRequestWithStringAndInts(charsetName, password, 0, keyId, "", 0, 0, 0, 0);
    }

    @Override
    public void onSuccess() {
        callback.onSuccess();
    }

}
