package com.welmelor.app.smarthome.wifi;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * Reads the phone's Wi-Fi state for gateway provisioning: whether Wi-Fi is connected and the SSID
 * the gateway is to join.
 */
public class CC3XWifiManager {

	private Context mContext;
	private WifiManager mWifiManager;

	public CC3XWifiManager(Context context) {
		this.mContext = context.getApplicationContext();
		this.mWifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
	}

	/**
	 * SSID of the current Wi-Fi network without the quotes Android adds, or null when there is
	 * none.
	 */
	public String getCurrentSSID() {
		if (mWifiManager == null) {
			return null;
		}
		WifiInfo info = mWifiManager.getConnectionInfo();
		if (info == null || info.getSSID() == null) {
			return null;
		}
		String ssid = info.getSSID();
		if (ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
			ssid = ssid.substring(1, ssid.length() - 1);
		}
		if (WifiManager.UNKNOWN_SSID.equals(ssid) || "<unknown ssid>".equals(ssid)) {
			return null;
		}
		return ssid;
	}

	public boolean isWifiConnected() {
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return info != null && info.isConnected();
	}
}
