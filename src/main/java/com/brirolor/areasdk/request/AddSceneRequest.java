/*
 * Adds a scene by name. canStart validates the name, buildPacket wraps it in an edit-name request,
 * and onEvent passes replies of event type 11 to dealData. dealData maps the device status at
 * offset 16 to an SDK code through failWith.
 */
package com.brirolor.areasdk.request;

import com.brirolor.areasdk.event.Event;
import com.brirolor.areasdk.event.MessageListener;
import com.brirolor.areasdk.net.UdpReceiveData;
import com.brirolor.areasdk.command.base.KeyNameCommandTask;
import com.brirolor.areasdk.service.AreaService;
import com.brirolor.areasdk.sdk.bean.Scene;
import com.brirolor.areasdk.sdk.callback.AddSceneCallBack;
import com.brirolor.areasdk.util.ByteUtil;

/**
 * 添加场景
 */
public class AddSceneRequest extends KeyNameCommandTask implements MessageListener {

	private final String encoding;
	private final String deviceId;
	private final Scene scene;
	private AddSceneCallBack callback;

	public AddSceneRequest(AreaService session, String tag, int retryCount, String encoding, String deviceId, Scene scene, long timeout, AddSceneCallBack callback) {
		super(session, tag, retryCount, timeout, callback);
		this.encoding = encoding;
		this.deviceId = deviceId;
		this.scene = scene;
		this.callback = callback;
	}

	private synchronized void dealData(final byte[] respond) {
		// The mapping is the same as for rooms: -1 to -2, 0 to 0 and 1 to -4. Other status values
		// trigger no call.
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
		if (action.type == 11) {
			UdpReceiveData data = (UdpReceiveData) action.getPayload();
			dealData(data.getData());
		}
	}

	@Override
	protected boolean canStart() {
		// With a callback present, a null scene fails with -3. A name that checkKeyName rejects
		// for its encoded byte length, given this encoding, fails with -16.
		if (callback != null) {
			if (scene == null) {
				callback.onFail(-3, "scene cannot be null");
				return false;
			}
			String name = scene.getName();
			if(!checkKeyName(encoding, name)){
				callback.onFail(-16,"sceneName's bytes length must > 0 and <= "+maxKeyNameBytes);
				return false;
			}
		}
		return true;
	}

	@Override
	public byte[] buildPacket() {
		// Only the scene name varies. The device ID and the two fixed 0 arguments are the same for
		// every scene added.
		return client.buildEditNameRequest(encoding,deviceId,0,0,scene.getName());
	}


	@Override
	public void onSuccess() {
		callback.onSuccess();
	}
}
