package com.welmelor.app.smarthome.udp.until;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * 
 * 获取网络相关
 * 
 */

public class NetUtil {

	/**
	 * True only if addr equals an address on some local interface. Any exception, including one
	 * from a null addr, yields false.
	 */
	public static boolean checkLocalAddress(InetAddress addr) {
		try {
			Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces();
			while (en.hasMoreElements()) {
				NetworkInterface intf = en.nextElement();
				Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses();
				while (enumIpAddr.hasMoreElements()) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (addr.equals(inetAddress)) {
						return true;
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return false;
	}

	/**
	 * Returns the ConnectivityManager type of the active connected network, or -1 when none is
	 * connected.
	 */
	public static int getNetworkState(Context context) {
		// 获得网络连接服务
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeInfo = connMgr.getActiveNetworkInfo();

		if (activeInfo != null && activeInfo.isConnected()) {
			return activeInfo.getType();
		} else {
			return -1;
		}
	}
}
