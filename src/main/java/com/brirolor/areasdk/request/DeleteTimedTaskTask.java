/*
 * Deletes a timed task by its id. It sends the schedule request used by the add and edit tasks,
 * with 2 as the fourth argument. Replies with event code 12 are mapped by handleResponse: 4 passes
 * 0 to failWith, 5 passes -4, and -1 passes -2. Any other value is ignored. canStart refuses ids
 * that are not positive, but only when a callback is present.
 */
package com.brirolor.areasdk.request;

import com.brirolor.areasdk.event.Event;
import com.brirolor.areasdk.event.MessageListener;
import com.brirolor.areasdk.command.base.UdpCommandTask;
import com.brirolor.areasdk.net.UdpReceiveData;
import com.brirolor.areasdk.sdk.callback.DeleteTimedTaskCallBack;
import com.brirolor.areasdk.service.AreaService;
import com.brirolor.areasdk.util.ByteUtil;

public class DeleteTimedTaskTask extends UdpCommandTask implements MessageListener {
    private DeleteTimedTaskCallBack callback;
    private final String password;
    private final String accountName;
    private final int taskId;

    public DeleteTimedTaskTask(AreaService areaService, String tag, int pt, String password, String accountName, int taskId, long timeout, DeleteTimedTaskCallBack callback) {
        super(areaService, tag, pt, timeout, callback);
        this.password = password;
        this.accountName = accountName;
        this.taskId = taskId;
        this.callback = callback;
    }

    // result code sits at offset 16 of the response
    private synchronized void handleResponse(byte[] receiveData) {
        // These are the same result codes that DeleteSceneTask uses, not the 0 and 1 that the add
        // task reads.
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
        // This listens on event code 12, the same code the add and edit timed-task tasks use.
        if (event.code == 12) {
            byte[] receiveData = ((UdpReceiveData) event.getPayload()).getData();
            handleResponse(receiveData);
        }
    }

    @Override
    protected boolean canStart() {
        // Without a callback this check is skipped and an id of 0 is sent as is.
        if (callback != null && taskId <= 0) {
            callback.onFail(-3, "timedTaskID  cannot <= 0");
            return false;
        }
        return true;
    }

    @Override
    public byte[] buildPacket() {

        // Only the account name, the task id and the fourth argument 2 come from this task. The
        // name "1", the zero time fields, the zero-filled 4-byte cyc array and scene 0 are fixed.
        // The password goes in the last slot, where the add and edit tasks pass encoding.
        return client.buildScheduleRequest(
                accountName,
                taskId,
                "1",
                2,
                0,
                0,
                0,
                0,
                new byte[4],
                0,
                password
        );
    }


    @Override
    public void onSuccess() {
        callback.onSuccess();
    }
}
