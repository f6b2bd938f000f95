/*
 * Fetches all infrared keys of one remote from a device, where the reply may span several pages.
 * handleResponse checks each type 26 reply, records its page in receivedPages and appends its keys
 * to keys. Once every page has arrived, failWith(0) ends the task and onSuccess hands the whole
 * list to the callback. Replies are processed one at a time under the task's monitor.
 */
package com.brirolor.areasdk.request;

import android.util.Log;

import com.brirolor.areasdk.event.Event;
import com.brirolor.areasdk.command.base.UdpCommandTask;
import com.brirolor.areasdk.net.UdpReceiveData;
import com.brirolor.areasdk.sdk.bean.InfraredKey;
import com.brirolor.areasdk.sdk.callback.SearchInfraredKeyCallBack;
import com.brirolor.areasdk.service.AreaService;
import com.brirolor.areasdk.util.ByteUtil;
import com.brirolor.areasdk.util.EncodingUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 搜索红外的所有按键
 * 带多包处理
 */
public class SearchKeyTask extends UdpCommandTask {
    /**
     * One flag per page, sized from the page count in the first accepted reply and kept separately
     * from receivedPackages.
     */
    private boolean[] receivedPages;

    private SearchInfraredKeyCallBack searchKeyCallBack;

    private List<InfraredKey> keys = new ArrayList<>();
    private final String deviceId;
    private final String password;
    private final int remoteId;

    public SearchKeyTask(AreaService AreaService, String host, int port, String deviceId,
                         String password, int remoteId, long timeout, SearchInfraredKeyCallBack callBack) {
        super(AreaService, host, port, timeout, callBack);
        this.deviceId = deviceId;
        this.password = password;
        this.remoteId = remoteId;
        this.searchKeyCallBack = callBack;
    }

    @Override
    public void onMessage(Event event) {
        switch (event.type) {
            case 26:
                UdpReceiveData data = (UdpReceiveData) event.getContent();
                byte[] dataBytes = data.getData();
                handleResponse(dataBytes);
                break;
        }
    }

    @Override
    protected boolean canStart() {
        if (searchKeyCallBack != null) {
            if (remoteId <= 0) {
                searchKeyCallBack.onFail(-3, "REMOTE_ID cannot <= 0");
                return false;
            }
        }
        return super.canStart();
    }

    @Override
    public byte[] buildPacket() {
        return client.buildRequestWithInts(deviceId, password, remoteId,0);
    }

    /**
     * 处理搜索红外按键回调数据
     */
    private synchronized void handleResponse(byte[] dataBytes) {
        // A reply needs its 24-byte header: the page count at bytes 16 to 17, the current page at
        // 18 to 19 and the key count at 20 to 23.
        if (dataBytes == null || dataBytes.length < 24) {
            failWith(-11);
            return;
        }
        int keyNum = ByteUtil.readIntAt(dataBytes, 20);
        if (keyNum == -1) {
            failWith(-2);
        } else if (keyNum < 0) {
            failWith(-4);
        } else {
            short pages = ByteUtil.toShort(dataBytes[16], dataBytes[17]);
            short currentPage = ByteUtil.toShort(dataBytes[18], dataBytes[19]);
            // Out-of-range page numbers are dropped silently without ending the task, so the
            // timeout still applies.
            if (pages < currentPage || currentPage < 1) {
                return;
            }
            // Each key takes 40 bytes after the header, so a 104-byte reply can hold at most
            // (104-24)/40 = 2 keys; a larger count is a length error.
            if (keyNum > (dataBytes.length - 24) / 40) {
                failWith(-11);
                return;
            }
            if (receivedPages == null) {
                receivedPages = new boolean[pages];
            }
            if (currentPage > receivedPages.length) {
                return;
            }
            // A repeated page is ignored so that its keys are not added twice.
            if (receivedPages[currentPage - 1]) {
                return;
            }
            receivedPages[currentPage - 1] = true;//标记第currentPage页收到了
            for (int i = 0; i < keyNum; i++) {
                InfraredKey infraredKey = new InfraredKey();
                // Each key record starts at 24+i*40, with the id at +0, a 16-byte name at +4
                // trimmed after decoding, the type at +20 and the remote id at +32.
                int keyId = ByteUtil.readIntAt(dataBytes, 24 + i * 40);
                infraredKey.setKeyID(keyId);
                try {
                    String keyName = new String(dataBytes, 28 + i * 40, 16, EncodingUtil.detectCharset(deviceId)).trim();
                    infraredKey.setKeyName(keyName);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                int keyType = ByteUtil.readIntAt(dataBytes, 44 + i * 40);
                infraredKey.setKeyType(keyType);
                int controlId = ByteUtil.readIntAt(dataBytes, 56 + i * 40);
                infraredKey.setRemoteID(controlId);
                keys.add(infraredKey);
            }
            Log.d(tag, "dealData: " + keys);
            Log.d(tag, "dealData: " + Arrays.toString(receivedPages));
            // The task completes once every page has arrived, returning all the keys gathered.
            int i = 0;
            // Counts received pages from the first one up to the first gap. With 3 pages and only
            // pages 1 and 3 in, i stops at 1, so the task keeps waiting for page 2.
            for (boolean b : receivedPages) {
                if (b) {
                    i++;
                } else {
                    break;
                }
            }
            if (i == receivedPages.length) {
                failWith(0);
            }
        }
    }

    @Override
    public void onSuccess() {
        searchKeyCallBack.onSuccess(keys);
    }
}
