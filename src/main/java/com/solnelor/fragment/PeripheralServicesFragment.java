/*
 * Fetches service categories from the server into a list and lets a logged-in user open the shop
 * screen with them. Once the view is inflated and its fields injected, onActivityCreated sets up
 * the title bar and starts the request. The request callback stores the reply in mBean, which the
 * title-bar click handler reads later. A user who is not logged in is sent to the login screen
 * instead. Lifecycle callbacks also set a shared loading flag and report page start and end to the
 * analytics agent.
 */
package com.solnelor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solnelor.activity.login.LoginActivity;
import com.solnelor.activity.peripheral_services.NearOneAdapter;
import com.solnelor.activity.peripheral_services.NewShopActivity;
import com.solnelor.bean.NearFenleiBean;
import com.solnelor.utils.LogToast;
import com.solnelor.utils.YesOrNoLoadingOnstart;
import com.solnelor.utils.http.IUpdateUI;
import com.solnelor.utils.http.operation.EFaceType;
import com.solnelor.utils.http.operation.GetDataAsync;
import com.solnelor.utils.http.operation.RequestBaseMap;
import com.solnelor.utils.userinfo.UserInfoUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.quavofen.R;

import java.io.Serializable;
import java.util.List;

/**
 * @Description <周边服务>
 * @Class Name PeripheralServicesFragment
 */
public class PeripheralServicesFragment extends Fragment {
	/**
	 * Holds the last category reply. It stays null until the first reply arrives, so the click
	 * handler checks it before use.
	 */
	private NearFenleiBean mBean;
	@ViewInject(R.id.near_listview) private ListView mListView;
	private NearOneAdapter mAdapterOne;
	private Intent mIntent;
	@ViewInject(R.id.zgq_title_back_btn) private ImageView mImgBack;
	@ViewInject(R.id.zgq_title_text) private TextView mTextTitle;
	@ViewInject(R.id.zgq_title_right_ib) private ImageButton mRightIb;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_peripheral_services, container, false);
		// Injection must run before initView, because the @ViewInject fields stay null until then.
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		getNetData();
	}
	private void initView() {
		mTextTitle.setText("周边服务");
		mImgBack.setVisibility(View.GONE);
		mRightIb.setVisibility(View.VISIBLE);
	}
	
	
	@OnClick({R.id.zgq_title_right_ib})
	private void onClick(View v){
		switch (v.getId()) {
		case R.id.zgq_title_right_ib:
			// An empty stored user value counts as logged out, so the tap opens login instead of
			// the shop screen.
			if(TextUtils.isEmpty(UserInfoUtils.getUser(getActivity()))){//未登录
				mIntent = new Intent(getActivity(), LoginActivity.class);
				startActivity(mIntent);
				break;
			}else{
				// With no loaded categories the tap does nothing. The cast needs the list object
				// itself to implement Serializable, because it travels under the key "list".
				if(mBean != null && mBean.getData() != null && !mBean.getData().isEmpty()){
					mIntent = new Intent(getActivity(), NewShopActivity.class);
					mIntent.putExtra("list", (Serializable)mBean.getData());
					startActivity(mIntent);
				}
			}
			
			break;

		default:
			break;
		}
	}
	
	private void getNetData() {
		IUpdateUI ui = new IUpdateUI() {
			@Override
			public void updata(Object allData) {
				// A null reply means the request failed, and the request is sent again at once, so
				// this repeats until a reply arrives.
				if (allData == null) {
					LogToast.toast(getActivity(), "网络不给力,自动加载中···");
					getNetData();
				} else {
					mBean = (NearFenleiBean) allData;
					// An unsuccessful reply shows the server message and leaves the list as it
					// was, although mBean now holds this reply.
					if (!mBean.isSuccess()) {
						LogToast.toast(getActivity(), mBean.getMsg());
						return;
					}else{
						// An empty category list leaves the list view without an adapter.
						if(mBean.getData() != null && !mBean.getData().isEmpty()){
							showDataOne(mBean.getData());
						}
						return;
						
					}
				}
			
			}
		};
		GetDataAsync mAsync = new GetDataAsync(getActivity(), ui, false, RequestBaseMap.getNocanData());
		mAsync.doThread(EFaceType.URL_NEAR_SERVER_FENLEI);
	}
	
	private void showDataOne(List<NearFenleiBean.Data> data) {
		// Each reply gets a new adapter instead of updating the existing one.
		mAdapterOne = new NearOneAdapter(getActivity(), data);
		mListView.setAdapter(mAdapterOne);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// INDEX becomes true only when INDEX_ID equals 1, and this is evaluated again every time
		// the fragment starts.
		YesOrNoLoadingOnstart.INDEX= YesOrNoLoadingOnstart.INDEX_ID == 1?true:false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause, so the analytics agent times this screen under this
		// name.
		MobclickAgent.onPageStart("MainScreen"); //统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}
}
