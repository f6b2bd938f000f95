/*
 * Verifies a password with the device. buildPacket sends only the password, and onEvent passes
 * replies of event type 30 to dealData, which maps the answer to an SDK code through failWith.
 * canStart rejects an empty password before anything is built.
 */
package com.brirolor.areasdk.request;

import android.util.Log;

import com.brirolor.areasdk.event.Event;
import com.brirolor.areasdk.event.MessageListener;
import com.brirolor.areasdk.net.UdpReceiveData;
import com.brirolor.areasdk.command.base.UdpCommandTask;
import com.brirolor.areasdk.service.AreaService;
import com.brirolor.areasdk.sdk.callback.CheckPasswordCallBack;
import com.brirolor.areasdk.util.ByteUtil;

/**
 * 检测密码是否正确
 */
public class CheckPasswordRequest extends UdpCommandTask implements MessageListener {

	private final String account;
	private final String password;
	private CheckPasswordCallBack callback;

	public CheckPasswordRequest(AreaService session, String tag, int retryCount, String account, String password, long timeout, CheckPasswordCallBack callback) {
		super(session, tag, retryCount, timeout, callback);
		this.account = account;
		this.password = password;
		this.callback = callback;
	}

	private synchronized void dealData(final byte[] respond) {
		// The status here is read at offset 12, not 16. 1 maps to 0 and 0 maps to -2. Unlike the
		// room and scene requests, any other value is logged as an error and fails with -4 instead
		// of being ignored.
		int data = ByteUtil.readIntAt(respond, 12);
		Log.d(tag, "dealData: state = " + data);
		switch (data) {
			case 1:
				failWith(0);
				break;
			case 0:
				failWith(-2);
				break;
			default:
				Log.e(tag, "dealData: state = "+ data);
				failWith(-4);
				break;
		}
	}

	@Override
	public void onEvent(Event action) {
		if (action.type == 30) {
			UdpReceiveData data = (UdpReceiveData) action.getPayload();
			dealData(data.getData());
		}
	}

	@Override
	protected boolean canStart() {
		// A null or zero-length password fails with -3, but only when a callback exists. Otherwise
		// canStart returns true.
		if (callback != null && (password == null || password.length() == 0)) {
			callback.onFail(-3, "password cannot be null");
			return false;
		}
		return true;
	}

	@Override
	public byte[] buildPacket() {
		return client.buildVerifyRequest(password);
	}

	@Override
	public void onSuccess() {
		callback.onSuccess();
	}

}
