/*
 * Adapter for a grid of image paths that shows each one as a 100x100 thumbnail with a check box.
 * The check state comes from isSelected by position; getView reads the map but never writes it.
 * getIsSelected() hands out the live map, so a change made to it shows once the grid rebinds, for
 * example after notifyDataSetChanged.
 */
package com.bramerel.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import com.quavofen.R;
import com.solnelor.utils.headportrait.localimage.BitmapUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The photos of one folder with a check box each; getIsSelected() holds the ticks by position.
 */
public class MyThreeAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<String> list;
	/**
	 * Keyed by position, 0 to list.size() - 1 as of construction.
	 */
	private Map<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();

	public MyThreeAdapter(Context context, ArrayList<String> list, GridView gridView) {
		this.context = context;
		this.list = list;
		// Prefilling false for each position means isSelected.get(position) in getView finds an
		// entry for every position present when the adapter is built; unboxing a missing entry
		// would throw.
		for (int i = 0; i < list.size(); i++) {
			isSelected.put(i, false);
		}
	}

	public Map<Integer, Boolean> getIsSelected() {
		return isSelected;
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
		ViewHolder holder;
		// A new cell is inflated only when there is no recycled view; the holder stored as its tag
		// saves the findViewById lookups on later binds.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_main_three_layout, parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.child_image);
			holder.check = (CheckBox) convertView.findViewById(R.id.child_checkbox);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The thumbnail is decoded again on each bind, including when a recycled view is reused
		// for another position.
		holder.image.setImageBitmap(BitmapUtils.convertToBitmap(list.get(position), 100, 100));
		holder.check.setChecked(isSelected.get(position));
		return convertView;
	}

	public static class ViewHolder {
		public ImageView image;
		public CheckBox check;
	}
}
