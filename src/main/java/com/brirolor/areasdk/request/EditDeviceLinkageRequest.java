/*
 * Changes an existing device linkage and maps the server's type-23 reply to a result code.
 * canStart checks the linkage ID, devID and sceneID in that order before sending. buildPacket
 * sends operation 1 with the linkage's ID, devID, devStatus and sceneID. parseResult reads the
 * state at byte 16, and onSuccess calls the callback with no data.
 */
package com.brirolor.areasdk.request;

import android.util.Log;

import com.brirolor.areasdk.message.CommandBuilder;
import com.brirolor.areasdk.message.Event;
import com.brirolor.areasdk.message.MessageListener;
import com.brirolor.areasdk.command.base.KeyNameCommandTask;
import com.brirolor.areasdk.net.UdpReceiveData;
import com.brirolor.areasdk.sdk.bean.DeviceLinkage;
import com.brirolor.areasdk.sdk.callback.EditDeviceLinkageCallBack;
import com.brirolor.areasdk.service.AreaService;
import com.brirolor.areasdk.util.ByteUtil;

/**
 * 修改联动。
 */
public class EditDeviceLinkageRequest
        extends KeyNameCommandTask implements MessageListener {
    // 设备联动信息
    private final DeviceLinkage linkage;
    // 回调
    private EditDeviceLinkageCallBack callback;
    // 用户名
    private final String userName;
    // sessionKey
    private final String sessionKey;

    /**
     * 构得修改设备联动的Android网络请求实体。
     * @param areaService
     * @param serverIPAddress
     * @param serverUdpPort
     * @param userName
     * @param sessionKey
     * @param linkage
     * @param timeout
     * @param callBack
     */
    public EditDeviceLinkageRequest(AreaService areaService,
                                    String serverIPAddress,
                                    int serverUdpPort,
                                    String userName,
                                    String sessionKey,
                                    DeviceLinkage linkage,
                                    long timeout,
                                    EditDeviceLinkageCallBack callBack) {
        //继承父类
        super(areaService, serverIPAddress, serverUdpPort, timeout, callBack);
        this.userName = userName;
        this.sessionKey = sessionKey;
        //即将被修改的联动
        this.linkage = linkage;
        this.callback = callBack;
    }

    /**
     * 解析修改联动的返回结果
     * @param content
     */
    private synchronized void parseResult(byte[] content) {

        // State 2 maps to code 0 and -1 maps to -2. Any other state is logged and maps to -4, so
        // the add-style state 0 gives -4 here.
        int state = ByteUtil.readIntAt(content, 16);
        switch (state) {
            case 2:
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
        // Only the first failed check is reported, each with code -3, in this order: null linkage,
        // linkage ID <= 0, devID <= 0, then sceneID <= 0. devStatus is not checked. With a null
        // callback none of this runs and true is returned.
        boolean result = true;
        if (callback != null) {
            if (linkage != null) {
                int linkageID = linkage.getLinkageID();
                if (linkageID <= 0) {
                    result = false;
                    callback.onFail(-3, "deviceLinkageID must > 0");
                } else {
                    int devID = linkage.getDevID();
                    if (devID <= 0) {
                        result = false;
                        callback.onFail(-3, "deviceLinkage's devID must > 0");
                    } else {
                        int sceneID = linkage.getSceneID();
                        if (sceneID <= 0) {
                            result = false;
                            callback.onFail(-3, "deviceLinkage's sceneID must > 0");
                        }
                    }
                }
            } else {
                result = false;
                callback.onFail(-3, "deviceLinkage cannot be null");
            }
        }
        return result;
    }

    /**
     * 构建修改联动的数据包
     * @return
     */
    @Override
    public byte[] buildPacket() {
        // OP为1表示修改
        return client.buildRequestWithFiveInts(sessionKey, userName, 1,
                linkage.getLinkageID(), linkage.getDevID(),
                linkage.getDevStatus(), linkage.getSceneID());
    }

    @Override
    public void onMessage(Event event) {
        switch (event.type) {
            // The add and delete linkage requests handle this event type as well; only the
            // expected state differs.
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
