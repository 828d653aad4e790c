/*
 * Shows the result screen after a submission, holding the order id passed in the "id" intent
 * extra. The title-bar back button and the hardware back key both call ManagerActivityUtils exit
 * and then finish. The other button sends a getDeleteDingDan request for that id; on success it
 * shows the server message and closes, otherwise it shows a generic failure toast.
 */
package com.solnelor.activity.square;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.solnelor.base.BaseActivity;
import com.solnelor.bean.AddDressBean;
import com.solnelor.utils.ManagerActivityUtils;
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
 * 
 * 抢购提交结果界面
 * 
 */
@ContentView(R.layout.activity_qianggou)
public class QiangGouResultActivity extends BaseActivity {

	@ViewInject(R.id.fml_title_text)
	private TextView mTitle;

	/**
	 * Read from the intent in onCreate and used only by the cancel request.
	 */
	private String id = null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTitle.setText("提交成功");
		id = getIntent().getStringExtra("id");
	}

	@OnClick({ R.id.fml_title_back_btn, R.id.qianggou_false })
	private void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.fml_title_back_btn:
			// Both the back button and the back key call ManagerActivityUtils exit before
			// finishing this screen.
			ManagerActivityUtils.getInstance().exit();
			finish();
			break;
		case R.id.qianggou_false:
			// The response is expected to be an AddDressBean. Any other type only shows a toast
			// and keeps the screen open.
			GetDataAsyncFENG gs = new GetDataAsyncFENG(this, new IUpdateUI() {
				@Override
				public void updata(Object allData) {
					if (allData == null) {
						toast("网络不给力");
					} else {
						if (!(allData instanceof AddDressBean)) {
							toast("获取数据格式不对");
							return;
						}
						AddDressBean mQuXiaoBean = (AddDressBean) allData;
						if (mQuXiaoBean != null && mQuXiaoBean.getSuccess()) {
							toast(mQuXiaoBean.getMsg());
							finish();
						} else {
							toast("获取数据失败");
						}
					}
				}
			}, false, RequestBaseMapFENG.getDeleteDingDan(id));
			gs.doThread(EFaceTypeFENG.URL_GET_DELETEDINGDAN);
			break;
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only back runs exit and finish before the default handling; other keys keep their
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ManagerActivityUtils.getInstance().exit();
			finish();
		}
		// The super result is still returned, so the default key handling runs after exit and
		// finish.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onResume() {
		super.onResume();
		// MobclickAgent.onResume here and onPause below are paired for this activity's session
		// tracking.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
