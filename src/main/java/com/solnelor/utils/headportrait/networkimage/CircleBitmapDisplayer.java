/*
 * Crops the loaded bitmap to its centred square and draws it as an anti-aliased circle into a new
 * bitmap, which is shown in place of the original.
 */
package com.solnelor.utils.headportrait.networkimage;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/** Shows a loaded picture as a round avatar: the centred square of it, cut to a circle. */
public class CircleBitmapDisplayer implements BitmapDisplayer {

	@Override
	public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
		// The side is the shorter edge: a 300x200 picture gives 200.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		Matrix m = new Matrix();
		// Shifts the shader so the square is taken from the middle: for 300x200 that is -50 on x
		// and 0 on y.
		m.setTranslate(-(bitmap.getWidth() - size) / 2f, -(bitmap.getHeight() - size) / 2f);
		shader.setLocalMatrix(m);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(shader);
		Bitmap circle = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		new Canvas(circle).drawCircle(size / 2f, size / 2f, size / 2f, paint);
		imageAware.setImageBitmap(circle);
	}
}
