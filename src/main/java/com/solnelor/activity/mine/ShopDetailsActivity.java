package com.solnelor.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnelor.base.BaseActivity;
import com.solnelor.bean.EditShopBean;
import com.solnelor.bean.SuccessMsgBean;
import com.solnelor.utils.LogToast;
import com.solnelor.utils.Utils;
import com.solnelor.utils.http.IUpdateUI;
import com.solnelor.utils.http.downlodeimage.ImageLoad;
import com.solnelor.utils.http.operation.EFaceType;
import com.solnelor.utils.http.operation.GetDataAsync;
import com.solnelor.utils.http.operation.RequestBaseMap;
import com.solnelor.utils.userinfo.UserInfoUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.quavofen.R;

/**
 * Preview of one shop, chosen by the "id" extra, with buttons to edit, delete or go back. The shop
 * is loaded again on every resume, not once in onCreate.
 */
@ContentView(R.layout.activity_edit_shop_layout)
public class ShopDetailsActivity extends BaseActivity {
	@ViewInject(R.id.zgq_title_text)
	private TextView mTextTitle;
	private String mShopId;
	private SuccessMsgBean mDeleteBean;
	@ViewInject(R.id.preview_iv)
	private ImageView mImage;
	@ViewInject(R.id.shop_details_tv_title)
	private TextView mTitle;
	@ViewInject(R.id.preview_tv_address)
	private TextView mAddress;
	@ViewInject(R.id.preview_tv_num)
	private TextView mCount;
	@ViewInject(R.id.preview_tv_details)
	private TextView mMsg;
	@ViewInject(R.id.preview_tv_phone)
	private TextView mPhone;
	private EditShopBean mBean;
	private Intent mIntent;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
	
	private void initView() {
		mTextTitle.setText("店铺预览");
		mShopId = getIntent().getStringExtra("id");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Reloading here means that changes saved in MineEditShopActivity appear when the user
		// comes back to this screen.
		getNetData();
	}
	
	@OnClick({R.id.zgq_title_back_btn, R.id.mygoodspreview_info_xiugai, R.id.mygoodspreview_info_delete,})
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.mygoodspreview_info_xiugai:
			// shop data not loaded yet
			if (mBean == null || mBean.getData() == null || mBean.getData().isEmpty()) {
				break;
			}
			// The editor gets its values from the first shop in the response, the same entry this
			// screen displays.
			mIntent = new Intent(ShopDetailsActivity.this, MineEditShopActivity.class);
			mIntent.putExtra("id", mBean.getData().get(0).getId());
			mIntent.putExtra("cate_id", mBean.getData().get(0).getCate_id());
			mIntent.putExtra("name", mBean.getData().get(0).getTitle());
			mIntent.putExtra("msg", mBean.getData().get(0).getContent());
			mIntent.putExtra("mobile", mBean.getData().get(0).getPhone());
			mIntent.putExtra("address", mBean.getData().get(0).getAddress());
			mIntent.putExtra("lat", mBean.getData().get(0).getLat());
			mIntent.putExtra("lng", mBean.getData().get(0).getLng());
			mIntent.putExtra("bitmap", mBean.getData().get(0).getImg());
			startActivity(mIntent);
			break;
		case R.id.mygoodspreview_info_delete://删除
			getDeleteData();
			break;
		case R.id.zgq_title_back_btn://返回
			finish();
			break;
		}
	}
	//请求网络数据
	private void getNetData() {
		IUpdateUI updateUI = new IUpdateUI() {
			
			@Override
			public void updata(Object allData) {
				if (allData == null) {
					LogToast.toast(getApplicationContext(), "网络不给力");
				} else {
					mBean = (EditShopBean) allData;
					if (!mBean.isSuccess()) {
						LogToast.toast(getApplicationContext(), mBean.getMsg());
					} else {
						if (mBean.getData() != null && !mBean.getData().isEmpty()) {
							EditShopBean.Data data = mBean.getData().get(0);
							//设置图片
							if (!TextUtils.isEmpty(data.getImg())) {
								ImageLoad.loadImage(mImage, data.getImg(), getApplicationContext());
								Utils.setImageView(ShopDetailsActivity.this, mImage, 3, 2);
							}
							mAddress.setText(data.getAddress());
							mMsg.setText(data.getContent());
							mPhone.setText(data.getPhone());
							mCount.setText("(0)");
							
							// The body title keeps 13 characters and the top bar keeps 8. For
							// example, a 20-character title shows its first 13 characters plus
							// "..." here and its first 8 plus "..." in the bar.
							if (data.getTitle().length() > 13) {
								mTitle.setText(data.getTitle().substring(0, 13) + "...");
							} else {
								mTitle.setText(data.getTitle());
							}
							if (data.getTitle().length() > 8) {
								mTextTitle.setText(data.getTitle().substring(0, 8) + "...");
							} else {
								mTextTitle.setText(data.getTitle());
							}
						}
					}
				}
			}
		};
		// The request carries the current user and mShopId, which is read once from the launching
		// intent in initView.
		GetDataAsync async = new GetDataAsync(this, updateUI, false, RequestBaseMap.getShopDetailsData(UserInfoUtils.getUser(this), mShopId));
		async.doThread(EFaceType.URL_UPDATE_SHOP_DETAILS);
	}
	//删除
	private void getDeleteData() {
		IUpdateUI updateUI = new IUpdateUI() {
			
			@Override
			public void updata(Object allData) {
				if (allData == null) {
					LogToast.toast(getApplicationContext(), "网络不给力");
				} else {
					mDeleteBean = (SuccessMsgBean) allData;
					if (!mDeleteBean.isSuccess()) {
						LogToast.toast(getApplicationContext(), mDeleteBean.getMsg());
					} else {
						LogToast.toast(getApplicationContext(), mDeleteBean.getMsg());
						// The screen closes only when the delete succeeds. On failure the server
						// message is shown and the preview stays open.
						finish();
					}
				}
			}
		};
		// The delete request is built with the same parameter map as the details request. Only the
		// endpoint differs.
		GetDataAsync async = new GetDataAsync(this, updateUI, false, RequestBaseMap.getShopDetailsData(UserInfoUtils.getUser(this), mShopId));
		async.doThread(EFaceType.URL_DELETE_SHOP);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
