package com.welmelor.app.smarthome.until;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Screens of the smart-home module (those outside AppManager, added by their base activity while
 * they live) that are closed together when the user logs out.
 */
public class ActivityManager {

	private static final List<Activity> activities = new ArrayList<Activity>();

	public static synchronized void addActivity(Activity activity) {
		activities.add(activity);
	}

	public static synchronized void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public static synchronized void finishAllActivity() {
		for (Activity activity : activities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}
}
