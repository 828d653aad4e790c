/*
 * Edits the user's nickname. The save button sends the typed text for the stored user and closes
 * the screen when the server reports success. Saving sets the shared ZgqFinalUtils.REFRESH flag,
 * so the profile screen reloads on return.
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
import com.solnelor.utils.ZgqFinalUtils;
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

@ContentView(R.layout.activity_update_name_layout)
public class UpdateNameActivity extends BaseActivity {
	@ViewInject(R.id.zgq_title_text)
	private TextView mTextTitle;
	@ViewInject(R.id.zgq_title_right)
	private TextView mTextRight;
	@ViewInject(R.id.update_name)
	private EditText mEditName;
	private SuccessMsgBean mBean;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
	private void initView() {
		mTextTitle.setText("修改昵称");
		mTextRight.setText("保存");
		mTextRight.setVisibility(View.VISIBLE);
	}
	
	@OnClick({R.id.zgq_title_back_btn,R.id.zgq_title_right})
	private void onClick(View view) {
		switch (view.getId()) {
		case R.id.zgq_title_back_btn:
			finish();
			break;
		case R.id.zgq_title_right:
			// Set before validation, so even an empty-name attempt makes the profile screen
			// reload.
			ZgqFinalUtils.REFRESH = true;
			// Only a zero-length name is rejected; a name made of spaces passes this check.
			if(TextUtils.isEmpty(mEditName.getText().toString())) {
				LogToast.toast(getApplicationContext(), "昵称不能为空");
			} else {
				getUpdateNameData(mEditName.getText().toString());
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Sends the nickname with the stored user; the reply arrives in ui.updata.
	 */
	private void getUpdateNameData(String nickname) {
		IUpdateUI ui = new IUpdateUI() {
			@Override
			public void updata(Object allData) {
				// On a null result the screen stays open for another try.
				if(allData == null) {
					LogToast.toast(getApplicationContext(), "网络不给力");
				} else {
					mBean = (SuccessMsgBean)allData;
					// A server failure shows its message and keeps the screen open; success shows
					// the message and closes.
					if(!mBean.isSuccess()) {
						LogToast.toast(getApplicationContext(), mBean.getMsg());
					} else {
						LogToast.toast(getApplicationContext(), mBean.getMsg());
						finish();
					}
				}
			}
		};
		GetDataAsync async = new GetDataAsync(this, ui, false, RequestBaseMap.getUpdateNameData(UserInfoUtils.getUser(this), nickname));
		async.doThread(EFaceType.URL_UPDATE_NAME);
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
