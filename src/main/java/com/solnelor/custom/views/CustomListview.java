package com.solnelor.custom.views;

import android.content.Context;
import android.util.AttributeSet;

import com.solnelor.utils.MyListView;

/**
 * A ListView that sits inside another scrolling view (a list header or row, a ScrollView): it
 * measures to the height of all its rows, so every row shows and the outer view scrolls. The same
 * view as MyListView, under the name the layouts of the search, post and comment screens use.
 */
public class CustomListview extends MyListView {

	public CustomListview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
