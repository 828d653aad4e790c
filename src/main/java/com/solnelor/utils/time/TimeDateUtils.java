package com.solnelor.utils.time;

import android.app.Activity;
import android.app.Dialog;
import android.view.WindowManager;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formats the server's times (unix seconds, as strings) for the lists.
 */
public class TimeDateUtils {

	/** "yyyy-MM-dd". */
	public static String getStrDayTime(String time) {
		return format("yyyy-MM-dd", time);
	}

	/** "yyyy-MM-dd HH:mm". */
	public static String getStrTime(String time) {
		return format("yyyy-MM-dd HH:mm", time);
	}

	/** "MM-dd". */
	public static String getMonthDay(String time) {
		return format("MM-dd", time);
	}

	private static String format(String pattern, String time) {
		return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(time) * 1000));
	}

	/**
	 * The time wheel dialog (at the bottom of the screen) spans the screen width.
	 */
	public static void dialogOperation(Dialog dialog, Activity activity) {
		WindowManager wm = activity.getWindowManager();
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width = wm.getDefaultDisplay().getWidth();
		dialog.getWindow().setAttributes(params);
	}
}
