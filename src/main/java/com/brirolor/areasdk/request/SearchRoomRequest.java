/*
 * Fetches the room list from a device. The reply can span several packets, each carrying an index
 * and the total count. onEvent passes type 3 replies to dealData, which parses each new packet's
 * rooms into a TreeMap keyed by packet index. Once the map holds every index, the rooms are merged
 * in index order into the list that onSuccess returns.
 */
package com.brirolor.areasdk.request;

import com.brirolor.areasdk.event.Event;
import com.brirolor.areasdk.net.UdpReceiveData;
import com.brirolor.areasdk.command.base.UdpCommandTask;
import com.brirolor.areasdk.service.AreaService;
import com.brirolor.areasdk.sdk.bean.Room;
import com.brirolor.areasdk.sdk.callback.SearchRoomCallBack;
import com.brirolor.areasdk.util.ByteUtil;
import com.brirolor.areasdk.util.EncodingUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 查询房间
 */
public class SearchRoomRequest extends UdpCommandTask{

	private final String encoding;
	private final String deviceId;
	private SearchRoomCallBack callback;
	private List<Room> rooms = new ArrayList<>();
	/**
	 * Holds the rooms of each packet received so far. Keying a TreeMap by index keeps values() in
	 * packet order, whatever order the packets arrive in.
	 */
	private final Map<Short, List<Room>> received = new TreeMap<>();

	public SearchRoomRequest(AreaService session, String tag, int retryCount, String encoding, String deviceId, long timeout, SearchRoomCallBack callback) {
		super(session, tag, retryCount, timeout, callback);
		this.encoding = encoding;
		this.deviceId = deviceId;
		this.callback = callback;
	}

	private synchronized void dealData(final byte[] respond) {
		// 校验
		short packetCount = ByteUtil.toShort(respond[20], respond[21]);
		short packetIndex = ByteUtil.toShort(respond[22], respond[23]);
		if (packetCount < packetIndex || packetIndex < 1) {
			return;
		}
		if (received.containsKey(packetIndex)) {
			return;
		}

		// 数据
		int resultNum = ByteUtil.readIntAt(respond, 24);
		if(resultNum == -1){
			failWith(-2);
			return;
		}else if(resultNum < 0){
			failWith(-4);
			return;
		}

		List<Room> packetRooms = new ArrayList<>();
		for (int i = 0; i < resultNum; i++) {
			try {
				Room room = new Room();
				// Each entry is 20 bytes: a 4-byte ID, then a 16-byte name decoded with the
				// charset for this encoding and trimmed. For example, entry 1 has its ID at 48 and
				// its name at 52–67. An entry that throws is skipped, and the rest are kept.
				room.setRoomID(ByteUtil.readIntAt(respond, 28 + (i * 20)));
				room.setRoomName(new String(respond, 32 + (i * 20), 16, EncodingUtil.detectCharset(encoding)).trim());
				packetRooms.add(room);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		received.put(packetIndex, packetRooms);
		// Completes once every packet from 1 to the count has arrived. Earlier results are
		// cleared first, so a repeated search does not append duplicates.
		if (received.size() == packetCount) {
			if (rooms != null) {
				rooms.clear();
			}
			for (List<Room> part : received.values()) {
				rooms.addAll(part);
			}
			received.clear();
			failWith(0);
		}
	}

	@Override
	public void onEvent(Event action) {
		if (action.type == 3) {
			UdpReceiveData data = (UdpReceiveData) action.getPayload();
			dealData(data.getData());
		}
	}

	@Override
	public byte[] buildPacket() {
		// The request carries only the device ID, a fixed 0 and the encoding.
		return client.buildDeviceRequest(deviceId,0,encoding);
	}

	@Override
	public void onSuccess() {
		callback.onSuccess(rooms);
	}
}
