package com.solnelor.utils;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * Keeps the main screen so that exit() can close them all at once.
 */
public class ZgqManagerActivityUtils {

	private static ZgqManagerActivityUtils instance;
	private List<Activity> activityList = new LinkedList<Activity>();

	private ZgqManagerActivityUtils() {
	}

	public static synchronized ZgqManagerActivityUtils getInstance() {
		if (instance == null) {
			instance = new ZgqManagerActivityUtils();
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
