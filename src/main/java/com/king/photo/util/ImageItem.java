/*
 * Wraps one bitmap so that a picked photo can sit in Bimp.tempSelectBitmap.
 */
package com.king.photo.util;

import android.graphics.Bitmap;

/** One picked photo. */
public class ImageItem {
	private Bitmap bitmap;

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
