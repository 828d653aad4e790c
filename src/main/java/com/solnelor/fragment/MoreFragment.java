package com.solnelor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnelor.activity.login.LoginActivity;
import com.solnelor.activity.more.AboutActivity;
import com.solnelor.activity.more.FeedBackActivity;
import com.solnelor.activity.more.VersionDialog;
import com.solnelor.bean.VersionBean;
import com.solnelor.utils.LogToast;
import com.solnelor.utils.Utils;
import com.solnelor.utils.YesOrNoLoadingOnstart;
import com.solnelor.utils.clearhuancun.SDCardUtils;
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

/**
 * 更多
 */
public class MoreFragment extends Fragment{
	
	@ViewInject(R.id.zgq_title_text)
	private TextView mTextTitle;
	@ViewInject(R.id.zgq_title_back_btn)
	private ImageView mImgBack;
	@ViewInject(R.id.tv_clear)
	private TextView mTextClear;
	private Intent mIntent;
	private VersionBean mBean;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_more, container, false);
		ViewUtils.inject(this, view);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}

	private void initView() {
		mTextTitle.setText("更多");
		mImgBack.setVisibility(View.GONE);
	}
	
	/**
	 * 点击事件
	 * @param view
	 */
	@OnClick({R.id.more_rl_yjfk,R.id.more_rl_bbgx,R.id.more_rl_qlhc,R.id.more_rl_gyjhshq})
	private void onClick(View view){
		
		switch (view.getId()) {
		case R.id.more_rl_yjfk://意见反馈
			// Feedback needs a logged-in user. Without one, the login screen opens instead.
			if(TextUtils.isEmpty(UserInfoUtils.getUser(getActivity()))){//没有登录
				mIntent = new Intent(getActivity(), LoginActivity.class);
				startActivity(mIntent);
			}else{//已登录
				mIntent = new Intent(getActivity(), FeedBackActivity.class);
				startActivity(mIntent);
			}
			break;
		case R.id.more_rl_bbgx://版本更新
			getVersionData();
			break;
		case R.id.more_rl_qlhc://清理缓存
			// Clears the cache first, then reads the size again so the label shows the size after
			// clearing.
			SDCardUtils.clearDiskCache(getActivity());
			mTextClear.setText(SDCardUtils.getTempImgFileSize());
			break;
		case R.id.more_rl_gyjhshq://关于街坊生活圈
			mIntent = new Intent(getActivity(), AboutActivity.class);
			startActivity(mIntent);
			break;

		default:
			break;
		}
	}
	
	/**
	 * 请求版本更新数据
	 */
	private void getVersionData() {
		IUpdateUI iu = new IUpdateUI() {
			@Override
			public void updata(Object AllData) {
				if (AllData == null) {
					LogToast.toast(getActivity(), "网络不给力");
					return;
				}
				mBean = (VersionBean) AllData;
				if (!mBean.isSuccess()) {
					LogToast.toast(getActivity(), mBean.getMsg());
					return;
				}

				// 后台没有数据
				if (mBean.getData() == null || mBean.getData().isEmpty()) {
					return;
				}
				
				// Dots are removed and the rest is compared as an integer, so "1.0.3" from the
				// server becomes 103.
				int version = Integer.parseInt(mBean.getData().get(0).getAndroid_version().replace(".", ""));
				String oldVersion = Utils.getPackageName(getActivity());
				int oldVer = 0;
				try {
					// An empty local string counts as 1002. If parsing throws, oldVer stays 0 and
					// any server version is treated as newer.
					oldVer = TextUtils.isEmpty(oldVersion) ? 1002 : Integer.parseInt(oldVersion.replace(".", ""));
				} catch (Exception e) {
					e.printStackTrace();
				}
				//比较版本号
				if(version == oldVer){
					LogToast.toast(getActivity(), "当前是最新版本");
				}else if(version > oldVer){
					//提示更新的对话框
					VersionDialog dialog = new VersionDialog(getActivity(),mBean.getData().get(0).getAndroid_url());
					dialog.showDialog();
				}
			}
		};
		GetDataAsync ga = new GetDataAsync(getActivity(), iu, false,RequestBaseMap.getNocanData());
		ga.doThread(EFaceType.URL_VERSION);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Only while INDEX_ID is 3 does onStart refresh the cache size label.
		YesOrNoLoadingOnstart.INDEX = YesOrNoLoadingOnstart.INDEX_ID == 3;
		if (YesOrNoLoadingOnstart.INDEX) {
			// 获取总缓存大小
			mTextClear.setText(SDCardUtils.getTempImgFileSize());
		}
	}
	
	@Override
	public void onResume() {  
		super.onResume();  
		MobclickAgent.onPageStart("MainScreen");  
	}  
	
	@Override  
	public void onPause() {  
		super.onPause();  
		MobclickAgent.onPageEnd("MainScreen");  
	}  
	
	

}
