package com.solnelor.activity.square;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quavofen.R;
import com.solnelor.activity.mine.MineNewShopActivity;
import com.solnelor.base.BaseActivity;
import com.solnelor.utils.ZgqActivityUtils;

/**
 * 新建店铺: choose its kind. 实体店铺 opens the store form with its two-level categories
 * (MyBianJiGoodsActivity, index "abc"); 周边服务 opens the service-shop form (MineNewShopActivity).
 * Kept with the flow's screens, so publishing closes it too.
 */
@ContentView(R.layout.activity_mygoodsfenlei)
public class CreateGoodsFenLeiActivity extends BaseActivity {
	@ViewInject(R.id.zgq_title_text)
	private TextView mTitle;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		ZgqActivityUtils.getInstance().addActivity(this);
		mTitle.setText("新建店铺");
	}

	@OnClick({ R.id.zgq_title_back_btn, R.id.mygoodsfenlei_shiti, R.id.mygoodsfenlei_zhoubian })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.zgq_title_back_btn:
			finish();
			break;
		case R.id.mygoodsfenlei_shiti:
			Intent intent = new Intent(this, MyBianJiGoodsActivity.class);
			intent.putExtra("index", "abc");
			startActivity(intent);
			break;
		case R.id.mygoodsfenlei_zhoubian:
			mIntent(MineNewShopActivity.class);
			break;
		}
	}
}
