package com.solnelor.utils;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Flags shared between screens, and the page size of the paged lists.
 */
public class ZgqFinalUtils {

	/** The "mine" tab reloads the profile on its next start (true for the first load). */
	public static boolean MINE_REFRESH = true;
	/** The profile was edited; the edit screen reloads it on resume. */
	public static boolean REFRESH;
	/** Login was started from a review; the review list reloads on return. */
	public static boolean EVALUATION;
	/** A WeChat login is under way (WXEntryActivity handles the answer only then). */
	public static boolean FENXIANG;
	/** The login was opened over the main screen, which need not be started again. */
	public static boolean LOGIN;
	/** The position of the flash-sale item whose countdown ended. */
	public static int INDEX;
	/** Rows per page of the paged lists. */
	public static final String PAGE_SIZE = "10";

	/**
	 * Makes the image a square thumbnail, 1/w of the screen width on each side.
	 */
	public static void setImageView(Activity activity, ImageView imageView, int w, int h) {
		int side = activity.getResources().getDisplayMetrics().widthPixels / w;
		ViewGroup.LayoutParams params = imageView.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(side, side);
		}
		params.width = side;
		params.height = side;
		imageView.setLayoutParams(params);
	}
}
