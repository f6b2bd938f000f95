/*
 * Fetches the configured device linkages and hands them to the callback. buildPacket sends
 * sessionKey and userName through buildRequestE. onMessage passes type-22 replies to
 * parseLinkages, which reads a count and then fixed 16-byte records into the linkages list.
 * onSuccess delivers that list.
 */
package com.brirolor.areasdk.request;

import com.brirolor.areasdk.message.CommandBuilder;
import com.brirolor.areasdk.message.Event;
import com.brirolor.areasdk.command.base.UdpCommandTask;
import com.brirolor.areasdk.net.UdpReceiveData;
import com.brirolor.areasdk.sdk.bean.DeviceLinkage;
import com.brirolor.areasdk.sdk.callback.SearchDeviceLinkageCallBack;
import com.brirolor.areasdk.service.AreaService;
import com.brirolor.areasdk.util.ByteUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询联动配置信息。
 */
public class SearchDeviceLinkageRequest extends UdpCommandTask {

    // 回调
    private SearchDeviceLinkageCallBack callback;
    // 设备联动信息
    private List<DeviceLinkage> linkages = new ArrayList<>();
    // 用户名
    private final String userName;
    // sessionKey
    private final String sessionKey;

    /**
     * 查询已经设定的联动
     * @param areaService
     * @param serverIPAddress
     * @param serverUdpPort
     * @param userName
     * @param sessionKey
     * @param timeout
     * @param callBack
     */
    public SearchDeviceLinkageRequest(AreaService areaService,
                                      String serverIPAddress,
                                      int serverUdpPort,
                                      String userName,
                                      String sessionKey,
                                      long timeout,
                                      SearchDeviceLinkageCallBack callBack) {
        super(areaService, serverIPAddress, serverUdpPort, timeout, callBack);
        this.userName = userName;
        this.sessionKey = sessionKey;
        this.callback = callBack;
    }

    /**
     * 解析返回的联动列表，每个联动占16字节
     * @param content
     */
    private synchronized void parseLinkages(byte[] content) {
        //获取数量
        int linkagesCount = ByteUtil.readIntAt(content, 16);

        // A count of -1 maps to code -2, and any other negative count maps to -4. A count of zero
        // skips the loop and reports 0 with no new entries.
        if (linkagesCount == -1) {
            failWith(-2);
        } else if (linkagesCount < 0) {
            failWith(-4);
        } else {
            // Record i starts at 20 + 16*i and holds linkageID, devID, devStatus and sceneID. The
            // loop also stops once 36 + 16*i exceeds the length, so a 52-byte reply yields at most
            // 2 linkages.
            for (int i = 0; i < linkagesCount && 16 + 20 + i * 16 <= content.length; i++) {
                DeviceLinkage linkage = new DeviceLinkage();
                int linkageID = ByteUtil.readIntAt(content, 16 + 4 + i * 16);
                int devID = ByteUtil.readIntAt(content, 16 + 8 + i * 16);
                int devStatus = ByteUtil.readIntAt(content, 16 + 12 + i * 16);
                int sceneID = ByteUtil.readIntAt(content, 16 + 16 + i * 16);

                linkage.setLinkageID(linkageID);
                linkage.setDevID(devID);
                linkage.setDevStatus(devStatus);
                linkage.setSceneID(sceneID);
                // Entries are appended to the existing list, which this method does not clear.
                linkages.add(linkage);
            }
            failWith(0);
        }
    }

    @Override
    public byte[] buildPacket() {
        return client.buildRequestE(sessionKey, userName);
    }

    @Override
    public void onMessage(Event event) {
        switch (event.type) {
            case 22:
                byte[] data = ((UdpReceiveData) event.getPayload()).getData();
                parseLinkages(data);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess() {
        callback.onSuccess(linkages);
    }

}
