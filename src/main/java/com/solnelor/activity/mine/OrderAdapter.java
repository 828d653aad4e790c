/*
 * Lists orders one row each, with creation time, title, a quantity prefixed with "X", a status
 * label and one action button whose meaning depends on the status. Tapping the button sends either
 * a cancel or a delete request through GetDataAsync. On a successful reply the adapter changes the
 * shared list entry or removes it, then redraws through notifyDataSetChanged. The list passed in
 * is kept by reference, so a removal also changes the caller's list.
 */
package com.solnelor.activity.mine;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solnelor.bean.OrderBean;
import com.solnelor.bean.SuccessMsgBean;
import com.solnelor.utils.LogToast;
import com.solnelor.utils.Utils;
import com.solnelor.utils.http.IUpdateUI;
import com.solnelor.utils.http.operation.EFaceType;
import com.solnelor.utils.http.operation.GetDataAsync;
import com.solnelor.utils.http.operation.RequestBaseMap;
import com.solnelor.utils.userinfo.UserInfoUtils;
import com.quavofen.R;

import java.util.List;

public class OrderAdapter extends BaseAdapter {

	private Context mContext;
	private List<OrderBean.Data> mList;
	/**
	 * Holds the reply of whichever request finished last; each callback overwrites it before
	 * reading it.
	 */
	private SuccessMsgBean mBean;
	private Activity mActivity;
	
	public OrderAdapter(Context context, List<OrderBean.Data> list,Activity mActivity) {
		this.mContext = context;
		this.mList = list;
		this.mActivity = mActivity;
	}
	/**
	 * Both request callbacks call this after changing mList or an entry, so the ListView rebuilds
	 * every row from the new data.
	 */
	private void refreshAdapter(){
		this.notifyDataSetChanged();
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
		// The id is just the position, so after a delete every later row's id drops by one.
		return position;
	}

	/**
	 * A new row is inflated on each call. The click listener captures this position's entry, so a
	 * later tap acts on that entry even after other rows have been removed.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final OrderBean.Data data = mList.get(position);
		convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_order_layout, null);
		TextView tvTime = (TextView) convertView.findViewById(R.id.item_order_tv_time);
		TextView tvTitle = (TextView) convertView.findViewById(R.id.item_order_tv_title);
		TextView tvNum = (TextView) convertView.findViewById(R.id.item_order_tv_num);
		TextView tvStatus = (TextView) convertView.findViewById(R.id.item_order_tv_zhuangtai);
		final TextView tvType = (TextView) convertView.findViewById(R.id.item_order_type);
		tvTime.setText("下单时间："+ Utils.getTimeToDay(data.getCreated()));
		tvTitle.setText(data.getTitle());
		tvNum.setText("X"+data.getTotal_num());
		orderType(data.getStatus(), tvStatus, tvType);
		tvType.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only status "1" gets the cancel label in orderType, so it alone sends a cancel.
				// Every other value, including ones orderType leaves unlabelled, sends a delete.
				if(data.getStatus().equals("1")){
					//取消订单
					getCancelData(data);
				}else{
					//删除订单
					getDeleteData(data);
				}
			}
		});
		return convertView;
	}

	/**
	 * On a null reply it shows a network toast, and on a failed reply it shows the server's
	 * message. On success it marks the entry cancelled and redraws, so the same row now offers
	 * delete.
	 */
	private void getCancelData(final OrderBean.Data data) {
		IUpdateUI iUpdateUI = new IUpdateUI() {

			@Override
			public void updata(Object allData) {
				if (allData == null) {
					LogToast.toast(mContext, "网络不给力");
				} else {
					mBean = (SuccessMsgBean) allData;
					if (!mBean.isSuccess()) {
						LogToast.toast(mContext, mBean.getMsg());
					} else {
						LogToast.toast(mContext, mBean.getMsg());
						// The order is now cancelled (status "3"), so its row offers delete.
						data.setStatus("3");
						refreshAdapter();
					}
				}

			}
		};
		// The parameter map is the same one the delete request builds from the user and order id;
		// only the endpoint passed to doThread differs.
		GetDataAsync mTaskAsync = new GetDataAsync(mActivity, iUpdateUI, false,
				RequestBaseMap.getDeleteOrderData(UserInfoUtils.getUser(mContext), data.getId()));
		mTaskAsync.doThread(EFaceType.URL_CANCEL_ORDER);
	}
	/**
	 * Uses the same reply handling as getCancelData, except that success removes the entry from
	 * mList so its row disappears on the redraw.
	 */
	private void getDeleteData(final OrderBean.Data data) {
		IUpdateUI iUpdateUI = new IUpdateUI() {

			@Override
			public void updata(Object allData) {
				if (allData == null) {
					LogToast.toast(mContext, "网络不给力");
				} else {
					mBean = (SuccessMsgBean) allData;
					if (!mBean.isSuccess()) {
						LogToast.toast(mContext, mBean.getMsg());
					} else {
						LogToast.toast(mContext, mBean.getMsg());
						mList.remove(data);
						refreshAdapter();
					}
				}

			}
		};
		GetDataAsync mTaskAsync = new GetDataAsync(mActivity, iUpdateUI, false,
				RequestBaseMap.getDeleteOrderData(UserInfoUtils.getUser(mContext), data.getId()));
		mTaskAsync.doThread(EFaceType.URL_DELETE_ORDER);
	}

	/**
	 * Maps status codes to a label and an action. For example, "1" becomes not shipped with the
	 * cancel action, while "2" to "5" all get the delete action. Any other value leaves both views
	 * with the layout's own text.
	 */
	private void orderType(String type, TextView tvStatus, TextView tvType) {
		if(type.equals("1")){
			tvStatus.setText("未发货");
			tvType.setText("取消订单");
		}else if(type.equals("2")){
			tvStatus.setText("已发货");
			tvType.setText("删除订单");
		}else if(type.equals("3")){
			tvStatus.setText("已取消");
			tvType.setText("删除订单");
		}else if(type.equals("4")){
			tvStatus.setText("已作废");
			tvType.setText("删除订单");
		}else if(type.equals("5")){
			tvStatus.setText("已完成");
			tvType.setText("删除订单");
		}
	}
	
	
}
