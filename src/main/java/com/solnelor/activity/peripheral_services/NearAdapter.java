/*
 * Binds each sub-category of one category to item_near_layout, writing only its name into tv_name;
 * CommonAdapter handles the list and the reuse of views.
 */
package com.solnelor.activity.peripheral_services;

import android.content.Context;

import com.solnelor.bean.NearFenleiBean;
import com.solnelor.utils.adapter.CommonAdapter;
import com.solnelor.utils.adapter.ViewHolder;
import com.quavofen.R;

import java.util.List;

/**
 * 周边--附近服务: the sub-category cells of one category (blank-named padding cells show empty).
 */
public class NearAdapter extends CommonAdapter<NearFenleiBean.Data.Category> {

	public NearAdapter(Context context, List<NearFenleiBean.Data.Category> list) {
		super(context, list, R.layout.item_near_layout);
	}

	@Override
	public void convert(ViewHolder helper, NearFenleiBean.Data.Category item) {
		helper.setText(R.id.tv_name, item.getName());
	}
}
