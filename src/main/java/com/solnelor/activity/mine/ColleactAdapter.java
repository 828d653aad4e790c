/*
 * Turns a list of collected entries into rows of the item_my_collect layout. Each row shows the
 * first project of its entry: title, content, an hour range, a dial count, and an image loaded by
 * HeadImageLoad with none_small as placeholder. The two time views are shown only for entries of
 * type 5.
 */
package com.solnelor.activity.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnelor.bean.MyCollectBean;
import com.solnelor.utils.headportrait.networkimage.HeadImageLoad;
import com.quavofen.R;

import java.util.List;

public class ColleactAdapter extends BaseAdapter {

	private List<MyCollectBean.CollectBean> mList;
	private Context mContext;//Context的作用就是提供一个程序的运行环境，因此我们需要传递一个Context参数
	
	public ColleactAdapter(Context context, List<MyCollectBean.CollectBean> list) {
		super();
		this.mContext = context;
		this.mList = list;
	}
	
	//返回长度
	@Override
	public int getCount() {
		// The adapter keeps the caller's list itself, so it must not be null, and changes to it
		// show after a data-set notification.
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids shift when the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		view = LayoutInflater.from(mContext).inflate(R.layout.item_my_collect,null);
		// Only the first project of each entry is displayed, so every entry needs at least one
		// project.
		MyCollectBean.CollectBean.Collect collet = mList.get(position).getProjects().get(0);
		TextView business_name = (TextView) view.findViewById(R.id.store_title);
		TextView type_name = (TextView) view.findViewById(R.id.store_detail_text);
		TextView phone_dail_num = (TextView) view.findViewById(R.id.phone_dail_times);
		TextView store_sell_time_start = (TextView) view.findViewById(R.id.store_sell_time);
		TextView store_sell_time_end = (TextView) view.findViewById(R.id.store_time);
		ImageView icon = (ImageView) view.findViewById(R.id.image);
		
		business_name.setText(collet.getTitle());
		type_name.setText(collet.getContent());
		// Begin and end are shown as whole hours, e.g. begin 9 and end 18 give "9:00-18:00".
		store_sell_time_end.setText(collet.getBegin()+":00"+"-"+collet.getEnd()+":00");
		phone_dail_num.setText("拨打" + collet.getNum() + "次");
		HeadImageLoad.loadImageHead(icon, collet.getImg(), mContext,R.drawable.none_small);
		// Type 5 entries carry opening hours, so only they show both time views, and every other
		// type hides them.
		if (mList.get(position).getType() == 5) {//电话是由时间的
			store_sell_time_start.setVisibility(View.VISIBLE);
			store_sell_time_end.setVisibility(View.VISIBLE);
		} else {
			store_sell_time_start.setVisibility(View.GONE);
			store_sell_time_end.setVisibility(View.GONE);
		}	
		ImageView phone_call = (ImageView) view.findViewById(R.id.phone_image);
		phone_call.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		return view;
	}

}
