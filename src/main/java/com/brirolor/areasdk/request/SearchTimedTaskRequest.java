/*
 * Fetches the timed tasks and hands them to the callback as TimedTask objects. buildPacket sends
 * userName and charsetName through buildRequestWithStringB. onMessage passes type-5 replies to
 * parseTasks, which reads a count and then 64-byte records, decoding the names with the given
 * charset. onSuccess delivers the tasks list.
 */
package com.brirolor.areasdk.request;

import com.brirolor.areasdk.message.CommandBuilder;
import com.brirolor.areasdk.message.Event;
import com.brirolor.areasdk.command.base.UdpCommandTask;
import com.brirolor.areasdk.net.UdpReceiveData;
import com.brirolor.areasdk.sdk.bean.TimedTask;
import com.brirolor.areasdk.sdk.callback.SearchTimedTaskCallBack;
import com.brirolor.areasdk.service.AreaService;
import com.brirolor.areasdk.util.ByteUtil;
import com.brirolor.areasdk.util.EncodingUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class SearchTimedTaskRequest extends UdpCommandTask {
    // 回调
    private SearchTimedTaskCallBack callback;
    //定时任务列表
    private List<TimedTask> tasks = new ArrayList<>();
    //用户名
    private final String userName;
    // 编码方式
    private final String charsetName;

    public SearchTimedTaskRequest(AreaService areaService,
                                  String serverIPAddress,
                                  int serverUdpPort,
                                  String charsetName,
                                  String userName,
                                  long timeout,
                                  SearchTimedTaskCallBack callBack) {
        super(areaService, serverIPAddress, serverUdpPort, timeout, callBack);
        this.charsetName = charsetName;
        this.userName = userName;
        this.callback = callBack;
    }

    @Override
    public byte[] buildPacket() {
            return client.buildRequestWithStringB(userName, charsetName);
    }

    /**
     * 解析定时任务列表，每个任务占64字节
     * @param content
     */
    private synchronized void parseTasks(byte[] content) {
        // The count is at offset 16. A count of -1 maps to code -2 and any other negative to -4;
        // zero or more reads the records and then reports 0.
        int tasksCount = ByteUtil.readIntAt(content, 16);
        if (tasksCount == -1) {
            failWith(-2);
        } else if (tasksCount < 0) {
            failWith(-4);
        } else {
            // Record i runs from 20 + 64*i to 83 + 64*i and holds, in order: taskID, a 36-byte
            // name, status, h, m, s, one cyclic byte at 76 + 64*i and sceneId at 80 + 64*i. The
            // bound 84 + 64*i <= length keeps it in range, so a 148-byte reply yields at most 2
            // tasks.
            for (int i = 0; i < tasksCount && 16 + 68 + i * 64 <= content.length; i++) {
                TimedTask timedTask = new TimedTask();
                int taskID = ByteUtil.readIntAt(content, 16 + 4 + i * 64);
                String taskName = null;
                try {
                    taskName = new String(content,
                            16 + 8 + i * 64,
                            36,
                            EncodingUtil.detectCharset(charsetName)).trim();
                } catch (UnsupportedEncodingException e) {
                    // An unsupported charset leaves taskName null, but the rest of the task is
                    // still read.
                    e.printStackTrace();
                }
                int taskStatus = ByteUtil.readIntAt(content, 16 + 44 + i * 64);
                int h = ByteUtil.readIntAt(content, 16 + 48 + i * 64);
                // A task whose h is -1 is skipped entirely and never added to the list.
                if (h != -1) {
                    int m = ByteUtil.readIntAt(content, 16 + 52 + i * 64);
                    int s = ByteUtil.readIntAt(content, 16 + 56 + i * 64);
                    // Only the single byte at 76 + 64*i is converted to a binary string.
                    String cyclicStr = ByteUtil.toBinaryString(content[16 + 60 + i * 64]);
                    int sceneId = ByteUtil.readIntAt(content, 16 + 64 + i * 64);

                    timedTask.setTaskId(taskID);
                    timedTask.setTaskName(taskName);
                    timedTask.setStatus(taskStatus);
                    timedTask.setH(h);
                    timedTask.setM(m);
                    timedTask.setS(s);
                    // The last character of the binary string is dropped before the value is
                    // stored as cyclic.
                    timedTask.setCyclic(cyclicStr.substring(0, cyclicStr.length() - 1));
                    timedTask.setSceneID(sceneId);
                    // Tasks are appended, and this method never clears the list between replies.
                    tasks.add(timedTask);
                }
            }
            failWith(0);
        }
    }

    @Override
    public void onMessage(Event event) {
        switch (event.type) {
            case 5:
                byte[] data = ((UdpReceiveData) event.getPayload()).getData();
                parseTasks(data);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess() {
        callback.onSuccess(tasks);
    }

}
