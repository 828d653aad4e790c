package com.solnelor.utils.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnelor.bean.BlackListBean;
import com.solnelor.utils.headportrait.networkimage.HeadImageLoad;
import com.quavofen.R;

import java.util.List;

/**
 * Rows of the blacklist: the blocked user's avatar and name, and a remove button whose tag is the
 * row's position (the listener reads it).
 */
public class BlackAdapter extends BaseAdapter {

	private List<BlackListBean.black> list;
	private Context context;
	private View.OnClickListener listener;

	public BlackAdapter(List<BlackListBean.black> list, Context context) {
		this.list = list;
		this.context = context;
	}

	public void setListener(View.OnClickListener listener) {
		this.listener = listener;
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
		View view = LayoutInflater.from(context).inflate(R.layout.item_black, null);
		BlackListBean.black data = list.get(position);
		((TextView) view.findViewById(R.id.name)).setText(data.getName());
		HeadImageLoad.loadImageHead((ImageView) view.findViewById(R.id.image), data.getImg(), context);
		View dele = view.findViewById(R.id.dele_btn);
		dele.setTag(position);
		dele.setOnClickListener(listener);
		return view;
	}
}
