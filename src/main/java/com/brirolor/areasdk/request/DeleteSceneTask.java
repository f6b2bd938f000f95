/*
 * Deletes a scene by its id. canStart rejects ids that are not positive. buildPacket sends an
 * edit-name request with 2 as the third argument. Replies with event code 11 go to handleResponse:
 * 4 passes 0 to failWith, 5 passes -4, and -1 passes -2.
 */
package com.brirolor.areasdk.request;

import com.brirolor.areasdk.event.Event;
import com.brirolor.areasdk.event.MessageListener;
import com.brirolor.areasdk.command.base.UdpCommandTask;
import com.brirolor.areasdk.net.UdpReceiveData;
import com.brirolor.areasdk.sdk.callback.DeleteSceneCallBack;
import com.brirolor.areasdk.service.AreaService;
import com.brirolor.areasdk.util.ByteUtil;

public class DeleteSceneTask extends UdpCommandTask implements MessageListener {
    private DeleteSceneCallBack callback;
    private final String accountName;
    private final String password;
    private final int sceneId;

    public DeleteSceneTask(AreaService areaService, String tag, int pt, String accountName, String password, int sceneId, long timeout, DeleteSceneCallBack callback) {
        super(areaService, tag, pt, timeout, callback);
        this.accountName = accountName;
        this.password = password;
        this.sceneId = sceneId;
        this.callback = callback;
    }

    // result code sits at offset 16 of the response
    private synchronized void handleResponse(byte[] receiveData) {
        // Any value other than -1, 4 or 5 is ignored and leaves the task unchanged.
        int b = ByteUtil.readIntAt(receiveData, 16);
        if (b == -1) {
            failWith(-2);
        } else if (b == 4) {
            failWith(0);
        } else if (b == 5) {
            failWith(-4);
        }
    }

    @Override
    public void onMessage(Event event) {
        if (event.code == 11) {
            byte[] receiveData = ((UdpReceiveData) event.getPayload()).getData();
            handleResponse(receiveData);
        }
    }

    @Override
    protected boolean canStart() {
        // Without a callback the check is skipped, so even an id of 0 starts.
        if (callback != null && sceneId <= 0) {
            callback.onFail(-3, "sceneID  cannot <= 0");
            return false;
        }
        return true;
    }

    @Override
    public byte[] buildPacket() {
        // This shares buildEditNameRequest with EditSceneTask, which passes 1 and the scene's real
        // name. Here the third argument is 2 and the name is the fixed string "1".
        return client.buildEditNameRequest(accountName, password, 2, sceneId, "1");
    }

    @Override
    public void onSuccess() {
        callback.onSuccess();
    }
}
