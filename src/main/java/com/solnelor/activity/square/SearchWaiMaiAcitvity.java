/*
 * Lets the user search takeaway listings within one category and keeps past search terms in a
 * local database. onCreate loads the stored terms into the record list. Tapping a term runs
 * search, and submitting the edit box runs insert and then search. The search callback hides the
 * record area and shows a result list built by setAdapter, whose rows open a detail screen or the
 * dialer. findAllList, insert and deleteAll each open and close their own handle on waimai.db.
 */
package com.solnelor.activity.square;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solnelor.base.BaseActivity;
import com.solnelor.bean.Record;
import com.solnelor.bean.SearchWaiMaiBean;
import com.solnelor.utils.LogToast;
import com.solnelor.utils.adapter.CommonAdapter;
import com.solnelor.utils.adapter.ViewHolder;
import com.solnelor.utils.http.IUpdateUI;
import com.solnelor.utils.http.NetUtils;
import com.solnelor.utils.http.operation.EFaceTypeFENG;
import com.solnelor.utils.http.operation.GetDataAsyncFENG;
import com.solnelor.utils.http.operation.RequestBaseMapFENG;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.quavofen.R;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_searchwaimai)
public class SearchWaiMaiAcitvity extends BaseActivity implements AdapterView.OnItemClickListener {

	@ViewInject(R.id.searchback)
	private ImageView mBackView;
	@ViewInject(R.id.searchrecord_linear)
	private LinearLayout mRecordLayout;
	/**
	 * Not injected, because it lives in the footer view inflated in onCreate and is looked up from
	 * that view.
	 */
	private TextView mClearTextView;
	@ViewInject(R.id.searchno_recoed_text)
	private TextView mNoRecordTextView ;
	@ViewInject(R.id.searchwaimai_edit)
	private EditText mSrarchEditText ;
	@ViewInject(R.id.searchwaimai_text)
	private TextView mSearchTextView ;
	@ViewInject(R.id.searchwaimai_list)
	private ListView mRecordListView ;
	@ViewInject(R.id.searchwaimai_result_list)
	private ListView mResultListView ;
	private CommonAdapter<Record> mRecordAdapter ;
	private List<Record> mRecordList ;
	private List<SearchWaiMaiBean.Search> mResultList ;
	private CommonAdapter<SearchWaiMaiBean.Search> mResultAdapter ;
	private Context mContext ;
	private String Search_ID=null; //当前界面的cate_id
	private View view =null;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this ;
		//listview添加尾部view 
        
       view = LayoutInflater.from(this).inflate(R.layout.item_footer, mRecordListView, false);
       // Passing the list as parent with attach set to false lets the footer's layout params
       // resolve against the ListView without attaching it. addFooterView below attaches it before
       // any adapter is set.
       mClearTextView = (TextView) view.findViewById(R.id.clear_record);
     //查询记录尾部
       mRecordListView.addFooterView(view);
		mResultList = new ArrayList<SearchWaiMaiBean.Search>() ;
		mRecordList = new ArrayList<Record>() ;
		
		// The category id arrives under the extra "canshu" and is sent with every search; name is
		// only forwarded to the detail screen.
		Search_ID=this.getIntent().getStringExtra("canshu");
		name=this.getIntent().getStringExtra("name");
		log("搜索  cate_id"+Search_ID);
		mRecordList = findAllList();
		// Only a null result shows the no-record text. An empty list, including the one
		// findAllList returns after a read failure, still gets an adapter.
		if(mRecordList==null){
			mRecordLayout.setVisibility(View.GONE);
			mClearTextView.setVisibility(View.GONE);
			mNoRecordTextView.setVisibility(View.VISIBLE);
		}else{
			setRecordAdapter();
		}

		
		mRecordListView.setOnItemClickListener(this);
		mClearTextView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The table is cleared first, then the list the adapter holds, so screen and
				// database agree. This footer is hidden whenever mRecordList was null in onCreate,
				// so mRecordAdapter exists here.
				deleteAll();
				mRecordList.clear();
				mRecordAdapter.notifyDataSetChanged();
				mRecordLayout.setVisibility(View.GONE);
				mClearTextView.setVisibility(View.GONE);
				mNoRecordTextView.setVisibility(View.VISIBLE);
			}
		});

	}

	private void setRecordAdapter() {
		mRecordAdapter = new CommonAdapter<Record>(this, mRecordList, R.layout.item_record) {
			@Override
			public void convert(ViewHolder helper, Record item) {
				helper.setText(R.id.record_name, item.getName());
			}
		};
		mRecordListView.setAdapter(mRecordAdapter);
	}

	@OnClick({
		R.id.searchback ,
		R.id.searchwaimai_text
		})
	public void onClick(View view){
		switch (view.getId()) {
		case R.id.searchback:
			finish();
			break;
		case R.id.searchwaimai_text:
			String content = mSrarchEditText.getText().toString().trim();
			// Blank or whitespace-only input is ignored. Otherwise the term is saved before
			// searching, so it is stored even if the request fails. mRecordList is not refreshed,
			// so the new term appears only the next time onCreate runs.
			if (!content.equals("")) {
				insert(content);
				search(content);
			}
			break;
		}
	}

	
	private void setAdapter(List<SearchWaiMaiBean.Search> resultList) {
		// The adapter wraps the mResultList field, which the search callback has just replaced
		// with the new results.
		mResultAdapter = new CommonAdapter<SearchWaiMaiBean.Search>(this, mResultList, R.layout.item_photo_gar) {
			@Override
			public void convert(ViewHolder helper, SearchWaiMaiBean.Search item) {
				helper.setText(R.id.item_photo_name, item.getTitle());
				helper.setImageByUrl(R.id.item_photo_header, item.getImg(), mContext);
				helper.setText(R.id.item_photo_jianjie, item.getContent());
				helper.setText(R.id.item_photo_phone_number, "拨打"+item.getNum()+"次");
				// Opening hours are whole hours, so begin 9 and end 21 render as "9:00—21:00".
				helper.setText(R.id.item_photo_time, item.getBegin()+":00" + "—" + item.getEnd()+":00");
				ImageView imageView = (ImageView) helper.getConvertView().findViewById(R.id.item_photo_phone);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// sim卡状态
						TelephonyManager mTelephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
						int simState = mTelephonyManager.getSimState();
						// 简单的判断sim卡是否可用
						if (simState == TelephonyManager.SIM_STATE_READY) {

							// Only a ready SIM reaches here. ACTION_DIAL opens the dialer with the
							// number filled in and leaves placing the call to the user.
							Intent intent = new Intent(Intent.ACTION_DIAL);
							Uri data = Uri.parse("tel:" + item.getPhone());
							intent.setData(data);
							startActivity(intent);

						} else {
							LogToast.toast(mContext, "请确认sim卡是否插入或者sim卡暂时不可用");
						}
					}
				});

			}
		};
		mResultListView.setAdapter(mResultAdapter);
		mResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(SearchWaiMaiAcitvity.this, WaiMaiInfoActivity.class);
				// The result's id goes as a string under "id", and the name received in onCreate
				// goes under "index".
				intent.putExtra("id", mResultList.get(position).getId() + "");
				intent.putExtra("index", name);
				intent.putExtra("indexs", "");
				intent.putExtra("canshu","");
				startActivity(intent);
			}
		});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		search(mRecordList.get(position).getName());
		
	}

	
	private String name=null;
	private void search(String content) {
		// Without a connection no request is made. The term and the current category id form the
		// request, and the reply arrives in updata as a SearchWaiMaiBean or null.
		if (!NetUtils.isConnected(this)) {
			toast("网络未连接...");
		} else {
			GetDataAsyncFENG gs = new GetDataAsyncFENG(this, new IUpdateUI() {

				@Override
				public void updata(Object allData) {
					if (allData == null) {
						toast("网络不给力");
					} else {
						SearchWaiMaiBean bean = (SearchWaiMaiBean) allData;
						mResultList = bean.getData();
						// Both branches clear the box and hide the record area, and nothing here
						// shows the stored terms again.
						mSrarchEditText.setText("");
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
			}, true, RequestBaseMapFENG.getSearch(Search_ID,content));
			gs.doThread(EFaceTypeFENG.URL_GET_SEARVCH);

		}
	}

	private List<Record> findAllList() {
		/**
		 * 查找所有
		 */
		List<Record> list = new ArrayList<Record>();
		// A fresh handle is opened per call and closed before returning. On DbException the list
		// keeps the empty ArrayList created above; otherwise it holds whatever findAll returns.
		DbUtils utils = DbUtils.create(this, "waimai.db");
		
		try {
			list = utils.findAll(Record.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
		if(list!=null){
			for (int i = 0; i < list.size(); i++) {
			}
		}
		
		utils.close();
		return list;
	}

	private void insert(String name) {
		/**
		 * 插入
		 */
		DbUtils utils = DbUtils.create(this, "waimai.db");
		Record record = new Record();
		record.setName(name);
		try {
			utils.save(record);
		} catch (DbException e) {
			e.printStackTrace();
		}
		utils.close();
		
	}

	private void deleteAll() {
		/**
		 * 删除所有
		 */
		DbUtils utils = DbUtils.create(this, "waimai.db");
		List<Record> records;
		try {
			// Every row is read and then that list is deleted. A failure in either step is only
			// printed, and the handle is still closed.
			records = utils.findAll(Record.class);
			utils.deleteAll(records);
		} catch (DbException e) {
			e.printStackTrace();
		}
		utils.close();
		
	}
	
	/**
	 * Paired with onPause so the analytics SDK records this screen's session.
	 */
	public void onResume() {
		super.onResume();
    	MobclickAgent.onResume(this);  		
	}
		
	public void onPause() {
		super.onPause();
    	MobclickAgent.onPause(this);  	
	}

}
