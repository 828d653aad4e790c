/*
 * Shows the path strings passed in the "data" extra as a checkable grid and lets the user tick at
 * most the "num" extra of them. initView reads the extras and wires the buttons, and initData then
 * builds the adapter over that list. Each grid click toggles the cell's checkbox, copies its state
 * into the adapter's selection map, and keeps strs and the confirm label in step. Confirm returns
 * strs under "data" with result code 200, while back only calls finish.
 */
package com.bramerel;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.solnelor.base.BaseActivity;
import com.bramerel.adapter.MyThreeAdapter;
import com.umeng.analytics.MobclickAgent;
import com.quavofen.R;

import java.util.ArrayList;
import java.util.List;

public class MainThreeActivity extends BaseActivity implements View.OnClickListener {

	private Button btnBack;
	private Button btnSure;
	private GridView mGridView;

	private ArrayList<String> lists;
	private MyThreeAdapter adapter;
	private int checkNum;// 记录选中的条目
	/**
	 * Selection cap from the "num" extra; it defaults to 0, in which case every tick is refused.
	 */
	private int mNum;
	/**
	 * Selected paths in tick order; this list is what confirm returns.
	 */
	private ArrayList<String> strs = new ArrayList<String>();
	List<Bitmap> listBitmap = new ArrayList<Bitmap>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_three_layout);
		initView();
		initData();
	}

	private void initView() {
		// The launching intent must carry extras whose "data" value is an ArrayList of strings.
		lists = (ArrayList<String>) this.getIntent().getExtras().get("data");
		mNum = this.getIntent().getIntExtra("num", 0);
		btnBack = (Button) findViewById(R.id.btn);
		btnBack.setOnClickListener(this);
		btnSure = (Button) findViewById(R.id.btn_sure);
		btnSure.setOnClickListener(this);
		mGridView = (GridView) findViewById(R.id.child_grid);
		btnSure.setText("确认" + 0 + "/" + mNum);
	}
	


	private void initData() {
		adapter = new MyThreeAdapter(this, lists, mGridView);
		mGridView.setAdapter(adapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String path = lists.get(position);
				// 重新设置已经选中的图片
				MyThreeAdapter.ViewHolder holder = (MyThreeAdapter.ViewHolder) view.getTag();
				// The toggle comes first, so the checks below test the box's new state.
				holder.check.toggle();
				adapter.getIsSelected().put(position, holder.check.isChecked());
				if (holder.check.isChecked()) {
					// For example, with mNum 8 and 8 paths already chosen, a ninth tick is
					// reverted in both the checkbox and the map, and strs stays at 8.
					if (strs.size() >= mNum) {
						Toast.makeText(MainThreeActivity.this.getApplicationContext(),"最多上传"+mNum+"张", Toast.LENGTH_SHORT).show();
						holder.check.setChecked(false);
						adapter.getIsSelected().put(position, false);
					} else {
						checkNum++;
						strs.add(path);
					} 
				} else {
					checkNum--;
					strs.remove(path);
				}
				btnSure.setText("确认" + strs.size() + "/" + mNum);
				Log.e("TAG", "哈哈：：已选中" + checkNum + "项");
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn:
			this.finish();
			break;
		case R.id.btn_sure:
			// 点击确定，获取已选中的条目，并返回
			Intent intent = new Intent();
			intent.putExtra("data", strs);
			// The caller must match result code 200 to read the returned "data" list.
			setResult(200, intent);
			finish();
			break;

		default:
			break;
		}
	}
	
	public void onResume() {
	    super.onResume();
	    MobclickAgent.onResume(this);
	    }
	    public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}

}
