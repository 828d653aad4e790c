/*
 * Shows an about screen with a fixed title, a web view loaded from a fixed address, and a back
 * button that closes the screen, while reporting resume and pause to the analytics agent.
 */
package com.solnelor.activity.more;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solnelor.base.BaseActivity;
import com.solnelor.utils.MyWebViewUtil;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.quavofen.R;

@ContentView(R.layout.activity_about_layout)
public class AboutActivity extends BaseActivity {
	@ViewInject(R.id.zgq_title_text)
	private TextView mTextTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();

	}

	private void initView() {
		
		// The title view is injected from the layout by the ContentView and ViewInject
		// annotations, so the field is only usable after super.onCreate has run.
		mTextTitle.setText("关于无忧社区");
		
		
		// The web view is set up through a helper that gets this activity and the view id, so the
		// layout must contain a view with that id.
		MyWebViewUtil.myWebViewUtil(this, R.id.about_webview, "http://community.example/index.php?c=userapi&a=about");
		
	}

	@OnClick({ R.id.zgq_title_back_btn })
	private void onClick(View v) {
		switch (v.getId()) {

		case R.id.zgq_title_back_btn:
			finish();
			break;
		}
	}
	/**
	 * 友盟
	 */
	public void onResume() {
		// The analytics resume call must stay paired with the pause call in onPause, or the
		// agent's session timing is thrown off.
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
