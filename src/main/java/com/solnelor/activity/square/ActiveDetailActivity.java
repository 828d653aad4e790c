/*
 * Shows one event's details above a pageable list of people attached to it, loaded by the event id
 * from the intent extras. Two header views hold the event info and a join button, and the list
 * rows come from the response's list. Each onResume loads page 1, since onPause resets page.
 * Load-more then fetches the following pages. PULL_DOWN and ISFRESH keep a refresh and a load-more
 * from running at the same time. The join button sends signed-out users to login and others to the
 * sign-up screen with the id. Tapping the event header opens a web page for the event.
 */
package com.solnelor.activity.square;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnelor.activity.login.LoginActivity;
import com.solnelor.activity.mine.EnterEventActivity;
import com.solnelor.base.BaseActivity;
import com.solnelor.bean.ActiveDetailBean;
import com.solnelor.bean.ActiveDetailBean.ActiveDetail.DetailList;
import com.solnelor.custom.view.RefreshListView;
import com.solnelor.utils.adapter.CommonAdapter;
import com.solnelor.utils.adapter.ViewHolder;
import com.solnelor.utils.http.IUpdateUI;
import com.solnelor.utils.http.downlodeimage.ImageLoad;
import com.solnelor.utils.http.operation.EFaceTypeLIU;
import com.solnelor.utils.http.operation.GetDataAsyncLIU;
import com.solnelor.utils.http.operation.RequestBaseMapLIU;
import com.solnelor.utils.userinfo.UserInfoUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.bramerel.utils.PercentRelativeLayout;
import com.quavofen.R;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_active_detail)
public class ActiveDetailActivity extends BaseActivity implements RefreshListView.IHListViewListener,View.OnClickListener{

	@ViewInject(R.id.title)
	private TextView mTitle;
	
	@ViewInject(R.id.active_detail_list)
	private RefreshListView mListView;
	
	private View headerView1;
	private View headerView2;
	
	private TextView mCompanyNameView;
	private TextView mPersonJoinView;
	private TextView mDetailAddressView;
	private TextView mDetailTitleView;
	private TextView mDetailTimeView;
	private TextView mDetailTag1;
	private TextView mDetailTag2;
	private TextView mDetailTag3;
	private ImageView mDetailImageView;
	private Button mJoinButton;
	private PercentRelativeLayout mLayout;
	
	/**
	 * Stays empty when the intent has no extras, and is sent as-is in every request.
	 */
	private String active_id="";
	
	private CommonAdapter<DetailList> mAdapter;
	private List<DetailList> mList;
	
	/**
	 * True while a page-1 reload started by onRefresh is in flight.
	 */
	private boolean PULL_DOWN = false;
	/**
	 * Next page to request. It advances only after a successful response.
	 */
	private int page = 1;
	/**
	 * True while a load-more request is in flight.
	 */
	private boolean ISFRESH = false;
	
	private ActiveDetailBean.ActiveDetail activeDetail;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mTitle.setText("活动详情");
		
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			active_id = bundle.getString("id");
		}
		
		// initViews creates mList before any response can arrive. The first load starts in
		// onResume, which runs after onCreate.
		initViews();
		
		initHeaderView();
	}
	
	private void loadData() {
		GetDataAsyncLIU gs=new GetDataAsyncLIU(this, new IUpdateUI() {

			@Override
			public void updata(Object allData) {
				if (allData == null) {
					panDuan();
				}else {
					ActiveDetailBean activeDetailBean=(ActiveDetailBean) allData;
					if(!activeDetailBean.getSuccess()){
						panDuan();
					}else{
						
						// page is still the page just requested here, because it advances only
						// below.
						if(page > 1){
							ISFRESH = false;
			             	mListView.stopLoadMore();
			            }
			            // Page 1 replaces the rows instead of appending them, so returning after
			            // onPause does not duplicate rows.
			            if(page == 1){
			             	 mList.clear();
			             	 PULL_DOWN = false;
			             	 mListView.stopRefresh();
			            }
						page = page + 1;
						
						activeDetail = activeDetailBean.getData().get(0);
						mList.addAll(activeDetailBean.getData().get(0).getList());

						// Load-more is offered only when the row total is a nonzero multiple of
						// 10. For example, 20 rows enables it, while 25 or 0 rows disables it.
						if(mList.size()>=10&& mList.size()%10==0){
					   		 mListView.setPullLoadEnable(true);
					   	}else{
					   		 mListView.setPullLoadEnable(false);
					   	}
						// The headers are filled and the adapter built only on the first
						// successful load. Later loads only refresh the rows, so the header text
						// keeps that first response.
						if(mAdapter==null){
							setData();
							setAdpter();
						}else{
							mAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		}, true, RequestBaseMapLIU.getActiveDetail(active_id,page+""));
		gs.doThread(EFaceTypeLIU.URL_ACTIVE_DETAIL);
	}

	/**
	 * Called on a null or unsuccessful response to end whichever request was in flight. page was
	 * not advanced, so the same page is asked for again.
	 */
	private void panDuan() {
		// page above 1 means a load-more failed. Otherwise the page-1 load failed.
		if(page > 1){
			ISFRESH = false;
         	mListView.stopLoadMore();
        }else{
        	 PULL_DOWN = false;
         	 mListView.stopRefresh();
         	 // Re-enables load-more after a failed page-1 load when at least 10 earlier rows are
         	 // still listed. mList is cleared only on success.
         	 if(mList.size()>=10){
         		mListView.setPullLoadEnable(true);
         	 }
        }
	}

	protected void setData() {
		mCompanyNameView.setText(activeDetail.getSponsor());
		mPersonJoinView.setText(activeDetail.getNumber()+"人想去");
		mDetailAddressView.setText(activeDetail.getAddress());
		mDetailTimeView.setText(activeDetail.getDate());
		mDetailTitleView.setText(activeDetail.getTitle());
		ImageLoad.loadImage(mDetailImageView, activeDetail.getImage(), this);
		
		setShow(mDetailTag1, activeDetail.getIs_now());
		setShow(mDetailTag2, activeDetail.getIs_hot());
		setShow(mDetailTag3, activeDetail.getIs_free());
		
	}

	/**
	 * Any nonzero flag shows the tag. A flag of 0 hides it with GONE, so it takes no space.
	 */
	private void setShow(TextView tag, int is_now) {
		if(is_now==0){
			tag.setVisibility(View.GONE);
		}else{
			tag.setVisibility(View.VISIBLE);
		}
	}

	protected void setAdpter() {
		mAdapter=new CommonAdapter<DetailList>(this, mList, R.layout.item_active_detail) {
			@Override
			public void convert(ViewHolder helper, DetailList item) {
				helper.setText(R.id.item_active_detail_username, item.getNickname());
				helper.setText(R.id.item_active_detail_age, item.getAge());
				helper.setText(R.id.item_active_detail_message, item.getMemo());
				ImageView imageView = (ImageView) helper.getView(R.id.item_active_detail_image);
				ImageLoad.loadImage(imageView, item.getImg(), ActiveDetailActivity.this);
				TextView tvAge = (TextView) helper.getView(R.id.item_active_detail_age);
				// Sex "1" and "2" each choose an age badge background. An empty or other value
				// leaves the background unchanged.
				if(!item.getSex().isEmpty()){
					if(item.getSex().equals("1")){
						tvAge.setBackgroundResource(R.drawable.active_detail_age_lv_bg);
					}else if(item.getSex().equals("2")){
						tvAge.setBackgroundResource(R.drawable.active_detail_age_bg);
					}
				}
			}
		};
		
		// Both headers are added before setAdapter. headerView2 goes first, so the image block
		// sits above the sponsor and join block.
		mListView.addHeaderView(headerView2);
		mListView.addHeaderView(headerView1);
		mListView.setAdapter(mAdapter);
	}

	private void initViews() {
		
		// Both pull gestures start off. Only loadData turns load-more on, once enough rows exist.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
		mListView.setHListViewListener(this);
		mList = new ArrayList<DetailList>();
	}
	
	private void initHeaderView() {
		// Inflated against the list for layout params but not attached yet. setAdpter adds it as a
		// header later.
		headerView1 = LayoutInflater.from(this).inflate(R.layout.active_detail_header1, mListView,false);
		mCompanyNameView = (TextView) headerView1.findViewById(R.id.active_detail_company);
		mJoinButton = (Button) headerView1.findViewById(R.id.active_detail_join_btn);
		mPersonJoinView = (TextView) headerView1.findViewById(R.id.active_detail_person);
		
		mJoinButton.setOnClickListener(this);
		
		headerView2 = LayoutInflater.from(this).inflate(R.layout.active_detail_header2, mListView,false);
		
		mDetailImageView = (ImageView) headerView2.findViewById(R.id.active_image);
		mDetailAddressView = (TextView) headerView2.findViewById(R.id.active_address);
		mDetailTag1 = (TextView) headerView2.findViewById(R.id.active_type);
		mDetailTag2 = (TextView) headerView2.findViewById(R.id.active_type1);
		mDetailTag3 = (TextView) headerView2.findViewById(R.id.active_type2);
		mDetailTimeView = (TextView) headerView2.findViewById(R.id.active_time);
		mDetailTitleView = (TextView) headerView2.findViewById(R.id.active_title);
		mLayout = (PercentRelativeLayout) headerView2.findViewById(R.id.root_layout);
		mLayout.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on first start and on every return, and always loads from page 1 because onPause
		// resets page.
		loadData();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		page = 1;
	}
	
	@OnClick({R.id.back})
	public void onClicks(View view){
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onRefresh() {
		 if(PULL_DOWN||ISFRESH){
			  return;
	     }
		 page = 1;
		 PULL_DOWN = true;
	     // The refresh label shows the current date and time in abbreviated form.
	     String label = DateUtils.formatDateTime(this,System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_ABBREV_ALL);
	     mListView.setRefreshTime(label);
	     // Load-more stays off until this reload's response decides again.
	     mListView.setPullLoadEnable(false);
	     loadData();
	}

	@Override
	public void onLoadMore() {
		 if(ISFRESH||PULL_DOWN){
			  return;
	     }
		 // loadData requests the current page, which the previous success has already advanced.
		 ISFRESH = true;
		 loadData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.active_detail_join_btn:
			// An empty user string means signed out.
			if(UserInfoUtils.getUser(this).isEmpty()){
				StartIntent(LoginActivity.class);
			}else{
				Intent intent = new Intent(ActiveDetailActivity.this,EnterEventActivity.class);
				intent.putExtra("id", active_id);
				startActivity(intent);
			}
			break;
		case R.id.root_layout:
			Bundle bundle = new Bundle();
			bundle.putString("id", active_id);
			StartIntentWithBundle(ActiveWebActivity.class,bundle);
			break;
		default:
			break;
		}
	}
	
}
