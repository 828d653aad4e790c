/*
 * Registers an account from a nickname, phone number, SMS code and password. The screen can also
 * request the SMS code or open the agreement screen. Both server calls go through
 * GetDataAsyncFENG, with a callback that toasts on a null reply, an unexpected reply type or a
 * failed result. A successful registration closes the screen. A successful code request disables
 * its button and starts a countdown on it.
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
import com.solnelor.bean.RegisterBean;
import com.solnelor.bean.YzmBean;
import com.solnelor.utils.Utils;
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

@ContentView(R.layout.activity_register)
public class RegisterActivity extends BaseActivity{
	private Context mContext;
	/**
	 * Holds the navigation Intent; in this class it is assigned only for the agreement screen.
	 */
	private Intent mIntent;
	@ViewInject(R.id.fml_title_text)
	private TextView mTitle;
	@ViewInject(R.id.register_nickname)
	private EditText mNickName;
	@ViewInject(R.id.register_mobile)
	private EditText mMobile;
	@ViewInject(R.id.register_yzm)
	private EditText mYzm;
	@ViewInject(R.id.register_pass)
	private EditText mPass;
	@ViewInject(R.id.register_yzm_btn)
	private Button mYzmBtn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		initView();
	}
	private void initView(){
		mTitle.setText("注册");
	}
	 /**
	  * The mobile field is listed here but has no case, so tapping it falls through to default and
	  * does nothing.
	  */
	 @OnClick({R.id.fml_title_back_btn, R.id.register_mobile, R.id.register_agreement, R.id.register_btn, R.id.register_yzm_btn})
		private void onClick(View v) {
			switch (v.getId()) {
			case R.id.fml_title_back_btn:
				finish();
				break;
			case R.id.register_agreement:
				mIntent = new Intent(mContext,AgreementActivity.class);
				startActivity(mIntent);
				break;
			case R.id.register_btn:
				register();
				break;
			case R.id.register_yzm_btn:
				getYzm();
				break;
			default:
				break;
			}
		}	 
	 /**
	  * All four values are trimmed before the emptiness check. A password of only spaces therefore
	  * counts as empty, and surrounding spaces are dropped from the password that is sent.
	  */
	 private void register(){
		 String RnickName = mNickName.getText().toString().trim();
		 final String Rmobile = mMobile.getText().toString().trim();
		 String Ryzm = mYzm.getText().toString().trim();
		 String Rpass = mPass.getText().toString().trim();
		 if(TextUtils.isEmpty(RnickName) || TextUtils.isEmpty(Rmobile)
				 || TextUtils.isEmpty(Ryzm) || TextUtils.isEmpty(Rpass)){
			 toast("信息不全");
		 }else{
			 // Only the phone format is checked locally; the nickname, code and password go to the
			 // server as trimmed.
			 if(!Utils.isMobileRight(Rmobile)){
				 toast("手机格式不正确");
			 }else{
				 GetDataAsyncFENG gs = new GetDataAsyncFENG(this,new IUpdateUI() {
						
						@Override
						public void updata(Object allData) {
							if(allData==null){
								toast("网络不给力");
							}else{
								if (!(allData instanceof RegisterBean)) {
									toast("获取数据格式不对");
									return;
								}
								RegisterBean mRegisterBean = (RegisterBean) allData;
								if(!mRegisterBean.getSuccess()){
									toast(mRegisterBean.getMsg());
								}else{
									toast("注册成功");
									// A successful registration closes the screen and returns to
									// whatever started it.
									finish();
								}
							}
						}
					}, false, RequestBaseMapFENG.getRegister(Rmobile,Rpass,Ryzm,RnickName));
					gs.execute(new EFaceTypeFENG[]{EFaceTypeFENG.URL_GET_REGISTER});
			 }
		 }
	 }
	 /**
	  * Uses the same checks and countdown as the recovery screen, but sends the number to the
	  * URL_GET_YZM_YANZHENG endpoint.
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
								// A 60000 ms total with 1000 ms ticks gives 60 ticks; the button
								// is disabled just before the countdown starts.
								new DayHourMinMiaoUtil(60000, 1000, mYzmBtn).start();
							}else{
								toast(mYzmBean.getMsg());
							}
						}
					}
				}, false, RequestBaseMapFENG.getYzm(mobile));
				gs.execute(new EFaceTypeFENG[]{EFaceTypeFENG.URL_GET_YZM_YANZHENG});
		 }
	 }
	//umeng数据收集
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
