/*
 * Sends a control command for one device and reports the device status the server returns.
 * buildPacket stamps the request with a fresh tag from PacketBuilder.currentTimeSuffix() and keeps
 * it in sentTag. parseResponse accepts a type-20 reply only when the tag at byte 12 equals
 * sentTag, so buildPacket must run before any reply can be matched. The status from the reply is
 * kept in a field and mapped to a result code, and onSuccess passes that status to the callback.
 */
package com.brirolor.areasdk.request;

import android.util.Log;

import com.brirolor.areasdk.message.CommandBuilder;
import com.brirolor.areasdk.message.Event;
import com.brirolor.areasdk.message.MessageListener;
import com.brirolor.areasdk.command.base.UdpCommandTask;
import com.brirolor.areasdk.net.PacketBuilder;
import com.brirolor.areasdk.net.UdpReceiveData;
import com.brirolor.areasdk.sdk.callback.ControlDeviceCallBack;
import com.brirolor.areasdk.service.AreaService;
import com.brirolor.areasdk.util.ByteUtil;

/**
 * 控制指定设备
 */
public class ControlDeviceRequest
        extends UdpCommandTask implements MessageListener {
    // 设备ID
    private final int devID;
    // 逻辑码
    private final int unitCode;
    // 返回的设备状态
    private int status;
    // 请求tag，用于匹配返回数据
    private int sentTag;
    // 属性值
    private int value;
    // 账号
    private final String userName;
    //设备名称
    private final String deviceName;
    // 回调
    private ControlDeviceCallBack callback;

    /**
     * 构得控制设备的Android网络请求实体。
     * @param areaService
     * @param serverIPAddress
     * @param serverUdpPort
     * @param deviceName
     * @param userName
     * @param devID
     * @param unitCode
     * @param value
     * @param timeout
     * @param callBack
     */
    public ControlDeviceRequest(AreaService areaService,
                                String serverIPAddress,
                                int serverUdpPort,
                                String deviceName,
                                String userName,
                                int devID,
                                int unitCode,
                                int value,
                                long timeout,
                                ControlDeviceCallBack callBack) {
        //继承父类
        super(areaService, serverIPAddress, serverUdpPort, timeout, callBack);
        this.deviceName = deviceName;
        this.userName = userName;
        this.devID = devID;
        this.unitCode = unitCode;
        this.value = value;
        this.callback = callBack;
    }

    @Override
    protected boolean canStart() {
        boolean result = true;
        // The start is rejected only when devID and unitCode are both <= 0, so a request with just
        // one positive identifier is allowed. With a null callback nothing is checked at all.
        if (callback != null && devID <= 0 && unitCode <= 0) {
            result = false;
            callback.onFail(-3, "devID or unitCode cannot <= 0");
        }
        return result;
    }

    @Override
    public byte[] buildPacket() {
        // sentTag is overwritten on every build, so replies are matched against the most recently
        // built packet. The same tag is passed for both of the last two arguments.
        sentTag = PacketBuilder.currentTimeSuffix();
        Log.d(tag, "sendUdpData: tag=" + sentTag);
        return client.buildControlDeviceRequest(userName,
                devID,
                unitCode,
                deviceName,
                                value,
                sentTag,
                sentTag);
    }

    //接收返回数据-解析
    private synchronized void parseResponse(byte[] content) {
        // Reply layout read here: the tag at offset 12, devID at 20 and status at 28.
        int replyTag = ByteUtil.readIntAt(content, 12);
        // This local devID shadows the field and is only logged.
        int devID = ByteUtil.readIntAt(content, 20);
        status = ByteUtil.readIntAt(content, 28);
        Log.d(tag, "dealRespondData: tag=" + replyTag);
        Log.d(tag, "dealRespondData: devID=" + devID);
        Log.d(tag, "dealRespondData: status=" + status);
        // A reply carrying a different tag is ignored, and no result code is reported for it.
        if (replyTag == sentTag) {
            // Status -1 maps to code -6, -2 to -7 and -3 to -2. Any other status, such as 1, maps
            // to 0 and stays in the status field for onSuccess.
            switch (status) {
                case -1:
                    failWith(-6);
                    break;
                case -2:
                    failWith(-7);
                    break;
                case -3:
                    failWith(-2);
                    break;
                default:
                    failWith(0);
                    break;
            }
        }
    }

    @Override
    public void onMessage(Event event) {
        // Only type-20 events are parsed; other types match no case and are left untouched.
        switch (event.type) {
            case 20:
                byte[] data = ((UdpReceiveData) event.getPayload()).getData();
                parseResponse(data);
                break;
        }
    }

    @Override
    public void onSuccess() {
        callback.onSuccess(status);
    }

}
