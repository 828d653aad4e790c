package com.solnelor.utils.headportrait.localimage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/** Local pictures: decoding from a file, and the text form in which a picture is uploaded. */
public class BitmapUtils {

	/** The picture as JPEG bytes in Base64 (no line breaks): the form the server takes an image in. */
	public static String sendPhoto(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	/** Decodes the file at path, sampled down to about w x h; null if it can't be read. */
	public static Bitmap convertToBitmap(String path, int w, int h) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int scale = Math.max(opts.outWidth / w, opts.outHeight / h);
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = Math.max(scale, 1);
		return BitmapFactory.decodeFile(path, opts);
	}
}
