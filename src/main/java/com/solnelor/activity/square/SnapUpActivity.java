/*
 * Confirms a single-item order. It shows the goods and total passed in the intent, fetches the
 * user's delivery addresses and submits the order with the address on screen. onResume refetches
 * whenever no address id or list size is known, and initTextView fills the contact fields from the
 * address with status 2. The address row leads either to adding an address or to picking one for a
 * result, which onActivityResult handles. A successful submit opens the result screen with the new
 * order id.
 */
package com.solnelor.activity.square;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnelor.base.BaseActivity;
import com.solnelor.bean.DressListBean;
import com.solnelor.bean.UploadDingDanBean;
import com.solnelor.utils.ManagerActivityUtils;
import com.solnelor.utils.http.IUpdateUI;
import com.solnelor.utils.http.operation.EFaceTypeFENG;
import com.solnelor.utils.http.operation.GetDataAsyncFENG;
import com.solnelor.utils.http.operation.RequestBaseMapFENG;
import com.solnelor.utils.userinfo.UserInfoUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.quavofen.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_snapup)
public class SnapUpActivity extends BaseActivity {

	@ViewInject(R.id.fml_title_text)
	private TextView mTitle;
	@ViewInject(R.id.snapup_name)
	private TextView mDressName;
	@ViewInject(R.id.snapup_mobile)
	private TextView mDressMobile;
	@ViewInject(R.id.snapup_dress)
	private TextView mDressDress;
	@ViewInject(R.id.snapup_goods_number)
	private TextView mGoodsNumber;
	@ViewInject(R.id.snapup_goods_name)
	private TextView mGoodsName;
	@ViewInject(R.id.snapup_goods_price)
	private TextView mGoodsPrice;
	@ViewInject(R.id.snapup_price)
	private TextView mDressPrice;
	@ViewInject(R.id.snapup_heji_price)
	private TextView mGoodsAllPrice;
	@ViewInject(R.id.lay)
	private LinearLayout mLayout;
	/**
	 * Goods details are copied from the intent extras in initView and sent back unchanged with the
	 * order; price, number and postage must parse as decimals.
	 */
	private String number = null;
	private String price = null;
	private String postage = null;
	private String title = null;
	private String id = null;
	private List<DressListBean.DressListData> dressListData = new ArrayList<DressListBean.DressListData>();
	/**
	 * mId is the id of the address shown and mSize is the length of the last fetched list. A zero
	 * in either makes onResume reset the fields and fetch again.
	 */
	private int mId = 0;
	private int mSize = 0;
	// 创建context
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 绑定context
		mContext = this;
		ManagerActivityUtils.getInstance().addActivity(this);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// This also runs after returning from the add-address screen, which is started without a
		// result, so a first address added there is fetched because mSize is still 0.
		// onActivityResult runs before onResume, so a deletion that reports size 0 also lands
		// here.
		if (mId == 0 || mSize == 0) {
			mId = 0;
			mSize = 0;
			mDressDress.setText("");
			mDressName.setText("");
			mDressMobile.setText("");
			mDressName.setVisibility(View.GONE);
			mDressMobile.setVisibility(View.GONE);
			// The placeholder keeps the address text non-empty, so the submit check depends on
			// name and mobile, which only a fetched address fills.
			mDressDress.setText("添加地址");
			initHttp();
		}

	}

	private void initView() {
		mTitle.setText("确认订单");
		id = getIntent().getStringExtra("id");
		log("订单商品id" + id);
		title = getIntent().getStringExtra("title");
		number = getIntent().getStringExtra("number");
		price = getIntent().getStringExtra("price");
		postage = getIntent().getStringExtra("postage");

		mGoodsName.setText(title);
		mGoodsNumber.setText("×" + number);
		mDressPrice.setText("￥" + postage);
		mGoodsPrice.setText("￥" + price);
		// The total is price × number + postage, computed exactly in decimal. For example, "12.5",
		// "2" and "5" give ￥30.0. A missing or non-numeric extra makes BigDecimal throw.
		mGoodsAllPrice.setText("￥"
				+ new BigDecimal(price).multiply(new BigDecimal(number))
						.add(new BigDecimal(postage)).doubleValue());


	}

	// 获取收货地址网络请求
	private void initHttp() {
		GetDataAsyncFENG gs = new GetDataAsyncFENG(SnapUpActivity.this,
				new IUpdateUI() {

					@Override
					public void updata(Object allData) {
						if (allData == null) {
							toast("网络不给力");
						} else {
							// A reply of another type is rejected before the cast. A failed or
							// unsuccessful reply leaves mSize at 0, so the next onResume tries
							// again.
							if (!(allData instanceof DressListBean)) {
								toast("获取数据格式不对");
								return;
							}

							DressListBean mDressListBean = (DressListBean) allData;
							if (mDressListBean != null
									&& mDressListBean.getSuccess()) {
								dressListData = mDressListBean.getData();
								mSize = dressListData.size();
								initTextView();
							} else {
								toast("获取数据失败");
							}
						}
					}
				}, false,
				RequestBaseMapFENG.getDressList(UserInfoUtils.getUser(mContext)));
		gs.doThread(EFaceTypeFENG.URL_GET_DRESSLIST);

	}

	protected void initTextView() {
		// 有收货地址时显示默认地址
		if (dressListData.size() < 1) {

		} else {
			mDressName.setVisibility(View.VISIBLE);
			mDressMobile.setVisibility(android.view.View.VISIBLE);
			// Name and mobile are made visible even if no entry has status 2. In that case they
			// stay empty, mId stays 0 and submit is refused. With several status 2 entries, the
			// last one wins.
			for (int i = 0; i < dressListData.size(); i++) {
				if (dressListData.get(i).getStatus() == 2) {
					mDressName.setText(dressListData.get(i).getName());
					mDressMobile.setText(dressListData.get(i).getMobile());
					mDressDress.setText(dressListData.get(i).getAddress());
					mId = dressListData.get(i).getId();
				}
			}
		}

	}

	// 收货地址+提交订单
	@OnClick({ R.id.snapup_dress_layout, R.id.snapup_tijiao,
			R.id.fml_title_back_btn })
	private void onClick(View view) {
		switch (view.getId()) {
		case R.id.fml_title_back_btn:
			finish();
			break;

		case R.id.snapup_dress_layout:
			// With no addresses the add screen opens with "add" set to "1". Otherwise the picker
			// gets the current id and answers on request code 12.
			if (dressListData.size() < 1) {
				Intent intent = new Intent(mContext, AddDressActivity.class);
				intent.putExtra("add", "1");
				intent.putExtra("updateid", "");
				startActivity(intent);
			} else {
				Intent intent = new Intent(mContext, ReceiptDressActivity.class);
				intent.putExtra("mId", mId);
				startActivityForResult(intent, 12);
			}
			break;

		case R.id.snapup_tijiao:
			// 判断是否填写地址
			String name = mDressName.getText().toString().trim();
			String mobile = mDressMobile.getText().toString().trim();
			String dress = mDressDress.getText().toString().trim();
			// The order is sent with the values currently displayed, so the address last shown is
			// the one used.
			if (TextUtils.isEmpty(name) || TextUtils.isEmpty(mobile)
					|| TextUtils.isEmpty(dress)) {
				toast("请添加收货地址");
			} else {

				GetDataAsyncFENG gs = new GetDataAsyncFENG(this,
						new IUpdateUI() {

							@Override
							public void updata(Object allData) {
								if (allData == null) {
									toast("网络不给力");
								} else {
									if (!(allData instanceof UploadDingDanBean)) {
										toast("获取数据格式不对");
										return;
									}

									UploadDingDanBean mUploadDingBean = (UploadDingDanBean) allData;
									if (mUploadDingBean != null
											&& mUploadDingBean.getSuccess()) {
										toast("提交订单成功");
										Intent intent = new Intent(mContext,
												QiangGouResultActivity.class);
										// get(0) needs at least one entry in a successful reply;
										// only that entry's order_id is forwarded.
										intent.putExtra(
												"id",
												mUploadDingBean.getData()
														.get(0).getOrder_id()
														+ "");
										startActivity(intent);

									} else {
										toast("提交订单失败");
									}
								}
							}
						},
						false,
						RequestBaseMapFENG.getUploadDingDan(id, number, UserInfoUtils
								.getUser(mContext), mDressName.getText()
								.toString().trim(), mDressMobile.getText()
								.toString().trim(), mDressDress.getText()
								.toString().trim()));
				gs.doThread(EFaceTypeFENG.URL_GET_UPLOADDINGDAN);

			}
			break;

		}

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 选择收货地址
		if (requestCode == 12 && resultCode == 13) {
			log("呵呵");
			// Result code 13 carries the picked address id. The list is fetched again and the row
			// with that id fills the fields; if no row matches, the fields keep their old values.
			mId = data.getIntExtra("mId", 0);
			log("mId22" + mId);
			GetDataAsyncFENG gs = new GetDataAsyncFENG(this, new IUpdateUI() {

				@Override
				public void updata(Object allData) {
					if (allData == null) {
						toast("网络不给力");
					} else {
						if (!(allData instanceof DressListBean)) {
							toast("获取数据格式不对");
							return;
						}

						DressListBean mDressListBean = (DressListBean) allData;
						if (mDressListBean != null
								&& mDressListBean.getSuccess()) {
							dressListData = mDressListBean.getData();
							mSize = dressListData.size();
							// 遍历界面地址数据和传递过来的数据做对比 如果相等 则显示对应的联系人
							for (int i = 0; i < dressListData.size(); i++) {
								if (dressListData.get(i).getId() == mId) {
									mDressName.setText(dressListData.get(i)
											.getName());
									mDressMobile.setText(dressListData.get(i)
											.getMobile());
									mDressDress.setText(dressListData.get(i)
											.getAddress());
									mId = dressListData.get(i).getId();
								}
							}

						} else {
							toast("获取数据失败");
						}

					}
				}
			}, false,
					RequestBaseMapFENG.getDressList(UserInfoUtils.getUser(mContext)));
			gs.doThread(EFaceTypeFENG.URL_GET_DRESSLIST);

		}

		// 删除收货地址
		if (requestCode == 12 && resultCode == 14) {
			// Result code 14 only updates mSize. When it is 0, the onResume that follows clears
			// the fields and refetches.
			mSize = data.getIntExtra("mSize", 0);
		}
	}
	
	/**
	 * Closes the analytics session opened in onResume.
	 */
	public void onPause() {
		super.onPause();
    	MobclickAgent.onPause(this);  	
	}
}
