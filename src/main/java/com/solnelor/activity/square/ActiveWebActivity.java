/*
 * Shows one activity's details in a web view by appending the id extra from the launching intent
 * to a fixed server address and loading it into R.id.web through MyWebViewUtil.
 */
package com.solnelor.activity.square;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solnelor.base.BaseActivity;
import com.solnelor.utils.MyWebViewUtil;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quavofen.R;

/**
 * 活动详情
 */
@ContentView(R.layout.activity_active_web)
public class ActiveWebActivity extends BaseActivity {
	@ViewInject(R.id.title)
	private TextView mTitleView;
	private String active_id;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTitleView.setText("活动详情");
		Bundle bundle = getIntent().getExtras();
		// getExtras returns null when the intent has no extras, so the id is read only when extras
		// are present.
		if (bundle != null) {
			active_id = bundle.getString("id");
		}
		MyWebViewUtil.myWebViewUtil(this, R.id.web, "http://app-server.example/index.php?c=activityapi&a=content&id="+active_id);
	}
	@OnClick(R.id.back)
	public void onClick(View v) {
		finish();
	}
}
