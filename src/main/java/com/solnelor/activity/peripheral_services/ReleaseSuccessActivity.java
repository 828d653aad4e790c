/*
 * Shows the success screen after a shop is submitted. Its back button finishes this screen and
 * then calls ZgqActivityUtils exit. Unlike NewShopActivity and PreviewShopActivity, it does not
 * add itself to ZgqActivityUtils in onCreate.
 */
package com.solnelor.activity.peripheral_services;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solnelor.base.BaseActivity;
import com.solnelor.utils.ZgqActivityUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.quavofen.R;

/**
 * @ClassName: ReleaseSuccessActivity
 * @Description: 发布成功
 */
@ContentView(R.layout.activity_release_success_layout)
public class ReleaseSuccessActivity extends BaseActivity {
	@ViewInject(R.id.zgq_title_text)
	private TextView mTextTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		mTextTitle.setText("发布成功");
	}

	@OnClick(R.id.zgq_title_back_btn)
	private void onClick(View v){
		switch (v.getId()) {
		case R.id.zgq_title_back_btn:
			finish();
			// Runs after this screen has already called finish, so it acts on the activities that
			// ZgqActivityUtils holds, such as the two earlier steps of this flow.
			ZgqActivityUtils.getInstance().exit();
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng session tracking is paired with the onPause call below.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
