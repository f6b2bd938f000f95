/*
 * Sends a request to add a device linkage and turns the server's reply into a result code for the
 * caller. canStart checks the linkage before anything is sent. buildPacket packs its devID,
 * devStatus and sceneID with operation 0 and linkage ID 0. onMessage hands type-23 replies to
 * parseResult, which maps the state at byte 16 to a code given to failWith, while onSuccess calls
 * the callback with no data.
 */
package com.brirolor.areasdk.request;

import android.util.Log;

import com.brirolor.areasdk.message.CommandBuilder;
import com.brirolor.areasdk.message.Event;
import com.brirolor.areasdk.message.MessageListener;
import com.brirolor.areasdk.command.base.KeyNameCommandTask;
import com.brirolor.areasdk.net.UdpReceiveData;
import com.brirolor.areasdk.sdk.bean.DeviceLinkage;
import com.brirolor.areasdk.sdk.callback.AddDeviceLinkageCallBack;
import com.brirolor.areasdk.service.AreaService;
import com.brirolor.areasdk.util.ByteUtil;

/**
 * 增加联动。
 */
public class AddDeviceLinkageRequest
        extends KeyNameCommandTask implements MessageListener {
    // 回调
    private AddDeviceLinkageCallBack callback;
    // 设备联动信息
    private final DeviceLinkage linkage;
    //用户名
    private final String userName;
    // sessionKey
    private final String sessionKey;

    /**
     * 新增一个联动
     *
     * @param areaService
     * @param serverIPAddress
     * @param serverUdpPort
     * @param userName
     * @param sessionKey
     * @param linkage
     * @param timeout
     * @param callBack
     */
    public AddDeviceLinkageRequest(AreaService areaService,
                                   String serverIPAddress,
                                   int serverUdpPort,
                                   String userName,
                                   String sessionKey,
                                   DeviceLinkage linkage,
                                   long timeout,
                                   AddDeviceLinkageCallBack callBack) {
        //继承父类
        super(areaService, serverIPAddress, serverUdpPort, timeout, callBack);
        this.userName = userName;
        this.sessionKey = sessionKey;
        // 要增加的联动
        this.linkage = linkage;
        // The callback is stored with its own type so that canStart and onSuccess can call its
        // methods directly.
        this.callback = callBack;
    }

    /**
     * 解析增加联动的返回结果
     * @param content
     */
    private synchronized void parseResult(byte[] content) {
        // The reply state is the int starting at byte offset 16 of the payload.
        int state = ByteUtil.readIntAt(content, 16);
        switch (state) {
            case -1:
                failWith(-2);
                break;
            // For an add, state 0 gives code 0. The edit and delete linkage requests also listen
            // for type 23, but they expect state 2 and state 4 instead.
            case 0:
                failWith(0);
                break;
            case 5:
                failWith(-5);
                break;
            default:
                // An unknown state is logged with its value and then reported as -4; for example,
                // state 3 gives -4.
                Log.e(tag, "dealData: state = " + state);
                failWith(-4);
                break;
        }
    }

    @Override
    public void onMessage(Event event) {
        switch (event.type) {
            // Only type-23 events carry this reply, and every other event type is ignored.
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

    @Override
    protected boolean canStart() {
        // With a null callback every check is skipped and true is returned. Otherwise the checks
        // stop at the first failure, each reported with code -3: a null linkage, then devID <= 0,
        // then sceneID <= 0. devStatus is not checked.
        boolean result = true;
        if (callback != null) {
            if (linkage == null) {
                result = false;
                callback.onFail(-3, "deviceLinkage cannot be null");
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
        }
        return result;
    }

    /**
     * 构建增加联动的数据包
     * @return
     */
    @Override
    public byte[] buildPacket() {
        // OP为0表示新增，联动ID传0
        return client.buildRequestWithFiveInts(sessionKey, userName, 0, 0,
                linkage.getDevID(), linkage.getDevStatus(), linkage.getSceneID());
    }


}
