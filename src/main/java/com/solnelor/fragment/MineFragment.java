/*
 * Shows the user's profile page. On start it hides the menu area when no user is stored; otherwise
 * it fetches personal data and fills in the avatar, nickname, location and unread count. The
 * static flag ZgqFinalUtils.MINE_REFRESH decides whether a given onStart fetches: menu taps set it
 * first, and onStart sets it back to true after skipping once. The count is written to the
 * fragment's mTvNum, to the host's numView badge and to UrlConstants.TOTAL_COUNT. onStart does
 * nothing unless YesOrNoLoadingOnstart.INDEX_ID is 2.
 */
package com.solnelor.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnelor.activity.mine.MessageNotiActivity;
import com.solnelor.activity.mine.MyBlackListActivity;
import com.solnelor.activity.mine.MyCollectStoreActivity;
import com.solnelor.activity.mine.MyCommentActivity;
import com.solnelor.activity.mine.MyFavoriteActivity;
import com.solnelor.activity.mine.MyOrderActivity;
import com.solnelor.activity.mine.MyPublishArticleActivity;
import com.solnelor.activity.mine.MyShopActivity;
import com.solnelor.activity.mine.update.EditPersonalDataActivity;
import com.solnelor.bean.PersonalBean;
import com.solnelor.utils.LogToast;
import com.solnelor.utils.YesOrNoLoadingOnstart;
import com.solnelor.utils.ZgqFinalUtils;
import com.solnelor.utils.headportrait.networkimage.HeadImageLoad;
import com.solnelor.utils.http.IUpdateUI;
import com.solnelor.utils.http.operation.EFaceType;
import com.solnelor.utils.http.operation.GetDataAsync;
import com.solnelor.utils.http.operation.RequestBaseMap;
import com.solnelor.utils.http.url.UrlConstants;
import com.solnelor.utils.userinfo.UserInfoUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.quavofen.R;

/**
 * Lint warns because of the argument constructor. The system recreates fragments through the
 * no-argument one, which leaves numView null until onActivityCreated looks it up in the host.
 */
@SuppressLint("ValidFragment")
public class MineFragment extends Fragment{
	
	/**
	 * Fields marked ViewInject are null until ViewUtils.inject runs in onCreateView, so any use
	 * before then throws.
	 */
	@ViewInject(R.id.zgq_title_text)
	private TextView mTextTitle;
	@ViewInject(R.id.zgq_title_back_btn)
	private ImageView mImgBack;
	@ViewInject(R.id.mine_iv_heade)
	private ImageView mImageHeade;
	@ViewInject(R.id.mine_tv_name)
	private TextView mTextName;
	@ViewInject(R.id.mine_tv_location)
	private TextView mTextCity;
	@ViewInject(R.id.mine_ll) //这个控件是每个item的图标的显示与隐藏，全部布局
	private LinearLayout mLayoutAll;
	@ViewInject(R.id.tv_msg_num)
	private TextView mTvNum;
	/**
	 * Badge view owned by the host, set by the first constructor (or, after the system recreated
	 * the fragment, looked up in onActivityCreated). The profile callback writes the message
	 * count to it.
	 */
	private TextView numView;
	private Intent mIntent;
	/**
	 * Holds the latest profile response; only the callback reads it.
	 */
	private PersonalBean mPersonalBean;
	
	public MineFragment(TextView numView) {
		this.numView=numView;
	}
	public MineFragment() {
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.fragmen_mine, container, false);
		// This must come after inflation. It fills the ViewInject fields and binds the OnClick
		// method from this view's tree.
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (numView == null) {// recreated by the system through the no-argument constructor
			// The host layout must contain a view with the id num, because the profile callback
			// uses numView without a null check.
			numView = (TextView) getActivity().findViewById(R.id.num);
		}
		initView();
	}
	
	/**
	 * 初始化视图
	 */
	private void initView() {
		mTextTitle.setText("我的");
		// GONE, rather than INVISIBLE, also gives up the button's space in the title bar.
		mImgBack.setVisibility(View.GONE);
	}
	
	/**
	 * 点击事件
	 * @param view
	 */
	@OnClick({R.id.btn_update,R.id.mine_rl_wddp,R.id.mine_rl_dpsc,R.id.mine_rl_wdfw,R.id.mine_rl_wdxh,R.id.mine_rl_wdpl
		,R.id.mine_rl_wddd,R.id.mine_rl_hmd,R.id.mine_rl_xxtz})
	private void onClick(View view){
		
		// Each branch sets MINE_REFRESH first. It is true only for profile editing and message
		// notices, so returning from those reloads the profile. It is false for the rest, so
		// returning skips one fetch.
		switch (view.getId()) {
		case R.id.btn_update://编辑个人信息
			ZgqFinalUtils.MINE_REFRESH = true;
			mIntent = new Intent(getActivity(),EditPersonalDataActivity.class);
			startActivity(mIntent);
			break;
		case R.id.mine_rl_wddp://我的店铺
			ZgqFinalUtils.MINE_REFRESH = false;
			mIntent = new Intent(getActivity(),MyShopActivity.class);
			startActivity(mIntent);
			break;
		case R.id.mine_rl_dpsc://店铺收藏
			ZgqFinalUtils.MINE_REFRESH = false;
			// startIntent builds a new Intent each time, so these branches leave mIntent
			// unchanged.
			startIntent(MyCollectStoreActivity.class);
			break;
		case R.id.mine_rl_wdfw://我的服务
			ZgqFinalUtils.MINE_REFRESH = false;
			startIntent(MyPublishArticleActivity.class);
			break;
		case R.id.mine_rl_wdxh://我的喜欢
			ZgqFinalUtils.MINE_REFRESH = false;
			startIntent(MyFavoriteActivity.class);
			break;
		case R.id.mine_rl_wdpl://我的评论
			ZgqFinalUtils.MINE_REFRESH = false;
			startIntent(MyCommentActivity.class);
			break;
		case R.id.mine_rl_wddd://我的订单
			ZgqFinalUtils.MINE_REFRESH = false;
			startIntent(MyOrderActivity.class);
			break;
		case R.id.mine_rl_hmd://黑名单
			ZgqFinalUtils.MINE_REFRESH = false;
			startIntent(MyBlackListActivity.class);
			break;
		case R.id.mine_rl_xxtz://消息通知
			ZgqFinalUtils.MINE_REFRESH = true;
			startIntent(MessageNotiActivity.class);
			break;

		// Only ids in the OnClick list reach this method, so nothing else arrives here.
		default:
			break;
		}
	}
	
	/**
	 * 获取个人信息
	 */
	private void getPersonalData() {
		// GetDataAsync passes the response to updata. A null is treated as a failed request;
		// anything else is cast to PersonalBean.
		IUpdateUI iu= new IUpdateUI() {
			@Override
			public void updata(Object allData) {
				// A null result shows a toast and sends the same request again after 3 s, for as
				// long as null keeps coming back and the fragment is still added.
				if (allData == null) {
					LogToast.toast(getActivity(), "网络不给力,自动加载中···");
					// new Handler() binds to the looper of the thread running updata, so that
					// thread needs one. isAdded stops the retries once the fragment is detached,
					// but the pending Runnable keeps the fragment referenced until it fires.
					new Handler().postDelayed(new Runnable() { @Override public void run() { if (isAdded()) getPersonalData(); } }, 3000);
					return;
				}
				// The cast throws ClassCastException if the response is of any other type.
				mPersonalBean = (PersonalBean) allData;
				if (!mPersonalBean.isSuccess()) {
					LogToast.toast(getActivity(), mPersonalBean.getMsg());
					return;
				}
				if (mPersonalBean.getData() == null || mPersonalBean.getData().isEmpty()) {// 后台没有返回数据
					return;
				}
				
				// Only the first entry is used.
				PersonalBean.Data data = mPersonalBean.getData().get(0);
				
				// 头像
				HeadImageLoad.loadImageHead(mImageHeade, data.getImg(), getActivity());
				mTextName.setText(data.getNickname());//昵称
				mTextCity.setText("所在地：" + data.getLocation());//城市
				
				// getCount must not be null because equals is called on it directly. For example,
				// "5" shows both badges, mTvNum reads "(5)" and TOTAL_COUNT becomes 5, while "0"
				// or "" hides both badges and sets 0.
				if (!data.getCount().equals("0")&&!data.getCount().equals("")) {
					numView.setVisibility(View.VISIBLE);
					mTvNum.setVisibility(View.VISIBLE);
					numView.setText(data.getCount());
					mTvNum.setText("("+data.getCount()+")");
					// parseInt throws NumberFormatException for non-numeric text such as "5+". By
					// then both views have already been updated.
					UrlConstants.TOTAL_COUNT = Integer.parseInt(data.getCount());
				} else {
					numView.setVisibility(View.GONE);
					mTvNum.setVisibility(View.GONE);
					UrlConstants.TOTAL_COUNT = 0;
				}
				
			}
		};
		// The request parameters come from the stored user. onStart calls this method only when
		// that value is not empty.
		GetDataAsync getTask = new GetDataAsync(getActivity(),iu, false, RequestBaseMap.getPersonalData(UserInfoUtils.getUser(getActivity())));
		getTask.doThread(EFaceType.URL_PERSONAL);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// INDEX is shared and static, and it is true only when INDEX_ID equals 2. MoreFragment
		// writes the same flag against 3, so the latest onStart decides its value.
		YesOrNoLoadingOnstart.INDEX = YesOrNoLoadingOnstart.INDEX_ID == 2;
		if (YesOrNoLoadingOnstart.INDEX) {
			// With no stored user, the whole item area is hidden and no fetch is made.
			if (TextUtils.isEmpty(UserInfoUtils.getUser(getActivity()))) {

				mLayoutAll.setVisibility(View.GONE);
			} else {

				mLayoutAll.setVisibility(View.VISIBLE);
				// A false flag skips exactly one fetch and is reset here. For example, opening My
				// Orders sets it false, so returning skips the fetch and the next onStart fetches
				// again.
				if (ZgqFinalUtils.MINE_REFRESH) {
					getPersonalData();
				} else {
					ZgqFinalUtils.MINE_REFRESH = true;
				}
			}
		}
	}

	/**
	 * 跳转到指定的Activity
	 */
	public void startIntent(Class<?> cla) {
		// A plain launch with no extras, used by the menu branches other than profile editing and
		// My Shop.
		Intent intent = new Intent(getActivity(), cla);
		startActivity(intent);
	}
	
	
	@Override  
    public void onResume() {  
        super.onResume();  
        // MoreFragment reports under the same page name, "MainScreen", so both pages are tracked
        // as one.
        MobclickAgent.onPageStart("MainScreen");  
    }  
    @Override  
    public void onPause() {  
        super.onPause();  
        // This pairs with onPageStart in onResume; each start needs an end with the same name.
        MobclickAgent.onPageEnd("MainScreen");  
    }  

}
