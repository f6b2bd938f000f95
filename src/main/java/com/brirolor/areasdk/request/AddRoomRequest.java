/*
 * Adds a room on a device. canStart checks the Room and reports bad input to the callback, and
 * buildPacket turns the room into an add-key request. onEvent takes replies of event type 10 and
 * hands their bytes to dealData, which maps the device status to an SDK code through failWith.
 */
package com.brirolor.areasdk.request;

import com.brirolor.areasdk.event.Event;
import com.brirolor.areasdk.event.MessageListener;
import com.brirolor.areasdk.net.UdpReceiveData;
import com.brirolor.areasdk.command.base.KeyNameCommandTask;
import com.brirolor.areasdk.service.AreaService;
import com.brirolor.areasdk.sdk.bean.Room;
import com.brirolor.areasdk.sdk.callback.AddRoomCallBack;
import com.brirolor.areasdk.util.ByteUtil;
import com.brirolor.areasdk.util.StringUtil;

/**
 * 添加房间
 */
public class AddRoomRequest extends KeyNameCommandTask implements MessageListener {

	private final String encoding;
	private final String deviceId;
	private final Room room;
	private AddRoomCallBack callback;

	public AddRoomRequest(AreaService session, String tag, int retryCount, String encoding, String deviceId, Room room, long timeout, AddRoomCallBack callback) {
		super(session, tag, retryCount, timeout, callback);
		this.encoding = encoding;
		this.deviceId = deviceId;
		this.room = room;
		this.callback = callback;
	}

	private synchronized void dealData(final byte[] respond) {
		// The status is a 4-byte int at byte offset 16 of the reply. -1 maps to -2, 0 to 0 and 1
		// to -4. Any other value makes no failWith call.
		int data = ByteUtil.readIntAt(respond, 16);
		switch (data) {
			case -1:
				failWith(-2);
				break;
			case 0:
				failWith(0);
				break;
			case 1:
				failWith(-4);
				break;
			default:
				break;
		}
	}

	@Override
	public void onEvent(Event action) {
		// EditRoomRequest and DeleteRoomRequest also accept type 10, and nothing here tells their
		// replies apart from the reply to this add.
		if (action.type == 10) {
			UdpReceiveData data = (UdpReceiveData) action.getPayload();
			dealData(data.getData());
		}
	}

	@Override
	protected boolean canStart() {
		// The checks run only when a callback exists. A null room, an empty name or a negative
		// type fail with -3, and a name rejected by checkKeyName for its byte length fails with
		// -16.
		if (callback != null) {
			if (room == null) {
				callback.onFail(-3, "room cannot be null");
				return false;
			}
			String roomName = room.getRoomName();
			int roomType = room.getRoomType();
			if (StringUtil.isEmpty(roomName)) {
				callback.onFail(-3, "roomName cannot be empty");
				return false;
			}
			if(!checkKeyName(encoding, roomName)){
				callback.onFail(-16,"roomName's bytes length must > 0 and <= "+maxKeyNameBytes);
				return false;
			}
			if (roomType < 0) {
				callback.onFail(-3, "roomType cannot < 0");
				return false;
			}
		}
		return true;
	}

	@Override
	public byte[] buildPacket() {
		// The second argument is 0 here, 1 in EditRoomRequest and 2 in DeleteRoomRequest. The
		// name, ID and type come from the validated Room.
		return client.buildAddKeyRequest(deviceId,0,room.getRoomName(),room.getRoomID(),room.getRoomType(),encoding);
	}

	@Override
	public void onSuccess() {
		callback.onSuccess();
	}
}
