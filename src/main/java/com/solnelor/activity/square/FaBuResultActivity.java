/*
 * Shows a screen titled 新建店铺 whose title back button and hardware back key both call
 * ZgqActivityUtils.getInstance().exit() and then finish it. Umeng page timing starts in onResume
 * and stops in onPause.
 */
package com.solnelor.activity.square;

import android.os.Bundle;
import android.view.KeyEvent;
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
 * 是否继续添加店铺
 */
@ContentView(R.layout.activity_faburesult)
public class FaBuResultActivity extends BaseActivity {
	@ViewInject(R.id.fml_title_text)
	private TextView mTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTitle.setText("新建店铺");
	}

	@OnClick(R.id.fml_title_back_btn)
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.fml_title_back_btn:
			ZgqActivityUtils.getInstance().exit();
			finish();
			break;
		default:
			break;
		}
	}

	
	/**
	 * Back exits through ZgqActivityUtils and finishes the screen; other keys work as usual.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ZgqActivityUtils.getInstance().exit();
			finish();
		}
		// The back key still reaches the superclass after finish(), so its default handling runs
		// too, and every key's return value comes from there.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
