package com.bramerel.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quavofen.R;

import java.util.List;

/**
 * The thumbnails of the photos chosen for a review, one cell each.
 */
public class MyOneAdapter extends BaseAdapter {

	private Activity activity;
	private List<Bitmap> list;

	public MyOneAdapter(Activity activity, List<Bitmap> list) {
		this.activity = activity;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.item_main_one_layout, parent, false);
		}
		((ImageView) convertView.findViewById(R.id.child_image)).setImageBitmap(list.get(position));
		return convertView;
	}
}
