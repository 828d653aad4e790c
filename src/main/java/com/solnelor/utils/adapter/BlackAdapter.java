package com.solnelor.utils.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.solnelor.bean.BlackListBean;
import com.solnelor.utils.headportrait.networkimage.HeadImageLoad;
import com.quavofen.R;

import java.util.List;

/**
 * Rows of the blacklist: the blocked user's avatar and name, and a remove button whose tag is the
 * row's position (the listener reads it).
 */
public class BlackAdapter extends CommonAdapter<BlackListBean.black> {

	private Context context;
	private View.OnClickListener listener;

	public BlackAdapter(List<BlackListBean.black> list, Context context) {
		super(context, list, R.layout.item_black);
		this.context = context;
	}

	public void setListener(View.OnClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void convert(ViewHolder helper, BlackListBean.black item) {
		helper.setText(R.id.name, item.getName());
		HeadImageLoad.loadImageHead((ImageView) helper.getView(R.id.image), item.getImg(), context);
		View dele = helper.getView(R.id.dele_btn);
		dele.setTag(helper.getPosition());
		dele.setOnClickListener(listener);
	}
}
