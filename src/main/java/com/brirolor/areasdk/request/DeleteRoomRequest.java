/*
 * Deletes a room by ID. It reuses the add-key request with action argument 2, and only roomId
 * varies. Replies of event type 10 go to dealData, which maps the status at offset 16 to an SDK
 * code through failWith.
 */
package com.brirolor.areasdk.request;

import com.brirolor.areasdk.event.Event;
import com.brirolor.areasdk.event.MessageListener;
import com.brirolor.areasdk.net.UdpReceiveData;
import com.brirolor.areasdk.command.base.UdpCommandTask;
import com.brirolor.areasdk.service.AreaService;
import com.brirolor.areasdk.sdk.callback.DeleteRoomCallBack;
import com.brirolor.areasdk.util.ByteUtil;

/**
 * 删除房间
 */
public class DeleteRoomRequest extends UdpCommandTask implements MessageListener {

	private final String encoding;
	private final String deviceId;
	private final int roomId;
	private DeleteRoomCallBack callback;

	public DeleteRoomRequest(AreaService session, String tag, int retryCount, String encoding, String deviceId, int roomId, long timeout, DeleteRoomCallBack callback) {
		super(session, tag, retryCount, timeout, callback);
		this.encoding = encoding;
		this.deviceId = deviceId;
		this.roomId = roomId;
		this.callback = callback;
	}

	private synchronized void dealData(final byte[] respond) {
		// -1 maps to -2, 0 to 0 and 1 to -4. Other values make no failWith call.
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
		// AddRoomRequest and EditRoomRequest listen for the same type 10, so a reply carries
		// nothing here that ties it to this delete.
		if (action.type == 10) {
			UdpReceiveData data = (UdpReceiveData) action.getPayload();
			dealData(data.getData());
		}
	}

	@Override
	protected boolean canStart() {
		if (callback != null) {
			// Room IDs must be positive. 0 or less fails with -3, and only when a callback is set.
			if (roomId <= 0) {
				callback.onFail(-3, "roomID  cannot <= 0");
				return false;
			}
		}
		return true;
	}

	@Override
	public byte[] buildPacket() {
		// The fixed name "1" and type 0 are sent unchanged for every delete. Only deviceId and
		// roomId change the packet.
		return client.buildAddKeyRequest(deviceId,2,"1",roomId,0,encoding);
	}

	@Override
	public void onSuccess() {
		callback.onSuccess();
	}
}
