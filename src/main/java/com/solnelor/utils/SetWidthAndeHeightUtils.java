/*
 * Gives a view the full screen width and a height in the ratio w:h; both public methods and Utils
 * pass to setSize.
 */
package com.solnelor.utils;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Sizes a view to the full screen width, with its height in the proportion w:h.
 */
public class SetWidthAndeHeightUtils {

	public static void setImageView(Context context, ImageView imageView, int w, int h) {
		setSize(context, imageView, w, h);
	}

	public static void setViewPager(Context context, ViewPager viewPager, int w, int h) {
		setSize(context, viewPager, w, h);
	}

	static void setSize(Context context, View view, int w, int h) {
		int width = context.getResources().getDisplayMetrics().widthPixels;
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params == null) {
			// A view not yet added to a layout may have no params, so new ones are made here and
			// then filled below.
			params = new ViewGroup.LayoutParams(width, width * h / w);
		}
		params.width = width;
		// Integer math: a 1080-pixel screen with w=16, h=9 gives 1080*9/16 = 607; w of zero throws
		// ArithmeticException.
		params.height = width * h / w;
		view.setLayoutParams(params);
	}
}
