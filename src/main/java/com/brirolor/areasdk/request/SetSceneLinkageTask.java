/*
 * Replaces the linkages of one scene. buildPackets splits the list into pages of at most ten, each
 * built by buildPage with the page total and its 1-based index. An empty or null list becomes a
 * single reset request instead. Replies with event code 14 go to handleResponse: 0 passes 0 to
 * failWith, 1 passes -9, and -1 passes -2. canStart refuses scene ids that are not positive when a
 * callback is present.
 */
package com.brirolor.areasdk.request;

import com.brirolor.areasdk.event.Event;
import com.brirolor.areasdk.event.MessageListener;
import com.brirolor.areasdk.command.base.UdpCommandTask;
import com.brirolor.areasdk.net.UdpReceiveData;
import com.brirolor.areasdk.sdk.bean.SceneLinkage;
import com.brirolor.areasdk.sdk.callback.SetSceneLinkageCallBack;
import com.brirolor.areasdk.service.AreaService;
import com.brirolor.areasdk.util.ByteUtil;

import java.util.ArrayList;
import java.util.List;

public class SetSceneLinkageTask extends UdpCommandTask implements MessageListener {
    /**
     * This is the most linkages put into one page.
     */
    private final int pageSize = 10;
    private final String accountName;
    private final List<SceneLinkage> linkages;
    private final int sceneId;
    private SetSceneLinkageCallBack callback;

    public SetSceneLinkageTask(AreaService areaService, String tag, int pt, String accountName, int sceneId, List<SceneLinkage> linkages, long timeout, SetSceneLinkageCallBack callback) {
        super(areaService, tag, pt, timeout, callback);
        this.sceneId = sceneId;
        this.accountName = accountName;
        this.linkages = linkages;
        this.callback = callback;
    }

    // result code sits at offset 16 of the response
    private synchronized void handleResponse(byte[] receiveData) {
        // One reply decides the outcome, however many pages were sent. Values other than -1, 0 and
        // 1 are ignored.
        int b = ByteUtil.readIntAt(receiveData, 16);
        if (b == -1) {
            failWith(-2);
        } else if (b == 0) {
            failWith(0);
        } else if (b == 1) {
            failWith(-9);
        }
    }

    private byte[] buildPage(int packetCnt, int packetIdx, List<SceneLinkage> linkages) {
        // Each page repeats the account name and scene id alongside its own slice of linkages.
        return client.buildSetSceneRequest(accountName, packetCnt, packetIdx, sceneId, linkages);

    }

    @Override
    public void onMessage(Event event) {
        if (event.code == 14) {
            byte[] receiveData = ((UdpReceiveData) event.getPayload()).getData();
            handleResponse(receiveData);
        }
    }

    @Override
    protected boolean canStart() {
        // Without a callback this check is skipped.
        if (callback != null && sceneId <= 0) {
            callback.onFail(-3, "sceneID cannot <= 0");
            return false;
        }
        return true;
    }

    @Override
    protected byte[] buildPacket() {
        // This returns null; all of this task's request bytes are built in buildPackets.
        return null;
    }

    @Override
    public void onSuccess() {
        callback.onSuccess();
    }

    // splits the linkages into pages of pageSize; an empty list sends a clear command instead
    @Override
    protected List<byte[]> buildPackets() {
        List<byte[]> packets = new ArrayList<>();
        // A null or empty list yields exactly one reset packet for the scene.
        if (linkages == null || linkages.size() == 0) {
            packets.add(client.buildResetRequest(accountName, sceneId));
            return packets;
        }
        List<SceneLinkage> sublist;
        // This is ceiling division: 23 linkages give 2 here, then 3 after the remainder check,
        // while exactly 20 give 2.
        int packetCnt = linkages.size() / pageSize;
        if (linkages.size() % pageSize != 0) {
            ++packetCnt;
        }
        for (int i = 1; i < packetCnt + 1; i++) {
            sublist = new ArrayList<>();
            // Page i covers indices (i-1)*10 to i*10-1. The bound check trims the last page, so
            // with 23 linkages page 3 holds indices 20 to 22.
            for (int j = (i - 1) * pageSize; j < i * pageSize; j++) {
                if (j < linkages.size()) {
                    sublist.add(linkages.get(j));
                }
            }
            // Each page carries the same total with its own 1-based index.
            packets.add(buildPage(packetCnt, i, sublist));
        }
        return packets;
    }
}
