/*
 * Pages through the signed-in user's comments ten at a time, loading the first page each time the
 * screen resumes and further pages when the user pulls to load more. The page, realPage, ISFRESH
 * and pause fields work together so that a failed request rolls the page number back. They also
 * make sure a resume reload replaces the list instead of adding to it. Rows show a title, a
 * month-day date and a shortened body, with face codes in the body drawn as images. A tap opens a
 * detail screen chosen by the item's type code.
 */
package com.solnelor.activity.mine;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnelor.activity.peripheral_services.ShopDetailsActivity;
import com.solnelor.activity.square.HaiTaoSaleInfoActivity;
import com.solnelor.activity.square.TieDetailActivity;
import com.solnelor.activity.square.WaiMaiInfoActivity;
import com.solnelor.base.BaseActivity;
import com.solnelor.bean.MyCommentBean;
import com.solnelor.custom.view.RefreshListView;
import com.solnelor.utils.adapter.CommonAdapter;
import com.solnelor.utils.adapter.FaceAdapter;
import com.solnelor.utils.adapter.ViewHolder;
import com.solnelor.utils.http.IUpdateUI;
import com.solnelor.utils.http.NetUtils;
import com.solnelor.utils.http.operation.EFaceTypeLIU;
import com.solnelor.utils.http.operation.GetDataAsyncLIU;
import com.solnelor.utils.http.operation.RequestBaseMapLIU;
import com.solnelor.utils.time.TimeDateUtils;
import com.solnelor.utils.userinfo.UserInfoUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.quavofen.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 我的评论
 */
@ContentView(R.layout.activity_my_comment)
public class MyCommentActivity extends BaseActivity implements AdapterView.OnItemClickListener, RefreshListView.IHListViewListener{
	@ViewInject(R.id.back)
	private ImageView mBackView;
	@ViewInject(R.id.title)
	private TextView mTitleView;
	@ViewInject(R.id.commemt_list)
	private RefreshListView mListView;
	private List<MyCommentBean.Comment> mList;
	private String user_id;
	private CommonAdapter<MyCommentBean.Comment> mAdapter;
	/**
	 * Set in onPause so that the next successful load clears the list before the first page is
	 * added again.
	 */
	private boolean pause = false;
	/**
	 * Page number sent with the next request; it starts at 1, goes up by one per load-more, and
	 * goes back down on a failed load-more.
	 */
	private int page =1;
	/**
	 * Last page number kept in step with page, used to restore page when a resume reload fails.
	 */
	private int realPage =1;
	/**
	 * True while a load-more request is running, which makes onLoadMore ignore further triggers
	 * until this request ends.
	 */
	private boolean ISFRESH = false;
	
	// 表情:
	private Map<String, Drawable> drawables ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTitleView.setText("我的评论");
		mList = new ArrayList<>();
		drawables = new HashMap<String, Drawable>();
		user_id= UserInfoUtils.getUser(this);
		// Load-more stays off until a page comes back with exactly ten items, and pull-to-refresh
		// is never turned on.
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(false);
		mListView.setHListViewListener(this);
		mListView.setOnItemClickListener(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Resetting to page 1 means the resume reload asks for the first page again.
		page =1;
		pause =true;
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		loadData(false);
	}
	
	private void loadData(final boolean fresh) {
		if (!NetUtils.isConnected(MyCommentActivity.this)) {
			toast("网络未连接...");
			
			// With no network, a running load-more undoes its page increment. For example, a
			// load-more that moved page to 3 sets it back to 2, and page 1 is never lowered.
			if(ISFRESH){
				ISFRESH = false;
				if(page !=1){
					page--;
					realPage =page;
				}
				mListView.stopLoadMore();
			}else if(pause){
				// A resume reload that fails restores the page number from before the pause, so a
				// later load-more continues from there.
				page =realPage;
				pause =false;
			}
			
		} else {
			GetDataAsyncLIU getDataTask = new GetDataAsyncLIU(this,
					new IUpdateUI() {
						@Override
						public void updata(Object allData) {
							if (allData == null) {
								toast("网络不给力");
								
								if(ISFRESH){
									
									if(page > 1){
										page--;
										realPage =page;
									}
									
									ISFRESH = false;
									mListView.stopLoadMore();
								}else if(pause){
									page =realPage;
									pause =false;
								}
								
							} else {
								
								// The load-more case adds its results to the end of the list,
								// while the resume case first clears the list so the first page
								// replaces it.
								if(ISFRESH){
									ISFRESH = false;
									mListView.stopLoadMore();
								}else if(pause){
									pause =false;
									mList.clear();
								}
								
								MyCommentBean bean = (MyCommentBean) allData;
								mList.addAll(bean.getData());
								
								// A full page of ten means more may follow; any shorter page,
								// including an empty one, switches load-more off and shows the
								// end-of-data toast.
								if(bean.getData().size() == 10){
									mListView.setPullLoadEnable(true);
								}else{
									toast("数据加载到底");
									mListView.setPullLoadEnable(false);
								}
								
								// The adapter is built once and keeps a reference to mList, so
								// later pages only need a notify.
								if(mAdapter==null){
									setAdapter();
								}else{ 
									mAdapter.notifyDataSetChanged();
								}
							}
						}
					}, !fresh, RequestBaseMapLIU.getUserIDAndSize(user_id ,"" + page));
			getDataTask
					.doThread(EFaceTypeLIU.URL_MY_COMMENT);
		}
	}
	private void setAdapter() {
		 mAdapter = new CommonAdapter<MyCommentBean.Comment>
		 (MyCommentActivity.this, mList, R.layout.item_my_comment) {
					@Override
					public void convert(ViewHolder helper, MyCommentBean.Comment item) {
						helper.setText(R.id.comment_title, item.getTitle());
						// An empty created value shows no date instead of being passed to the date
						// formatter.
						if(!item.getCreated().equals("")){
							helper.setText(R.id.comment_time, TimeDateUtils.getMonthDay(item.getCreated()));
						}else{
							helper.setText(R.id.comment_time, "");
						}
						
						String content =item.getContent();
						// Bodies shorter than 12 characters show in full; longer ones are cut to
						// the first 10. So an 11-character body shows all 11, but a 12-character
						// one shows only 10.
						if(content.length() <12){
							helper.setText2(R.id.comment_conent, convertToSpan(item.getContent() +" "));
						}else{
							helper.setText2(R.id.comment_conent, convertToSpan(item.getContent().substring(0, 10) +" "));
						}
					}
				};
				mListView.setAdapter(mAdapter);
	}
	@OnClick({ R.id.back})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Row positions are one ahead of mList, so row 1 maps to mList index 0. Types 3 to 6
		// open their screen; a tap on any other type does nothing.
		int type=	mList.get(position-1).getType();
		Intent intent=null;
		String pid = mList.get(position-1).getProjects_id();
		switch (type) {
		case 3:
			intent = new Intent(this,TieDetailActivity.class);
			intent.putExtra("pro_id", pid);
			break;
		case 4:
			intent = new Intent(this,HaiTaoSaleInfoActivity.class);
			intent.putExtra("HaiTaiId", pid);
			break;
		case 5:
			intent = new Intent(this,WaiMaiInfoActivity.class);
			intent.putExtra("id", pid);
			intent.putExtra("indexs", "");
			intent.putExtra("index", mList.get(position-1).getTitle());
			break;
		case 6:
			intent = new Intent(this,ShopDetailsActivity.class);
			intent.putExtra("id", pid);
			break;
		default:
			return;
		}
		startActivity(intent);
	}
	@Override
	public void onRefresh() {
	}
	@Override
	public void onLoadMore() {
		// Page is moved forward before the request is sent, and loadData rolls it back if the
		// request fails.
		if(!ISFRESH){
			page ++;
			realPage =page;
			ISFRESH =true;
			loadData(true);
		}
	}
	
	// 表情操作
	private SpannableString convertToSpan(String msg) {
		// Builds a span over the given text and covers each known face code with an image of that
		// face, leaving the text itself unchanged.
		SpannableString spannableString = new SpannableString(msg);
		// 正则表达式匹配字符串里是否含有表情，如： /s001
		String zhengze = "\\/s[0-9][0-9][0-9]";
		Pattern sinaPatten = Pattern.compile(zhengze);
		// 通过传入的正则表达式来生成一个pattern
		Matcher matcher = sinaPatten.matcher(msg);
		while (matcher.find()) {
			// 表情的开始和结束位置
			int start = matcher.start();
			int end = matcher.end();
			// 表情符号
			String str = matcher.group();
			// 存在表情
			if (FaceAdapter.map.containsValue(str)) {
				// 迭代到指定的表情之前，直接装载相同的表情（装载的一次，不用再一次装载了）
				if (!drawables.containsKey(str)) {
					// FaceAdapter.map goes from index to code, so the index is found by scanning
					// for the matching value and then used to pick the image from
					// FaceAdapter.emotions.
					for( Map.Entry<Integer, String> entry : FaceAdapter.map.entrySet() ){
					    if(entry.getValue().equals(str)){
					    	int key = entry.getKey();
					    	//获取表情图标
							Drawable drawable = getResources().getDrawable(FaceAdapter.emotions[key]);
							// 设置表情图标的尺寸：
							drawable.setBounds(0, 0, 40, 40);
							// 暂存在Map中：
							drawables.put(str, drawable);
					    	// The first matching entry wins, and its 40 by 40 drawable is cached
					    	// under the code so later matches skip the scan.
					    	break;
					    }
					}
					
				}

				// 在Map中装载已经有的表情图片：
				ImageSpan imageSpan = new ImageSpan(drawables.get(str),
						ImageSpan.ALIGN_BASELINE);
				// 执行替换工作：
				spannableString.setSpan(imageSpan, start, end,
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			}
		}
		return spannableString;
	}
}
