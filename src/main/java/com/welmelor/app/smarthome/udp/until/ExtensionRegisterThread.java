/*
 * Background thread that builds one registration packet, then sends it to remoteIP on port 7800
 * once a minute, but only while the active connected network is Wi-Fi. Interrupting the thread
 * ends the loop, and an interrupt during the sleep or any send exception also lands in the catch,
 * which ends the thread.
 */
package com.welmelor.app.smarthome.udp.until;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;

import com.welmelor.app.smarthome.udp.UDPProtocol;
import com.welmelor.app.smarthome.udp.UDPSocket;

/**
 * 
 * 分机登记线程
 * 
 */
public class ExtensionRegisterThread extends Thread {

	// 一分钟发一次
	private final static long intervalTime = 60 * 1000L;
	private String remoteIP;
	private Context mContext;

	public ExtensionRegisterThread(Context context, String remoteIP) {
		this.remoteIP = remoteIP;
		mContext = context;
	}

	@Override
	public void run() {
		try {
			int remotePort = 7800;
			UDPProtocol udpProtocol = new UDPProtocol();
			byte[] sendData = udpProtocol.extensionRegister();
			// The flag check handles an interrupt set while sending; one set during the sleep
			// throws InterruptedException instead.
			while (!isInterrupted()) {
				if (NetUtil.getNetworkState(mContext) == ConnectivityManager.TYPE_WIFI) {
					UDPSocket.sendUdpData(remoteIP, remotePort, sendData);
				}
				Thread.sleep(intervalTime);
			}
		} catch (Exception e) {
			Log.v("ExtensionRegisterThread", "分机登记线程结束!");
		}

	}

}
