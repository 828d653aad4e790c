/*
 * Lists the signed-in user's collected items, reloading them from the server each time the screen
 * resumes and rebuilding the adapter around the returned list. A tap opens a detail screen chosen
 * by the item's type code. A long press opens a confirm dialog that deletes the item on the server
 * and then drops its row. The phone icon on a row opens a call dialog, which places the call only
 * when the SIM is ready and then reports the call to the server. Both dialogs are kept in fields
 * so their buttons can dismiss them, and both are sized by the shared dialogOperation helper.
 */
package com.solnelor.activity.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solnelor.activity.peripheral_services.ShopDetailsActivity;
import com.solnelor.activity.square.HaiTaoSaleInfoActivity;
import com.solnelor.activity.square.TieDetailActivity;
import com.solnelor.activity.square.WaiMaiInfoActivity;
import com.solnelor.base.BaseActivity;
import com.solnelor.bean.BaseBean;
import com.solnelor.bean.MyCollectBean;
import com.solnelor.utils.LogToast;
import com.solnelor.utils.headportrait.networkimage.HeadImageLoad;
import com.solnelor.utils.http.IUpdateUI;
import com.solnelor.utils.http.NetUtils;
import com.solnelor.utils.http.operation.EFaceTypeLIU;
import com.solnelor.utils.http.operation.GetDataAsyncLIU;
import com.solnelor.utils.http.operation.RequestBaseMapLIU;
import com.solnelor.utils.userinfo.UserInfoUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.quavofen.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收藏
 */
@ContentView(R.layout.activity_my_collect_store)
public class MyCollectStoreActivity extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	@ViewInject(R.id.back)
	private ImageView mBackView;
	@ViewInject(R.id.title)
	private TextView mTitleView;
	@ViewInject(R.id.collect_list)
	private ListView mListView;
	/**
	 * Each show call creates a new dialog and stores it here, so button listeners always dismiss
	 * the one most recently shown.
	 */
	private Dialog deleteDialog;
	private Dialog callDialog;
	/**
	 * Starts empty and is replaced by the server's list on each successful load; row positions
	 * index straight into it.
	 */
	private List<MyCollectBean.CollectBean> mList;
	private ColleactAdapter adapter;
	/**
	 * Filled once in onCreate and sent with both the load and the delete requests.
	 */
	private String user_id="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTitleView.setText("我的收藏");
		mList = new ArrayList<>();
		user_id= UserInfoUtils.getUser(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		loadData();
	}
	private void loadData() {
		if (!NetUtils.isConnected(MyCollectStoreActivity.this)) {
			toast("网络未连接...");
		} else {
			GetDataAsyncLIU getDataTask = new GetDataAsyncLIU(this,
					new IUpdateUI() {
						@Override
						public void updata(Object allData) {
							// A null result is treated as a failed request, so the current list
							// and adapter stay as they are.
							if (allData == null) {
								toast("网络不给力");
							} else {
								MyCollectBean bean = (MyCollectBean) allData;
								// Assigning a new list leaves the old adapter pointing at the old
								// list, which is why setAdapter builds a fresh adapter right
								// after.
								mList = bean.getData();
								setAdapter();
							}
						}
					}, true, RequestBaseMapLIU.getUserID(user_id));
			getDataTask
					.execute(EFaceTypeLIU.URL_MY_SHOP_COLLECT);
		}
	}

	/**
	 * Listeners are attached again on every load, but each call only replaces the ones set before.
	 */
	private void setAdapter() {
		adapter = new ColleactAdapter(MyCollectStoreActivity.this, mList);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
	}

	@OnClick({ R.id.back})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Type codes pick the detail screen, and each screen takes its id under a different extra
		// key. Types 3 to 6 are the ones handled; a tap on any other type does nothing.
		int type = mList.get(position).getType();
		String pid = mList.get(position).getProjects_id();
		Intent intent = null;
		switch (type) {
		case 3:
			intent = new Intent(this, TieDetailActivity.class);
			intent.putExtra("pro_id", pid);
			break;
		case 4:
			intent = new Intent(this, HaiTaoSaleInfoActivity.class);
			intent.putExtra("HaiTaiId", pid);
			break;
		case 5:
			intent = new Intent(this, WaiMaiInfoActivity.class);
			intent.putExtra("id", pid);
			intent.putExtra("indexs", "");
			intent.putExtra("index", mList.get(position).getProjects().get(0)
					.getTitle());
			break;
		case 6:
			intent = new Intent(this, ShopDetailsActivity.class);
			intent.putExtra("id", pid);
			break;
		default:
			return;
		}
		startActivity(intent);
	}

	/**
	 * adapter
	 */
	class ColleactAdapter extends BaseAdapter {
		private Context mContext;
		/**
		 * This is the same list object the activity holds, so a removal done by deleteCollect
		 * shows up here after notifyDataSetChanged.
		 */
		private List<MyCollectBean.CollectBean> mList;

		public ColleactAdapter(Context context,
				List<MyCollectBean.CollectBean> list) {
			this.mContext = context;
			this.mList = list;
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Inflates a new row on every call without reusing convertView. Each item must have at
			// least one project, because only the first project supplies the row's text, image and
			// phone number.
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.item_my_collect, null);
			final MyCollectBean.CollectBean.Collect collect = mList.get(position)
					.getProjects().get(0);
			TextView tvTitle = (TextView) view.findViewById(R.id.store_title);
			TextView tvContent = (TextView) view
					.findViewById(R.id.store_detail_text);
			TextView tvNum = (TextView) view.findViewById(R.id.phone_dail_times);
			TextView tvSellTime = (TextView) view
					.findViewById(R.id.store_sell_time);
			TextView tvDate = (TextView) view.findViewById(R.id.store_time);
			ImageView image = (ImageView) view.findViewById(R.id.image);
			// 标题 内容 时间 拨打次数
			tvTitle.setText(collect.getTitle());
			tvContent.setText(collect.getContent());
			// Begin and end are taken as whole hours; for example, begin 9 and end 21 display as
			// "9:00-21:00".
			tvDate.setText(collect.getBegin() + ":00" + "-" + collect.getEnd()
					+ ":00");
			tvNum.setText("拨打" + collect.getNum() + "次");

			HeadImageLoad.loadImageHead(image, collect.getImg(), mContext,
					R.drawable.none_small);

			// Only type 5 items show the selling-time label and hours; every other type hides
			// both.
			if (mList.get(position).getType() == 5) {
				tvSellTime.setVisibility(View.VISIBLE);
				tvDate.setVisibility(View.VISIBLE);
			} else {
				tvSellTime.setVisibility(View.GONE);
				tvDate.setVisibility(View.GONE);
			}

			ImageView imageView = (ImageView) view
					.findViewById(R.id.phone_image);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Sends this row's projects_id rather than the project id, and that value is
					// what the call-count report uses.
					showCallDialog(collect.getPhone(), MyCollectStoreActivity.this , mList.get(position).getProjects_id());
				}
			});
			return view;
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Returning true consumes the long press, so the normal item click is not delivered as
		// well.
		showDeleteDialog(position);
		return true;
	}

	private void showDeleteDialog(final int position) {
		deleteDialog = new Dialog(this);
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.delete_dialog, null);
		// Android requires the window feature to be requested before content is set, so this call
		// must come before setContentView.
		deleteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Button btnSure = (Button) view.findViewById(R.id.sure_delete);
		Button cancelButton = (Button) view.findViewById(R.id.cancel_delete);
		btnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletion is keyed by the first project's id, unlike navigation, which uses the
				// item's projects_id.
				String proString = mList.get(position).getProjects().get(0)
						.getId();
				deleteCollect(position, proString);// 删除收藏
				deleteDialog.dismiss();
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deleteDialog.dismiss();
			}
		});
		deleteDialog.setContentView(view);
		deleteDialog.setCanceledOnTouchOutside(true);
		deleteDialog.show();
		// The background and width are applied to the dialog that is already showing.
		dialogOperation(deleteDialog, this);
	}

	/**
	 * 删除收藏
	 */
	private void deleteCollect(final int position, String pid) {
		// The position is fixed when the dialog opens and is removed from the list only once the
		// server reports success. If the request fails or success is false, the row stays where it
		// is.
		if (!NetUtils.isConnected(this)) {
			toast("网络未连接...");
		} else {
			GetDataAsyncLIU getDataTask = new GetDataAsyncLIU(this,
					new IUpdateUI() {
						@Override
						public void updata(Object allData) {
							if (allData == null) {
								toast("网络不给力");
							} else {
								BaseBean bean = (BaseBean) allData;
								if (bean.getSuccess()) {
									toast(bean.getMsg());
									// The list is removed from first and then the adapter is
									// notified, so getCount and getView read the shortened list.
									mList.remove(position);
									adapter.notifyDataSetChanged();
								}
							}
						}
					}, true, RequestBaseMapLIU.getGoodAndUs(pid, user_id));
			getDataTask
					.execute(EFaceTypeLIU.URL_DELETE_COLLECT);
		}
	}

	// dialog的一些操作
	public static void dialogOperation(Dialog dialog, Activity activity) {
		// A transparent background lets the dialog layout's own shape show, and the width is set
		// to 60% of the screen width.
		dialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		WindowManager wm = activity.getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// Dividing before multiplying rounds down in steps of ten pixels; for example, 1085 gives
		// 1085/10 = 108, then 108 * 6 = 648.
		params.width = width / 10 * 6;
		dialog.getWindow().setAttributes(params);
	}

	/**
	 * 拨打电话
	 * 
	 * @param phoneNum
	 */
	public void showCallDialog(final String phoneNum, final Activity context, final String pro_id) {
		// The dialog and its layout are built from the passed activity, but getSystemService and
		// the toast inside use this activity.
		callDialog = new Dialog(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.call_dialog, null);
		callDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Button btnSure = (Button) view.findViewById(R.id.sure_call);
		Button cancelButton = (Button) view.findViewById(R.id.cancel_call);
		TextView mTextView = (TextView) view.findViewById(R.id.phone_num);
		mTextView.setText("电话: " + phoneNum);
		btnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TelephonyManager mTelephonyManagerCall = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
				// If the SIM is not ready, only a toast appears and the dialog stays open so the
				// user can cancel it.
				if (mTelephonyManagerCall.getSimState() != TelephonyManager.SIM_STATE_READY) {
					LogToast.toast(MyCollectStoreActivity.this.getApplicationContext(),
							"请确认sim卡是否插入或者sim卡暂时不可用");
				} else {
					Intent intent = new Intent(Intent.ACTION_CALL, Uri
							.parse("tel:" + phoneNum));
					context.startActivity(intent);
					callDialog.dismiss();

					// 上报拨打次数
					if(!phoneNum.equals("")){
						// Only reached after the call intent has started and the dialog is closed,
						// and skipped when the number is empty.
						call(pro_id);
					}
				}
			}
		});

		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				callDialog.dismiss();
			}
		});
		callDialog.setContentView(view);
		callDialog.setCanceledOnTouchOutside(true);
		callDialog.show();
		dialogOperation(callDialog, context);
	}

	/**
	 * Fire-and-forget: the callback ignores the response, and the row's displayed count updates
	 * only on the next load.
	 */
	private void call(String pro_id) {
		if (!NetUtils.isConnected(MyCollectStoreActivity.this)) {
			toast("网络未连接...");
		} else {
			GetDataAsyncLIU getDataTask = new GetDataAsyncLIU(this,
					new IUpdateUI() {
						@Override
						public void updata(Object allData) {
						}
					}, true, RequestBaseMapLIU.getProID(pro_id));
			getDataTask
					.execute(EFaceTypeLIU.URL_ADD_CALL_TIME);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
