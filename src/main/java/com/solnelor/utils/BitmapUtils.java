package com.solnelor.utils;

import android.graphics.Bitmap;

import java.util.List;

public class BitmapUtils {

	/**
	 * The pictures as one upload string: each one's Base64 JPEG (headportrait.localimage.BitmapUtils
	 * .sendPhoto) joined by ",".
	 */
	public static String AppendBitmapString(List<Bitmap> bitmaps) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bitmaps.size(); i++) {
			if (i > 0) {
				sb.append(",");
			}
			sb.append(com.solnelor.utils.headportrait.localimage.BitmapUtils.sendPhoto(bitmaps.get(i)));
		}
		return sb.toString();
	}
}
