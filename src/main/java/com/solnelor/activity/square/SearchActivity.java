/*
 * Lets the user search by keyword, narrowed by the cate_id passed in, and keeps past keywords in a
 * local record.db table through xUtils DbUtils. onCreate loads the stored history into one list,
 * and tapping a history row or the search button runs search, which checks connectivity and then
 * sends an async request. Its callback swaps the history views for the results list or a no-result
 * message. Each database helper opens and closes its own DbUtils handle. Tapping a result opens
 * TieDetailActivity with the item's id and closes this screen.
 */
package com.solnelor.activity.square;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnelor.base.BaseActivity;
import com.solnelor.bean.Record;
import com.solnelor.bean.SearchBean;
import com.solnelor.custom.views.CustomListview;
import com.solnelor.utils.adapter.CommonAdapter;
import com.solnelor.utils.adapter.ViewHolder;
import com.solnelor.utils.http.IUpdateUI;
import com.solnelor.utils.http.NetUtils;
import com.solnelor.utils.http.operation.EFaceTypeLIU;
import com.solnelor.utils.http.operation.GetDataAsyncLIU;
import com.solnelor.utils.http.operation.RequestBaseMapLIU;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.quavofen.R;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_search)
public class SearchActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	
	@ViewInject(R.id.back)
	private ImageView mBackView;
	@ViewInject(R.id.search_list)
	private CustomListview mRecordListView;
	@ViewInject(R.id.search_result_list)
	private CustomListview mResultListView;
	@ViewInject(R.id.search_edit)
	private EditText mSrarchEditText;
	@ViewInject(R.id.search_text)
	private TextView mSearchTextView;
	@ViewInject(R.id.clear_record)
	private TextView mClearTextView;
	@ViewInject(R.id.no_recoed_text)
	private TextView mNoRecordTextView;
	@ViewInject(R.id.record_linear)
	private LinearLayout mRecordLayout;
	
	private CommonAdapter<Record> mRecordAdapter;
	private List<Record> mRecordList;
	
	private CommonAdapter<SearchBean.Search> mResultAdapter;
	private List<SearchBean.Search> mResultList;
	
	/**
	 * Category id from the starting intent, sent with every search request; null when the extra or
	 * the intent is absent.
	 */
	private String cate_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent intent = getIntent();
		if(intent!=null){
			cate_id = intent.getStringExtra("cate_id");
		}
		// Starts empty so the field is not null before the first search result arrives.
		mResultList = new ArrayList<SearchBean.Search>();
		// 数据库查询
		mRecordList = new ArrayList<Record>();
		mRecordList = findAllList();
		// A null or empty history hides the history block and clear button and shows the no-record
		// text instead.
		if(mRecordList == null){
			mRecordLayout.setVisibility(View.GONE);	
			mClearTextView.setVisibility(View.GONE);
			mNoRecordTextView.setVisibility(View.VISIBLE);
		} 
		else if(mRecordList!=null && mRecordList.size() == 0){

			mRecordLayout.setVisibility(View.GONE);
			mClearTextView.setVisibility(View.GONE);
			mNoRecordTextView.setVisibility(View.VISIBLE);
		}else{
			setRecordAdapter();
		}
		// 条目的点击事件
		mRecordListView.setOnItemClickListener(this);
		// 条目的点击事件
		mResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					// The search screen finishes after opening the detail, so going back from the
					// detail does not return here.
					Intent intent = new Intent(SearchActivity.this,TieDetailActivity.class);
					intent.putExtra("pro_id", mResultList.get(position).getId());
					startActivity(intent);
					finish();
			}
		});

	}
	
	private void setRecordAdapter() {
		mRecordAdapter = new CommonAdapter<Record>(this, mRecordList,
				R.layout.item_record) {
			@Override
			public void convert(ViewHolder helper, Record item) {
				helper.setText(R.id.record_name, item.getName());
			}
		};
		mRecordListView.setAdapter(mRecordAdapter);
	}

	@OnClick({ R.id.back, R.id.search_text,R.id.clear_record,R.id.cancel})
	public void onClick(View v){
		switch (v.getId()) {
		// 返回键
		case R.id.back:
			finish();
			break;
		case R.id.search_text:
			// Example: "  shoes " is trimmed to "shoes", then saved and searched; input of only
			// spaces does nothing.
			String content = mSrarchEditText.getText().toString().trim();
			// Saving happens before search, so a keyword is stored even when search returns early
			// for lack of a connection; the new record is not added to mRecordList, so the history
			// on screen does not show it yet.
			if(!content.equals("")){
				// 数据库更新
				insert(content);
				// 搜索数据
				search(content);
				// The box is cleared and unfocused as soon as the request is sent, before any
				// result arrives.
				mSrarchEditText.setText("");
				mSrarchEditText.clearFocus();
				
			}
			break;
		case R.id.clear_record:
			// Rows are removed from the database first, then the in-memory list is cleared and the
			// adapter notified, then the empty-state text is shown.
			deleteAll();
			mRecordList.clear();
			mRecordAdapter.notifyDataSetChanged();
			mRecordLayout.setVisibility(View.GONE);
			mClearTextView.setVisibility(View.GONE);
			mNoRecordTextView.setText("无搜索记录");
			mNoRecordTextView.setVisibility(View.VISIBLE);
			break;
		
		default:
			break;
		}
	}
	private void setAdapter(List<SearchBean.Search> resultList) {
		// Binds the mResultList field, which the callback sets to the same list it passes in just
		// before this call.
		mResultAdapter = new CommonAdapter<SearchBean.Search>(this, mResultList,
				R.layout.item_favorite) {
			@Override
			public void convert(ViewHolder helper, SearchBean.Search item) {
				helper.setText(R.id.favorite_title, item.getTitle());
				helper.setText(R.id.favorite_time, item.getTime_date());
				helper.setText(R.id.favorite_num, item.getNum());
				helper.setText(R.id.favorite_name,item.getUser_name());
				// Images load from the item's URL through the shared ViewHolder helper.
				helper.setImageByUrl(R.id.favorite_image, item.getImg(),
						SearchActivity.this);
			}
		};
		mResultListView.setAdapter(mResultAdapter);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A history tap runs the stored keyword again without saving it a second time.
		search(mRecordList.get(position).getName());
	}

	private void search(final String content) {
		// Without a connection no request is made and the views stay as they are.
		if (!NetUtils.isConnected(this)) {
			toast("网络未连接...");
			return;
		}
		GetDataAsyncLIU gs = new GetDataAsyncLIU(this, new IUpdateUI() {

			@Override
			public void updata(Object allData) {

				if (allData == null) {
					toast("网络不给力");
				} else {
					SearchBean bean = (SearchBean) allData;
					mResultList = bean.getData();
					// An empty result hides the history and results and reuses the no-record text
					// view for the no-result message; a nonempty one shows the results list.
					if(mResultList.size()==0){
						mRecordLayout.setVisibility(View.GONE);	
						mClearTextView.setVisibility(View.GONE);	
						mResultListView.setVisibility(View.GONE);	
						mNoRecordTextView.setText("无搜索结果");
						mNoRecordTextView.setVisibility(View.VISIBLE);
					}else{
						mRecordLayout.setVisibility(View.GONE);
						mClearTextView.setVisibility(View.GONE);
						mResultListView.setVisibility(View.VISIBLE);
						setAdapter(mResultList);
						}	
				}
			}
			
		}, true, RequestBaseMapLIU.getSearch(content,cate_id));
		gs.execute(EFaceTypeLIU.URL_TIE_SEARCH);
	}

	private List<Record> findAllList() {
		// The handle is opened by database name and closed after the try, so it is released even
		// when a DbException is caught and printed.
		DbUtils utils = DbUtils.create(this, "record.db");
		List<Record> list = new ArrayList<Record>();

		try {

			// On a DbException the empty list built above is returned.
			list = utils.findAll(Record.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		utils.close();
		return list;

	}

	private void insert(String name) {
		DbUtils utils = DbUtils.create(this, "record.db");
		Record record = new Record();
		record.setName(name);
		try {
			// Each save stores a new Record with only its name set.
			utils.save(record);
		} catch (DbException e) {
			e.printStackTrace();
		}
		utils.close();
	}
	private void deleteAll() {
		DbUtils utils = DbUtils.create(this, "record.db");
		try {
			// All rows are read first and then passed to deleteAll as one list.
			List<Record> records = utils.findAll(Record.class);
			utils.deleteAll(records);
		} catch (DbException e) {
			e.printStackTrace();
		}
		utils.close();
	}
	

	@Override
	public void onResume() {
		super.onResume();
		// Pairs with MobclickAgent.onPause so the analytics library can time this screen.
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	
}
