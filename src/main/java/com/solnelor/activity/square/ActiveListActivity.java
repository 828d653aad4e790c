/*
 * Shows a pull-to-refresh, paged list of activities with an auto-advancing banner carousel in the
 * list header. onCreate builds the list and the header, then starts two independent requests.
 * loadData fills mList page by page and creates the adapter on the first successful reply.
 * loadBanner fills mBannerList and builds the pager and its dot indicators. The page counter and
 * the PULL_DOWN and ISFRESH flags are shared by onRefresh, onLoadMore, loadData and panDuan, so a
 * refresh and a load-more started from the list never overlap. A Runnable posted on handler
 * advances the pager every 10 seconds and is rescheduled on each page change.
 */
package com.solnelor.activity.square;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnelor.base.BaseActivity;
import com.solnelor.bean.ActiveListBean;
import com.solnelor.bean.BannerBean;
import com.solnelor.custom.view.RefreshListView;
import com.solnelor.utils.SetWidthAndeHeightUtils;
import com.solnelor.utils.adapter.CommonAdapter;
import com.solnelor.utils.adapter.ViewHolder;
import com.solnelor.utils.http.BaseMap;
import com.solnelor.utils.http.IUpdateUI;
import com.solnelor.utils.http.downlodeimage.ImageLoad;
import com.solnelor.utils.http.operation.EFaceTypeLIU;
import com.solnelor.utils.http.operation.GetDataAsyncLIU;
import com.solnelor.utils.http.operation.RequestBaseMapLIU;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quavofen.R;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_active_list)
public class ActiveListActivity extends BaseActivity implements RefreshListView.IHListViewListener, ViewPager.OnPageChangeListener,AdapterView.OnItemClickListener{
	@ViewInject(R.id.title)
	private TextView mTitle;
	@ViewInject(R.id.active_list)
	private RefreshListView mListView;//listview控件
	private View headerView;//头布局
	private ViewPager mPager;//viewPager控件
	private FrameLayout mPAgerLayout;
	private List<ActiveListBean.ActiveList> mList;// 列表数据
	private CommonAdapter<ActiveListBean.ActiveList> mAdapter;// 适配器
	
	/**
	 * 轮播图数据
	 */
	private List<BannerBean.Data> mBannerList;
	private ViewGroup mGroup;
	private ImageView[] tips;//点
	
	
	/**
	 * Reposted after every page selection; the same instance is the token onPageSelected passes to
	 * removeCallbacks, so only one advance is ever pending.
	 */
	private Runnable viewpagerRunnable;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mPager.setCurrentItem(msg.what);
		}
	};
	/**
	 * True while a pull-down refresh is in flight; cleared by loadData's page-1 success branch or
	 * by panDuan.
	 */
	private boolean PULL_DOWN = false;//下拉刷新
	/**
	 * Next page to request, sent as the request parameter; onRefresh resets it to 1 and only a
	 * successful reply advances it.
	 */
	private int page = 1;//第几页
	/**
	 * True while a load-more is in flight; cleared by its success branch in loadData or by
	 * panDuan.
	 */
	private boolean ISFRESH = false;//判断上啦刷新
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTitle.setText("活动列表");
		// The order matters: mList must exist before loadData's callback adds to it, and the
		// header views must exist before loadBanner's callback touches mGroup and mPAgerLayout.
		setUpListview();//设置listview
		initHeaderiew();//设置头布局
		loadData();//获得网上数据
		loadBanner();
	}
	
	
	private void loadBanner() {
		GetDataAsyncLIU gs = new GetDataAsyncLIU(this, new IUpdateUI() {
			
			@Override
			public void updata(Object allData) {
				// A null reply only shows a toast and leaves the header as it was.
				if (allData == null) {
					toast("网络异常");
				} else {
					BannerBean bannerBean = (BannerBean) allData;
					if (bannerBean.isSuccess()) {
						mBannerList = bannerBean.getData();
						if (mBannerList.size() > 0) {
							// Old dots are removed first, so a rebuild does not add a second set
							// beside them.
							mGroup.removeAllViews();
							mPAgerLayout.setVisibility(View.VISIBLE);
							initViewPager(mBannerList.size());//初始化viewpager
						}else {//没有轮播则隐藏
							mPAgerLayout.setVisibility(View.GONE);
						}
					}
				}
			}

		}, false, new BaseMap());
		gs.doThread(EFaceTypeLIU.URL_ACTIVE_LIST_BABNER);
	}


	/**
	 * 请求数据
	 */
	private void loadData() {
		GetDataAsyncLIU as = new GetDataAsyncLIU(ActiveListActivity.this, new IUpdateUI() {

			@Override
			public void updata(Object allData) {
				if (allData == null) {
					toast("网络异常");
					panDuan();//判断
				} else {
					ActiveListBean activeListBean = (ActiveListBean) allData;
					if (!activeListBean.getSuccess()) {//数据获取失败
						panDuan();//判断
					} else {//数据获取成功
						// page still holds the number just requested: above 1 means this was a
						// load-more; equal to 1 means a first load or a refresh, whose old rows
						// are dropped.
						if (page > 1) {
							ISFRESH = false;
							mListView.stopLoadMore();
						}
						if (page == 1) {
							mList.clear();
							PULL_DOWN = false;
							mListView.stopRefresh();
						}
						page++;//下次页码+1
						mList.addAll(activeListBean.getData());
						mListView.setPullRefreshEnable(true);//下拉可用
						// Load-more is offered only while the total is a non-zero multiple of 10.
						// For example, 20 rows keep it on, while 23 rows (a short last page) turn
						// it off.
						if (mList.size() >= 10&&mList.size()%10==0) {
							mListView.setPullLoadEnable(true);//上啦可用
						} else  {
							mListView.setPullLoadEnable(false);//上啦不可用
						}

						//设置适配器
						if (mAdapter == null) {
							setAdapter();
						} else {
							mAdapter.notifyDataSetChanged();
						}
					}
				}
			}
		}, true, RequestBaseMapLIU.getFresh(page + ""));
		as.doThread(EFaceTypeLIU.URL_ACTIVE_LIST);
	}

	
	/**
	 * Failure handling. A page above 1 marks a load-more request, which is ended (page was not
	 * advanced, so the next load-more asks for the same page), and pull refresh is re-enabled.
	 * Otherwise the refresh is ended, and load-more is offered again when 10 or more items are
	 * shown.
	 */
	private void panDuan() {
		if (page > 1) {
			ISFRESH = false;
			mListView.stopLoadMore();
			mListView.setPullRefreshEnable(true);//下拉刷新可用
		} else {//page  = 1
			PULL_DOWN = false;
			mListView.stopRefresh();
			if (mList.size() >= 10) {
				mListView.setPullLoadEnable(true);
			}
		}
	}


	protected void setAdapter() {
		mAdapter = new CommonAdapter<ActiveListBean.ActiveList>(this, mList, R.layout.item_active_list) {
			
			@Override
			public void convert(ViewHolder helper, ActiveListBean.ActiveList item) {
				helper.setText(R.id.active_title, item.getTitle());
				helper.setText(R.id.active_address, item.getAddress());
				helper.setText(R.id.active_time, item.getDate());
				helper.setText(R.id.active_person, item.getNumber()+"人想找人同去");
				helper.setImageByUrl(R.id.active_image, item.getImage(), ActiveListActivity.this);
				TextView tag = helper.getView(R.id.active_type);
				TextView tag1 = helper.getView(R.id.active_type1);
				TextView tag2 = helper.getView(R.id.active_type2);
				setShow(tag, item.getIs_now());
				setShow(tag1, item.getIs_hot());
				setShow(tag2, item.getIs_free());
				
			}
		};
		// The header is added only here, so it enters the list once, when the first page of data
		// succeeds.
		mListView.addHeaderView(headerView);
		mListView.setAdapter(mAdapter);
	}
	/**
	 * A flag of 0 hides the tag; any other value shows it.
	 */
	private void setShow(TextView tag,int is_now) {
		if (is_now==0) {
			tag.setVisibility(View.GONE);
		}else {
			tag.setVisibility(View.VISIBLE);
		}
	}
	private void initHeaderiew() {
		// Inflating against mListView with attachToRoot false gives the header list-style layout
		// params without attaching it; setAdapter adds it later.
		headerView = LayoutInflater.from(this).inflate(R.layout.active_list_header,mListView, false);
		mPager = (ViewPager) headerView.findViewById(R.id.header_pager);
		mGroup = (ViewGroup) headerView.findViewById(R.id.viewGroup);
		mPAgerLayout = (FrameLayout) headerView.findViewById(R.id.page_fram);
		// Starts empty so that getCount and onPageSelected have a list to read before the banner
		// reply arrives.
		mBannerList = new ArrayList<BannerBean.Data>();
	}
	
	/**
	 * 轮播图
	 * @param num 轮播图数量
	 */
	private void initViewPager(int num) {
		// One dot per banner, with the first drawn as selected to match the pager's starting item
		// 0.
		tips = new ImageView[num];
		// 加点
		for (int i = 0; i < tips.length; i++) {
			ImageView imageView = new ImageView(ActiveListActivity.this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(3, 0,  3, 0);
			imageView.setLayoutParams(lp);
			tips[i] = imageView;
			if (i == 0) {// 第一页显示选中点
				tips[i].setBackgroundResource(R.drawable.face_float_icon_on);
			} else {
				tips[i].setBackgroundResource(R.drawable.face_float_icon);
			}
			mGroup.addView(imageView);
		}
		mPager.setAdapter(new MyPagerAdapter());
		SetWidthAndeHeightUtils.setViewPager(ActiveListActivity.this,
				mPager, 16, 9);
		// 定时自动切换
		initRunnable();
		mPager.setOnPageChangeListener(this);
	}

	/**
	 * Schedules the first advance 10 seconds out. From then on, onPageSelected cancels and reposts
	 * it on every page change, manual swipes included, so the timer restarts after each swipe.
	 */
	protected void initRunnable() {
		viewpagerRunnable = new Runnable() {

			@Override
			public void run() {
				// With two or more banners the pager count is very large, so next keeps growing
				// instead of wrapping; the dots and images map it back with a modulo.
				int next = mPager.getCurrentItem() + 1;
				handler.sendEmptyMessage(next);
			}
		};
		handler.postDelayed(viewpagerRunnable, 10000);
	}

	//设置listview
	private void setUpListview() {
		mListView.setPullLoadEnable(false);
		mListView.setPullRefreshEnable(true);
		mListView.setHListViewListener(this);
		mListView.setOnItemClickListener(this);
		mList = new ArrayList<ActiveListBean.ActiveList>();
	}
	
	@OnClick(R.id.back)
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
	public void onRefresh() {
		// Ignored while either request is in flight. Load-more stays off during the refresh and is
		// turned back on by loadData or panDuan once the refresh ends.
		if(!PULL_DOWN && !ISFRESH){
			page = 1;
			PULL_DOWN = true;
			String label = DateUtils.formatDateTime(ActiveListActivity.this, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
					| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
			mListView.setRefreshTime(label);
			mListView.setPullLoadEnable(false);
			loadData();
		}
	}


	@Override
	public void onLoadMore() {
		if (!ISFRESH && !PULL_DOWN) {
			ISFRESH = true;//代表正在刷新
			// Pull-down stays disabled until this load-more ends; loadData's success branch or
			// panDuan enables it again.
			mListView.setPullRefreshEnable(false);//下拉刷新不可用
			loadData();
		}
	}


	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}


	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}


	@Override
	public void onPageSelected(int arg0) {
		// The page index is mapped to a dot by modulo; for example, with 3 banners, selecting page
		// 7 lights dot 7 % 3 = 1.
		if (mBannerList.size() > 0) {
			setImageBackground(arg0 % mBannerList.size());
		}
		// Removing before reposting keeps exactly one advance pending.
		handler.removeCallbacks(viewpagerRunnable);
		handler.postDelayed(viewpagerRunnable, 10000);
	}
	private void setImageBackground(int selectItems) {
		for (int i = 0; i < tips.length; i++) {
			if (i == selectItems) {
				tips[i].setBackgroundResource(R.drawable.face_float_icon_on);
			} else {
				tips[i].setBackgroundResource(R.drawable.face_float_icon);
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// The auto-advance reposts itself; it stops with the screen.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	// viewPager 适配器
	class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// With two or more banners, a very large count lets the user keep swiping in one
			// direction, and each position maps to a banner by position % size; a single banner
			// gives one page.
			return mBannerList.size() > 1 ? 268435455 : 1;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page is a plain ImageView returned from instantiateItem, so the view itself is
			// the key object matched here and removed in destroyItem.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView imageView = new ImageView(ActiveListActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// Position 5 with 2 banners loads banner 5 % 2 = 1.
			ImageLoad.loadImage(imageView,
					mBannerList.get(position % mBannerList.size()).getImg(),
					ActiveListActivity.this);
			container.addView(imageView);
			imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ActiveListActivity.this, BannerDetailsActivity.class);
					// Both id and url are sent; BannerDetailsActivity opens url when it is
					// non-empty and otherwise builds an address from id.
					intent.putExtra("id", mBannerList.get(position % mBannerList.size()).getId());
					intent.putExtra("url", mBannerList.get(position % mBannerList.size()).getUrl());
					startActivity(intent);
				}
			});
			return imageView;
		}
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle bundle = new Bundle();
		// Subtracting 2 skips the rows ahead of the data, including headerView. Changing the
		// header setup shifts this offset. A tap on those rows opens nothing.
		if (position < 2) {
			return;
		}
		bundle.putString("id", mList.get(position-2).getId());
		StartIntentWithBundle(ActiveDetailActivity.class, bundle);
	}
}
