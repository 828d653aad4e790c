/*
 * Shows short toasts and writes info-level log lines, all under one shared tag.
 */
package com.solnelor.utils;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

/**
 * Short toasts and the app's debug log.
 */
public class LogToast {

	/**
	 * Filtering the log by this tag shows every line written through log().
	 */
	private static final String TAG = "jinghai";

	public static void toast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void log(String msg) {
		Log.i(TAG, msg);
	}
}
