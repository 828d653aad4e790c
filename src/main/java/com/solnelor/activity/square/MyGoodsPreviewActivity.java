/*
 * Shows a preview of one item chosen by the "id" intent extra, and lets the user edit or delete
 * it. Each onStart checks connectivity, then asks GetDataAsyncFENG for the item with the current
 * user and id. On success it stores the returned data and fills the text views and an image grid
 * from the first entry. The buttons go back, open MyUpdateGoodsActivity with the same id, or send
 * a delete request that closes the screen on success. initView must run in onCreate before
 * onStart, because both requests read the id it sets.
 */
package com.solnelor.activity.square;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnelor.base.BaseActivity;
import com.solnelor.bean.DeleteGoodsBean;
import com.solnelor.bean.WaiMaiInfoBean;
import com.solnelor.bean.WaiMaiInfoBean.WaiMaiInfoData;
import com.solnelor.bean.WaiMaiInfoBean.WaiMaiInfoData.WaiMaiInfoImgData;
import com.solnelor.utils.adapter.CommonAdapter;
import com.solnelor.utils.adapter.ViewHolder;
import com.solnelor.utils.http.IUpdateUI;
import com.solnelor.utils.http.NetUtils;
import com.solnelor.utils.http.downlodeimage.ImageLoad;
import com.solnelor.utils.http.operation.EFaceTypeFENG;
import com.solnelor.utils.http.operation.GetDataAsyncFENG;
import com.solnelor.utils.http.operation.RequestBaseMapFENG;
import com.solnelor.utils.userinfo.UserInfoUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.quavofen.R;

import java.util.ArrayList;
import java.util.List;

/* 
 * 我的商品预览
 */
@ContentView(R.layout.activity_mygoodspreviewactivity)
public class MyGoodsPreviewActivity extends BaseActivity {

	@ViewInject(R.id.mygoodspreview_info_gridview)
	private GridView mGridView;
	@ViewInject(R.id.mygoodspreview_info_header)
	private ImageView mHeader;
	@ViewInject(R.id.mygoodspreview_info_name)
	private TextView mName;
	@ViewInject(R.id.mygoodspreview_info_time)
	private TextView mTime;
	@ViewInject(R.id.mygoodspreview_info_zhuying)
	private TextView mJianJie;
	@ViewInject(R.id.mygoodspreview_info_dress)
	private TextView mDress;
	@ViewInject(R.id.mygoodspreview_info_people)
	private TextView mLianXiRen;
	@ViewInject(R.id.fml_title_text)
	private TextView mTitle;
	private Context mContext;
	private CommonAdapter<WaiMaiInfoImgData> commonAdapter;
	/**
	 * Null until initView reads the intent extra. The info request, the delete request and the
	 * edit screen all use this value.
	 */
	private String id = null;
	/**
	 * On each successful load this is replaced by the first entry's image list. The grid adapter
	 * wraps whichever list this holds when setCommonAdapter runs.
	 */
	private List<WaiMaiInfoImgData> mListGridView = new ArrayList<WaiMaiInfoImgData>();
	/**
	 * Null until the first successful response. initTextView reads only element 0.
	 */
	private List<WaiMaiInfoData> infoDatas = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		initView();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The request runs in onStart, so data reloads each time the screen becomes visible again,
		// for example after returning from MyUpdateGoodsActivity.
		initHttp();
	}

	private void initHttp() {
		// When offline no request is sent, and the views keep what they last showed.
		if (!NetUtils.isConnected(this)) {
			toast("网络未连接...");
		} else {
			GetDataAsyncFENG gs = new GetDataAsyncFENG(this, new IUpdateUI() {
				@Override
				public void updata(Object allData) {
					if (allData == null) {
						toast("网络不给力");
					} else {
						// This check guards the cast below. Another response type only shows a
						// toast and leaves the views unchanged.
						if (!(allData instanceof WaiMaiInfoBean)) {
							toast("获取数据格式不对");
							return;
						}
						WaiMaiInfoBean mWaiMaiInfoBean = (WaiMaiInfoBean) allData;
						if (mWaiMaiInfoBean != null
								&& mWaiMaiInfoBean.getSuccess()) {
							infoDatas = mWaiMaiInfoBean.getData();
							mListGridView = mWaiMaiInfoBean.getData().get(0)
									.getProjects_img();
							// Called only after infoDatas and mListGridView are both set from the
							// same response.
							initTextView();
						} else {
							toast("获取数据失败");
						}
					}
				}
			}, false, RequestBaseMapFENG.getWaiMaiInfo(
					UserInfoUtils.getUser(mContext), id));
			gs.doThread(EFaceTypeFENG.URL_GET_WAIMAIINFO);
		}
	}

	protected void initTextView() {
		ImageLoad.loadImage(mHeader, infoDatas.get(0).getImg(), mContext);
		mName.setText(infoDatas.get(0).getTitle());
		// The begin and end values are shown as whole hours. For example, begin "9" and end "18"
		// display "9:00—18:00".
		mTime.setText(infoDatas.get(0).getBegin() + ":00" + "—"
				+ infoDatas.get(0).getEnd() + ":00");
		mJianJie.setText(infoDatas.get(0).getContent());
		mDress.setText(infoDatas.get(0).getAddress());
		mLianXiRen.setText(infoDatas.get(0).getName());
		// A new adapter is built on every load, so the grid shows the image list just received
		// rather than an older list object.
		setCommonAdapter();
	}

	private void initView() {
		mTitle.setText("店铺预览");
		// This must run before onStart sends the request, which uses id.
		id = getIntent().getStringExtra("id");

	}

	private void setCommonAdapter() {
		commonAdapter = new CommonAdapter<WaiMaiInfoImgData>(this,
				mListGridView, R.layout.item_waimaiinfo_image) {

			@Override
			public void convert(ViewHolder helper, WaiMaiInfoImgData item) {
				// Each grid cell loads its image from the item's URL.
				helper.setImageByUrl(R.id.item_waimai_info_image, item.getUrl(),
						mContext);
			}
		};
		mGridView.setAdapter(commonAdapter);
	}

	@OnClick({ R.id.fml_title_back_btn, R.id.mygoodspreview_info_xiugai,
			R.id.mygoodspreview_info_delete })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.fml_title_back_btn:
			finish();
			break;
		case R.id.mygoodspreview_info_xiugai:
			Intent intent = new Intent(mContext, MyUpdateGoodsActivity.class);
			intent.putExtra("id", id);
			startActivity(intent);
			break;
		case R.id.mygoodspreview_info_delete:
			deleteGoods();
			break;
		}
	}

	/**
	 * Sends a delete request for id with the current user. On success it shows the server message
	 * and finishes; otherwise it shows the message and stays open.
	 */
	private void deleteGoods() {
		GetDataAsyncFENG gs = new GetDataAsyncFENG(this, new IUpdateUI() {
			@Override
			public void updata(Object allData) {
				if (allData == null) {
					toast("网络不给力");
				} else {
					if (!(allData instanceof DeleteGoodsBean)) {
						toast("获取数据格式不对");
						return;
					}
					DeleteGoodsBean mDeleteBean = (DeleteGoodsBean) allData;
					if (mDeleteBean != null && mDeleteBean.getSuccess()) {
						toast(mDeleteBean.getMsg());
						finish();
					} else {
						toast(mDeleteBean.getMsg());
					}
				}
			}
		}, false, RequestBaseMapFENG.deleteGoods(UserInfoUtils.getUser(mContext), id));
		gs.doThread(EFaceTypeFENG.URL_GET_DELETEGOODS);
	}

	@Override
	public void onResume() {
		super.onResume();
		// MobclickAgent.onResume here and onPause below are paired for this activity's session
		// tracking.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
