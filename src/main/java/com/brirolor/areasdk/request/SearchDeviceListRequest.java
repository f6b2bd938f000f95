/*
 * Fetches the device list, which the server may split over several type-2 reply packages, and
 * hands the combined list to the callback. Each package carries its total count and its 1-based
 * index. parseDevices decodes the package's 32-byte device records into devices and marks the
 * index through the inherited received-package helpers. failWith(0) is called only once
 * isAllReceived() is true, and onSuccess then delivers the list. The charset given at construction
 * is sent in the request and also used to decode device names.
 */
package com.brirolor.areasdk.request;

import com.brirolor.areasdk.message.CommandBuilder;
import com.brirolor.areasdk.message.Event;
import com.brirolor.areasdk.command.base.UdpCommandTask;
import com.brirolor.areasdk.net.UdpReceiveData;
import com.brirolor.areasdk.sdk.bean.Device;
import com.brirolor.areasdk.sdk.callback.SearchDeviceListCallBack;
import com.brirolor.areasdk.service.AreaService;
import com.brirolor.areasdk.util.ByteUtil;
import com.brirolor.areasdk.util.EncodingUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取智联枢纽的设备列表信息。
 */
public class SearchDeviceListRequest
        extends UdpCommandTask {

    // 回调
    private SearchDeviceListCallBack callback;
    // 设备列表
    private List<Device> devices = new ArrayList<>();
    // 用户标识
    private final String sessionKey;
    // 设备名称的编码方式
    private final String charsetName;

    /**
     * 获取指定智联枢纽中设备列表的Android网络请求实体。
     * @param areaService
     * @param serverIPAddress           服务器ip
     * @param serverUdpPort             服务器端口号
     * @param charsetName               设备名称的编码
     * @param sessionKey                用户标识
     * @param timeout                   超时时间
     * @param callBack                  回调
     */
    public SearchDeviceListRequest(AreaService areaService,
                                   String serverIPAddress,
                                   int serverUdpPort,
                                   String charsetName,
                                   String sessionKey,
                                   long timeout,
                                   SearchDeviceListCallBack callBack) {
        super(areaService, serverIPAddress, serverUdpPort, timeout, callBack);
        this.charsetName = charsetName;
        this.sessionKey = sessionKey;
        this.callback = callBack;
    }

    private synchronized void parseDevices(byte[] content) {
        // content[20..21]：包总数
        short packageCount = ByteUtil.toShort(content[20], content[21]);
        // content[22..23]：当前包序号
        short packageIndex = ByteUtil.toShort(content[22], content[23]);
        // A package whose index is 0, negative or above the total is ignored; for example, index 3
        // of 2 is dropped.
        if (packageCount >= packageIndex && packageIndex >= 1) {
            // 本包中的设备数量
            int deviceCount = ByteUtil.readIntAt(content, 24);
            // A negative device count maps to code -4, and that package is not marked.
            if (deviceCount < 0) {
                failWith(-4);
            } else {
                // initReceived gets the total on every accepted package, before this package is
                // marked.
                initReceived(packageCount);
                //第一个包到达时清空旧列表
                if (packageIndex == 1 && !hasAnyReceived() && devices != null) {
                    // The list is reset only when package 1 arrives while hasAnyReceived() is
                    // false. A package 1 that arrives after other packages therefore keeps the
                    // devices already added.
                    devices.clear();
                }
                //每个设备占32字节
                for (int i = 0; i < deviceCount && 4 + 32 + 24 + i * 32 <= content.length; i++) {
                    int index = i;
                    // Record i spans bytes 28 + 32*i to 59 + 32*i and holds, in order: devID,
                    // unitCode, devType (read at this index), a 16-byte name at 40 + 32*i, and the
                    // roomID and status shorts at 56 + 32*i and 58 + 32*i. The loop bound 60 +
                    // 32*i <= length keeps the whole record inside the payload. For i = 1, devType
                    // is read at 68.
                    index = index * 32 + 36;
                    try {
                        int devType = ByteUtil.readIntAt(content, index);
                        Device device = new Device();
                        device.setDevID(ByteUtil.readIntAt(content, 28 + i * 32));
                        device.setUnitCode(ByteUtil.readIntAt(content, 32 + i * 32));
                        device.setDevType(devType);

                        String charset = charsetName;
                        // The charset is resolved again through detectCharset for each device.
                        charset = EncodingUtil.detectCharset(charset);
                        String name = new String(content, 4 + 32 + 4 + i * 32, 16, charset).trim();
                        device.setName(name);
                        device.setRoomID(ByteUtil.toShort(content[4 + 32 + 20 + i * 32], content[4 + 32 + 21 + i * 32]));
                        //设备在线状态
                        device.setStatus(ByteUtil.toShort(content[4 + 32 + 22 + i * 32], content[4 + 32 + 23 + i * 32]));
                        devices.add(device);
                    } catch (Exception e) {
                        // A failure while decoding one device, such as an unsupported charset,
                        // skips only that device and leaves the rest of the package to be read.
                        e.printStackTrace();
                    }
                }

                // The package is marked even when some of its devices failed to decode.
                markReceived(packageIndex);

                // No result is reported until every package has been marked.
                if (isAllReceived()) {
                    failWith(0);
                }
            }
        }
    }

    @Override
    public void onMessage(Event event) {
        switch (event.type) {
            case 2:
                byte[] data = ((UdpReceiveData) event.getPayload()).getData();
                parseDevices(data);
                break;
            default:break;
        }
    }

    @Override
    public void onSuccess() {
        callback.onSuccess(devices);
    }

    @Override
    public byte[] buildPacket() {
        return client.buildGetDevicesRequest(sessionKey, 0, charsetName);
    }
}
