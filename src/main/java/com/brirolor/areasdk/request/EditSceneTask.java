/*
 * Renames a scene. canStart checks the Scene. buildPacket sends an edit-name request with 1 as the
 * third argument, where DeleteSceneTask uses 2. Replies with event code 11 go to handleResponse: 2
 * passes 0 to failWith, 3 passes -4, and -1 passes -2. The checks only run when a callback is
 * present.
 */
package com.brirolor.areasdk.request;

import com.brirolor.areasdk.event.Event;
import com.brirolor.areasdk.event.MessageListener;
import com.brirolor.areasdk.command.base.KeyNameCommandTask;
import com.brirolor.areasdk.net.UdpReceiveData;
import com.brirolor.areasdk.sdk.bean.Scene;
import com.brirolor.areasdk.sdk.callback.EditSceneCallBack;
import com.brirolor.areasdk.service.AreaService;
import com.brirolor.areasdk.util.ByteUtil;

public class EditSceneTask extends KeyNameCommandTask implements MessageListener {
    private EditSceneCallBack callback;
    private final String accountName;
    private final String password;
    private final Scene scene;

    public EditSceneTask(AreaService areaService, String tag, int pt, String accountName, String password, Scene scene, long timeout, EditSceneCallBack callback) {
        super(areaService, tag, pt, timeout, callback);
        this.accountName = accountName;
        this.password = password;
        this.scene = scene;
        this.callback = callback;
    }

    // result code sits at offset 16 of the response
    private synchronized void handleResponse(byte[] receiveData) {
        // The edit results use 2 and 3, while the delete task listening on the same event code
        // uses 4 and 5. Other values are ignored.
        int b = ByteUtil.readIntAt(receiveData, 16);
        if (b == -1) {
            failWith(-2);
        } else if (b == 2) {
            failWith(0);
        } else if (b == 3) {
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
        if (callback != null) {
            // The checks stop at the first failure: a null scene gives -3, then the scene id gives
            // -3, then the name byte length gives -16. Unlike the timed-task tasks, the id is
            // checked before the name.
            if (scene == null) {
                callback.onFail(-3, "room cannot be null");
                return false;
            }
            String sceneName = scene.getName();
            int sceneID = scene.getSceneID();
            if (sceneID <= 0) {
                callback.onFail(-3, "sceneID cannot <= 0");
                return false;
            }
            // The name check gets accountName as its first argument, where the timed-task tasks
            // pass encoding.
            if (!checkKeyName(accountName, sceneName)) {
                callback.onFail(-16, "sceneName's bytes length must > 0 and <= " + maxKeyNameBytes);
                return false;
            }
        }
        return true;
    }

    @Override
    public byte[] buildPacket() {
        // This passes 1 where DeleteSceneTask passes 2, together with the scene's own id and name.
        return client.buildEditNameRequest(accountName, password, 1, scene.getSceneID(), scene.getName());
    }

    @Override
    public void onSuccess() {
        callback.onSuccess();
    }
}
