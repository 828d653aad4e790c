package com.solnelor.activity.peripheral_services;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solnelor.bean.NearFenleiBean;
import com.quavofen.R;

import java.util.List;

/**
 * 周边--附近服务: the sub-category cells of one category (blank-named padding cells show empty).
 */
public class NearAdapter extends BaseAdapter {

	private Context mContext;
	private List<NearFenleiBean.Data.Category> mList;

	public NearAdapter(Context context, List<NearFenleiBean.Data.Category> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_near_layout, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_name)).setText(mList.get(position).getName());
		return convertView;
	}
}
