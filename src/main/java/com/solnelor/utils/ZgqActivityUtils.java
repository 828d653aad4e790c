package com.solnelor.utils;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the screens of one multi-step flow (find password, open a shop, publish) so that exit() can close them all at once.
 */
public class ZgqActivityUtils {

	private static ZgqActivityUtils instance;
	private List<Activity> activityList = new LinkedList<Activity>();

	protected ZgqActivityUtils() {
	}

	public static synchronized ZgqActivityUtils getInstance() {
		if (instance == null) {
			instance = new ZgqActivityUtils();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/**
	 * Finishes every kept screen and forgets them.
	 */
	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		activityList.clear();
	}
}
