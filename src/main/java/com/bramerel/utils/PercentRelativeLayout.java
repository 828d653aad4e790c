package com.bramerel.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The RelativeLayout at the root of the event detail's header (active_detail_header2). R declares
 * percentage-size attributes for its children (PercentLayout_Layout); no layout of the app gives
 * one, so it lays its children out as a plain RelativeLayout does.
 */
public class PercentRelativeLayout extends RelativeLayout {

	public PercentRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
