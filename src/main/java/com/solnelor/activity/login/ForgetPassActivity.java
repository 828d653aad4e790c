/*
 * Runs the first step of password recovery. It requests an SMS code for a phone number, then
 * verifies the number and code with the server before opening UpdatePassActivity with the number.
 * Both requests check the input locally first. Each reply goes to an IUpdateUI callback that
 * toasts on a null reply, an unexpected reply type or a server failure. mVerified links next() to
 * onResume, so the entered values are wiped when the user comes back after a successful
 * verification.
 */
package com.solnelor.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solnelor.base.BaseActivity;
import com.solnelor.bean.AddDressBean;
import com.solnelor.bean.YzmBean;
import com.solnelor.utils.Utils;
import com.solnelor.utils.ZgqActivityUtils;
import com.solnelor.utils.daojishi.DayHourMinMiaoUtil;
import com.solnelor.utils.http.IUpdateUI;
import com.solnelor.utils.http.operation.EFaceTypeFENG;
import com.solnelor.utils.http.operation.GetDataAsyncFENG;
import com.solnelor.utils.http.operation.RequestBaseMapFENG;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.quavofen.R;

@ContentView(R.layout.activity_forgetpass)
public class ForgetPassActivity extends BaseActivity{
	/**
	 * Holds this activity so the anonymous callback in next() can build its Intent.
	 */
	private Context mContext;
	private Intent mIntent;
	@ViewInject(R.id.fml_title_text)
	private TextView mTitle;
	@ViewInject(R.id.forgetpass_mobile)
	private EditText mMobile;
	@ViewInject(R.id.forgetpass_yzm)
	private EditText mYzm;
	@ViewInject(R.id.forgetpass_yzm_btn)
	private Button mYzmBtn;
	/**
	 * Set only after a successful verification, then read and reset in onResume.
	 */
	private boolean mVerified;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ZgqActivityUtils.getInstance().addActivity(this);
		mContext = this;
		initView();
	}
	@Override
	protected void onResume() {
		super.onResume();
		//umeng数据收集
		MobclickAgent.onResume(this);
		// Both fields are cleared on return from UpdatePassActivity, so a used code is not left in
		// place; a return from reading the SMS keeps them.
		if (mVerified) {
			mVerified = false;
			mMobile.setText("");
			mYzm.setText("");
		}
	}
	private void initView(){
		mTitle.setText("找回密码");
	}
	 @OnClick({R.id.fml_title_back_btn,R.id.forgetpass_yzm_btn,R.id.forgetpass_btn})
		private void oonClick(View v) {
			switch (v.getId()) {
			case R.id.fml_title_back_btn:
				finish();
				break;
			case R.id.forgetpass_yzm_btn:
				getYzm();
				break;
			case R.id.forgetpass_btn:
				next();
				break;
			default:
				break;
			}
		}	
	 /**
	  * Checks the number before any request is made: an empty number and one rejected by
	  * Utils.isMobileRight each stop here with a toast.
	  */
	 private void getYzm(){
		 String mobile = mMobile.getText().toString().trim();
		 if(TextUtils.isEmpty(mobile)){
			 toast("手机号码不能为空");
		 }else if (!Utils.isMobileRight(mobile)){
			 toast("手机号码格式不对");
		 }else{
			 GetDataAsyncFENG gs = new GetDataAsyncFENG(this, new IUpdateUI() {
					
					@Override
					public void updata(Object allData) {
						if(allData==null){
							toast("网络不给力");
						}else{
							if (!(allData instanceof YzmBean)) {
								toast("获取验证码失败");
								return;
							}
							YzmBean mYzmBean = (YzmBean) allData;
							if(mYzmBean != null && mYzmBean.getSuccess()){
								toast("验证码已发送，注意查收");
								mYzmBtn.setEnabled(false);
								// Disables the code button, then starts a 60000 ms countdown
								// ticking every 1000 ms, which gives 60 ticks, with the button
								// passed in.
								new DayHourMinMiaoUtil(60000, 1000, mYzmBtn).start();
							}else{
								// A failed send shows the server's own message.
								toast(mYzmBean.getMsg());
							}
						}
					}
				}, false, RequestBaseMapFENG.getYzm(mobile));
				gs.execute(new EFaceTypeFENG[]{EFaceTypeFENG.URL_GET_YZM});
		 }
	 }
	 /**
	  * Verifies the number and code together. Every local or server rejection clears the code
	  * field, so a fresh code has to be typed.
	  */
	 private void next(){
		 final String mobile = mMobile.getText().toString().trim();
		 String yzm = mYzm.getText().toString().trim();
		 if(TextUtils.isEmpty(mobile) || TextUtils.isEmpty(yzm)){
			 toast("信息不全");
			 mYzm.setText("");
		 }else if (!Utils.isMobileRight(mobile)){
			 toast("手机号码格式不正确");
			 mYzm.setText("");
		 }else{
			 GetDataAsyncFENG gs = new GetDataAsyncFENG(this,new IUpdateUI() {
				
				@Override
				public void updata(Object allData) {
					if(allData==null){
						toast("网络不给力");
					}else{
						if (!(allData instanceof AddDressBean)) {
							toast("获取数据格式不对");
							return;
						}
						AddDressBean mZhoHuiPassOne = (AddDressBean) allData;
						if(mZhoHuiPassOne != null && mZhoHuiPassOne.getSuccess()){
							toast("验证成功");
							// Raised before UpdatePassActivity starts, so the fields are cleared
							// when this screen resumes.
							mVerified = true;
							Intent intent = new Intent(mContext,UpdatePassActivity.class);
							intent.putExtra("mobile", mobile);
							startActivity(intent);
						}else{
							toast(mZhoHuiPassOne.getMsg());
							mYzm.setText("");
						}
					}
				}
			}, false, RequestBaseMapFENG.getPassOne(mobile,mYzm.getText().toString().trim()));
			// Unlike getYzm, this request is started with doThread rather than execute.
			gs.doThread(EFaceTypeFENG.URL_GET_GETPASSONE);
		 }
	 }
	//umeng数据收集
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
