/*
 * Caches one city row's name text and check icon, so recycled rows skip view lookups.
 */
package com.solnelor.activity.mine.update;

import android.widget.ImageView;
import android.widget.TextView;

class Holder {
	TextView textName;
	ImageView iv_check;
}
