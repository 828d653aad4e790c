package com.solnelor.activity.square;

import com.solnelor.utils.ZgqActivityUtils;

/**
 * Keeps the screens of the new-shop flow. It is the same list as ZgqActivityUtils, so the
 * publish result (FaBuResultActivity) closes the form and the preview with ZgqActivityUtils.exit().
 */
public class MyActivityManager {

	public static ZgqActivityUtils getInstance() {
		return ZgqActivityUtils.getInstance();
	}
}
