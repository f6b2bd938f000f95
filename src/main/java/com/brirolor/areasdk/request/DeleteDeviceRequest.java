/*
 * Deletes one device and maps the server's type-6 reply to a result code. canStart requires a
 * device with a positive devID or unitCode. buildPacket sends all of the device's fields with
 * operation 2 through buildAddPasswordRequest. parseResult reads the state at byte 16, and
 * onSuccess reports completion with no data.
 */
package com.brirolor.areasdk.request;

import com.brirolor.areasdk.message.CommandBuilder;
import com.brirolor.areasdk.message.Event;
import com.brirolor.areasdk.message.MessageListener;
import com.brirolor.areasdk.command.base.UdpCommandTask;
import com.brirolor.areasdk.net.UdpReceiveData;
import com.brirolor.areasdk.sdk.bean.Device;
import com.brirolor.areasdk.sdk.callback.DeleteDeviceCallBack;
import com.brirolor.areasdk.service.AreaService;
import com.brirolor.areasdk.util.ByteUtil;

/**
 * Uses the same packet builder, reply type 6 and state offset as EditDeviceRequest, but sends
 * operation 2 where the edit sends 1.
 */
public class DeleteDeviceRequest
        extends UdpCommandTask implements MessageListener {

    // 账号
    private final String userName;
    // sessionKey| 密码
    private final String sessionKey;
    // 设备对象
    private final Device device;
    // 回调
    private DeleteDeviceCallBack callback;


    /**
     * 构得删除设备的Android网络请求实体。
     * @param areaService
     * @param serverIPAddress
     * @param serverUdpPort
     * @param sessionKey
     * @param userName
     * @param device （这个变量后续需要判断devID是否有值）
     * @param timeout
     * @param callBack
     */
    public DeleteDeviceRequest(AreaService areaService,
                               String serverIPAddress,
                               int serverUdpPort,
                               String sessionKey,
                               String userName,
                               Device device,
                               long timeout,
                               DeleteDeviceCallBack callBack) {
        //继承父类
        super(areaService, serverIPAddress, serverUdpPort, timeout, callBack);
        this.sessionKey = sessionKey;
        this.userName = userName;
        this.device = device;
        this.callback = callBack;
    }

    @Override
    protected boolean canStart() {
        // With a null callback the checks are skipped. Otherwise a null device, or one whose devID
        // and unitCode are both <= 0, stops the start with code -3. One positive identifier is
        // enough; for example, devID 0 with unitCode 12 passes.
        boolean result = true;
        if (callback != null) {
            if (device == null) {
                result = false;
                callback.onFail(-3, "device cannot be null");
            } else {
                int devid = device.getDevID();
                int unitid = device.getUnitCode();
                if (devid <= 0 && unitid <= 0) {
                    result = false;
                    callback.onFail(-3, "devID or unitCode cannot <= 0");
                }
            }
        }
        return result;
    }

    @Override
    public byte[] buildPacket() {
        // device must be non-null here, because every field is read from it, and canStart rejects
        // null only when a callback was given.
        String deviceName = device.getName();
        short roomID = device.getRoomID();
        int devID = device.getDevID();
        int unitCode = device.getUnitCode();
        int devType = device.getDevType();
        // OP为2表示删除设备
        return client.buildAddPasswordRequest(userName, 2, deviceName, roomID, sessionKey, devID, unitCode, devType);
    }

    private synchronized void parseResult(byte[] content) {
        int state = ByteUtil.readIntAt(content, 16);
        // State 0 maps to code 0, 1 to -4 and -1 to -2. Any other state matches no case, so no
        // result is reported for that reply.
        switch (state) {
            case 00:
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
            // EditDeviceRequest handles type-6 replies too.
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
