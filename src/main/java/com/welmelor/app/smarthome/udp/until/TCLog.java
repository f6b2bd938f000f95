package com.welmelor.app.smarthome.udp.until;

import android.util.Log;

/**
 * Log wrapper of the UDP stack.
 */
public class TCLog {

	public static void w(String tag, String msg, Throwable tr) {
		Log.w(tag, msg, tr);
	}
}
