package com.welmelor.app.smarthome.wifi;

import android.content.Context;

import com.brirolor.areasdk.smartlink.LinkedDevice;
import com.brirolor.areasdk.smartlink.SmartLinkLinker;
import com.brirolor.areasdk.smartlink.SmartLinkListener;
import com.brirolor.areasdk.smartlink.SmartLinkTasks;
import com.welmelor.app.entity.ModuleInfo;

import java.net.SocketException;
import java.net.UnknownHostException;

/**
 * SmartLink provisioning for the older smart-home stack: hands the Wi-Fi name and password to a
 * gateway that is not on the network yet, through the SmartLink sender of areasdk. The gateway
 * reports itself afterwards with CONNECT_OK on UDP, which the screens read.
 */
public class SmartLinkManipulator implements SmartLinkListener {

	public interface ConnectCallBack {
		/** A gateway answered the SmartLink broadcast. */
		void onConnect(ModuleInfo mi);

		/** No gateway answered in time. */
		void onConnectTimeOut();

		/** The run finished with a gateway linked. */
		void onConnectOk();
	}

	private static SmartLinkManipulator instance;

	private SmartLinkLinker linker = SmartLinkTasks.getInstance();
	private ConnectCallBack callBack;
	private Context context;
	private String ssid;
	private String password;
	private boolean linked;

	private SmartLinkManipulator() {
	}

	public static synchronized SmartLinkManipulator getInstence() {
		if (instance == null) {
			instance = new SmartLinkManipulator();
		}
		return instance;
	}

	public void setConnection(String ssid, String password, Context context)
			throws SocketException, UnknownHostException {
		this.ssid = ssid == null ? "" : ssid.trim();
		this.password = password == null ? "" : password.trim();
		this.context = context.getApplicationContext();
	}

	/**
	 * Starts sending; the result comes to callBack. A start that fails counts as a timeout.
	 */
	public void Startconnection(ConnectCallBack callBack) {
		this.callBack = callBack;
		this.linked = false;
		linker.setSmartLinkListener(this);
		try {
			linker.start(context, password, ssid);
		} catch (Exception e) {
			e.printStackTrace();
			linker.setSmartLinkListener(null);
			callBack.onConnectTimeOut();
		}
	}

	public void StopConnection() {
		linker.setSmartLinkListener(null);
		linker.stop();
	}

	@Override
	public void onDeviceLinked(LinkedDevice device) {
		linked = true;
		if (callBack != null) {
			callBack.onConnect(new ModuleInfo());
		}
	}

	@Override
	public void onCompleted() {
		if (callBack != null) {
			if (linked) {
				callBack.onConnectOk();
			} else {
				callBack.onConnectTimeOut();
			}
		}
	}

	@Override
	public void onTimeOut() {
		if (callBack != null) {
			callBack.onConnectTimeOut();
		}
	}
}
