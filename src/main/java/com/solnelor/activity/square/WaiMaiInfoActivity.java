/*
 * Shows the detail page of one takeout shop: onCreate reads the intent extras, then requests the
 * shop detail over the network and fills the text views and image grid from the first record of
 * the returned list. The loaded list is kept in infoDatas, which later click handlers read for the
 * favorite request, the map screen and the owner check; these check it for null first because the
 * request finishes asynchronously. Other taps open login, evaluation, photo, create or search
 * screens, or send follow-up requests (favorite toggle, call count) whose success updates the
 * button text or reloads the detail.
 */
package com.solnelor.activity.square;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnelor.activity.login.LoginActivity;
import com.solnelor.base.BaseActivity;
import com.solnelor.bean.ShouCangBean;
import com.solnelor.bean.SuccessMsgBean;
import com.solnelor.bean.WaiMaiInfoBean;
import com.solnelor.bean.WaiMaiInfoBean.WaiMaiInfoData;
import com.solnelor.bean.WaiMaiInfoBean.WaiMaiInfoData.WaiMaiInfoImgData;
import com.solnelor.utils.LogToast;
import com.solnelor.utils.ZgqFinalUtils;
import com.solnelor.utils.adapter.CommonAdapter;
import com.solnelor.utils.adapter.ViewHolder;
import com.solnelor.utils.http.IUpdateUI;
import com.solnelor.utils.http.NetUtils;
import com.solnelor.utils.http.downlodeimage.ImageLoad;
import com.solnelor.utils.http.operation.EFaceType;
import com.solnelor.utils.http.operation.EFaceTypeFENG;
import com.solnelor.utils.http.operation.GetDataAsync;
import com.solnelor.utils.http.operation.GetDataAsyncFENG;
import com.solnelor.utils.http.operation.RequestBaseMap;
import com.solnelor.utils.http.operation.RequestBaseMapFENG;
import com.solnelor.utils.userinfo.UserInfoUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.quavofen.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The layout comes from ContentView and each ViewInject field is bound to the view with that id,
 * so the fields are usable as soon as super.onCreate returns.
 */
@ContentView(R.layout.activity_waimaiinfo)
public class WaiMaiInfoActivity extends BaseActivity {
	@ViewInject(R.id.fml_waimaititle_search)
	private ImageView mSearch;
	@ViewInject(R.id.fml_waimaititle_text)
	private TextView mTitle;
	@ViewInject(R.id.fml_waimaititle_chaungjian)
	private ImageView mChuangjian;
	@ViewInject(R.id.waimai_info_header)
	private ImageView mHeader;// 头像
	@ViewInject(R.id.waimai_info_name)
	private TextView mName;// 名称
	@ViewInject(R.id.waimai_info_time)
	private TextView mTime;// 时间
	@ViewInject(R.id.waimai_info_zhuying)
	private TextView mJianJie;// 简介
	@ViewInject(R.id.waimai_info_dress)
	private TextView mDress;// 地址
	@ViewInject(R.id.waimai_info_people)
	private TextView mLianXiRen;// 联系人
	@ViewInject(R.id.waimai_info_dianhua)
	private TextView mPhone;// 联系电话
	@ViewInject(R.id.waimai_info_shoucang)
	private Button mShouCang;// 收藏
	@ViewInject(R.id.waimai_info_dianhuanumber)
	private TextView mPhoneNumber;// 拨打的次数
	@ViewInject(R.id.waimai_info_pingjiacishu)
	private TextView mPingjiaNmuber;// 评价个数

	@ViewInject(R.id.waimai_info_gridview)
	private GridView mGridView;// 图片

	private CommonAdapter<WaiMaiInfoImgData> commonAdapter;
	private List<WaiMaiInfoImgData> mListGridView = new ArrayList<WaiMaiInfoImgData>();
	/**
	 * Stays null until the first successful detail response, and only its first element is ever
	 * read.
	 */
	private List<WaiMaiInfoData> infoDatas = null;
	private String index = null;
	/**
	 * Shop id from the intent extras; it is sent with the detail, call-count and evaluation
	 * requests.
	 */
	private String id = null;
	private Intent intent;
	private String indexs = null;
	private Context mContext;
	private String canshu = null;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		// initView must run before initHttp because the request is built from the id it reads.
		mContext = this;
		initView();
		initHttp();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session start, paired with MobclickAgent.onPause in onPause.
		MobclickAgent.onResume(this);
		// A shared static flag set elsewhere asks for a refresh; it is cleared right after
		// reloading, so each time it is set the detail reloads only once.
		if (ZgqFinalUtils.EVALUATION) {
			initHttp();
			ZgqFinalUtils.EVALUATION = false;
		}
	}

	private void initView() {
		index = getIntent().getStringExtra("index");
		indexs = getIntent().getStringExtra("indexs");
		canshu = getIntent().getStringExtra("canshu");
		// An empty indexs uses index as the title and hides the search and create buttons; any
		// other value, null included, goes to the else branch.
		if ("".equals(indexs)) {
			mTitle.setText(index);
			mChuangjian.setVisibility(View.GONE);
			mSearch.setVisibility(View.GONE);
		} else {
			mTitle.setText(indexs);
		}

		id = getIntent().getStringExtra("id");

	}

	private void initHttp() {
		// With no connection nothing is requested and the current views stay as they are.
		if (!NetUtils.isConnected(this)) {
			toast("网络未连接...");
		} else {
			GetDataAsyncFENG gs = new GetDataAsyncFENG(this, new IUpdateUI() {

				@Override
				public void updata(Object allData) {
					// A null result means the request failed; a result of another type is rejected
					// before the cast so it cannot throw.
					if (allData == null) {
						toast("网络不给力");
					} else {
						if (!(allData instanceof WaiMaiInfoBean)) {
							toast("获取数据格式不对");
							return;
						}
						WaiMaiInfoBean mWaiMaiInfoBean = (WaiMaiInfoBean) allData;
						if (mWaiMaiInfoBean == null || !mWaiMaiInfoBean.getSuccess()) {
							toast("获取数据失败");
						} else {
							infoDatas = mWaiMaiInfoBean.getData();
							// Grid images come from the first record only; the field is replaced
							// on every reload and setCommonAdapter builds a new adapter over the
							// new list.
							mListGridView = mWaiMaiInfoBean.getData().get(0)
									.getProjects_img();
							initTextView();
							setCommonAdapter();
						}
					}
				}
			}, false, RequestBaseMapFENG.getWaiMaiInfo(
					UserInfoUtils.getUser(mContext), id));
			gs.doThread(EFaceTypeFENG.URL_GET_WAIMAIINFO);
		}
	}

	/** 拨打电话添加次数 **/
	private void getAddCallData(String id) {
		// Reports one phone call for the shop; on success the whole detail is reloaded so the
		// displayed call count picks up the new value.
		IUpdateUI ui = new IUpdateUI() {

			@Override
			public void updata(Object allData) {
				if (allData == null) {
					LogToast.toast(mContext, "网络不给力");
				} else {
					SuccessMsgBean mAddBean = (SuccessMsgBean) allData;
					if (!mAddBean.isSuccess()) {
						LogToast.toast(mContext, mAddBean.getMsg());
					} else {
						initHttp();
					}
				}
			}
		};
		GetDataAsync async = new GetDataAsync(this, ui, false,
				RequestBaseMap.getAddCallData(id));
		async.doThread(EFaceType.URL_ADD_CALL);
	}

	/** 初始化TextView **/
	protected void initTextView() {
		ImageLoad.loadImage(mHeader, infoDatas.get(0).getImg(), mContext);
		mName.setText(infoDatas.get(0).getTitle());
		// Begin and end are shown as whole hours, e.g. begin 9 and end 21 give "9:00—21:00".
		mTime.setText(infoDatas.get(0).getBegin() + ":00" + "—"
				+ infoDatas.get(0).getEnd() + ":00");
		mJianJie.setText(infoDatas.get(0).getContent());
		mDress.setText(infoDatas.get(0).getAddress());
		mLianXiRen.setText(infoDatas.get(0).getName());
		mPhone.setText(infoDatas.get(0).getPhone());
		mPhoneNumber.setText("(拨打" + infoDatas.get(0).getNum() + "次)");
		mPingjiaNmuber.setText("(" + infoDatas.get(0).getCount() + ")");
		// Only the favorited case changes the label; any other value leaves the button text
		// unchanged, so after a reload it can keep the text set by an earlier favorite response.
		if (infoDatas.get(0).getShoucang() == 1) {
			mShouCang.setText("取消收藏");
		}

	}

	/** 初始化GirdView **/
	private void setCommonAdapter() {
		commonAdapter = new CommonAdapter<WaiMaiInfoBean.WaiMaiInfoData.WaiMaiInfoImgData>(
				this, mListGridView, R.layout.item_waimaiinfo_image) {

			@Override
			public void convert(ViewHolder helper, WaiMaiInfoImgData item) {
				helper.setImageByUrl(R.id.item_waimai_info_image, item.getUrl(),
						mContext);
			}
		};
		mGridView.setAdapter(commonAdapter);
		mGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// URLs are collected at click time from the current list and sent with the tapped
				// position under the "id" extra, so the viewer can open at that image.
				String[] urls = new String[mListGridView.size()];
				for (int i = 0; i < mListGridView.size(); i++) {
					urls[i] = mListGridView.get(i).getUrl();
				}
				Intent intent = new Intent(WaiMaiInfoActivity.this,
						PhonoViewPagerActivity.class);
				intent.putExtra("id", position);
				intent.putExtra("images", urls);
				startActivity(intent);
			}
		});
	}

	@OnClick({ R.id.waimai_info_shoucang, R.id.waimai_info_lookpingjia,
			R.id.fml_waimaititle_back_btn, R.id.waimai_info_lianxiphone,
			R.id.waimai_info_ditu, R.id.fml_waimaititle_search,
			R.id.fml_waimaititle_chaungjian })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.waimai_info_shoucang:
			// An empty user string is treated as not logged in, so the login screen opens instead.
			if (UserInfoUtils.getUser(mContext).equals("")) {
				mIntent(LoginActivity.class);
			} else if (infoDatas == null) {
				// Nothing to favorite until the detail has loaded.
				break;
			} else if (UserInfoUtils.getUser(mContext).equals(
					String.valueOf(infoDatas.get(0).getUser_id()))) {
				toast("本人店铺,不可以收藏");
			} else {
				shouCang();
			}
			break;
		case R.id.waimai_info_ditu: {// 地图
			if (infoDatas == null) {
				break;
			}
			Intent intent = new Intent(mContext, DressMapInfoActivity.class);
			intent.putExtra("name", infoDatas.get(0).getTitle());
			intent.putExtra("lat", infoDatas.get(0).getLat());
			intent.putExtra("lng", infoDatas.get(0).getLng());
			startActivity(intent);
			break;
		}
		case R.id.waimai_info_lianxiphone:
			TelephonyManager mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			// Calls only when the SIM is ready; the number is read from the phone TextView, so
			// before the detail loads it is whatever that view holds.
			if (mTelephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
				intent = new Intent(Intent.ACTION_CALL);
				Uri data = Uri.parse("tel:"
						+ mPhone.getText().toString().trim());
				intent.setData(data);
				startActivity(intent);
				// The call is recorded right after the dial intent starts, without waiting for the
				// call's result.
				getAddCallData(id);
			} else {
				LogToast.toast(this, "请确认sim卡是否插入或者sim卡暂时不可用");
			}
			break;
		case R.id.waimai_info_lookpingjia:
			// Viewing evaluations also needs a login; it passes only the shop id.
			if (UserInfoUtils.getUser(mContext).equals("")) {
				mIntent(LoginActivity.class);
			} else {
				Intent intentP = new Intent(mContext,
						EvaluationShopActivity.class);
				intentP.putExtra("id", id);
				startActivity(intentP);
			}
			break;
		case R.id.fml_waimaititle_back_btn:
			finish();
			break;
		// 开始创建商家
		case R.id.fml_waimaititle_chaungjian:
			if (UserInfoUtils.getUser(mContext).equals("")) {
				mIntent(LoginActivity.class);
			} else {
				// Create and search both forward index and canshu as received, so the next screen
				// sees the same category values.
				intent = new Intent(this, MyCreateGoodsActivity.class);
				intent.putExtra("index", index);
				intent.putExtra("canshu", canshu);
				startActivity(intent);
			}
			break;
		case R.id.fml_waimaititle_search:
			Intent searchIntent = new Intent(mContext, SearchWaiMaiAcitvity.class);
			searchIntent.putExtra("canshu", canshu);
			searchIntent.putExtra("name", index);
			startActivity(searchIntent);
			break;

		}
	}

	/** 收藏 **/
	private void shouCang() {
		if (!NetUtils.isConnected(this)) {
			toast("网络未连接...");
		} else {
			// Sends the user and the id of the first detail record, so it must only run after
			// infoDatas is loaded, which the favorite click checks.
			GetDataAsyncFENG gs = new GetDataAsyncFENG(this, new IUpdateUI() {

				@Override
				public void updata(Object allData) {
					if (allData == null) {
						toast("网络不给力");
					} else {
						if (!(allData instanceof ShouCangBean)) {
							toast("获取数据格式不对");
							return;
						}
						ShouCangBean mShouCangBean = (ShouCangBean) allData;
						if (mShouCangBean == null || !mShouCangBean.getSuccess()) {
							toast("获取数据失败");
						} else {
							// The new label follows the server message: "取消成功" means the favorite
							// was removed, and any other success message is taken as added.
							if ("取消成功".equals(mShouCangBean.getMsg()))
								mShouCang.setText("收藏");
							else
								mShouCang.setText("取消收藏");
							toast(mShouCangBean.getMsg());
						}
					}
				}
			}, false, RequestBaseMapFENG.getShouCang(
					UserInfoUtils.getUser(mContext),
					String.valueOf(infoDatas.get(0).getId())));
			gs.doThread(EFaceTypeFENG.URL_GET_SHOUCANG);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Closes the analytics session started in onResume.
		MobclickAgent.onPause(this);
	};
}
