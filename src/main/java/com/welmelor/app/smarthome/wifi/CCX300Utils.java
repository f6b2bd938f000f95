/*
 * Locks an activity to portrait unless the device screen falls in the large or extra-large size
 * class.
 */
package com.welmelor.app.smarthome.wifi;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;

public class CCX300Utils {

	public static boolean isScreenXLarge(Context ctx) {
		// true for large and extra-large screens
		return ((ctx.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);
	}

	/**
	 * Large and extra-large screens keep whatever orientation the activity already requests; only
	 * smaller ones are forced to portrait.
	 */
	public static void setProtraitOrientationEnabled(Activity context) {
		if (!isScreenXLarge(context))
			context.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
}
