/*
 * Renames or retypes an existing room, identified by its ID, using the add-key request with action
 * argument 1. canStart validates the ID, name and type, and replies of event type 10 are handed to
 * dealData. dealData maps the status at offset 16 to an SDK code through failWith.
 */
package com.brirolor.areasdk.request;

import com.brirolor.areasdk.event.Event;
import com.brirolor.areasdk.event.MessageListener;
import com.brirolor.areasdk.net.UdpReceiveData;
import com.brirolor.areasdk.command.base.KeyNameCommandTask;
import com.brirolor.areasdk.service.AreaService;
import com.brirolor.areasdk.sdk.bean.Room;
import com.brirolor.areasdk.sdk.callback.EditRoomCallBack;
import com.brirolor.areasdk.util.ByteUtil;

/**
 * 编辑房间
 */
public class EditRoomRequest extends KeyNameCommandTask implements MessageListener {

	private final String encoding;
	private final String deviceId;
	private final Room room;
	private EditRoomCallBack callback;

	public EditRoomRequest(AreaService session, String tag, int retryCount, String encoding, String deviceId, Room room, long timeout, EditRoomCallBack callback) {
		super(session, tag, retryCount, timeout, callback);
		this.encoding = encoding;
		this.deviceId = deviceId;
		this.room = room;
		this.callback = callback;
	}

	private synchronized void dealData(final byte[] respond) {
		// The status mapping is the same as for add and delete: -1 to -2, 0 to 0 and 1 to -4.
		// Other values are ignored.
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
		// Type 10 replies are also consumed by AddRoomRequest and DeleteRoomRequest, and this
		// listener accepts any of them.
		if (action.type == 10) {
			UdpReceiveData data = (UdpReceiveData) action.getPayload();
			dealData(data.getData());
		}
	}

	@Override
	protected boolean canStart() {
		// Checks run in a fixed order: null room, then non-positive ID, then name length, then
		// negative type. The first failure is the only one reported. Failures use -3, except the
		// name check, which uses -16. Unlike AddRoomRequest, there is no separate empty-name
		// check; checkKeyName alone judges the name.
		if (callback != null) {
			if (room == null) {
				callback.onFail(-3, "room cannot be null");
				return false;
			}
			String roomName = room.getRoomName();
			int roomID = room.getRoomID();
			int roomType = room.getRoomType();
			if (roomID <= 0){
				callback.onFail(-3, "roomID cannot <= 0");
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
		// Action argument 1 tells the device to change the room named by getRoomID rather than
		// create one.
		return client.buildAddKeyRequest(deviceId,1,room.getRoomName(),room.getRoomID(),room.getRoomType(),encoding);
	}

	@Override
	public void onSuccess() {
		callback.onSuccess();
	}
}
