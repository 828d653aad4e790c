/*
 * Lets the user pick a region from a list fetched from the server, then submits that choice for
 * the current user. onCreate fetches the list. showData builds the adapter, preselects the first
 * entry and records later taps in mCity. The confirm button sends mCity and closes the screen once
 * the server reports success. mCity is the state shared by the list and the confirm handler, and
 * it stays null until a non-empty list has arrived.
 */
package com.solnelor.activity.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solnelor.activity.mine.update.CitysAdapter;
import com.solnelor.base.BaseActivity;
import com.solnelor.bean.CitysBean;
import com.solnelor.bean.SuccessMsgBean;
import com.solnelor.utils.LogToast;
import com.solnelor.utils.ZgqFinalUtils;
import com.solnelor.utils.http.IUpdateUI;
import com.solnelor.utils.http.operation.EFaceType;
import com.solnelor.utils.http.operation.GetDataAsync;
import com.solnelor.utils.http.operation.RequestBaseMap;
import com.solnelor.utils.userinfo.UserInfoUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.quavofen.R;

import java.util.List;

@ContentView(R.layout.activity_update_city_layout)
public class ExitSelectCitysActivity extends BaseActivity {

	@ViewInject(R.id.zgq_title_text)
	private TextView mTextTitle;
	// 选择地区
	@ViewInject(R.id.city_listview)
	private ListView mListView;
	/**
	 * Last parsed list response; showData reads its first entry for the default choice.
	 */
	private CitysBean mCityBean;
	private CitysAdapter mAdapter;
	private SuccessMsgBean mBean;
	@ViewInject(R.id.zgq_title_right)
	private TextView mTextSure;
	@ViewInject(R.id.zgq_title_back_btn)
	private ImageView mImageBack;
	/**
	 * Name of the selected region; it is null until showData runs, and confirm refuses to submit
	 * while it is empty.
	 */
	private String mCity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		getCityData();
	}

	private void initView() {
		mTextTitle.setText("选择所在地");
		mTextSure.setText("确认");
		mTextSure.setVisibility(View.VISIBLE);
		mImageBack.setVisibility(View.GONE);
	}

	@OnClick({ R.id.zgq_title_back_btn, R.id.zgq_title_right })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.zgq_title_back_btn:
			finish();
			break;
		case R.id.zgq_title_right:
			// The flag is raised on every confirm tap before the empty check, so it is set even
			// when no region has been chosen.
			ZgqFinalUtils.REFRESH = true;
			if(TextUtils.isEmpty(mCity)){
				LogToast.toast(getApplicationContext(), "请选择一个所在地");
			}else{
			getUpdateCityData();
			}
			break;
		default:
			break;
		}
	}
	/**
	 * The callback toasts when there is no response or when the server reports failure. It calls
	 * showData only for a non-empty list; otherwise mCity stays null and confirm keeps asking for
	 * a choice.
	 */
	private void getCityData() {
		IUpdateUI updateUI = new IUpdateUI() {

			@Override
			public void updata(Object allData) {
				if (allData == null) {
					LogToast.toast(getApplicationContext(), "网络不给力");
				} else {
					mCityBean = (CitysBean) allData;
					if (!mCityBean.isSuccess()) {
						LogToast.toast(getApplicationContext(),
								mCityBean.getMsg());
					} else {
						if (mCityBean.getData() != null
								&& !mCityBean.getData().isEmpty()) {
							showData(mCityBean.getData());
						}
					}
				}
			}
		};
		GetDataAsync getDataAsync = new GetDataAsync(this, updateUI, false,
				RequestBaseMap.getNocanData());
		getDataAsync.doThread(EFaceType.URL_CITYS);
	}

	/**
	 * Submits mCity for the logged-in user. The screen closes only on a successful reply; a
	 * failure toasts and leaves the screen open for another try.
	 */
	private void getUpdateCityData() {
		IUpdateUI updateUI = new IUpdateUI() {

			@Override
			public void updata(Object allData) {
				if (allData == null) {
					LogToast.toast(getApplicationContext(), "网络不给力");
				} else {
					mBean = (SuccessMsgBean) allData;
					if (!mBean.isSuccess()) {
						LogToast.toast(getApplicationContext(), "选择失败");
					} else {
						finish();
					}
				}
			}
		};
		GetDataAsync getDataAsync = new GetDataAsync(this, updateUI, false,
				RequestBaseMap.getUpdateCityData(UserInfoUtils.getUser(this), mCity));
		getDataAsync.doThread(EFaceType.URL_UPDATE_CITY);
	}
	/**
	 * The caller passes only a non-empty list, so index 0 used below always exists. The adapter is
	 * rebuilt on each call.
	 */
	private void showData(final List<CitysBean.Data> list) {
		mAdapter = new CitysAdapter(this, list);
		mListView.setAdapter(mAdapter);
		// 设置默认选择第一个
		mAdapter.setSelectedPosition(0);
		// listView刷新
		mAdapter.notifyDataSetInvalidated();
		//默认选择第一个
		mCity = mCityBean.getData().get(0).getName();
		// Each tap moves the highlight and replaces mCity with the tapped entry's name. For
		// example, tapping position 2 sets mCity to list.get(2).getName(), which is the value
		// confirm will send.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mAdapter.setSelectedPosition(position);
				mAdapter.notifyDataSetInvalidated();
				mCity = list.get(position).getName();
			}
		});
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
