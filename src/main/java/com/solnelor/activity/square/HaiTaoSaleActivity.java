/*
 * Shows a category's sale goods as a paged list topped by a banner carousel, both fetched for the
 * category id taken from the launching intent. onCreate reads the intent before either request is
 * built, so that id goes into both. List responses either replace the data (first load,
 * pull-to-refresh) or append the next page (load-more), and each banner response rebuilds the
 * indicator dots and the pager adapter. The carousel advances through a delayed runnable that
 * posts the next page index to the handler, and each page selection reschedules it. Tapping a list
 * row or a banner opens its detail screen.
 */
package com.solnelor.activity.square;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solnelor.base.BaseActivity;
import com.solnelor.bean.HaiTaoBean;
import com.solnelor.bean.LoadLannerDataBean;
import com.solnelor.utils.AutoListView;
import com.solnelor.utils.ManagerActivityUtils;
import com.solnelor.utils.NLPullRefreshView;
import com.solnelor.utils.Utils;
import com.solnelor.utils.adapter.CommonAdapter;
import com.solnelor.utils.adapter.ViewHolder;
import com.solnelor.utils.http.IUpdateUI;
import com.solnelor.utils.http.downlodeimage.ImageLoad;
import com.solnelor.utils.http.operation.EFaceTypeFENG;
import com.solnelor.utils.http.operation.GetDataAsyncFENG;
import com.solnelor.utils.http.operation.RequestBaseMapFENG;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.quavofen.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 海淘特卖
 */
@ContentView(R.layout.activity_haitaosale)
public class HaiTaoSaleActivity extends BaseActivity implements
		AutoListView.OnLoadListener, NLPullRefreshView.RefreshListener,
		RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {
	// 海淘特卖列表数据
	private List<HaiTaoBean.HaiTaoData> mHaiTaoList = new ArrayList<HaiTaoBean.HaiTaoData>();
	/**
	 * Built only after a first non-empty page arrives, in initCommonAdapter; load-more responses
	 * then refresh it with notifyDataSetChanged.
	 */
	private CommonAdapter<HaiTaoBean.HaiTaoData> mHaiTaoCommonAdapter;

	/**
	 * Category id from the intent's "id" extra; the banner and list requests are both built with
	 * it, so initView must run before them.
	 */
	private String mCate_Id = null;
	private String mTitles = null;
	@ViewInject(R.id.haitao_listview)
	private AutoListView mListView;

	@ViewInject(R.id.refresh_root)
	private NLPullRefreshView mRefresh;

	private Context mContext = null;

	@ViewInject(R.id.fml_title_text)
	private TextView mTitle;

	/**
	 * 1-based page number sent as a string with each list request; load-more increments it before
	 * requesting, and refresh resets it to 1.
	 */
	private int page = 1;

	// 首次进入activity
	private final int FRIST = 1;
	// 非首次（加载更多）
	private final int NO_FRIST = 2;

	// 广告图
	private View mHeaderView;
	private ViewGroup mGroup;
	private ViewPager mPager;
	/**
	 * One indicator dot per banner, rebuilt on each banner response; setImageBackground indexes it
	 * by banner, not by pager page.
	 */
	private ImageView[] tips;
	private LoadLannerDataBean lannerDataBean;

	private List<LoadLannerDataBean.LoadLannerData> lannerDatas = new ArrayList<LoadLannerDataBean.LoadLannerData>();

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.what carries the pager page to show, sent by viewpagerRunnable as the current
			// page plus one.
			mPager.setCurrentItem(msg.what);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		ManagerActivityUtils.getInstance().addActivity(this);
		initView();
		initHeader();
		initLoadBanner();
		// Index 0 with FRIST makes the response replace the list contents and create the adapter.
		initHttp(0, FRIST);
	}

	private Runnable viewpagerRunnable;
	private int mPosition = 0;

	private void initView() {
		Intent intent = getIntent();
		mCate_Id = intent.getStringExtra("id");
		log("海淘特卖列表mCate_id" + mCate_Id);
		mTitles = intent.getStringExtra("name");
		mTitle.setText(mTitles);
		mListView.setOnLoadListener(this);
		mRefresh.setRefreshListener(this);

	}

	private void initHeader() {
		mHeaderView = LinearLayout.inflate(mContext,
				R.layout.item_haitaosale_header, null);
		mGroup = (ViewGroup) mHeaderView
				.findViewById(R.id.item_haitaosale_viewGroup);
		mPager = (ViewPager) mHeaderView
				.findViewById(R.id.item_haitaosale_header_pager);
		// The header takes list position 0, which is why row clicks subtract one to reach the
		// data.
		mListView.addHeaderView(mHeaderView);
	}

	private void initLoadBanner() {
		GetDataAsyncFENG gs = new GetDataAsyncFENG(this, new IUpdateUI() {
			@Override
			public void updata(Object allData) {
				// Ends the pull-to-refresh indicator whatever the outcome, as the list callback
				// also does.
				mRefresh.finishRefresh();
				if (null == allData) {
					toast("网络不给力");
				} else {
					lannerDataBean = (LoadLannerDataBean) allData;
					if (!lannerDataBean.isSuccess()) {
						toast(lannerDataBean.getMsg());
					} else {
						// The response's list replaces the banners, and loadBanner rebuilds the
						// dots and pager for its size.
						lannerDatas = lannerDataBean.getData();
						loadBanner();
					}
				}
			}
		}, false, RequestBaseMapFENG.loadLanner(mCate_Id));
		gs.doThread(EFaceTypeFENG.URL_GET_GETLOADLANNER);
	}

	private void initHttp(final int index, final int frist) {
		GetDataAsyncFENG gs = new GetDataAsyncFENG(this, new IUpdateUI() {
			@Override
			public void updata(Object allData) {
				mRefresh.finishRefresh();
				if (null == allData) {
					toast("网络不给力");
				} else {
					if (!(allData instanceof HaiTaoBean)) {
						toast("获取数据格式不对");
						return;
					}
					HaiTaoBean mHaiTaoBean = (HaiTaoBean) allData;
					if (mHaiTaoBean.getSuccess()) {
						if (mHaiTaoBean.getData() == null
								|| mHaiTaoBean.getData().isEmpty()) {
							// An empty page leaves the list unchanged: after load-more, -1 is
							// passed to the list view as the result size; on a first load or
							// refresh, 0.
							if (frist == NO_FRIST) {
								mListView.onLoadComplete();
								mListView.setResultSize(-1);
							} else {
								mHaiTaoList.addAll(new ArrayList<HaiTaoBean.HaiTaoData>());
								mListView.onLoadComplete();
								mListView.setResultSize(0);
							}
						} else {
							// This append is the load-more path; when index is 0 the list is then
							// cleared and refilled, so only the new page remains.
							mHaiTaoList.addAll(mHaiTaoBean.getData());
							if (index == 0) {
								mHaiTaoList.clear();
								mHaiTaoList.addAll(mHaiTaoBean.getData());
								mListView.onLoadComplete();
								mListView.setResultSize(mHaiTaoBean.getData()
										.size());
								initCommonAdapter();
							} else {
								mListView.onLoadComplete();
								mListView.setResultSize(mHaiTaoBean.getData()
										.size());
								mHaiTaoCommonAdapter.notifyDataSetChanged();
								// Selects adapter count minus the new page's size, e.g. 30 - 10 =
								// 20, which lands near the start of the appended rows.
								mListView.setSelection(mHaiTaoCommonAdapter
										.getCount()
										- mHaiTaoBean.getData().size());
							}

						}
					}
				}
			}
		}, false, RequestBaseMapFENG.getHaiTaoList(mCate_Id, page + ""));
		gs.doThread(EFaceTypeFENG.URL_GET_HAITAOLIST);
	}

	private void initCommonAdapter() {
		// Given mHaiTaoList, which load-more later appends to before calling notifyDataSetChanged.
		mHaiTaoCommonAdapter = new CommonAdapter<HaiTaoBean.HaiTaoData>(this, mHaiTaoList,
				R.layout.item_haitao_listview) {
			@Override
			public void convert(ViewHolder helper, HaiTaoBean.HaiTaoData item) {
				helper.setImageByUrl(R.id.item_haitao_image, item.getImg(),
						mContext);
				helper.setText(R.id.item_haitao_name, item.getTitle());
				helper.setText(R.id.item_haitao_price,
						item.getPrice() + "");
				helper.setText(R.id.item_haitao_sell_number, "已售出"
						+ item.getNum() + "件");
			}
		};
		mListView.setAdapter(mHaiTaoCommonAdapter);
		mListView.setOnItemClickListener(new onClickListener());
	}

	@OnClick(R.id.fml_title_back_btn)
	private void oonClick(View v) {
		switch (v.getId()) {
		case R.id.fml_title_back_btn:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onLoad() {
		// Advances before requesting, so the request built in initHttp carries the next page.
		page++;
		initHttp(1, NO_FRIST);
	}

	@Override
	public void onRefresh(NLPullRefreshView view) {
		page = 1;
		initHttp(0, FRIST);
		// Until the new banner response arrives, newly built pages show the placeholder image. The
		// pager is told at once, as its page count follows the list.
		lannerDatas.clear();
		if (mPager.getAdapter() != null) {
			mPager.getAdapter().notifyDataSetChanged();
		}
		initLoadBanner();
	}

	private void loadBanner() {
		initViewPager(lannerDatas.size());
	}

	private void initViewPager(int num) {
		if (mGroup != null) {
			mGroup.removeAllViews();
		}
		// The group is emptied first so dots from an earlier response do not pile up; the first
		// dot starts selected to match page 0.
		tips = new ImageView[num];
		for (int i = 0; i < tips.length; i++) {
			ImageView imageView = new ImageView(mContext);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(5, 0, 5, 0);
			imageView.setLayoutParams(lp);
			tips[i] = imageView;
			if (i == 0) {
				tips[i].setBackgroundResource(R.drawable.lunbo_one);
			} else {
				tips[i].setBackgroundResource(R.drawable.lunbo_two);
			}
			mGroup.addView(imageView);

		}
		// A new adapter each time, so getCount reflects the current banner count.
		mPager.setAdapter(new MyPagerAdapter());
		Utils.setViewPager(this, mPager, 16, 9);// 设置宽高比 16:9
		mPager.setCurrentItem(0);
		// Schedules the first auto-advance 10 seconds out; later ones are scheduled from
		// onPageSelected.
		initRunnable();
		mPager.setOnPageChangeListener(this);
	}

	protected void initRunnable() {
		viewpagerRunnable = new Runnable() {
			@Override
			public void run() {
				int next = mPager.getCurrentItem() + 1;
				handler.sendEmptyMessage(next);
			}
		};
		handler.postDelayed(viewpagerRunnable, 10000);
	}

	class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// With two or more banners the page count is huge so the carousel can keep moving
			// forward: 3 banners gives Integer.MAX_VALUE >> 3 = 268435455 pages. With zero or one
			// banner there is a single page.
			return lannerDatas.size() > 1 ? Integer.MAX_VALUE >> lannerDatas
					.size() : 1;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {

			log("轮播图片position" + position);
			mPosition = position;
			ImageView imageView = new ImageView(mContext);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			if (lannerDatas.size() == 0) {
				imageView.setImageDrawable(getResources().getDrawable(
						R.drawable.none));
			} else {
				// Pages map to banners by position modulo count, e.g. page 7 with 3 banners shows
				// banner 1, the second.
				ImageLoad.loadImage(imageView, lannerDatas.get(position
						% lannerDatas.size()).getImg(), mContext,
						R.drawable.none);
			}

			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The placeholder page has no banner to open.
					if (lannerDatas.size() == 0) {
						return;
					}
					Intent intent = new Intent(mContext,
							BannerDetailsActivity.class);
					intent.putExtra("id", lannerDatas
							.get(position % lannerDatas.size()).getId());
					intent.putExtra("url", lannerDatas
							.get(position % lannerDatas.size()).getUrl());
					startActivity(intent);
				}
			});

			container.addView(imageView);
			return imageView;
		}

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Modulo turns the pager page into a dot index; with no banners there are no dots to
		// update.
		if (lannerDatas.size() > 0){
			setImageBackground(position % lannerDatas.size());
		}
		// Removing and then reposting restarts the 10-second wait, so a manual swipe delays the
		// next auto-advance, and each auto-advance schedules the one after it.
		handler.removeCallbacks(viewpagerRunnable);
		handler.postDelayed(viewpagerRunnable, 10000);
	}

	// 设置选中的tip的背景
	private void setImageBackground(int selectItems) {
		// Only the selected dot gets the lunbo_one background; all others get lunbo_two.
		for (int i = 0; i < tips.length; i++) {
			if (i == selectItems) {
				tips[i].setBackgroundResource(R.drawable.lunbo_one);
			} else {
				tips[i].setBackgroundResource(R.drawable.lunbo_two);
			}
		}
	}

	class onClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			log("position:" + position);
			// 列表有一个广告头部，数据下标需减一；头部和底部不对应数据
			int dataIndex = position - 1;
			if (dataIndex < 0 || dataIndex >= mHaiTaoList.size()) {
				return;
			}
			Intent intent = new Intent(mContext, HaiTaoSaleInfoActivity.class);
			intent.putExtra("HaiTaiId",
					mHaiTaoList.get(dataIndex).getId() + "");
			startActivity(intent);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause to report this screen's session to Umeng analytics.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// The auto-advance reposts itself; it stops with the screen.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}
