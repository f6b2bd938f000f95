/*
 * Sends a configuration string and a port to a machine over UDP. canStart rejects a port of zero
 * or less with -3. buildPacket packs the serial number, password, config and port into one
 * request. A reply event of type 32 is mapped to a failWith code, and onSuccess reports to the
 * callback with no data.
 */
package com.brirolor.areasdk.request;

import android.util.Log;

import com.brirolor.areasdk.command.base.KeyNameCommandTask;
import com.brirolor.areasdk.service.AreaService;
import com.brirolor.areasdk.sdk.callback.MachineConfigCallBack;
import com.brirolor.areasdk.event.Event;
import com.brirolor.areasdk.event.MessageListener;
import com.brirolor.areasdk.net.UdpReceiveData;
import com.brirolor.areasdk.util.ByteUtil;

public class MachineConfigCommand extends KeyNameCommandTask implements MessageListener {

    private final String serialNumber;
    private final String password;
    private final String config;
    private final int configPort;
    private MachineConfigCallBack callback;

    public MachineConfigCommand(AreaService mainService, String remoteIPAddress, int remotePort, String machineSerialNum, String password, String config, int port, long timeout, MachineConfigCallBack callBack) {
        super(mainService, remoteIPAddress, remotePort, timeout, callBack);
        serialNumber = machineSerialNum;
        this.password = password;
        this.config = config;
        this.configPort = port;
        this.callback = callBack;
    }

    private synchronized void handleData(byte[] data) {
        // the result flag of this reply sits at offset 20
        int state = ByteUtil.readIntAt(data, 20);
        // The flag runs the other way round from the other replies in this package: 1 is the
        // accepted reply and becomes code 0, 0 becomes -2, and any other value is logged and
        // becomes -4.
        switch (state) {
            case 0:
                failWith(-2);
                break;
            case 1:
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
        if (event.type == 32) {
            byte[] data = ((UdpReceiveData) event.getPayload()).getData();
            handleData(data);
        }
    }

    @Override
    protected boolean canStart() {
        if (callback != null) {

            // Only the lower bound is checked, and config and password are passed on as given;
            // with a null callback even this check is skipped.
            if (configPort <= 0) {
                callback.onFail(-3, "port must > 0");
                return false;
            }

        }
        return true;
    }

    @Override
    public byte[] buildPacket() {
        return client.buildRequestWithTwoStrings(serialNumber, password, config, configPort);
    }

    @Override
    public void onSuccess() {
        callback.onSuccess();
    }

}
