/*
 * Reads the device linkages of one scene, which arrive over one or more pages with event code 15.
 * Each page carries its page total at bytes 16 to 17, its 1-based index at 18 to 19, and its entry
 * count at 24. handleResponse records which indices have arrived in receivedPackets and appends
 * the entries of each new page to linkageList. Once every index is marked it calls failWith(0),
 * and onSuccess passes the collected list to the callback.
 */
package com.brirolor.areasdk.request;

import android.util.Log;

import com.brirolor.areasdk.event.Event;
import com.brirolor.areasdk.command.base.UdpCommandTask;
import com.brirolor.areasdk.net.UdpReceiveData;
import com.brirolor.areasdk.sdk.bean.SceneLinkage;
import com.brirolor.areasdk.sdk.callback.SearchSceneLinkageCallBack;
import com.brirolor.areasdk.service.AreaService;
import com.brirolor.areasdk.util.ByteUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class SearchSceneLinkageTask extends UdpCommandTask {
    private final String accountName;
    private final String password;
    private final int sceneId;
    private SearchSceneLinkageCallBack callback;
    private List<SceneLinkage> linkageList = new ArrayList<>();
    private boolean[] receivedPackets;
    private Timer timer2 = null;

    public SearchSceneLinkageTask(AreaService areaService, String tag, int pt, String accountName, String password, int sceneId, long timeout, SearchSceneLinkageCallBack callback) {
        super(areaService, tag, pt, timeout, callback);
        this.accountName = accountName;
        this.password = password;
        this.sceneId = sceneId;
        this.callback = callback;
    }

    private synchronized void handleResponse(byte[] receiveData) {
        short packetCount = ByteUtil.toShort(receiveData[16], receiveData[17]);
        short packetIndex = ByteUtil.toShort(receiveData[18], receiveData[19]);
        Log.d("TimeSceneSearchTask", "packetCnt " + packetCount + " packetIdx " + packetIndex);
        // The count is checked before the page header. So a count of -1 passes -2 to failWith, and
        // any other negative count passes -4, even on a page whose index is out of range.
        int count = ByteUtil.readIntAt(receiveData, 24);
        if (count == -1) {
            failWith(-2);
        } else if (count < 0) {
            failWith(-4);
        } else {
            // Indices below 1 or above the page's own total are dropped.
            if (packetCount < packetIndex || packetIndex < 1) {
                return;
            }
            // The marks array is sized from the first valid page and then kept. Later pages whose
            // index exceeds its length, or that were already seen, are dropped before any entry is
            // parsed, so repeats add no duplicates.
            if (receivedPackets == null) {
                receivedPackets = new boolean[packetCount];
            } else {
                if (packetIndex > receivedPackets.length || receivedPackets[packetIndex - 1]) {
                    return;
                }
            }
            // Example with a total of 3: index 2 arriving first gives [false, true, false]. A
            // second index 2 is dropped, and indices 1 and 3 then complete the set.
            receivedPackets[packetIndex - 1] = true;
            // each linkage entry is 20 bytes: device id, remote id, status, time
            for (int i = 0; i < count; i++) {
                // A failing entry is printed and skipped, and the remaining entries are still
                // read.
                try {
                    SceneLinkage sl = new SceneLinkage();
                    // Every entry gets the requested scene id, not a value read from the page.
                    sl.setSceneID(sceneId);
                    // For i = 1 the four fields are read at 48, 52, 56 and 60.
                    sl.setDeviceID(ByteUtil.readIntAt(receiveData, 28 + 20 * i));
                    sl.setRemoteID(ByteUtil.readIntAt(receiveData, 32 + 20 * i));
                    sl.setStatus(ByteUtil.readIntAt(receiveData, 36 + 20 * i));
                    sl.setTime(ByteUtil.readIntAt(receiveData, 40 + 20 * i));
                    linkageList.add(sl);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Finishes once every index has arrived.
            boolean all = true;
            for (boolean received : receivedPackets) {
                all &= received;
            }
            if (all) {
                failWith(0);
            }
        }
    }

    @Override
    public void onMessage(Event event) {
        // Only event code 15 is handled.
        if (event.code == 15) {
            byte[] receiveData = ((UdpReceiveData) event.getPayload()).getData();
            handleResponse(receiveData);
        }
    }


    @Override
    protected boolean canStart() {
        // Unlike the other tasks, an id that is not positive is refused even without a callback.
        // The callback, if there is one, gets -3.
        if (sceneId <= 0) {
            if (callback != null) {
                callback.onFail(-3, "SceneID cannot <= 0");
            }
            return false;
        }
        return true;
    }

    @Override
    public byte[] buildPacket() {
        // This sends 0 and the scene id together with the account name and password.
        return client.buildRequestDInts(accountName, password, 0, sceneId);
    }

    @Override
    public void onSuccess() {
        callback.onSuccess(linkageList);
    }
}
