package com.bramerel.adapter;

import android.app.Activity;
import android.graphics.Bitmap;

import com.quavofen.R;
import com.solnelor.utils.adapter.CommonAdapter;
import com.solnelor.utils.adapter.ViewHolder;

import java.util.List;

/**
 * The thumbnails of the photos chosen for a review, one cell each.
 */
public class MyOneAdapter extends CommonAdapter<Bitmap> {

	public MyOneAdapter(Activity activity, List<Bitmap> list) {
		super(activity, list, R.layout.item_main_one_layout);
	}

	@Override
	public void convert(ViewHolder helper, Bitmap item) {
		helper.setImageBitmap(R.id.child_image, item);
	}
}
