/*
 * Lets the user pick a city from a server-provided list and save it as their location. The list
 * request fills a CitysAdapter and preselects the first city. Each tap moves the selection and
 * updates mCity, and the confirm button sends mCity to the server, closing the screen on success.
 * Confirming also sets the shared ZgqFinalUtils.REFRESH flag, so the profile screen reloads when
 * it resumes.
 */
package com.solnelor.activity.mine.update;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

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
	@ViewInject(R.id.zgq_title_text)
	private TextView mTextTitle;
	@ViewInject(R.id.zgq_title_right)
	private TextView mTextSure;
	@ViewInject(R.id.city_listview)
	private ListView mListView;
	private CitysBean mCityBean;
	private CitysAdapter mAdapter;
	/**
	 * Null until the list has loaded, then the name of the highlighted row.
	 */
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
	}
	@OnClick({R.id.zgq_title_back_btn,R.id.zgq_title_right})
	private void onClick(View view) {
		switch (view.getId()) {
		case R.id.zgq_title_back_btn:
			finish();
			break;
		case R.id.zgq_title_right:
			// The flag is set before the check, so even a rejected confirm makes the profile
			// screen reload.
			ZgqFinalUtils.REFRESH = true;
			if(TextUtils.isEmpty(mCity)) {
				LogToast.toast(getApplicationContext(), "请选择一个所在地");
			} else {
				getUpdateCityData();
			}
			break;
		default:
			break;
		}
	}
	private void getCityData() {
		IUpdateUI ui = new IUpdateUI() {
			@Override
			public void updata(Object allData) {
				if(allData == null) {
					LogToast.toast(getApplicationContext(), "网络不给力");
				} else {
					mCityBean = (CitysBean)allData;
					if(!mCityBean.isSuccess()) {
						LogToast.toast(getApplicationContext(), mCityBean.getMsg());
					} else {
						// An empty or missing list shows nothing, so mCity stays unset and confirm
						// only toasts.
						if(mCityBean.getData() != null && !mCityBean.getData().isEmpty()) {
							showData(mCityBean.getData());
						}
					}
				}
			}
		};
		GetDataAsync async = new GetDataAsync(this, ui, false, RequestBaseMap.getNocanData());
		async.doThread(EFaceType.URL_CITYS);
	}
	private void getUpdateCityData() {
		IUpdateUI ui = new IUpdateUI() {
			@Override
			public void updata(Object allData) {
				if(allData == null) {
					LogToast.toast(getApplicationContext(), "网络不给力");
				} else {
					mBean = (SuccessMsgBean)allData;
					if(!mBean.isSuccess()) {
						LogToast.toast(getApplicationContext(), mBean.getMsg());
					} else {
						LogToast.toast(getApplicationContext(), mBean.getMsg());
						// Closing lets the profile screen resume, where the flag set on confirm
						// triggers a reload.
						finish();
					}
				}
			}
		};
		GetDataAsync async = new GetDataAsync(this, ui, false, RequestBaseMap.getUpdateCityData(UserInfoUtils.getUser(this),mCity));
		async.doThread(EFaceType.URL_UPDATE_CITY);
	}
	private void showData(final List<CitysBean.Data> list) {
		mAdapter = new CitysAdapter(this, list);
		mListView.setAdapter(mAdapter);
		// Row 0 is preselected and mCity matches it, so confirming at once saves the first city.
		mAdapter.setSelectedPosition(0);
		// The list is redrawn so the selection shows; the same happens on each tap.
		mAdapter.notifyDataSetInvalidated();
		mCity = mCityBean.getData().get(0).getName();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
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
