/*
 * Supplies the rows of a city list. Each row shows a city name, and the row whose position matches
 * the stored selection is drawn in the highlight colour with its check icon visible. Rows are
 * recycled through a Holder kept as the view's tag. The owner changes the selection with
 * setSelectedPosition and then redraws the list itself.
 */
package com.solnelor.activity.mine.update;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnelor.bean.CitysBean;
import com.quavofen.R;

import java.util.List;

public class CitysAdapter extends BaseAdapter{
	private Context mContext;
	private List<CitysBean.Data> mList;
	private final String SELECT_TRUE = "#e74248";
	private final String SELECT_FALSE = "#333333";
	/**
	 * -1 matches no row, so nothing is highlighted until a position is set.
	 */
	private int selectedPosition = -1;// 选中的位置
	public CitysAdapter(Context context,List<CitysBean.Data> list) {
		mList = list;
		mContext = context;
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

	// 设置选中的位置
	public void setSelectedPosition(int position) {
		// This only stores the index. Rows change only after the owner tells the list to redraw.
		selectedPosition = position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (null == convertView) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_city_list_layout, null, false);
			holder = new Holder();
			holder.textName = (TextView) convertView.findViewById(R.id.city_tv);
			holder.iv_check = (ImageView) convertView.findViewById(R.id.city_iv);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Both branches set the colour and the icon, because a recycled row keeps whatever state
		// it last showed.
		if (selectedPosition == position) {
			holder.textName.setTextColor(Color.parseColor(SELECT_TRUE));
			holder.iv_check.setVisibility(View.VISIBLE);
		} else {
			holder.textName.setTextColor(Color.parseColor(SELECT_FALSE));
			holder.iv_check.setVisibility(View.INVISIBLE);
		}
		holder.textName.setText(mList.get(position).getName());
		return convertView;
	}
	

}
