/*
 * Asks the device to change an infrared key's id, name, type, position and remote id, and reports
 * the outcome through EditKeyCallBack. canStart validates the key locally before anything is sent.
 * The reply arrives as event type 28, and handleResponse maps the status int at offset 16 to a
 * task result code.
 */
package com.brirolor.areasdk.request;

import android.util.Log;

import com.brirolor.areasdk.event.Event;
import com.brirolor.areasdk.event.MessageListener;
import com.brirolor.areasdk.command.base.KeyNameCommandTask;
import com.brirolor.areasdk.net.UdpReceiveData;
import com.brirolor.areasdk.sdk.bean.InfraredKey;
import com.brirolor.areasdk.sdk.callback.EditKeyCallBack;
import com.brirolor.areasdk.service.AreaService;
import com.brirolor.areasdk.util.ByteUtil;

/**
 * 修改红外按键
 */
public class EditKeyTask extends KeyNameCommandTask implements MessageListener {
    private EditKeyCallBack editKeyCallBack;

    private final String deviceId;
    private final String password;
    private final InfraredKey infraredKey;

    public EditKeyTask(AreaService sdk, String host, int port, String deviceId, String password,
                       InfraredKey infraredKey, long timeout, EditKeyCallBack callBack) {
        super(sdk, host, port, timeout, callBack);
        this.deviceId = deviceId;
        this.password = password;
        this.infraredKey = infraredKey;
        this.editKeyCallBack = callBack;
    }

    @Override
    public void onMessage(Event event) {
        switch (event.type) {
            // Only type 28 events are handled; others are ignored, which leaves the timeout to end
            // the task.
            case 28:
                UdpReceiveData data = (UdpReceiveData) event.getContent();
                byte[] dataBytes = data.getData();
                handleResponse(dataBytes);
                break;
        }
    }

    @Override
    protected boolean canStart() {
        // The checks run only when a callback is present; with a null callback the key is sent
        // unchecked. A failed check reports through onFail at once, and start returns before
        // registering or sending.
        if (editKeyCallBack != null) {

            if (infraredKey.getKeyID() <= 0) {
                editKeyCallBack.onFail(-3, "keyID cannot <= 0");
                return false;
            }

            if (!checkKeyName(deviceId, infraredKey.getKeyName())) {
                // maxKeyNameBytes here is the limit that the check just above used.
                String msg = "keyName's bytes length must > 0 and <= " + maxKeyNameBytes;
                editKeyCallBack.onFail(-16, msg);
                return false;
            }
        }
        return true;
    }

    @Override
    public byte[] buildPacket() {
        // The 5 matches the status value that handleResponse treats as success.
        return client.buildRequestWithStringAndInts(deviceId, password, 5, infraredKey.getKeyID(),
                infraredKey.getKeyName(), infraredKey.getKeyType(), infraredKey.getX(), infraredKey.getY(),infraredKey.getRemoteID());
    }

    /**
     * 修改红外按键回调
     */
    private synchronized void handleResponse(byte[] dataBytes) {
        int state = ByteUtil.readIntAt(dataBytes, 16);
        switch (state) {
            // Status -1 becomes -2 (password err), 5 becomes 0 and so onSuccess, and any other
            // value becomes -4 (other err).
            case -1:
                failWith(-2);
                break;
            case 5:
                failWith(0);
                break;
            default:
                Log.e(tag, "dealData: state = " + state);
                failWith(-4);
        }
    }

    @Override
    public void onSuccess() {
        editKeyCallBack.onSuccess();
    }
}
