package com.welmelor.app.smarthome.until;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Screens of the smart-home module that are closed together when the user logs out.
 */
public class ActivityManager {

	private static final List<Activity> activities = new ArrayList<Activity>();

	public static synchronized void finishAllActivity() {
		for (Activity activity : activities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}
}
