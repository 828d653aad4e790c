/*
 * Lets the user pick a city from a list fetched from the server and saves the choice. onCreate
 * sets up the title bar, then getCityData requests the list. On success, showData fills the
 * ListView, highlights the first row and stores its name in mCity. Row taps move the highlight and
 * update mCity. The confirm button sends mCity through getUpdateCityData, and the screen closes
 * once the server reports success.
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
public class SelectCitysActivity extends BaseActivity {
	@ViewInject(R.id.city_listview)
	private ListView mListView;
	@ViewInject(R.id.zgq_title_back_btn)
	private ImageView mImageBack;
	@ViewInject(R.id.zgq_title_text)
	private TextView mTextTitle;
	@ViewInject(R.id.zgq_title_right)
	private TextView mTextSure;

	private CitysAdapter mAdapter;
	private CitysBean mCityBean;
	private String mCity;
	private SuccessMsgBean mBean;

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
		// The back image is hidden, so the confirm text is the only title-bar button the user can
		// press, though the back case in onClick stays wired.
		mImageBack.setVisibility(View.GONE);
	}

	@OnClick({ R.id.zgq_title_back_btn, R.id.zgq_title_right })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.zgq_title_back_btn:
			finish();
			break;
		case R.id.zgq_title_right:

			// The refresh flag is raised before the empty check, so every confirm press sets it,
			// including one that only shows the prompt.
			ZgqFinalUtils.REFRESH = true;
			// mCity stays null until showData runs, so a confirm pressed before the list arrives
			// stops here.
			if (TextUtils.isEmpty(mCity)) {
				LogToast.toast(getApplicationContext(), "请选择一个所在地");
				return;
			}
			getUpdateCityData();
			break;
		}
	}

	private void getCityData() {
		IUpdateUI ui = new IUpdateUI() {

			@Override
			public void updata(Object allData) {
				// A null result means the request produced nothing, and the user gets a
				// weak-network toast instead of a list.
				if (null == allData) {
					LogToast.toast(getApplicationContext(), "网络不给力");
					return;
				}
				mCityBean = (CitysBean) allData;
				if (!mCityBean.isSuccess()) {
					LogToast.toast(getApplicationContext(), mCityBean.getMsg());
					return;
				}
				// An empty or missing list leaves the ListView blank and mCity null, so confirm
				// keeps prompting.
				if (mCityBean.getData() == null || mCityBean.getData().isEmpty()) {
					return;
				}
				showData(mCityBean.getData());
			}
		};

		GetDataAsync async = new GetDataAsync(this, ui, false, RequestBaseMap.getNocanData());
		async.doThread(EFaceType.URL_CITYS);
	}

	private void getUpdateCityData() {
		IUpdateUI ui = new IUpdateUI() {

			@Override
			public void updata(Object allData) {
				if (null == allData) {
					LogToast.toast(getApplicationContext(), "网络不给力");
					return;
				}
				mBean = (SuccessMsgBean) allData;
				if (!mBean.isSuccess()) {
					LogToast.toast(getApplicationContext(), "选择失败");
				} else {
					finish();
				}
			}
		};
		// The request carries the current user and whatever name mCity holds at the moment confirm
		// is pressed.
		GetDataAsync async = new GetDataAsync(this, ui, false, RequestBaseMap.getUpdateCityData(UserInfoUtils.getUser(this), mCity));
		async.doThread(EFaceType.URL_UPDATE_CITY);
	}

	private void showData(final List<CitysBean.Data> list) {
		mAdapter = new CitysAdapter(this, list);
		mListView.setAdapter(mAdapter);
		// Row 0 is highlighted and its name stored, so confirming without any tap submits the
		// first city in the list.
		mAdapter.setSelectedPosition(0);
		mAdapter.notifyDataSetInvalidated();
		mCity = mCityBean.getData().get(0).getName();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
				mAdapter.setSelectedPosition(position);
				mAdapter.notifyDataSetInvalidated();
				// The listener reads from the same list given to the adapter, so the tapped
				// position maps straight to the shown row.
				mCity = list.get(position).getName();
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the onPause call so the analytics session covers only the time this screen
		// is in front.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
