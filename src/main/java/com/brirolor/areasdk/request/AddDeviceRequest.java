/*
 * Turns a device description pushed by the server into a Device and delivers it through
 * AddDeviceCallBack. onMessage forwards type-7 payloads to parseDevice, which fills the device
 * field and then calls finish(0, false). onSuccess passes that field to the callback. register and
 * unregister add this listener to MessageDispatcher and remove it, and setCallback lets a caller
 * swap the callback afterwards.
 */
package com.brirolor.areasdk.request;

import com.brirolor.areasdk.message.Event;
import com.brirolor.areasdk.message.MessageDispatcher;
import com.brirolor.areasdk.message.MessageListener;
import com.brirolor.areasdk.command.base.UdpCommandTask;
import com.brirolor.areasdk.net.UdpReceiveData;
import com.brirolor.areasdk.sdk.bean.Device;
import com.brirolor.areasdk.sdk.callback.AddDeviceCallBack;
import com.brirolor.areasdk.service.AreaService;
import com.brirolor.areasdk.util.ByteUtil;
import com.brirolor.areasdk.util.EncodingUtil;

import java.io.UnsupportedEncodingException;

/**
 * 添加一个新的设备。
 */
public class AddDeviceRequest
        extends UdpCommandTask implements MessageListener {

    // 回调
    private AddDeviceCallBack callback;
    // 设备对象
    private Device device;

    /**
     * No server address, port 0 and timeout 0. This task sends nothing, since start is empty and
     * buildPacket returns no bytes. It only handles type-7 messages once register() has run.
     */
    public AddDeviceRequest(AreaService areaService, AddDeviceCallBack callback) {
        super(areaService, null, 0, 0, callback);
        this.callback = callback;
    }

    @Override
    public void start() {
    }

    @Override
    public byte[] buildPacket() {
        return new byte[0];
    }

    private synchronized void parseDevice(byte[] content) {
        int devID;
        // A payload of 16 bytes or fewer, or one with devID <= 0, builds no device, and the device
        // field keeps whatever it held before.
        if (content.length > 16) {
            devID = ByteUtil.readIntAt(content, 16);
            if (devID > 0) {
                // Layout read here: devID at offset 16, unitCode at 20, devType at 24, a 16-byte
                // name at 28..43 and roomID at 44.
                int unitCode = ByteUtil.readIntAt(content, 20);
                int devType = ByteUtil.readIntAt(content, 24);
                String deviceName = null;
                try {
                    // If the charset is unsupported, the exception is printed and the name stays
                    // null. trim strips padding such as trailing NUL bytes, because it removes
                    // every character up to U+0020.
                    deviceName = new String(content,
                            28, 16, EncodingUtil.DEFAULT_CHARSET).trim();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                int roomID = ByteUtil.readIntAt(content, 44);
                device = new Device();
                // roomID is read as an int but stored as a short, so only its low 16 bits survive;
                // for example, 40000 becomes -25536.
                device.setRoomID((short) roomID);
                device.setName(deviceName);
                device.setDevType(devType);
                device.setDevID(devID);
                device.setUnitCode(unitCode);
            }
        }
        // finish runs whether or not a device was parsed, so onSuccess may deliver null or the
        // device from an earlier message.
        finish(0, false);
    }

    /**
     * 获取添加一个新的设备传过来的信息
     * @param event
     */
    @Override
    public void onMessage(Event event) {
        switch (event.type) {
            case 7:
                byte[] data = ((UdpReceiveData) event.getPayload()).getData();
                parseDevice(data);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess() {
        callback.onSuccess(device);
    }

    public void setCallback(AddDeviceCallBack callback) {
        // The inherited callBack field and this class's callback field are updated together so
        // that both refer to the new callback.
        this.callBack = callback;
        this.callback = callback;
    }

    /**
     * Until this runs, type-7 messages cannot reach onMessage. Pair each call with unregister() so
     * the dispatcher stops delivering to this task.
     */
    public void register() {
        MessageDispatcher.register(this);
    }

    public void unregister() {
        MessageDispatcher.unregister(this);
    }
}
