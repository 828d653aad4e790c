/*
 * Shows the shop details passed by NewShopActivity for a final check and, on confirm, submits
 * them. initView copies each extra into a field and fills the labels. getNetData sends those
 * fields through GetDataAsync with EFaceType.URL_ADD_SHOP. Its IUpdateUI callback opens
 * ReleaseSuccessActivity on success and otherwise shows the server message.
 */
package com.solnelor.activity.peripheral_services;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnelor.base.BaseActivity;
import com.solnelor.bean.SuccessMsgBean;
import com.solnelor.utils.LogToast;
import com.solnelor.utils.Utils;
import com.solnelor.utils.ZgqActivityUtils;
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

/**
 * @ClassName: PreviewShopActivity
 * @Description: 店铺预览
 */
@ContentView(R.layout.activity_preview_shop_layout)
public class PreviewShopActivity extends BaseActivity {
	@ViewInject(R.id.zgq_title_text)
	private TextView mTextTitle;
	@ViewInject(R.id.preview_tv_name)
	private TextView mTextName;				//店铺名字
	@ViewInject(R.id.preview_tv_details)
	private TextView mTextMsg;				//详细信息
	@ViewInject(R.id.preview_tv_phone)
	private TextView mTextMobile;			//联系电话
	@ViewInject(R.id.preview_tv_address)
	private TextView mTextAddress;			//联系地址
	@ViewInject(R.id.preview_iv)
	private ImageView mImage;				//图片
	private SuccessMsgBean mBean;
	private Intent mIntent;
	private String mId;
	private String mName;
	/**
	 * The "" defaults are overwritten by getStringExtra in initView.
	 */
	private String mMsg="";
	private String mMobile;
	private String mAddress;
	private String mLat;
	private String mLng;
	private String mImageIO="";
	private Bitmap mBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ZgqActivityUtils.getInstance().addActivity(this);//添加到栈进行管理
		initView();;
	}

	private void initView() {
		mTextTitle.setText("店铺预览");
		//分类ID
		mId=getIntent().getStringExtra("id");
		//店铺名字
		mName=getIntent().getStringExtra("name");
		//详细信息
		mMsg=getIntent().getStringExtra("msg");
		//联系电话
		mMobile=getIntent().getStringExtra("mobile");
		//联系地址
		mAddress=getIntent().getStringExtra("address");
		//纬度
		mLat=getIntent().getStringExtra("lat");
		//经度
		mLng=getIntent().getStringExtra("lng");
		//图片
		mImageIO=getIntent().getStringExtra("img");
		// The bitmap is for display only; the request sends mImageIO.
		mBitmap=getIntent().getParcelableExtra("bitmap");
		//联系地址
		mTextAddress.setText(mAddress);
		//联系电话
		mTextMobile.setText(mMobile);
		//详细信息
		mTextMsg.setText(mMsg);
		//图片及名字
		if (mBitmap != null) {
			mImage.setImageBitmap(mBitmap);
			Utils.setImageView(PreviewShopActivity.this, mImage, 3, 2);
		}
		// Names longer than 13 characters are shown as the first 13 plus "..."; a 15-character
		// name loses its last 2 on screen, but the full mName is still submitted.
		if (mName.length() > 13) {
			mTextName.setText(mName.substring(0, 13)+"...");
		} else {
			mTextName.setText(mName);
		}
	}
	
	@OnClick({R.id.zgq_title_back_btn,R.id.preview_btn_sure})
	private void onClick(View v){
		switch (v.getId()) {
		case R.id.preview_btn_sure:		//确定
			getNetData();
			break;
		case R.id.zgq_title_back_btn:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 加载网络数据
	 */
	private void getNetData() {
		IUpdateUI iUpdateUI = new IUpdateUI() {
			@Override
			public void updata(Object allData) {
				// A null result is treated as a network failure and only produces a toast.
				if (allData == null) {
					LogToast.toast(getApplicationContext(), "网络不给力");
				} else {
					mBean =(SuccessMsgBean) allData;
					if (mBean.isSuccess()) {
						mIntent = new Intent(getApplicationContext(),
								ReleaseSuccessActivity.class);
						startActivity(mIntent);
					} else {
						LogToast.toast(getApplicationContext(), mBean.getMsg());
					}
				}
			}
		};
		// The request map is built from the current user and the fields read in initView, in the
		// order getAddShopData takes them.
		GetDataAsync getDataAsync = new GetDataAsync(PreviewShopActivity.this, iUpdateUI, false,
				RequestBaseMap.getAddShopData(UserInfoUtils.getUser(PreviewShopActivity.this),mId, mName, mMsg, mMobile, mAddress, mLat, mLng, mImageIO));
		getDataAsync.doThread(EFaceType.URL_ADD_SHOP);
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
