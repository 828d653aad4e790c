/*
 * Drives the More page: feedback, version check, cache clearing and the about page. Feedback sends
 * a user with no stored login to the login screen instead. The version check requests version data
 * and compares the server's android_version with the installed version name, part by part as
 * numbers. It shows a VersionDialog with android_url when the server's version is higher, and a
 * toast when the two match. The cache size label is refreshed in onStart when
 * YesOrNoLoadingOnstart.INDEX_ID is 3, and again after each clear.
 */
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
	
	/**
	 * Fields marked ViewInject are null until ViewUtils.inject runs in onCreateView.
	 */
	@ViewInject(R.id.zgq_title_text)
	private TextView mTextTitle;
	@ViewInject(R.id.zgq_title_back_btn)
	private ImageView mImgBack;
	@ViewInject(R.id.tv_clear)
	private TextView mTextClear;
	private Intent mIntent;
	/**
	 * Holds the latest version response; only the callback reads it.
	 */
	private VersionBean mBean;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_more, container, false);
		// This must follow inflation, since it binds both the fields and the OnClick method from
		// this view.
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
		// GONE also removes the button's space from the title bar.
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
			// The stored user is read on every tap, so a login made elsewhere takes effect without
			// rebuilding this fragment.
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
			// The cache is cleared first and the size read afterwards, so the label shows what
			// remains after clearing.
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
				// A null response only shows a toast; unlike the profile fetch, nothing is
				// retried.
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
				
				// The versions are compared part by part as numbers, so "1.0.10" from the server is
				// newer than "1.0.9" and older than "1.1".
				String version = mBean.getData().get(0).getAndroid_version();
				String oldVersion = Utils.getVersionName(getActivity());
				int newer = 1;
				try {
					// An empty local string counts as 1.0.0.2. If parsing throws, newer stays 1 and
					// the server version is treated as newer.
					newer = compareVersion(version, TextUtils.isEmpty(oldVersion) ? "1.0.0.2" : oldVersion);
				} catch (Exception e) {
					e.printStackTrace();
				}
				//比较版本号
				if(newer == 0){
					// This runs only when every part matches. A negative result, where the server
					// is older than the installed app, fails both tests and shows nothing.
					LogToast.toast(getActivity(), "当前是最新版本");
				}else if(newer > 0){
					//提示更新的对话框
					VersionDialog dialog = new VersionDialog(getActivity(),mBean.getData().get(0).getAndroid_url());
					// The URL comes from the same first entry whose version was compared.
					dialog.showDialog();
				}
			}
		};
		// Unlike feedback, this request does not read the stored user, so the check runs whether
		// or not anyone is logged in.
		GetDataAsync ga = new GetDataAsync(getActivity(), iu, false,RequestBaseMap.getNocanData());
		ga.doThread(EFaceType.URL_VERSION);
	}

	/**
	 * Above 0 when version a is newer than b, 0 when they are the same, below 0 when it is older;
	 * a missing part counts as 0, so "1.1" equals "1.1.0".
	 */
	private static int compareVersion(String a, String b) {
		// split takes a regular expression, so the dot is escaped. An unescaped "." would match
		// every character and leave an empty array.
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		// The loop runs to the longer length, and the first part that differs decides the result.
		// For example, with a="1.0.10" and b="1.0.9" the diffs are 0, 0, then 10-9=1, so it
		// returns 1. With a="1.1" and b="1.1.0", the third part is 0-0 and it returns 0.
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			// parseInt throws NumberFormatException on a part such as "2-beta", or on the empty
			// part that "1..2" produces. The caller catches this.
			int diff = (i < pa.length ? Integer.parseInt(pa[i]) : 0) - (i < pb.length ? Integer.parseInt(pb[i]) : 0);
			if (diff != 0) {
				// This returns the raw difference, not -1, 0 or 1, so only its sign carries
				// meaning.
				return diff;
			}
		}
		return 0;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// INDEX is a shared static flag, true only when INDEX_ID is 3. MineFragment writes the
		// same flag against 2.
		YesOrNoLoadingOnstart.INDEX = YesOrNoLoadingOnstart.INDEX_ID == 3;
		if (YesOrNoLoadingOnstart.INDEX) {
			// 获取总缓存大小
			mTextClear.setText(SDCardUtils.getTempImgFileSize());
		}
	}
	
	@Override
	public void onResume() {  
		super.onResume();  
		// Reports under the same page name that MineFragment uses.
		MobclickAgent.onPageStart("MainScreen");  
	}  
	
	@Override  
	public void onPause() {  
		super.onPause();  
		// This pairs with onPageStart in onResume; each start needs an end with the same name.
		MobclickAgent.onPageEnd("MainScreen");  
	}  
	
	

}
