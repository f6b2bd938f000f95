/*
 * Fetches both the device list and the room list with one request, then collects the paged replies
 * for each. Event code 2 carries device pages and code 3 carries room pages, and each page gives
 * its total and its own 1-based index at bytes 20 to 23. When the device pages are complete,
 * markDevicesReceived sets roomListDone. When the room pages are complete, hasPendingRequest sets
 * deviceListDone. Whichever runs second finds the other flag set and calls failWith(0), so the two
 * lists may finish in either order. canStart clears the flags and the room marks before each
 * start.
 */
package com.brirolor.areasdk.request;

import com.brirolor.areasdk.event.Event;
import com.brirolor.areasdk.command.base.UdpCommandTask;
import com.brirolor.areasdk.net.UdpReceiveData;
import com.brirolor.areasdk.sdk.bean.Device;
import com.brirolor.areasdk.sdk.bean.Room;
import com.brirolor.areasdk.sdk.callback.SearchDeviceAndRoomListCallBack;
import com.brirolor.areasdk.service.AreaService;
import com.brirolor.areasdk.util.ByteUtil;
import com.brirolor.areasdk.util.EncodingUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchDeviceAndRoomListTask extends UdpCommandTask {
    private SearchDeviceAndRoomListCallBack callback;
    private List<Device> deviceList = new ArrayList<>();
    private List<Room> roomList = new ArrayList<>();

    /**
     * deviceListDone is set when the room pages are complete and roomListDone when the device
     * pages are complete. Both start out false.
     */
    private boolean deviceListDone = false;
    private boolean roomListDone = false;
    // which of the room packets have arrived, indexed by packetIdx - 1
    private boolean[] roomPacketsReceived;
    private final String encoding;
    private final String accountName;

    public SearchDeviceAndRoomListTask(AreaService areaService, String tag, int pt, String encoding, String accountName, long timeout, SearchDeviceAndRoomListCallBack callback) {
        super(areaService, tag, pt, timeout, callback);
        this.encoding = encoding;
        this.accountName = accountName;
        this.callback = callback;
    }


    private synchronized void handleDeviceResponse(byte[] receiveData) {
        // Page header: the total page count is at bytes 20 to 21 and this page's 1-based index at
        // 22 to 23.
        short packetCnt = ByteUtil.toShort(receiveData[20], receiveData[21]);
        short packetIdx = ByteUtil.toShort(receiveData[22], receiveData[23]);
        System.out.println(tag + ": 解析局域网设备列表,总包数: " + packetCnt);
        System.out.println(tag + ": 解析局域网设备列表,包索引: " + packetIdx);
        System.out.println(tag + ": device data [ packetCnt " + packetCnt + " packetIdx " + packetIdx);
        // Pages whose index falls outside 1 to packetCnt change nothing. For example, a page
        // claiming 3 pages with index 4 is dropped, as is index 0, and a packetCnt of 0 drops
        // every page.
        if (packetCnt < packetIdx || packetIdx < 1) {
            return;
        }
        // This is the number of 32-byte device entries in this page.
        int count = ByteUtil.readIntAt(receiveData, 24);

        System.out.println(tag + ": 解析局域网设备列表，数量为: " + count);
        // A negative count fails the whole task with -4 instead of skipping the page.
        if (count < 0) {
            failWith(-4);
        } else {
            initReceived(packetCnt);
            // The list is cleared only on page 1, and only while hasAnyReceived reports nothing
            // yet. This way, pages already collected in this run are kept.
            if (packetIdx == 1 && !hasAnyReceived() && deviceList != null) {
                deviceList.clear();
            }
            // each device entry is 32 bytes long
            for (int i = 0; i < count; i++) {
                // Entry i spans bytes 28+32i to 59+32i. Within it, the id is at +0, the unit code
                // at +4, the type at +8, the 16-byte name at +12, the room id at +28 and the
                // status at +30. For i = 1 the id is read at 60 and the name from 72 to 87.
                int t_start = 36 + 32 * i;
                int devType = 0;
                // If a read fails, for example on a short page, the exception is printed and only
                // that entry is skipped. The loop goes on with the next index.
                try {
                    devType = ByteUtil.readIntAt(receiveData, t_start);
                    Device device = new Device();

                    device.setDevID(ByteUtil.readIntAt(receiveData, 28 + 32 * i));
                    device.setUnitCode(ByteUtil.readIntAt(receiveData, 32 + 32 * i));
                    device.setDevType(devType);
                    // trim strips every character up to U+0020 at both ends, so NUL padding in the
                    // 16-byte field is removed as well as spaces.
                    String deviceName = new String(receiveData, 40 + 32 * i, 16,
                            EncodingUtil.detectCharset(encoding)).trim();
                    device.setName(deviceName);
                    // 房间号
                    device.setRoomID(ByteUtil.toShort(receiveData[56 + 32 * i], receiveData[57 + 32 * i]));
                    device.setStatus(ByteUtil.toShort(receiveData[58 + 32 * i], receiveData[59 + 32 * i]));

                    System.out.println(tag + ": 收到局域网设备，解析后: " + device);
                    deviceList.add(device);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The page is marked after its loop, so a page whose entries all failed still counts
            // toward completion.
            markReceived(packetIdx);
            if (isAllReceived()) {
                markDevicesReceived();
            }
        }
    }


    private synchronized void handleRoomResponse(byte[] receiveData) {

        // The room pages use the same header layout as the device pages: the total is at 20 to 21
        // and the 1-based index at 22 to 23.
        short packetCnt = ByteUtil.toShort(receiveData[20], receiveData[21]);
        short packetIdx = ByteUtil.toShort(receiveData[22], receiveData[23]);

        if (packetCnt < packetIdx || packetIdx < 1) {
            return;
        }
        // This is the number of 20-byte room entries in this page.
        int count = ByteUtil.readIntAt(receiveData, 24);


        // A room count of -1 drops the packet. Other negative counts parse no entries but still
        // count as a received packet.
        if (count != -1) {
            // The marks array is created on the first room page. It is rebuilt if a page reports a
            // different total, which discards the marks made so far.
            if (roomPacketsReceived == null || roomPacketsReceived.length != packetCnt) {
                roomPacketsReceived = new boolean[packetCnt];
            }
            // roomList is cleared only when page 1 arrives before any other room page has been
            // marked, so earlier pages of the same run survive.
            if (packetIdx == 1 && countMarked(roomPacketsReceived) == 0 && roomList != null) {
                roomList.clear();
            }
            // each room entry is 20 bytes: id (4) followed by a 16-byte name
            for (int i = 0; i < count; i++) {
                // A failing entry is printed and skipped, and the loop continues.
                try {
                    Room room = new Room();
                    // For i = 2 the id is read at 68 and the name from 72 to 87.
                    room.setRoomID(ByteUtil.readIntAt(receiveData, 28 + 20 * i));
                    String roomName = new String(receiveData, 32 + 20 * i, 16,
                            EncodingUtil.detectCharset(encoding)).trim();
                    room.setRoomName(roomName);

                    System.out.println("-----------房间名称--------------" + room.getRoomName());
                    roomList.add(room);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Room completion, like the device side, waits until every index has been seen.
            roomPacketsReceived[packetIdx - 1] = true;
            // A repeated page sets a mark that is already true, so it does not move completion
            // forward, though its rooms are appended to roomList again.
            if (countMarked(roomPacketsReceived) == roomPacketsReceived.length) {
                hasPendingRequest();
            }
        }
    }

    private static int countMarked(boolean[] flags) {
        // This counts the true entries; an empty array gives 0.
        int n = 0;
        for (boolean f : flags) {
            if (f) {
                n++;
            }
        }
        return n;
    }

    // the task succeeds once both the device list and the room list are complete
    private void hasPendingRequest() {
        // This runs once every room page is marked.
        deviceListDone = true;
        if (roomListDone) {
            failWith(0);
        }
    }

    private void markDevicesReceived() {
        // This runs once every device page is marked, and mirrors hasPendingRequest with the flags
        // swapped.
        roomListDone = true;
        if (deviceListDone) {
            failWith(0);
        }
    }

    @Override
    public void onMessage(Event event) {
        // Device pages and room pages come in on separate event codes and fill separate lists.
        if (event.code == 2) {
            byte[] receiveData = ((UdpReceiveData) event.getPayload()).getData();
            handleDeviceResponse(receiveData);
        } else if (event.code == 3) {
            byte[] receiveData = ((UdpReceiveData) event.getPayload()).getData();
            handleRoomResponse(receiveData);
        }
    }

    @Override
    protected boolean canStart() {
        // Only the flags and the room marks are reset here. The lists are emptied when page 1
        // arrives first.
        roomListDone = false;
        deviceListDone = false;
        roomPacketsReceived = null;
        return super.canStart();

    }

    @Override
    public byte[] buildPacket() {
        // A single request asks for both lists, with 0 as the second argument.
        return client.buildDeviceRequestC(accountName, 0, encoding);
    }

    @Override
    public void onSuccess() {
        // This hands the task's own list objects to the callback.
        callback.onSuccess(deviceList, roomList);
    }
}
