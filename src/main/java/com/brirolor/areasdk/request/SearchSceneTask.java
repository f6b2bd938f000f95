/*
 * Fetches the scene list, which arrives over one or more pages with event code 4. Each page gives
 * its total and 1-based index at bytes 20 to 23, the overall scene total at 24, and its entry
 * count at 28. handleResponse stores each page's scenes in packetScenes under its index. Once
 * every index is present, it rebuilds sceneList in index order and calls failWith(0). onSuccess
 * then reports that list together with sceneTotal.
 */
package com.brirolor.areasdk.request;

import com.brirolor.areasdk.command.base.UdpCommandTask;
import com.brirolor.areasdk.net.UdpReceiveData;
import com.brirolor.areasdk.event.Event;
import com.brirolor.areasdk.sdk.bean.Scene;
import com.brirolor.areasdk.sdk.callback.SearchSceneCallBack;
import com.brirolor.areasdk.service.AreaService;
import com.brirolor.areasdk.util.ByteUtil;
import com.brirolor.areasdk.util.EncodingUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class SearchSceneTask extends UdpCommandTask {
    private SearchSceneCallBack callback;
    private List<Scene> sceneList = new ArrayList<>();
    private final Map<Integer, List<Scene>> packetScenes = new TreeMap<>();
    private final String encoding;
    private final String accountName;
    private int sceneTotal;

    public SearchSceneTask(AreaService areaService, String tag, int pt, String encoding, String accountName, long timeout, SearchSceneCallBack callback) {
        super(areaService, tag, pt, timeout, callback);
        this.encoding = encoding;
        this.accountName = accountName;
        this.callback = callback;
    }

    private synchronized void handleResponse(byte[] receiveData) {
        // Page header: the total page count is at bytes 20 to 21 and this page's 1-based index at
        // 22 to 23.
        short packetCount = ByteUtil.toShort(receiveData[20], receiveData[21]);
        short packetIndex = ByteUtil.toShort(receiveData[22], receiveData[23]);
        System.out.println(tag + ": receiveData.length  = " + receiveData.length);
        System.out.println(tag + ": 解析局域网情景列表,总包数: " + packetCount);
        System.out.println(tag + ": 解析局域网情景列表,包索引: " + packetIndex);
        System.out.println(tag + ": device data [ packetCnt " + packetCount + " packetIdx " + packetIndex);
        // A page with index 0, or with an index above its own total, changes nothing.
        if (packetCount < packetIndex || packetIndex < 1) {
            return;
        }
        // The entry count sits at 28 here, with the scene total at 24 and the entries starting at
        // 32. That is four bytes later than in the device and room pages.
        int count = ByteUtil.readIntAt(receiveData, 28);
        System.out.println(tag + ": 解析局域网情景列表，数量为: " + count);
        // -1 passes -2 to failWith, and any other negative count passes -4.
        if (count == -1) {
            failWith(-2);
        } else if (count < 0) {
            failWith(-4);
        } else {
            // This is read from every accepted page, so the value from the last page to arrive is
            // the one reported.
            sceneTotal = ByteUtil.readIntAt(receiveData, 24);
            // Scenes are kept per packet index, so a repeated packet replaces its earlier copy.
            List<Scene> packetList = new ArrayList<>();
            // each scene entry is 20 bytes: id (4) followed by a 16-byte name
            for (int i = 0; i < count; i++) {
                // A failing entry is printed and skipped, so the page is stored with the entries
                // that did parse.
                try {
                    Scene scene = new Scene();
                    // For i = 1 the id is read at 52 and the name from 56 to 71.
                    scene.setSceneID(ByteUtil.readIntAt(receiveData, 32 + 20 * i));
                    scene.setName(new String(receiveData, 36 + 20 * i, 16, EncodingUtil.detectCharset(encoding)).trim());
                    packetList.add(scene);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Example: with a total of 2, index 2 (3 scenes) may arrive before index 1 (5 scenes).
            // The TreeMap still gives 8 scenes with page 1's five first.
            packetScenes.put((int) packetIndex, packetList);
            // Completion waits until every index has arrived; the list is then built in index order.
            if (packetScenes.size() == packetCount) {
                // The list is rebuilt from nothing each time, so it never holds a page twice.
                sceneList.clear();
                for (List<Scene> part : packetScenes.values()) {
                    sceneList.addAll(part);
                }
                failWith(0);
            }
        }
    }

    @Override
    public void onMessage(Event event) {
        // Only event code 4 is handled.
        if (event.code == 4) {
            byte[] receiveData = ((UdpReceiveData) event.getPayload()).getData();
            handleResponse(receiveData);
        }
    }

    @Override
    public byte[] buildPacket() {
        // A single request with 0 as the second argument starts the paged reply.
        return client.buildGetScenesRequest(accountName, 0);
    }

    @Override
    public void onSuccess() {
        // sceneTotal comes from the page header, separately from the entries, so it need not match
        // the size of the list.
        callback.onSuccess(sceneList, sceneTotal);
    }
}
