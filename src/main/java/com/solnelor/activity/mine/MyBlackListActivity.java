/*
 * Shows the current user's blacklist and lets each entry be removed. loadData requests the list
 * for the stored user id and rebuilds BlackAdapter from the reply, passing this activity as the
 * adapter's click listener. A delete-button click reads the row position from the button's Integer
 * tag and calls deleBlack. On a successful reply, deleBlack removes that row locally and refreshes
 * the list. Both requests are skipped with a toast when there is no network connection.
 */
package com.solnelor.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solnelor.base.BaseActivity;
import com.solnelor.bean.BaseBean;
import com.solnelor.bean.BlackListBean;
import com.solnelor.utils.adapter.BlackAdapter;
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
 * 黑名单列表
 */
@ContentView(R.layout.activity_black)
public class MyBlackListActivity extends BaseActivity implements
		View.OnClickListener {
	@ViewInject(R.id.title)
	private TextView mTitleView;
	@ViewInject(R.id.list)
	private ListView mListView;
	@ViewInject(R.id.back)
	private ImageView mBackView;
	private BlackAdapter mAdapter;
	private List<BlackListBean.black> mList;
	private String user_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTitleView.setText("黑名单");
		// Starts as an empty list; loadData replaces it with the reply's data.
		mList = new ArrayList<BlackListBean.black>();
		user_id = UserInfoUtils.getUser(this);
		loadData();
	}

	/**
	 * 得到黑名单列表
	 */
	private void loadData() {
		if (!NetUtils.isConnected(MyBlackListActivity.this)) {
			toast("网络未连接");
		} else {
			GetDataAsyncLIU task = new GetDataAsyncLIU(MyBlackListActivity.this, new IUpdateUI() {
				public void updata(Object allData) {
					if (allData == null) {
						toast("网络不给力");
					} else {
						BlackListBean bean = (BlackListBean) allData;
						// The reply's list replaces mList outright, and a new adapter is built
						// around it instead of refreshing the old one.
						mList = bean.getData();
						setAdapter();
					}
				}
			}, true, RequestBaseMapLIU.getUserID(user_id));
			task.execute(EFaceTypeLIU.URL_BLACK_LIST);
		}
	}

	/**
	 * 设置适配器 更新UI
	 */
	private void setAdapter() {
		mAdapter = new BlackAdapter(mList, MyBlackListActivity.this);
		// The rows' button clicks reach onClick below, separate from the title back button, which
		// onClicks handles.
		mAdapter.setListener(this);
		mListView.setAdapter(mAdapter);
	}

	@OnClick({ R.id.back })
	public void onClicks(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dele_btn:
			// The tag is read as the row position. It is used both to find the id and to remove
			// that row once the server agrees.
			Integer position = (Integer) v.getTag();
			String id = mList.get(position).getId();
			deleBlack(id, position);// 移除黑名单
			break;
		}
	}

	/**
	 * 移除黑名单
	 * 
	 * @param position
	 */
	private void deleBlack(String id, final int position) {
		if (!NetUtils.isConnected(MyBlackListActivity.this)) {
			toast("网络未连接");
		} else {
			GetDataAsyncLIU task = new GetDataAsyncLIU(MyBlackListActivity.this, new IUpdateUI() {

				@Override
				public void updata(Object allData) {
					if (allData == null) {
						toast("网络不给力");
					} else {
						BaseBean baseBean = (BaseBean) allData;
						// When success is false, nothing is shown and the row stays; a null reply
						// only shows a toast.
						if (baseBean.getSuccess() == true) {
							toast(baseBean.getMsg());
							mList.remove(position);
							mAdapter.notifyDataSetChanged();
						}
					}
				}
			}, true, RequestBaseMapLIU.getDelBlack(user_id, id));
			task.execute(EFaceTypeLIU.URL_DEL_BLACK);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
