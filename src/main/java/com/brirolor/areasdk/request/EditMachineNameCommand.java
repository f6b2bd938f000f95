/*
 * Renames a machine over UDP. canStart passes the serial number and new name to checkKeyName and
 * reports -16 when it rejects them. buildPacket sends the serial number, password and name. A
 * reply event of type 31 is decoded from the int at offset 16: -1 becomes failWith(-2), 0 becomes
 * failWith(0), and any other value is logged and becomes failWith(-4). onSuccess reports to the
 * callback with no data.
 */
package com.brirolor.areasdk.request;

import android.util.Log;

import com.brirolor.areasdk.command.base.KeyNameCommandTask;
import com.brirolor.areasdk.service.AreaService;
import com.brirolor.areasdk.sdk.callback.EditMachineNameCallBack;
import com.brirolor.areasdk.event.Event;
import com.brirolor.areasdk.event.MessageListener;
import com.brirolor.areasdk.net.UdpReceiveData;
import com.brirolor.areasdk.util.ByteUtil;

public class EditMachineNameCommand extends KeyNameCommandTask implements MessageListener {

    private final String serialNumber;
    private final String password;
    private final String newName;
    private EditMachineNameCallBack callback;

    public EditMachineNameCommand(AreaService mainService, String remoteIPAddress, int remotePort, String machineSerialNum, String password, String name, long timeout, EditMachineNameCallBack callBack) {
        super(mainService, remoteIPAddress, remotePort, timeout, callBack);
        serialNumber = machineSerialNum;
        this.password = password;
        newName = name;
        this.callback = callBack;
        // This is the limit quoted in the -16 failure message; getLengthLimit returns its own
        // literal 32, so changing one of them leaves the two values different.
        maxKeyNameBytes = 32;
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
        if (event.type == 31) {
            byte[] data = ((UdpReceiveData) event.getPayload()).getData();
            handleData(data);
        }
    }

    @Override
    protected boolean canStart() {
        // With a null callback the name check is skipped and canStart returns true.
        if (callback != null) {

            if (!checkKeyName(serialNumber, newName)) {
                callback.onFail(-16, "name's bytes length must > 0 and <= " + maxKeyNameBytes);
                return false;
            }

        }
        return true;
    }

    @Override
    protected byte[] buildPacket() {
        return client.buildEditMachineNameRequest(serialNumber, password, newName);
    }

    @Override
    protected int getLengthLimit() {
        return 32;
    }

    @Override
    public void onSuccess() {
        callback.onSuccess();
    }
}
