/*
 * Changes the user's password. The confirm button checks the three fields locally and, only when
 * they pass, sends the old, new and repeated password for the stored user, closing the screen on
 * success. Unlike the name and city screens, it does not set the profile refresh flag.
 */
package com.solnelor.activity.mine.update;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solnelor.base.BaseActivity;
import com.solnelor.bean.SuccessMsgBean;
import com.solnelor.utils.LogToast;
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

@ContentView(R.layout.activity_update_pwd_layout)
public class UpdatePwdActivity extends BaseActivity {
	@ViewInject(R.id.zgq_title_text)
	private TextView mTextTitle;
	@ViewInject(R.id.old_pwd)
	private EditText mEditOldPwd;
	@ViewInject(R.id.new_pwd)
	private EditText mEditNewPwd;
	@ViewInject(R.id.sure_new_pwd)
	private EditText mEditSureNewPwd;
	private SuccessMsgBean mBean;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
	private void initView() {
		mTextTitle.setText("修改密码");
	}
	@OnClick({R.id.zgq_title_back_btn,R.id.btn_sure_update})
	private void onClick(View view) {
		switch (view.getId()) {
		case R.id.zgq_title_back_btn:
			finish();
			break;
		case R.id.btn_sure_update:
			// The request is sent only when the input is valid.
			if(isInputValid()) {
				getUpdatePwdData();
			}
			break;
		default:
			break;
		}
	}

	private void getUpdatePwdData() {
		IUpdateUI ui = new IUpdateUI() {
			@Override
			public void updata(Object allData) {
				if(allData == null) {
					LogToast.toast(getApplicationContext(), "网络不给力");
				} else {
					mBean = (SuccessMsgBean)allData;
					// The server's message is shown in both outcomes; only success closes the
					// screen.
					if(!mBean.isSuccess()) {
						LogToast.toast(getApplicationContext(), mBean.getMsg());
					} else {
						LogToast.toast(getApplicationContext(), mBean.getMsg());
						finish();
					}
				}
			}
		};
		// All three fields are sent, including the repeat, which the check has already matched to
		// the new password.
		GetDataAsync async = new GetDataAsync(this, ui, false, RequestBaseMap.getUpdatePwdData(UserInfoUtils.getUser(this), mEditOldPwd.getText().toString(), mEditNewPwd.getText().toString(),
				mEditSureNewPwd.getText().toString()));
		async.doThread(EFaceType.URL_UPDATE_PWD);
	}
	/**
	 * Checks in order, toasts only the first failure, and returns true only when every check
	 * passes. Example: old "a", new "b", repeat "c" passes the empty checks but fails the match,
	 * so the mismatch toast appears and false is returned.
	 */
	private boolean isInputValid() {
		boolean isValid = false;
		if(TextUtils.isEmpty(mEditOldPwd.getText().toString())) {
			LogToast.toast(getApplicationContext(), "原密码不能为空");
		} else if (TextUtils.isEmpty(mEditNewPwd.getText().toString())||TextUtils.isEmpty(mEditSureNewPwd.getText().toString())) {
			LogToast.toast(getApplicationContext(), "新密码不能为空");
		} else {
			// The comparison is exact and case-sensitive.
			if(!mEditNewPwd.getText().toString().equals(mEditSureNewPwd.getText().toString())) {
				LogToast.toast(getApplicationContext(), "两次密码输入不一致");
			} else {
				isValid = true;
			}
		}
		return isValid;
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
