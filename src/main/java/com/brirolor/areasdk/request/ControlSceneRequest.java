/*
 * Activates a scene on a device. Each built packet carries a fresh tag from
 * PacketBuilder.currentTimeSuffix. Replies of event type 21 are accepted only when their tag
 * matches, so answers to other activations are ignored. A matching reply's status is mapped to an
 * SDK code through failWith.
 */
package com.brirolor.areasdk.request;

import android.util.Log;

import com.brirolor.areasdk.event.Event;
import com.brirolor.areasdk.event.MessageListener;
import com.brirolor.areasdk.net.PacketBuilder;
import com.brirolor.areasdk.net.UdpReceiveData;
import com.brirolor.areasdk.command.base.UdpCommandTask;
import com.brirolor.areasdk.service.AreaService;
import com.brirolor.areasdk.sdk.callback.ControlSceneCallBack;
import com.brirolor.areasdk.util.ByteUtil;

/**
 * 控制场景
 */
public class ControlSceneRequest extends UdpCommandTask implements MessageListener {

	private final String deviceId;
	private final int sceneId;
	/**
	 * The tag written into the last packet built. It is read on the reply path, so it must be set
	 * by buildPacket before any reply can match.
	 */
	private int requestTag;
	private ControlSceneCallBack callback;


	public ControlSceneRequest(AreaService session, String tag, int retryCount, String deviceId, int sceneId, long timeout, ControlSceneCallBack callback) {
		super(session, tag, retryCount, timeout, callback);
		this.deviceId = deviceId;
		this.sceneId = sceneId;
		this.callback = callback;
	}

	private synchronized void dealData(final byte[] respond) {
		// The echoed tag is at offset 12 and the status at offset 20. Status 0 maps to 0, -2 to -8
		// and -1 to -2. Any other status, or a tag mismatch, leads to no call.
		int recvTag = ByteUtil.readIntAt(respond, 12);
		int data = ByteUtil.readIntAt(respond, 20);
		Log.d(tag, "dealRespondData: tag=" + recvTag);
		Log.d(tag, "dealRespondData: status=" + data);
		if (recvTag == requestTag) {
			switch (data) {
				case 0:
					failWith(0);
					break;
				case -2:
					failWith(-8);
					break;
				case -1:
					failWith(-2);
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onEvent(Event action) {
		if (action.type == 21) {
			UdpReceiveData data = (UdpReceiveData) action.getPayload();
			dealData(data.getData());
		}
	}

	@Override
	protected boolean canStart() {
		if (callback != null) {
			// Scene IDs must be positive. 0 or less fails with -3 when a callback exists.
			if (sceneId <= 0) {
				callback.onFail(-3, "sceneID cannot <= 0");
				return false;
			}
		}
		return true;
	}

	@Override
	public byte[] buildPacket() {
		// A new tag is drawn on every build, so a rebuilt packet no longer matches replies to the
		// earlier one. The same value is passed for both tag arguments.
		requestTag = PacketBuilder.currentTimeSuffix();
		Log.d(tag, "sendUdpData: " + sceneId);
		return client.buildActivateSceneRequest(deviceId,sceneId,requestTag,requestTag);
	}

	@Override
	public void onSuccess() {
		callback.onSuccess();
	}

}
