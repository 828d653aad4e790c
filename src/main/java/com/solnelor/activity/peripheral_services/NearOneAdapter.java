/*
 * Supplies one list row per service category group, each row showing the group name and a nested
 * grid of its categories. getView inflates a new row on each call and builds the grid's adapter
 * from a padded copy of the group's categories. A tap on a grid cell opens NearDetailsActivity
 * with that category's id, and blank padding cells do nothing when tapped.
 */
package com.solnelor.activity.peripheral_services;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solnelor.bean.NearFenleiBean;
import com.solnelor.utils.MyGridView;
import com.quavofen.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 周边--附近服务-ListView中的adapter(附近服务分类)
 *
 */
public class NearOneAdapter extends BaseAdapter {

	private Context mContext;
	private List<NearFenleiBean.Data> mList;
	/**
	 * Grid adapter of the row built last; replaced on every getView call.
	 */
	private NearAdapter mAdapterTwo;

	public NearOneAdapter(Context context, List<NearFenleiBean.Data> list) {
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
		// The row id is simply its position.
		return position;
	}

	@Override
	public View getView(int position, View arg1, ViewGroup arg2) {

		// The recycled view in arg1 is not used, so each call inflates a new row and a new grid.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.item_near_listview_layout, null);
		MyGridView gridView = (MyGridView) view.findViewById(R.id.near_gridview_two);
		TextView mTextName = (TextView) view.findViewById(R.id.tv_type);
		// ColorDrawable(0) is fully transparent, so tapped cells show no highlight.
		gridView.setSelector(new ColorDrawable(0));

		showDataTwo(gridView,mList.get(position).getCategory());
		mTextName.setText(mList.get(position).getName());
		return view;
	}

	/**
	 * 显示热门服务宫格adapter，不足三列时用空项补齐
	 */
	private void showDataTwo(MyGridView gridView, List<NearFenleiBean.Data.Category> categories) {
		// This pads a copy of the list to a multiple of three with blank-named entries, so 4 items
		// become 6 and 5 become 6. An empty list stays empty. The server's list (also handed to
		// NewShopActivity) keeps only the real categories.
		final List<NearFenleiBean.Data.Category> list = new ArrayList<NearFenleiBean.Data.Category>(categories);
		// A remainder of 1 adds two blanks, so 1 becomes 3 and 7 becomes 9; a remainder of 2 adds
		// one, so 8 becomes 9.
		if (list.size() % 3 == 1 || list.size()==1) {
			for (int i = 0; i < 2; i++) {
				NearFenleiBean.Data.Category category = new NearFenleiBean.Data.Category();
				category.setName("");
				list.add(category);
			}
		} else if (list.size() % 3 == 2 || list.size()==2) {
			NearFenleiBean.Data.Category category = new NearFenleiBean.Data.Category();
			category.setName("");
			list.add(category);
			
		}
		// The grid adapter gets the padded copy, so grid positions match the indices used in the
		// click handler below.
		mAdapterTwo = new NearAdapter(mContext, list);
		gridView.setAdapter(mAdapterTwo);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Padding cells have an empty name and are skipped, so only real categories open
				// the detail screen.
				if (!TextUtils.isEmpty(list.get(position).getName())) {
					Intent intent = new Intent(mContext,
							NearDetailsActivity.class);
					intent.putExtra("id", list.get(position).getId());
					mContext.startActivity(intent);
				}
			}
		});
	}

}
