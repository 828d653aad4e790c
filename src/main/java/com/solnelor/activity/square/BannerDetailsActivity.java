/*
 * Shows banner details in a web view, loading the url extra when it is non-empty and otherwise a
 * server page addressed by the id extra.
 */
package com.solnelor.activity.square;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.solnelor.base.BaseActivity;
import com.solnelor.utils.MyWebViewUtil;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.quavofen.R;

/**
 * 详情
 *
 */
@ContentView(R.layout.activity_banner_details_layout)
public class BannerDetailsActivity extends BaseActivity {

	@ViewInject(R.id.zgq_title_text)
	private TextView mTextTitle;
	private String mId;
	private String mUrl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		mTextTitle.setText("详情");
		mId = getIntent().getStringExtra("id");
		mUrl = getIntent().getStringExtra("url");
		// TextUtils.isEmpty is true for null as well as "", so a missing url extra also falls back
		// to the id-based address; ActiveListActivity's banner click sends both extras.
		if (TextUtils.isEmpty(mUrl)) {
			MyWebViewUtil.myWebViewUtil(this, R.id.about_webview, "http://app-server.example/index.php?c=forumapi&a=adshow&id="+mId);
		}else {
			MyWebViewUtil.myWebViewUtil(this, R.id.about_webview, mUrl);
		}
	}
	
	
	@OnClick(R.id.zgq_title_back_btn)
	private void onClick(View view) {
		// The back button is the only bound view, and it just closes the screen.
		switch (view.getId()) {
		case R.id.zgq_title_back_btn:
			finish();
			break;

		default:
			break;
		}
	}
	/**
	 * 友盟统计的代码
	 */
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
