package com.solnelor.custom.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that sits inside another scrolling view (a list header or row, a ScrollView): it
 * measures to the height of all its rows, so every row shows and the outer view scrolls.
 */
public class CustomListview extends ListView {

	public CustomListview(Context context) {
		super(context);
	}

	public CustomListview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomListview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
