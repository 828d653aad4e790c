/*
 * Base list adapter: getView gets a new or recycled ViewHolder for the row layout and hands it,
 * with the row's item, to the subclass's convert to fill. The list is kept by reference, so the
 * caller's later changes show after notifyDataSetChanged.
 */
package com.solnelor.utils.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter over a list of T: each row inflates itemLayoutId once and convert fills it
 * through its ViewHolder.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
	private Context mContext;
	private List<T> mDatas;
	private final int mItemLayoutId;

	public CommonAdapter(Context context, List<T> mDatas, int itemLayoutId) {
		this.mContext = context;
		this.mDatas = mDatas;
		this.mItemLayoutId = itemLayoutId;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are just positions, so they do not follow an item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId, position);
		convert(viewHolder, getItem(position));
		return viewHolder.getConvertView();
	}

	public abstract void convert(ViewHolder helper, T item);
}
