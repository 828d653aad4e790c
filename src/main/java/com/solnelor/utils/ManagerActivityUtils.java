package com.solnelor.utils;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the screens of the sale and login flows so that exit() can close them all at once.
 */
public class ManagerActivityUtils {

	private static ManagerActivityUtils instance;
	private List<Activity> activityList = new LinkedList<Activity>();

	private ManagerActivityUtils() {
	}

	public static synchronized ManagerActivityUtils getInstance() {
		if (instance == null) {
			instance = new ManagerActivityUtils();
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
