/*
 * Changes a device's name, room, type and identifiers, and maps the type-6 reply to a result code.
 * canStart validates the device fields and the name before anything is sent. buildPacket sends
 * those fields with operation 1 through buildAddPasswordRequest. parseResult reads the state at
 * byte 16. The name check and the maxKeyNameBytes limit are inherited from KeyNameCommandTask.
 */
package com.brirolor.areasdk.request;

import com.brirolor.areasdk.message.CommandBuilder;
import com.brirolor.areasdk.message.Event;
import com.brirolor.areasdk.message.MessageListener;
import com.brirolor.areasdk.command.base.KeyNameCommandTask;
import com.brirolor.areasdk.net.UdpReceiveData;
import com.brirolor.areasdk.sdk.bean.Device;
import com.brirolor.areasdk.sdk.callback.EditDeviceCallBack;
import com.brirolor.areasdk.service.AreaService;
import com.brirolor.areasdk.util.ByteUtil;

/**
 * 修改智联枢纽中指定设备参数
 */
public class EditDeviceRequest
        extends KeyNameCommandTask implements MessageListener {

    // 账号
    private final String userName;
    // sessionKey| 密码
    private final String sessionKey;
    // 设备对象
    private final Device device;
    //编辑设备回调
    private EditDeviceCallBack callback;

    /**
     * Takes sessionKey before userName. The callback goes both to the superclass and to the typed
     * field that canStart and onSuccess use.
     */
    public EditDeviceRequest(AreaService areaService,
                             String serverIPAddress,
                             int serverUdpPort,
                             String sessionKey,
                             String userName,
                             Device device,
                             long timeout,
                             EditDeviceCallBack callBack) {
        //继承父类
        super(areaService, serverIPAddress, serverUdpPort, timeout, callBack);
        this.sessionKey = sessionKey;
        this.userName = userName;
        this.device = device;
        this.callback = callBack;
    }

    @Override
    protected boolean canStart() {
        // Checks stop at the first failure: devID and unitCode both 0, a name rejected by
        // checkKeyName (code -16, with maxKeyNameBytes quoted in the message), roomID 0, then
        // devType 0. The others use code -3. These checks compare with zero, so negative values
        // pass, unlike the <= 0 checks in DeleteDeviceRequest. A null callback skips them all.
        boolean result = true;
        if (callback != null) {
            if (device == null) {
                result = false;
                callback.onFail(-3, "device cannot be null");
            } else {
                String deviceName = device.getName();

                int devid = device.getDevID();
                short roomID = device.getRoomID();
                int unitCode = device.getUnitCode();
                int devType = device.getDevType();
                if (devid == 0 && unitCode == 0) {
                    result = false;
                    callback.onFail(-3, "devID or unitCode cannot be zero");
                } else if (!checkKeyName(sessionKey, deviceName)) {
                    result = false;
                    callback.onFail(-16,
                            "deviceName's bytes length must > 0 and <= " + maxKeyNameBytes);
                } else if (roomID == 0) {
                    result = false;
                    callback.onFail(-3, "roomID cannot be zero");
                } else if (devType == 0) {
                    result = false;
                    callback.onFail(-3, "devType cannot be zero");
                }
            }
        }
        return result;
    }

    /**
     * 构建修改设备的数据包
     * @return
     */
    @Override
    public byte[] buildPacket() {
        // These are the same five fields canStart validated, and device must be non-null here.
        String deviceName = device.getName();
        short roomID = device.getRoomID();
        int devID = device.getDevID();
        int unitCode = device.getUnitCode();
        int devType = device.getDevType();
        // OP为1表示修改设备
        return client.buildAddPasswordRequest(userName, 1, deviceName, roomID, sessionKey, devID, unitCode, devType);
    }

    private synchronized void parseResult(byte[] content) {
        int state = ByteUtil.readIntAt(content, 16);
        // State 0 maps to code 0, 1 to -4 and -1 to -2. Other states match no case and report
        // nothing.
        switch (state) {
            case 00:
                //修改设备成功
                failWith(0);
                break;
            case 1:
                failWith(-4);
                break;
            case -1:
                failWith(-2);
                break;
        }
    }

    @Override
    public void onMessage(Event event) {
        switch (event.type) {
            case 6:
                byte[] data = ((UdpReceiveData) event.getPayload()).getData();
                parseResult(data);
                break;
        }
    }

    @Override
    public void onSuccess() {
        callback.onSuccess();
    }
}
