/*
 * Collects feedback text and a contact value, checks that both are filled in, then sends them
 * together with the current user in a background request and shows the message the server sends
 * back. The click handler checks the fields and calls getNetData. The callback gets the parsed
 * result, closes the screen on success and stays open on failure, keeping the typed text so the
 * user can send again.
 */
package com.solnelor.activity.more;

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

@ContentView(R.layout.activity_feedback_layout)
public class FeedBackActivity extends BaseActivity {
	@ViewInject(R.id.edit_type)
	private EditText mEditType;
	@ViewInject(R.id.edit_content)
	private EditText mEditContent;
	@ViewInject(R.id.zgq_title_text)
	private TextView mTextTitle;

	/**
	 * Holds the most recent server reply; it is only written inside the request callback.
	 */
	private SuccessMsgBean mBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();

	}

	private void initView() {
		mTextTitle.setText("意见反馈");
	}

	@OnClick({ R.id.zgq_title_back_btn, R.id.btn_send })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			// The content is checked before the contact field, so only the first empty field is
			// reported. Text made only of spaces passes, because isEmpty only tests the length.
			if (TextUtils.isEmpty(mEditContent.getText().toString())) {
				LogToast.toast(getApplicationContext(), "内容不能为空");
			} else if (TextUtils.isEmpty(mEditType.getText().toString())) {
				LogToast.toast(getApplicationContext(), "联系方式不能为空");
			} else {
				getNetData();
			}

			break;

		case R.id.zgq_title_back_btn:
			finish();
			break;
		}
	}

	/**
	 * 多线程上传获取数据
	 */
	private void getNetData() {
		IUpdateUI mIUpdateUIBusiness = new IUpdateUI() {

			@Override
			public void updata(Object allData) {
				// A null result is treated as a network failure, and the screen stays open.
				if (null == allData) {
					LogToast.toast(getApplicationContext(), "网络不给力");

				} else {

					// The cast assumes the feedback request always yields a SuccessMsgBean; any
					// other result type would throw here.
					mBean = (SuccessMsgBean) allData;
					if (mBean.isSuccess()) {
						LogToast.toast(getApplicationContext(), mBean.getMsg());
						finish();
					} else {

						LogToast.toast(getApplicationContext(), mBean.getMsg());
					}
				}
			}
		};
		// Both field values are read now, when the request is built, so edits made after tapping
		// send are not included.
		GetDataAsync mGetFeekBackDataAsync = new GetDataAsync(this,
				mIUpdateUIBusiness, false, RequestBaseMap.getFeekBackData(
						UserInfoUtils.getUser(this),
						mEditContent.getText().toString(), mEditType.getText()
								.toString()));

		// Nothing is sent until doThread is called with the feedback request type; the callback
		// above runs later with the result.
		mGetFeekBackDataAsync.doThread(EFaceType.URL_FEEK_BACK);

	}
	

	/**
	 * 友盟
	 */
	public void onResume() {
		// The analytics resume call is paired with the pause call in onPause below.
		super.onResume();
		// 友盟
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		// 友盟
		MobclickAgent.onPause(this);
	}
}
