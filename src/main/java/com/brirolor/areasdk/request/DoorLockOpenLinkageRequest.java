/*
 * Links opening a door lock to a scene, either enabling or disabling that link. canStart requires
 * positive device and scene IDs and then applies the KeyNameCommandTask checks. buildPacket sends
 * enabled as 1 or 0 along with the scene. Type-42 events reach dealData, which ends the task once
 * a reply for this device arrives.
 */
package com.brirolor.areasdk.request;

import com.brirolor.areasdk.event.Event;
import com.brirolor.areasdk.command.base.KeyNameCommandTask;
import com.brirolor.areasdk.net.UdpReceiveData;
import com.brirolor.areasdk.service.AreaService;
import com.brirolor.areasdk.sdk.callback.DoorLockOpenLinkageCallBack;
import com.brirolor.areasdk.util.ByteUtil;

public class DoorLockOpenLinkageRequest extends KeyNameCommandTask {
    private DoorLockOpenLinkageCallBack callback;
    private final String accountName;
    private final int devId;
    private final boolean enabled;
    private final String serialNo;
    private final int sceneId;

    public DoorLockOpenLinkageRequest(AreaService service, String host, int port, String serialNo, String accountName, int devId, boolean enabled, int sceneId, long timeout, DoorLockOpenLinkageCallBack callback) {
        super(service, host, port, timeout, callback);
        this.accountName = accountName;
        this.serialNo = serialNo;
        this.devId = devId;
        this.enabled = enabled;
        this.sceneId = sceneId;
        this.callback = callback;
    }

    /**
     * The device ID at offset 20 must equal devId, so replies meant for other locks are left
     * unanswered. For a matching reply, status -1 becomes -2, 0 becomes 0 and any other value
     * becomes -4.
     */
    private synchronized void dealData(byte[] data) {
        if (ByteUtil.readIntAt(data, 20) == this.devId) {
            switch (ByteUtil.readIntAt(data, 24)) {
                case -1:
                    this.failWith(-2);
                    break;
                case 0:
                    this.failWith(0);
                    break;
                default:
                    this.failWith(-4);
            }
        }

    }

    @Override
    public void onResponse(Event event) {
        if (event.type == 42) {
            UdpReceiveData receiveData = (UdpReceiveData) event.getPayload();
            this.dealData(receiveData.getData());
        }

    }

    /**
     * sceneId is validated even when enabled is false, so disabling the link still needs a
     * positive scene ID when a callback is set.
     */
    @Override
    protected boolean canStart() {
        boolean result;
        boolean rejected = false;
        if (this.callback != null) {
            if (this.devId <= 0) {
                this.callback.onFail(-3, "devID cannot <= 0");
                result = rejected;
                return result;
            }

            if (this.sceneId <= 0) {
                this.callback.onFail(-3, "sceneID cannot <= 0");
                result = rejected;
                return result;
            }
        }

        result = super.canStart();
        return result;
    }

    @Override
    public byte[] buildPacket() {
        // The flag is converted to an int: true is sent as 1 and false as 0.
        return client.buildSetSceneRequestB(this.serialNo, this.accountName, this.devId, this.enabled ? 1 : 0, this.sceneId, 0);
    }

    @Override
    public void onSuccess() {
        this.callback.onSuccess();
    }
}
