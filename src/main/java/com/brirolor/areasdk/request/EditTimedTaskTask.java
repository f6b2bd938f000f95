/*
 * Changes an existing timed task. canStart applies the same checks as the add task. buildPacket
 * sends the schedule request with the task's own id and 1 as the fourth argument. Replies with
 * event code 12 go to handleResponse, which accepts both the 0/1 and the 2/3 result pairs. Without
 * a callback no validation runs and the task always starts.
 */
package com.brirolor.areasdk.request;

import com.brirolor.areasdk.event.Event;
import com.brirolor.areasdk.event.MessageListener;
import com.brirolor.areasdk.command.base.KeyNameCommandTask;
import com.brirolor.areasdk.net.UdpReceiveData;
import com.brirolor.areasdk.sdk.bean.TimedTask;
import com.brirolor.areasdk.sdk.callback.EditTimedTaskCallBack;
import com.brirolor.areasdk.service.AreaService;
import com.brirolor.areasdk.util.ByteUtil;

public class EditTimedTaskTask extends KeyNameCommandTask implements MessageListener {
    private final String encoding;
    private final String accountName;
    private final TimedTask timedTask;
    private EditTimedTaskCallBack callback;

    public EditTimedTaskTask(AreaService areaService, String tag, int pt, String encoding, String accountName, TimedTask timedTask, long timeout, EditTimedTaskCallBack callback) {
        super(areaService, tag, pt, timeout, callback);
        this.encoding = encoding;
        this.accountName = accountName;
        this.timedTask = timedTask;
        this.callback = callback;
    }

    // result code sits at offset 16 of the response
    private synchronized void handleResponse(byte[] receiveData) {
        // Both result pairs are accepted: 0 and 2 pass 0 to failWith, 1 and 3 pass -4, and -1
        // passes -2. Anything else is ignored.
        int b = ByteUtil.readIntAt(receiveData, 16);
        if (b == -1) {
            failWith(-2);
        } else if (b == 0) {
            failWith(0);
        } else if (b == 1) {
            failWith(-4);
        } else if (b == 2) {
            failWith(0);
        } else if (b == 3) {
            failWith(-4);
        }
    }

    @Override
    public void onMessage(Event event) {
        if (event.code == 12) {
            byte[] receiveData = ((UdpReceiveData) event.getPayload()).getData();
            handleResponse(receiveData);
        }
    }

    @Override
    protected boolean canStart() {
        if (callback != null) {
            // The checks stop at the first failure: a null task gives -3, then the name byte
            // length gives -16, then the cyclic length gives -3, then the scene id gives -3.
            if (timedTask == null) {
                callback.onFail(-3, "timedTask cannot be null");
                return false;
            }

            String cyclic = timedTask.getCyclic();
            int sceneID = timedTask.getSceneID();
            String sceneName = timedTask.getTaskName();


            if (!checkKeyName(encoding, sceneName)) {
                callback.onFail(-16, "taskName's bytes length must > 0 and <= " + maxKeyNameBytes);
                return false;
            }
            // Only the length is checked, not which characters the string holds.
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
        // Bytes 1 to 3 stay zero because Java zero-fills new arrays.
        byte[] cyc = new byte[4];
        // the 7-character cyclic string plus a trailing "0" is packed into the first byte
        cyc[0] = ByteUtil.parseBinaryByte(timedTask.getCyclic() + "0");
        // Unlike the add task, this sends the task's own id and 1. For example, a cyclic of
        // "0000011" goes into cyc[0] as "00000110".
        return client.buildScheduleRequest(
                accountName,
                timedTask.getTaskId(),
                timedTask.getTaskName(),
                1,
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
        // This returns the same 36 as AddTimedTaskTask.
        return 36;
    }

    @Override
    public void onSuccess() {
        callback.onSuccess();
    }
}
