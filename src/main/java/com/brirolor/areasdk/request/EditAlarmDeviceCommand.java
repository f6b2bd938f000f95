/*
 * Edits one alarm device on a machine over UDP. canStart rejects a null device or a zero devID.
 * buildPacket packs the serial number, the password and the device's four int fields into one
 * request. onReceive takes only the event of type 9 and reads the int at offset 16 of its data,
 * which selects the code passed to failWith: -1 gives -2, 0 gives 0 and 1 gives -4, while any
 * other value triggers no call. onSuccess reports to the callback with no data.
 */
package com.brirolor.areasdk.request;

import com.brirolor.areasdk.command.base.UdpCommandTask;
import com.brirolor.areasdk.sdk.bean.AlarmDevice;
import com.brirolor.areasdk.sdk.callback.EditAlarmDeviceCallBack;
import com.brirolor.areasdk.event.Event;
import com.brirolor.areasdk.event.MessageListener;
import com.brirolor.areasdk.net.UdpReceiveData;
import com.brirolor.areasdk.service.AreaService;
import com.brirolor.areasdk.util.ByteUtil;

public class EditAlarmDeviceCommand extends UdpCommandTask implements MessageListener {

    private EditAlarmDeviceCallBack callback;
    private final String charsetName;
    private final String password;
    private final AlarmDevice alarmDevice;

    public EditAlarmDeviceCommand(AreaService mainService, String remoteIPAddress, int remotePort, String machineSerialNum, String password, AlarmDevice alarmDevice, long timeout, EditAlarmDeviceCallBack callBack) {
        super(mainService, remoteIPAddress, remotePort, timeout, callBack);
        // The machine serial number is stored in charsetName and later passed as the first
        // argument of the packet builder.
        this.charsetName = machineSerialNum;
        this.password = password;
        this.alarmDevice = alarmDevice;
        this.callback = callBack;
    }

    private synchronized void handleData(byte[] data) {
        int cnt = ByteUtil.readIntAt(data, 16);
        switch (cnt) {
            case -1:
                failWith(-2);

                break;
            case 0:
                failWith(0);
                break;
            case 1:
                failWith(-4);
                break;
            default:
                break;
        }
    }

    @Override
    public void onReceive(Event event) {
        if (event.type == 9) {
            byte[] data = ((UdpReceiveData) event.getPayload()).getData();
            handleData(data);
        }
    }

    @Override
    protected boolean canStart() {
        // Validation runs only when there is a callback to report to; with a null callback the
        // checks are skipped and canStart returns true.
        if (callback != null) {

            if (alarmDevice == null) {
                callback.onFail(-3, "AlarmDevice cannot be null");
                return false;
            }
            int devID = alarmDevice.getDevID();
            int intoDelay = alarmDevice.getIntoDelay();
            int alarmDelay = alarmDevice.getAlarmDelay();
            int alarmType = alarmDevice.getAlarmType();

            // A null device and a zero devID are both reported with -3 before any packet is built.
            if (devID == 0) {
                callback.onFail(-3, "devID cannot be zero");
                return false;
            }

        }
        return true;
    }

    @Override
    public byte[] buildPacket() {
        // The four device fields are read each time this is called, not copied at construction, so
        // the packet carries whatever the AlarmDevice holds at that moment.
        return client.buildRequestWithFourInts(charsetName, password, alarmDevice.getDevID(), alarmDevice.getIntoDelay(), alarmDevice.getAlarmDelay(), alarmDevice.getAlarmType());
    }

    @Override
    public void onSuccess() {
        callback.onSuccess();
    }

}
