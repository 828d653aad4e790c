/*
 * Shows one category's posts as a pull-to-refresh list whose header holds an auto-advancing banner
 * pager, its dot indicator and a short list of pinned posts. Each fetch through GetDataAsyncLIU
 * sends the user, cate_id and page. Its callback rebuilds the banner, splits the returned posts
 * into topList and norList, and then binds or notifies both adapters. Pull-down and load-more set
 * the PULL_DOWN and ISFRESH flags, and the callback reads them to end the gesture and to roll page
 * back when a request fails. The header views are created in onActivityCreated, after onCreateView
 * has inflated the layout, and an EventBus event can also start a refresh.
 */
package com.solnelor.activity.square;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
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
import android.widget.Toast;

import com.solnelor.base.BaseFragment;
import com.solnelor.bean.EventBean;
import com.solnelor.bean.TieListBean;
import com.solnelor.custom.view.RefreshListView;
import com.solnelor.custom.views.CustomListview;
import com.solnelor.utils.SetWidthAndeHeightUtils;
import com.solnelor.utils.adapter.CommonAdapter;
import com.solnelor.utils.adapter.ViewHolder;
import com.solnelor.utils.http.IUpdateUI;
import com.solnelor.utils.http.NetUtils;
import com.solnelor.utils.http.downlodeimage.ImageLoad;
import com.solnelor.utils.http.operation.EFaceTypeLIU;
import com.solnelor.utils.http.operation.GetDataAsyncLIU;
import com.solnelor.utils.http.operation.RequestBaseMapLIU;
import com.solnelor.utils.userinfo.UserInfoUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.quavofen.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * This fragment is top tie list.
 */
public class TopTieFragmnet extends BaseFragment implements
		RefreshListView.IHListViewListener, ViewPager.OnPageChangeListener {

	private ViewPager mPager;
	private ViewGroup mGroup;
	private CustomListview mTopListView;
	@ViewInject(R.id.normal_list)
	private RefreshListView mNorListView;
	private View view;
	private FrameLayout mPAgerLayout;
	/**
	 * Holds only the latest reply's posts and is replaced on each successful fetch. topList and
	 * norList build up across load-more pages.
	 */
	private List<TieListBean.TieList.Tie> allList;
	private List<TieListBean.TieList.Tie> topList;// top list.
	private List<TieListBean.TieList.Tie> norList;// 普通列表.
	private List<TieListBean.TieList.GG> mBannerList;// banner list.
	private CommonAdapter<TieListBean.TieList.Tie> mTopAdapter;
	private CommonAdapter<TieListBean.TieList.Tie> mNorAdapter;
	private View headerView;
	/**
	 * One dot per banner, rebuilt by initViewPager.
	 */
	private ImageView[] tips;
	private Runnable viewpagerRunnable;
	private String cate_id = "";
	private int index;
	/**
	 * True while a request is running; lazyLoad and onRefresh start no second one.
	 */
	private boolean loading = false;
	/**
	 * Passed to the request as its flag. The first load-more clears it, so any later lazy load
	 * passes false.
	 */
	private boolean showLoading = true;
	/**
	 * Set once the layout is inflated; lazyLoad checks it before loading.
	 */
	private boolean isPrepared;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			mPager.setCurrentItem(msg.what);
		};
	};
	private int page = 1;// 请求页数;
	private boolean PULL_DOWN = false;// 下拉传递的参数;
	private int realPage = 1;// 当前接口的请求的页数(用于加载更多出错时,保存当前的显示页数)
	private boolean ISFRESH = false;// 上啦参数；

	public void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration is paired with the unregister in onDestroy.
		EventBus.getDefault().register(this);
		Bundle bundle = this.getArguments();
		if (bundle != null) {
			cate_id = bundle.getString("cate_id");
			index = bundle.getInt("index", 0);
		}
	};

	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The layout is inflated once and kept in view, so recreating the fragment's view reuses
		// it with the lists already loaded.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_top_tie, container, false);
			isPrepared = true;
			InitView();
			lazyLoad();
		}
		// A reused view may still be attached to its old container, and a View cannot be added to
		// a second parent.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}

		// Injection and list setup run on every call, including when the cached view is reused.
		ViewUtils.inject(this, view);
		mNorListView.setPullLoadEnable(false);
		mNorListView.setPullRefreshEnable(true);
		mNorListView.setHListViewListener(this);
		return view;
	};

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// headerView is built once; later calls reuse it and only set the click listeners again.
		if (headerView == null) {
			initHeaderView();
		}
		setListener();
	}

	private void InitView() {
		allList = new ArrayList<>();
		mBannerList = new ArrayList<>();
		topList = new ArrayList<>();
		norList = new ArrayList<>();
	}

	private void setListener() {
		mTopListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						TieDetailActivity.class);
				// The top list has no header rows, so position indexes topList directly.
				intent.putExtra("pro_id", topList.get(position).getId());
				startActivity(intent);
			}
		});

		mNorListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(getActivity(),
						TieDetailActivity.class);
				// The list reports two rows ahead of norList's first item, one of them headerView
				// added in setNorAdapter, so positions are shifted by 2. A tap on those rows opens
				// nothing.
				if (position < 2) {
					return;
				}
				intent.putExtra("pro_id", norList.get(position - 2).getId());
				startActivity(intent);
			}
		});

	}

	/**
	 *  init the header View.
	 */
	private void initHeaderView() {
		// Inflated with mNorListView as parent only for layout params and not attached;
		// setNorAdapter adds it as the list header.
		headerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.header_top_tie, mNorListView, false);
		mPager = (ViewPager) headerView.findViewById(R.id.header_pager);
		mGroup = (ViewGroup) headerView.findViewById(R.id.viewGroup);
		mTopListView = (CustomListview) headerView.findViewById(R.id.top_list);
		mPAgerLayout = (FrameLayout) headerView.findViewById(R.id.page_fram);

	}

	// view pager’s adapter.
	class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// With more than one banner the count is huge, so swiping can go on a long way. Each
			// position maps to a banner by position % size; for example, position 7 with 3 banners
			// shows banner 1. An empty or single banner list gives one page.
			return mBannerList.size() > 1 ? 268435455 : 1;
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
			View view = null;
			// Without an activity nothing is inflated or added, and null is returned.
			if (getActivity() != null) {
				view = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_banner_layout, null);
				ImageView imageView = (ImageView) view
						.findViewById(R.id.banner_iv);
				TextView tvTitle = (TextView) view
						.findViewById(R.id.tv_banner_title);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				SetWidthAndeHeightUtils.setImageView(getActivity(), imageView,
						16, 9);
				// Guards the modulo below against a zero size.
				if (mBannerList.size() > 0) {
					ImageLoad.loadImage(imageView, mBannerList.get(position
							% mBannerList.size()).getImg(), getActivity());
					tvTitle.setText(mBannerList.get(position
							% mBannerList.size()).getTitle());
				}
				imageView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(getActivity(),
								BannerDetailsActivity.class);
						intent.putExtra("id", mBannerList.get(
								position % mBannerList.size()).getId());
						intent.putExtra("url", mBannerList.get(
								position % mBannerList.size()).getUrl());
						startActivity(intent);
					}
				});
				container.addView(view);
			}
			return view;
		}
	}

	@Override
	protected void lazyLoad() {
		// Skips the load when the view isn't ready, the fragment isn't visible, a load already
		// succeeded or one is running. mHasLoadedOnce is set only on success and cleared on
		// failure, so a later call retries.
		if (!isPrepared || !isVisible || mHasLoadedOnce || loading) {
			return;
		}
		loadData(showLoading);
	}

	private boolean mHasLoadedOnce;

	private void loadData(boolean fresh) {
		loading = true;
		// When offline, no request is sent and the gesture state is undone as in the failed-reply
		// branch.
		if (!NetUtils.isConnected(getActivity())) {
			loading = false;
			toast("网络未连接...");
			if (ISFRESH) {
				ISFRESH = false;
				// onLoadMore raised page, so lowering it makes the next load-more ask for the same
				// page again; for example, 3 goes back to 2 and the next request is again 3. Page
				// 1 is never lowered.
				if (page != 1) {
					page--;
					realPage = page;
				}
				mNorListView.setPullRefreshEnable(true);
				mNorListView.stopLoadMore();

			} else if (PULL_DOWN) {
				PULL_DOWN = false;
				// Restores the page that was current before the refresh. For example, after page 3
				// was loaded, a failed refresh puts page back to 3, so the next load-more asks for
				// 4.
				page = realPage;
				mNorListView.stopRefresh();
				if (topList.size() + norList.size() >= 10) {
					mNorListView.setPullLoadEnable(true);
				}

			}
			mHasLoadedOnce = false;
		} else {
			GetDataAsyncLIU gs = new GetDataAsyncLIU(getActivity(),
					new IUpdateUI() {

						@Override
						public void updata(Object allData) {
							if (allData != null) {
								TieListBean bean = (TieListBean) allData;
								// Only the first element of the reply's data is read, for both
								// posts and banners.
								allList = bean.getData().get(0).getList();
								mBannerList = bean.getData().get(0)
										.getGg();

								if (mBannerList.size() > 0 && getActivity() != null) {

									// The old dots are removed first so that a reload does not
									// append a second set.
									mGroup.removeAllViews();
									mPAgerLayout.setVisibility(View.VISIBLE);
									initViewPager(mBannerList.size());
								} else {
									mPAgerLayout.setVisibility(View.GONE);
								}

								if (ISFRESH) {
									ISFRESH = false;
									mNorListView.setPullRefreshEnable(true);
									mNorListView.stopLoadMore();
									// A load-more reply with fewer than 10 posts turns load-more
									// off.
									if (allList.size() < 10) {
										mNorListView.setPullLoadEnable(false);
									}

								} else if (PULL_DOWN) {
									PULL_DOWN = false;
									mNorListView.stopRefresh();
									// These sizes are checked before the lists are cleared, so
									// they count the old content.
									if (topList.size() + norList.size() >= 10) {
										mNorListView.setPullLoadEnable(true);
									}
									// A refresh replaces the lists, while load-more skips this
									// branch and appends.
									norList.clear();
									topList.clear();
								}
								mHasLoadedOnce = true;
								loading = false;
								for (int i = 0; i < allList.size(); i++) {
									// is_top "2" marks a pinned post. topList takes at most six,
									// since the size check runs before each add (sizes 0 to 5
									// pass), and any further pinned posts go to norList. Pinned
									// posts from earlier pages still count toward this limit on
									// load-more.
									if (allList.get(i).getIs_top().equals("2") && topList.size() <= 5) {
										topList.add(allList.get(i));
									} else {
										norList.add(allList.get(i));
									}
								}
								// Load-more is enabled only when this reply held exactly 10 posts
								// and both lists together hold at least 10.
								if (topList.size() + norList.size() >= 10 && allList.size() == 10) {
									mNorListView.setPullLoadEnable(true);
								}
								// Adapters are built on the first successful reply and only
								// notified after that.
								if (mTopAdapter == null) {
									setTopAdapter();
								} else {
									mTopAdapter.notifyDataSetChanged();
								}
								if (mNorAdapter == null) {
									setNorAdapter();
								} else {
									mNorAdapter.notifyDataSetChanged();
								}
							} else {
								loading = false;
								toast("网络不给力");
								if (ISFRESH) {
									ISFRESH = false;
									if (page != 1) {
										page--;
										realPage = page;
									}
									mNorListView.stopLoadMore();
									mNorListView.setPullRefreshEnable(true);
								} else if (PULL_DOWN) {
									PULL_DOWN = false;
									page = realPage;
									mNorListView.stopRefresh();
									if (topList.size() + norList.size() >= 10) {
										mNorListView.setPullLoadEnable(true);
									}

								} else {
									// A failed first load leaves pull-to-refresh on so the user
									// can retry.
									mNorListView.setPullRefreshEnable(true);
								}
								mHasLoadedOnce = false;
							}
						}
					}, fresh, RequestBaseMapLIU.getUAndCateID(UserInfoUtils.getUser(getActivity()),
							cate_id, page + ""));
			// The request is sent with page as a string; its reply arrives in updata above.
			gs.doThread(EFaceTypeLIU.URL_TIE_LIST);
		}
	}

	/**
	 * 界面显示viewpager.
	 *@param num
	 * 		viewpager的数量.
	 */

	private void initViewPager(int num) {
		// The dot array matches the banner count.
		tips = new ImageView[num];
		if (getActivity() != null) {
			for (int i = 0; i < tips.length; i++) {
				ImageView imageView = new ImageView(getActivity());
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(3, 0, 3, 0);
				imageView.setLayoutParams(lp);
				tips[i] = imageView;
				if (i == 0) {
					tips[i].setBackgroundResource(R.drawable.face_float_icon_on);
				} else {
					tips[i].setBackgroundResource(R.drawable.face_float_icon);
				}
				mGroup.addView(imageView);
			}
			mPager.setAdapter(new MyPagerAdapter());
			SetWidthAndeHeightUtils.setViewPager(getActivity(), mPager, 16, 9);
			// Starting at index 10 leaves pages to swipe back to. With a single banner the count
			// is 1, so ViewPager clamps this to 0.
			mPager.setCurrentItem(10);

			initRunnable();
			mPager.setOnPageChangeListener(this);
		}
 
	}

	private void toast(String string) {
		Toast.makeText(getActivity(), string, Toast.LENGTH_SHORT).show();

	}

	protected void initRunnable() {
		viewpagerRunnable = new Runnable() {

			@Override
			public void run() {
				// Advances one page through the handler, which sets the pager item. The runnable
				// fires once per post, and onPageSelected posts it again.
				int n = mPager.getCurrentItem() + 1;
				handler.sendEmptyMessage(n);
			}
		};
		handler.postDelayed(viewpagerRunnable, 10000);// 打开定时器，执行操作
	}

	private void setNorAdapter() {
		mNorAdapter = new CommonAdapter<TieListBean.TieList.Tie>(getActivity(),
				norList, R.layout.item_favorite) {

			@Override
			public void convert(ViewHolder helper, TieListBean.TieList.Tie item) {
				helper.setText(R.id.favorite_title, item.getTitle());
				helper.setText(R.id.favorite_time, item.getTime_date());
				helper.setText(R.id.favorite_num, item.getNum());
				helper.setText(R.id.favorite_name, item.getUser_name());
				helper.setImageByUrl(R.id.favorite_image, item.getUser_img(), getActivity());

			}
		};
		// The header is added before setAdapter, which ListView requires on older Android
		// versions.
		mNorListView.addHeaderView(headerView);
		mNorListView.setAdapter(mNorAdapter);

	}

	private void setTopAdapter() {
		mTopAdapter = new CommonAdapter<TieListBean.TieList.Tie>(getActivity(),
				topList, R.layout.item_top_tie) {
			@Override
			public void convert(ViewHolder helper, TieListBean.TieList.Tie item) {
				helper.setText(R.id.top_title, item.getTitle());
			}

		};
		mTopListView.setAdapter(mTopAdapter);

	}

	/**
	 * Pull-down refresh: reloads the first page.
	 * @see com.solnelor.custom.view.RefreshListView.IHListViewListener#onRefresh()
	 */
	@Override
	public void onRefresh() {
		if (!PULL_DOWN && !ISFRESH) {
			page = 1;
			PULL_DOWN = true;
			// The label shows the current date and time in abbreviated form.
			String label = DateUtils.formatDateTime(getActivity(),
					System.currentTimeMillis(),
					DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
							| DateUtils.FORMAT_ABBREV_ALL);

			mNorListView.setRefreshTime(label);
			// Load-more stays off during a refresh and is turned back on from the result. A first
			// load still running asks for page 1 too, so its reply is taken as the refresh's.
			mNorListView.setPullLoadEnable(false);
			if (!loading) {
				loadData(false);
			}
		}
	}

	@Override
	public void onLoadMore() {
		if (!ISFRESH && !PULL_DOWN) {
			// ISFRESH marks a load-more in progress. page and realPage move together so that a
			// failed reply can step back.
			ISFRESH = true;
			page++;
			realPage = page;
			showLoading = false;
			// Pull-to-refresh stays off until the load-more finishes.
			mNorListView.setPullRefreshEnable(false);
			loadData(false);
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
		if (mBannerList.size() > 0) {
			// Maps the pager position to a banner index for the dots.
			setImageBackground(arg0 % mBannerList.size());
		}
		// Every page change, manual or automatic, restarts the 10-second countdown, which keeps
		// the auto-advance going.
		handler.removeCallbacks(viewpagerRunnable);
		handler.postDelayed(viewpagerRunnable, 10000);// 打开定时器，执行操作

	}

	/**
	 * 设置viewpager底部小球背景变化.
	 *@param NumSelect
	 * 	需要选中的小球序号.
	 */
	private void setImageBackground(int NumSelect) {
		// Highlights only the dot at NumSelect and resets the others.
		for (int i = 0; i < tips.length; i++) {
			if (i == NumSelect) {
				tips[i].setBackgroundResource(R.drawable.face_float_icon_on);
			} else {
				tips[i].setBackgroundResource(R.drawable.face_float_icon);
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd under the same page name in onStop.
		MobclickAgent.onPageStart("MainScreen"); // 统计页面
	}

	@Override
	public void onStop() {
		super.onStop();
		MobclickAgent.onPageEnd("MainScreen"); // 统计页面结束
	}

	/**
	 * EventBus callback; refreshes the list when the event asks for it.
	 * The method onEventMainThread must be public.
	 * @param bean
	 */
	public void onEventMainThread(EventBean bean) {
		// EventBus delivers this on the main thread. onRefresh ignores it while a refresh or
		// load-more is running.
		if (bean.isFresh()) {
			onRefresh();
		}
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		// The banner auto-advance reposts itself; it stops with the fragment.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

}
