/*
 * Sets a new password after a forgotten-password check, for the phone number passed in the
 * "mobile" intent extra. onCreate registers the activity with ZgqActivityUtils so that a
 * successful change can close every registered activity at once. The submit button trims both
 * fields and requires them to be non-empty and equal. It then posts them with the mobile number
 * through GetDataAsyncFENG and handles the reply in updata.
 */
package com.solnelor.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solnelor.base.BaseActivity;
import com.solnelor.bean.AddDressBean;
import com.solnelor.utils.ZgqActivityUtils;
import com.solnelor.utils.http.IUpdateUI;
import com.solnelor.utils.http.operation.EFaceTypeFENG;
import com.solnelor.utils.http.operation.GetDataAsyncFENG;
import com.solnelor.utils.http.operation.RequestBaseMapFENG;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.quavofen.R;

/**
 * 忘记密码后更改密码
 */
@ContentView(R.layout.activity_updatepass)
public class UpdatePassActivity extends BaseActivity {
	@ViewInject(R.id.fml_title_text)
	private TextView mTitle;
	@ViewInject(R.id.update_pass)
	private EditText mPassOne;
	@ViewInject(R.id.update_pass_two)
	private EditText mPassTwo;
	private String mobile=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    ZgqActivityUtils.getInstance().addActivity(this);
	    Intent intent=getIntent();
	    // mobile is null if the starting intent lacks the extra, and it is sent as is.
	    mobile=intent.getStringExtra("mobile");
		initView();
	}

	private void initView() {
		mTitle.setText("找回密码");

	}

	@OnClick({ R.id.fml_title_back_btn, R.id.update_btn })
	private void oonClick(View v) {
		switch (v.getId()) {
		case R.id.fml_title_back_btn:
			finish();
			break;
		case R.id.update_btn:
			// 判断是否符合要求 是否与输入的匹配
			String passone = mPassOne.getText().toString().trim();
			String passtwo = mPassTwo.getText().toString().trim();
			// Both values are trimmed first, so fields holding only spaces count as empty.
			if (TextUtils.isEmpty(passone) || TextUtils.isEmpty(passtwo)) {
				toast("信息不全");
			} else {
				if (passone.equals(passtwo)) {
					// 更改密码
					GetDataAsyncFENG gs = new GetDataAsyncFENG(this,
							new IUpdateUI() {

								@Override
								public void updata(Object allData) {
									if(allData==null){
										toast("网络不给力");
									}else{
										// Any reply that is not an AddDressBean is rejected with a
										// data-format toast before the cast.
										if (!(allData instanceof AddDressBean)) {
											toast("获取数据格式不对");
											return;
										}
										AddDressBean mUpdatePassBean = (AddDressBean) allData;
										if(mUpdatePassBean==null|| !mUpdatePassBean.getSuccess()){
											// A failed change still closes this screen, returning
											// the user to the previous step rather than letting
											// them retry here.
											toast("修改密码失败");
											finish();
										}else{
										toast("修改密码成功");
										finish();
										//finish所有activity
										ZgqActivityUtils.getInstance().exit();
										}
									}

								}
							}, false, RequestBaseMapFENG.getPassTwo(mobile, passone, passtwo));
					gs.doThread(EFaceTypeFENG.URL_GET_GETPASSTWO);
				} else {
					// 两次密码不一致
					toast("密码不一致");
				}
			}
			break;
		default:
			break;
		}
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
