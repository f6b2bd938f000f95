/*
 * Fetches the alarm-device list and hands it to the callback as AlarmDevice objects. buildPacket
 * sends the account and password through buildPasswordRequest. onMessage passes type-8 replies to
 * parseDevices, which rebuilds the devices list from fixed 16-byte records and then calls
 * failWith(0). onSuccess delivers that same list instance.
 */
package com.brirolor.areasdk.request;

import com.brirolor.areasdk.message.CommandBuilder;
import com.brirolor.areasdk.message.Event;
import com.brirolor.areasdk.command.base.UdpCommandTask;
import com.brirolor.areasdk.net.UdpReceiveData;
import com.brirolor.areasdk.sdk.bean.AlarmDevice;
import com.brirolor.areasdk.sdk.callback.SearchAlarmDeviceCallBack;
import com.brirolor.areasdk.service.AreaService;
import com.brirolor.areasdk.util.ByteUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchAlarmDeviceRequest extends UdpCommandTask {
    // 回调
    private SearchAlarmDeviceCallBack callback;
    //设备列表
    private List<AlarmDevice> devices = new ArrayList<>();
    // 账号
    private final String account;
    // 密码
    private final String password;

    public SearchAlarmDeviceRequest(AreaService areaService,
                                    String serverIPAddress,
                                    int serverUdpPort,
                                    String account,
                                    String password,
                                    long timeout,
                                    SearchAlarmDeviceCallBack callBack) {
        super(areaService, serverIPAddress, serverUdpPort, timeout, callBack);
        this.account = account;
        this.password = password;
        this.callback = callBack;
    }

    @Override
    public byte[] buildPacket() {
        return client.buildPasswordRequest(account, password);
    }

    private synchronized void parseDevices(byte[] content) {
        // The count is at offset 16. Records follow from offset 20, 16 bytes each: devID,
        // intoDelay, alarmDelay and alarmType.
        int devicesCount = ByteUtil.readIntAt(content, 16);
        // Clearing first means a repeated reply replaces the list rather than extending it.
        devices.clear();
        if (devicesCount > 0) {
            // Record i ends at byte 36 + 16*i, so this bound keeps it inside the payload. A
            // 68-byte reply yields at most 3 records, whatever the count says.
            for (int i = 0; i < devicesCount && 16 + 20 + i * 16 <= content.length; i++) {
                AlarmDevice device = new AlarmDevice();
                int devID = ByteUtil.readIntAt(content, 16 + 4 + i * 16);
                int intoDelay = ByteUtil.readIntAt(content, 16 + 8 + i * 16);
                int alarmDelay = ByteUtil.readIntAt(content, 16 + 12 + i * 16);
                int alarmType = ByteUtil.readIntAt(content, 16 + 16 + i * 16);

                device.setDevID(devID);
                device.setIntoDelay(intoDelay);
                device.setAlarmDelay(alarmDelay);
                device.setAlarmType(alarmType);
                devices.add(device);
            }
        }
        // Code 0 is reported even for a zero or negative count, which leaves the list empty.
        failWith(0);
    }

    @Override
    public void onMessage(Event event) {
        switch (event.type) {
            case 8:
                byte[] data = ((UdpReceiveData) event.getPayload()).getData();
                parseDevices(data);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess() {
        callback.onSuccess(devices);
    }
}
