/*
 * Deletes one device linkage by its ID and maps the server's type-23 reply to a result code.
 * canStart rejects a non-positive linkage ID. buildPacket sends operation 2 with that ID and zeros
 * for the remaining three ints. parseResult reads the state at byte 16, and onSuccess calls the
 * callback with no data.
 */
package com.brirolor.areasdk.request;

import android.util.Log;

import com.brirolor.areasdk.message.CommandBuilder;
import com.brirolor.areasdk.message.Event;
import com.brirolor.areasdk.message.MessageListener;
import com.brirolor.areasdk.command.base.UdpCommandTask;
import com.brirolor.areasdk.net.UdpReceiveData;
import com.brirolor.areasdk.sdk.callback.DeleteDeviceLinkageCallBack;
import com.brirolor.areasdk.service.AreaService;
import com.brirolor.areasdk.util.ByteUtil;

/**
 * 删除联动。
 */
public class DeleteDeviceLinkageRequest
        extends UdpCommandTask implements MessageListener {

    private final String sessionKey;
    // 联动ID
    private final int linkageId;
    // 用户名
    private final String userName;
    // 回调
    private DeleteDeviceLinkageCallBack callback;

    /**
     * 删除设备联动的Android网络请求实体。
     * @param areaService
     * @param serverIPAddress
     * @param serverUdpPort
     * @param sessionKey
     * @param userName
     * @param linkageId
     * @param timeout
     * @param callBack
     */
    public DeleteDeviceLinkageRequest(AreaService areaService,
                                      String serverIPAddress,
                                      int serverUdpPort,
                                      String sessionKey,
                                      String userName,
                                      int linkageId,
                                      long timeout,
                                      DeleteDeviceLinkageCallBack callBack) {
        //继承父类
        super(areaService, serverIPAddress, serverUdpPort, timeout, callBack);
        this.sessionKey = sessionKey;
        this.userName = userName;
        this.linkageId = linkageId;
        this.callback = callBack;
    }

    /**
     * 解析删除联动的返回结果
     * @param content
     */
    private synchronized void parseResult(byte[] content) {
        // State 4 maps to code 0 and -1 maps to -2. Every other state is logged and maps to -4, so
        // the add-style state 0 gives -4 here.
        int state = ByteUtil.readIntAt(content, 16);
        switch (state) {
            case 4:
                failWith(0);
                break;
            case -1:
                failWith(-2);
                break;
            default:
                Log.e(tag, "dealData: state = " + state);
                failWith(-4);
                break;
        }
    }

    @Override
    protected boolean canStart() {
        // A null callback skips the check and allows the start; otherwise linkageId must be at
        // least 1.
        boolean result = true;
        if (callback != null) {
            if (linkageId <= 0) {
                result = false;
                callback.onFail(-3, "deviceLinkageID  cannot <= 0");
            }
        }
        return result;
    }

    @Override
    public byte[] buildPacket() {
        // OP为2表示删除
        return client.buildRequestWithFiveInts(userName, sessionKey, 2, linkageId,
                0, 0, 0);
    }

    @Override
    public void onMessage(Event event) {
        switch (event.type) {
            // The add and edit linkage requests handle this same event type; only the expected
            // state value differs.
            case 23:
                byte[] data = ((UdpReceiveData) event.getPayload()).getData();
                parseResult(data);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess() {
        callback.onSuccess();
    }

}
