/*
 * Networking queries. checkLocalAddress tests whether an address belongs to one of this device's
 * interfaces. getNetworkState reports the type of the active connected network, or -1 when there
 * is none. The Wi-Fi test, the Wi-Fi info lookup and the generation classification are all built
 * on top of getNetworkState.
 */
package com.welmelor.app.smarthome.udp.until;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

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
	 * Scans every address of every interface; any exception is printed and treated as "not local".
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
	 * Returns a ConnectivityManager type constant; -1 covers both a missing active network and one
	 * that is not connected.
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

	/**
	 * True when the active connected network is Wi-Fi.
	 */
	public static boolean isConnectWifi(Context context) {
		return getNetworkState(context.getApplicationContext()) == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * The connected Wi-Fi's info, or null when Wi-Fi is not connected.
	 */
	public static WifiInfo getWifiInfo(Context context) {
		if (!isConnectWifi(context)) {
			return null;
		}
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		return wifiManager == null ? null : wifiManager.getConnectionInfo();
	}

	/**
	 * Kind of the current connection: 0 none, 1 Wi-Fi (or other non-mobile), 2 2G, 3 3G, 4 4G.
	 * A mobile network of unknown generation counts as 3.
	 */
	public static int getCurrentNetWorkType(Context context) {
		int type = getNetworkState(context);
		if (type == -1) {
			return 0;
		}
		// Any non-mobile type, such as Ethernet, is classed as 1 along with Wi-Fi.
		if (type != ConnectivityManager.TYPE_MOBILE) {
			return 1;
		}
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Only the five listed subtypes count as 2G and only LTE counts as 4G; UMTS, HSPA and
		// every other subtype fall through to 3.
		switch (cm.getActiveNetworkInfo().getSubtype()) {
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
				return 2;
			case TelephonyManager.NETWORK_TYPE_LTE:
				return 4;
			default:
				return 3;
		}
	}
}
