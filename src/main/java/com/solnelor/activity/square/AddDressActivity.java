/*
 * Adds, edits or deletes one delivery address; the "add" intent extra picks the mode. Exactly "1"
 * opens an empty add form, while any other value, or none, opens an edit form filled from the
 * name, mobile, dress and updateid extras and shows the delete button. Saving trims and checks the
 * three fields and the mobile format, then sends an add or update request with the current user;
 * delete sends only the address id. Each callback shows the result and closes the screen only on
 * success, so the user can retry after a failure.
 */
package com.solnelor.activity.square;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solnelor.base.BaseActivity;
import com.solnelor.bean.AddDressBean;
import com.solnelor.utils.Utils;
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

/**
 * 增加收货地址
 */
@ContentView(R.layout.activity_adddress)
public class AddDressActivity extends BaseActivity {
	
	@ViewInject(R.id.fml_title_text)
	private TextView mTitle;//标题
	@ViewInject(R.id.fml_title_delete)
	private Button mDelete;//删除
	
	@ViewInject(R.id.address_name)
	private EditText mName;//姓名
	@ViewInject(R.id.address_mobile)
	private EditText mMobile;//手机号
	@ViewInject(R.id.address_info)
	private EditText mDress;//详细地址

	private Context mContext;
	private String mBiaoJi = null;//标记 判断是增加或修改
	/**
	 * Read only in edit mode; it identifies the address for both the update and the delete
	 * request.
	 */
	private String  Update_Id =null;//修改id
	private String name = null;//姓名
	private String mobile = null;//手机号
	private String address = null;//地址
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		initView();
	}

	private void initView() {
		mBiaoJi = getIntent().getStringExtra("add");
		if ("1".equals(mBiaoJi)) {//标记为1：添加
			mTitle.setText("新增收货地址");
		} else {
			mTitle.setText("编辑收货地址");
			name = getIntent().getStringExtra("name");
			mobile = getIntent().getStringExtra("mobile");
			address = getIntent().getStringExtra("dress");
			Update_Id= getIntent().getStringExtra("updateid");
			//设置编辑状态
			mDelete.setVisibility(View.VISIBLE);
			mName.setText(name);
			mMobile.setText(mobile);
			mDress.setText(address);
		}
	}

	@OnClick({ R.id.fml_title_back_btn, R.id.address_save, R.id.fml_title_delete})
	private void oonClick(View v) {
		switch (v.getId()) {
		case R.id.fml_title_back_btn:
			finish();
			break;
		case R.id.address_save://保存点击事件
			//数据合法性判断
			String name = mName.getText().toString().trim();
			String mobile = mMobile.getText().toString().trim();
			String dress = mDress.getText().toString().trim();
			//是否输入姓名 手机号 地址 
			if (TextUtils.isEmpty(name) || TextUtils.isEmpty(mobile) || TextUtils.isEmpty(dress)) {
				toast("信息不全");
				return;
			}
			//合法的手机号
			if (!Utils.isMobileRight(mobile)) {
				toast("手机号码格式不对");
				return;
			}
			//添加或编辑
			if ("1".equals(mBiaoJi)) {
				addDress(name, mobile, dress);
			}else {
				updateDress(name, mobile, dress);
			}
			break;
		case R.id.fml_title_delete://删除点击事件
			deleteDress();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 获取添加信息
	 */
	private void addDress(String name, String mobile, String dress) {
		GetDataAsyncFENG gs = new GetDataAsyncFENG(this, new IUpdateUI() {
			
			private AddDressBean mAddBean;

			@Override
			public void updata(Object allData) {
				if (allData == null) {
					toast("网络不给力");
				} else {
					if (!(allData instanceof AddDressBean)) {
						toast("获取数据格式不对");
					}
					mAddBean = (AddDressBean) allData;
					// A success shows the server's own message and closes the screen; any other
					// reply leaves the form open.
					if(mAddBean != null && mAddBean.getSuccess()){
						toast(mAddBean.getMsg());
						finish();
					}else{
						toast("获取数据失败");
					}
				}
			}
		}, false, RequestBaseMapFENG.getAddDress(UserInfoUtils.getUser(mContext), name, mobile, dress));
		
		gs.doThread(EFaceTypeFENG.URL_GET_ADDDRESS);
	}
	/**
	 * 获取修改信息
	 */
	private void updateDress(String name, String mobile, String dress) {
		GetDataAsyncFENG gs = new GetDataAsyncFENG(this, new IUpdateUI() {
			
			private AddDressBean mUpdateBean;

			@Override
			public void updata(Object allData) {
				if (allData == null) {
					toast("网络不给力");
				} else {
					if (!(allData instanceof AddDressBean)) {
						toast("获取数据格式不对");
					}
					mUpdateBean = (AddDressBean) allData;
					if(mUpdateBean != null && mUpdateBean.getSuccess()){
						toast(mUpdateBean.getMsg());
						finish();
					}else{
						toast("获取数据失败");
					}
				}
			}
		}, false, RequestBaseMapFENG.getUpdateDress(Update_Id, UserInfoUtils.getUser(mContext), name, mobile, dress));
				
		gs.doThread(EFaceTypeFENG.URL_GET_UPDATEDRESS);
	}
	/**
	 * 获取删除信息
	 */
	private void deleteDress() {
		GetDataAsyncFENG gs = new GetDataAsyncFENG(this, new IUpdateUI() {
			
			private AddDressBean mAddBean;

			@Override
			public void updata(Object allData) {
				if (allData == null) {
					toast("网络不给力");
				} else {
					if (!(allData instanceof AddDressBean)) {
						toast("获取数据格式不对");
					}
					mAddBean = (AddDressBean) allData;
					if(mAddBean != null && mAddBean.getSuccess()){
						toast(mAddBean.getMsg());
						finish();
					}else{
						toast("获取数据失败");
					}
				}
			}
		}, false, RequestBaseMapFENG.getDeleteDress(Update_Id));
		
		gs.doThread(EFaceTypeFENG.URL_GET_DELETEDRESS);
	}
	
	/**
	 * 友盟统计的代码
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Each Umeng onResume here is paired with MobclickAgent.onPause below, so Umeng can time
		// the session.
		MobclickAgent.onResume(this);

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
