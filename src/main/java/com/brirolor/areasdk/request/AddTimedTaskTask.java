/*
 * Adds a timed task on the device and turns the device's reply into a result. canStart checks the
 * TimedTask before anything is sent. buildPacket encodes the task through
 * client.buildScheduleRequest. onMessage passes replies with event code 12 to handleResponse,
 * which maps the code at offset 16 onto failWith. All the validation sits inside a callback check,
 * so without a callback every task is allowed to start.
 */
package com.brirolor.areasdk.request;

import com.brirolor.areasdk.event.Event;
import com.brirolor.areasdk.event.MessageListener;
import com.brirolor.areasdk.command.base.KeyNameCommandTask;
import com.brirolor.areasdk.net.UdpReceiveData;
import com.brirolor.areasdk.sdk.bean.TimedTask;
import com.brirolor.areasdk.sdk.callback.AddTimedTaskCallBack;
import com.brirolor.areasdk.service.AreaService;
import com.brirolor.areasdk.util.ByteUtil;

public class AddTimedTaskTask extends KeyNameCommandTask implements MessageListener {
    private final String encoding;
    private final String accountName;
    private final TimedTask timedTask;
    private AddTimedTaskCallBack callback;

    public AddTimedTaskTask(AreaService areaService, String tag, int pt, String encoding, String accountName, TimedTask timedTask, long timeout, AddTimedTaskCallBack callback) {
        super(areaService, tag, pt, timeout, callback);
        this.encoding = encoding;
        this.accountName = accountName;
        this.timedTask = timedTask;
        this.callback = callback;
    }

    // result code sits at offset 16 of the response
    private synchronized void handleResponse(byte[] receiveData) {
        // Mapping: -1 passes -2 to failWith, 0 passes 0, and 1 passes -4. Any other value makes no
        // call and leaves the task as it was.
        int b = ByteUtil.readIntAt(receiveData, 16);
        if (b == -1) {
            failWith(-2);
        } else if (b == 0) {
            failWith(0);
        } else if (b == 1) {
            failWith(-4);
        }
    }

    @Override
    public void onMessage(Event event) {
        // Only event code 12 is handled here, and EditTimedTaskTask and DeleteTimedTaskTask listen
        // on the same code.
        if (event.code == 12) {
            byte[] receiveData = ((UdpReceiveData) event.getPayload()).getData();
            handleResponse(receiveData);
        }
    }

    @Override
    protected boolean canStart() {
        if (callback != null) {
            // The checks run in a fixed order and stop at the first failure: a null task gives -3,
            // then the name byte length gives -16, then the cyclic length gives -3, then the scene
            // id gives -3.
            if (timedTask == null) {
                callback.onFail(-3, "timedTask cannot be null");
                return false;
            }

            String sceneName = timedTask.getTaskName();
            String cyclic = timedTask.getCyclic();
            int sceneID = timedTask.getSceneID();

            if (!checkKeyName(encoding, sceneName)) {
                callback.onFail(-16, "taskName's bytes length must > 0 and <= " + maxKeyNameBytes);
                return false;
            }
            // Only the length is checked here, not which characters the string holds.
            if (cyclic == null || cyclic.length() != 7) {
                callback.onFail(-3, "cyclic.length must be 7");
                return false;
            }
            if (sceneID <= 0) {
                callback.onFail(-3, "sceneID cannot <= 0");
                return false;
            }
        }
        return true;
    }

    @Override
    public byte[] buildPacket() {
        // Bytes 1 to 3 stay zero, since Java zero-fills new arrays.
        byte[] cyc = new byte[4];
        // the 7-character cyclic string plus a trailing "0" is packed into the first byte
        cyc[0] = ByteUtil.parseBinaryByte(timedTask.getCyclic() + "0");

        // Here both the task id and the fourth argument are 0. EditTimedTaskTask sends the task's
        // own id with 1, and DeleteTimedTaskTask sends 2.
        return client.buildScheduleRequest(
                accountName,
                0,
                timedTask.getTaskName(),
                0,
                timedTask.getStatus(),
                timedTask.getH(),
                timedTask.getM(),
                timedTask.getS(),
                cyc,
                timedTask.getSceneID(),
                encoding
        );
    }

    @Override
    protected int getLengthLimit() {
        // This task returns 36 as its length limit, the same value EditTimedTaskTask returns.
        return 36;
    }

    @Override
    public void onSuccess() {
        callback.onSuccess();
    }
}
