package com.bramerel.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Loads a camera photo scaled down, so a full-size shot does not exhaust memory.
 */
public class PictureUtil {

	/** The photo at path, decoded at a power-of-two scale of about 480x800 or more. */
	public static Bitmap getSmallBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = calculateInSampleSize(options, 480, 800);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	private static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		int height = options.outHeight;
		int width = options.outWidth;
		int inSampleSize = 1;
		while (height / (inSampleSize * 2) >= reqHeight
				&& width / (inSampleSize * 2) >= reqWidth) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}
}
