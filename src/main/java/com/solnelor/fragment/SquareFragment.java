/*
 * Fills the home screen from five server requests. Each is made with GetDataAsync and answered in
 * an IUpdateUI callback, and most callbacks check the reply through answered before touching
 * views. Banners, categories and the invitation image load when the activity is created. The flash
 * sale and unread count can load on each onStart, and onStop cancels the countdown timer. The
 * banner pager advances itself through a Handler: a delayed Runnable sends the next page index,
 * and each page change posts it again.
 */
package com.solnelor.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solnelor.activity.square.ActiveListActivity;
import com.solnelor.activity.square.BannerDetailsActivity;
import com.solnelor.activity.square.HaiTaoSaleActivity;
import com.solnelor.activity.square.HaiTaoSaleInfoActivity;
import com.solnelor.activity.square.TopTieWithCateActivity;
import com.solnelor.activity.square.WaiMaiActivity;
import com.solnelor.bean.BannerBean;
import com.solnelor.bean.BaseBean;
import com.solnelor.bean.HomeFenleiBean;
import com.solnelor.bean.PersonalBean;
import com.solnelor.bean.QianggouBean;
import com.solnelor.utils.HomeHourMinMiaoUtil;
import com.solnelor.utils.LogToast;
import com.solnelor.utils.SetWidthAndeHeightUtils;
import com.solnelor.utils.Utils;
import com.solnelor.utils.YesOrNoLoadingOnstart;
import com.solnelor.utils.adapter.CommonAdapter;
import com.solnelor.utils.adapter.ViewHolder;
import com.solnelor.utils.http.IUpdateUI;
import com.solnelor.utils.http.downlodeimage.ImageLoad;
import com.solnelor.utils.http.operation.EFaceType;
import com.solnelor.utils.http.operation.GetDataAsync;
import com.solnelor.utils.http.operation.RequestBaseMap;
import com.solnelor.utils.http.url.UrlConstants;
import com.solnelor.utils.userinfo.UserInfoUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.quavofen.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页: banners, categories (shop directory), the tiles, the flash sale with its countdown, the
 * special-price goods and the invitation image. Shares the badge view with MineFragment; a
 * fragment the system recreates comes through the no-argument constructor without it, so the
 * manifest keeps MainActivity through a turn (configChanges).
 */
@SuppressLint("ValidFragment")
public class SquareFragment extends Fragment implements ViewPager.OnPageChangeListener {

	/** Forum boards of the tiles (forumapi cate_id) and the 海淘特卖 product category. */
	private static final String CATE_ESSC = "1";
	private static final String CATE_FCWR = "2";
	private static final String CATE_FWCZ = "3";
	private static final String CATE_LXB = "4";
	private static final String CATE_HTTM = "1";

	@ViewInject(R.id.home_viewpager)
	private ViewPager mPager;
	@ViewInject(R.id.ra)
	private LinearLayout mGroup;
	@ViewInject(R.id.home_gridview)
	private GridView mGridFenlei;
	@ViewInject(R.id.home_gridview_two)
	private GridView mGridGoods;
	@ViewInject(R.id.ms_rl)
	private RelativeLayout mLayoutMs;
	@ViewInject(R.id.h_tv_title)
	private TextView mTextTitle;
	@ViewInject(R.id.h_tv_new_price)
	private TextView mTextNewPrice;
	@ViewInject(R.id.h_tv_old_price)
	private TextView mTextOldPrice;
	@ViewInject(R.id.h_tv_begin_or_end)
	private TextView mTextBeginOrEnd;
	@ViewInject(R.id.h_tv_hour)
	private TextView mTextHour;
	@ViewInject(R.id.h_tv_min)
	private TextView mTextMin;
	@ViewInject(R.id.h_tv_sec)
	private TextView mTextSec;
	@ViewInject(R.id.h_iv_img)
	private ImageView mImgMs;
	@ViewInject(R.id.h_iv_yqhb)
	private ImageView mImgYqhb;

	private TextView numView;
	/**
	 * Reused by every navigation, and each start method replaces it before use.
	 */
	private Intent mIntent;

	private List<BannerBean.Data> mBannerList = new ArrayList<BannerBean.Data>();
	/**
	 * One dot per banner, in the same order as mBannerList.
	 */
	private ImageView[] tips;
	/**
	 * The card always shows index 0, and the size check in the timer's onFinish shows that the
	 * list can shrink.
	 */
	private List<QianggouBean.QiangGouData.QianggouList> mMiaoshaList;
	/** When mMiaoshaList came (SystemClock.elapsedRealtime()): its "time" plus what has passed is now. */
	private long mMiaoshaLoaded;
	/**
	 * Until this has loaded, tapping the invitation image does nothing.
	 */
	private BannerBean.Data mYqhb;
	private HomeHourMinMiaoUtil mTimer;

	/**
	 * Re-posted with a 5 s delay on each page change, and each run moves the pager on by one page.
	 */
	private Runnable viewpagerRunnable;
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// msg.what carries the target page index, not a message type.
			mPager.setCurrentItem(msg.what);
		}
	};

	public SquareFragment(TextView numView) {
		this.numView = numView;
	}

	public SquareFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_square, container, false);
		// Fills the @ViewInject fields and binds the @OnClick method; these fields are null until
		// this runs.
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// These three load once per activity creation, while the flash sale waits for onStart.
		getBannerData();
		getFenleiData();
		getYqhbData();
	}

	/**
	 * 轮播图
	 */
	private void getBannerData() {
		IUpdateUI iu = new IUpdateUI() {
			@Override
			public void updata(Object allData) {
				BannerBean bean = (BannerBean) allData;
				// A failed or empty reply leaves any earlier banners on screen.
				if (!answered(bean)) {
					return;
				}
				if (bean.getData() == null || bean.getData().isEmpty()) {
					return;
				}
				mBannerList = bean.getData();
				// The dot row and pager are rebuilt for the new count.
				initViewPager(mBannerList.size());
			}
		};
		new GetDataAsync(getActivity(), iu, true, RequestBaseMap.getNocanData()).doThread(EFaceType.URL_HOME_LUNBO);
	}

	/** Whether the request came back with success; if not, says why. */
	private boolean answered(BaseBean bean) {
		// A null bean means no reply arrived, and a reply whose isSuccess is false shows its own
		// message.
		if (bean == null) {
			LogToast.toast(getActivity(), "网络不给力");
			return false;
		}
		if (!bean.isSuccess()) {
			LogToast.toast(getActivity(), bean.getMsg());
			return false;
		}
		return true;
	}

	private void initViewPager(int num) {
		// Old dots are cleared so a second reply does not double them.
		mGroup.removeAllViews();
		tips = new ImageView[num];
		for (int i = 0; i < tips.length; i++) {
			ImageView imageView = new ImageView(getActivity());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// 3 px on each side, a value that is not scaled for density.
			lp.setMargins(3, 0, 3, 0);
			imageView.setLayoutParams(lp);
			tips[i] = imageView;
			// Dot 0 starts lit because the new pager starts on page 0.
			tips[i].setBackgroundResource(i == 0 ? R.drawable.h_rb_true : R.drawable.h_rb_false);
			mGroup.addView(imageView);
		}
		mPager.setAdapter(new MyPagerAdapter());
		SetWidthAndeHeightUtils.setViewPager(getActivity(), mPager, 16, 9);
		mPager.setOnPageChangeListener(this);
		viewpagerRunnable = new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(mPager.getCurrentItem() + 1);
			}
		};
		// Starts the auto-advance: after 5 s the runnable asks for the next page, and
		// onPageSelected posts it again, so the cycle keeps going.
		handler.postDelayed(viewpagerRunnable, 5000);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// The page index is taken modulo the banner count, since the adapter reports far more
		// pages than banners. Example: with 3 banners, page 7 lights dot 1.
		for (int i = 0; i < tips.length; i++) {
			tips[i].setBackgroundResource(i == arg0 % mBannerList.size() ? R.drawable.h_rb_true : R.drawable.h_rb_false);
		}
		// Removing before re-posting keeps one pending advance, so a manual swipe also restarts
		// the 5 s wait.
		handler.removeCallbacks(viewpagerRunnable);
		handler.postDelayed(viewpagerRunnable, 5000);
	}

	class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// With more than one banner the page count is very large, so the pager can keep moving
			// forward; a single banner gets one page and does not wrap.
			return mBannerList.size() > 1 ? 268435455 : 1;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Uses the same modulo mapping as the dots, so page 7 of 3 banners shows banner 1.
			final BannerBean.Data data = mBannerList.get(position % mBannerList.size());
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_banner_layout, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.banner_iv);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ImageLoad.loadImage(imageView, data.getImg(), getActivity(), R.drawable.banner_icon);
			((TextView) view.findViewById(R.id.tv_banner_title)).setText(data.getTitle());
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startBannerDetails(data);
				}
			});
			// The inflated view is both added and returned, so isViewFromObject can match them by
			// identity.
			container.addView(view);
			return view;
		}
	}

	private void startBannerDetails(BannerBean.Data data) {
		mIntent = new Intent(getActivity(), BannerDetailsActivity.class);
		mIntent.putExtra("id", data.getId());
		mIntent.putExtra("url", data.getUrl());
		startActivity(mIntent);
	}

	/**
	 * 分类: each opens its shop directory.
	 */
	private void getFenleiData() {
		IUpdateUI iu = new IUpdateUI() {
			@Override
			public void updata(Object allData) {
				HomeFenleiBean bean = (HomeFenleiBean) allData;
				if (!answered(bean)) {
					return;
				}
				final List<HomeFenleiBean.Data> list = bean.getData();
				mGridFenlei.setAdapter(new CommonAdapter<HomeFenleiBean.Data>(getActivity(), list,
						R.layout.item_home_one_fenlei_layout) {
					@Override
					public void convert(ViewHolder helper, HomeFenleiBean.Data item) {
						helper.setImageByUrl(R.id.item_one_iv, item.getImg(), getActivity());
						helper.setText(R.id.item_one_tv_name, item.getName());
					}
				});
				mGridFenlei.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// list is final, so the click handler reads the same list the grid shows;
						// each category opens WaiMaiActivity with its own id and name.
						startWithCate(WaiMaiActivity.class, list.get(position).getId(), list.get(position).getName());
					}
				});
			}
		};
		new GetDataAsync(getActivity(), iu, true, RequestBaseMap.getFenleiData()).doThread(EFaceType.URL_HOME_FENLEI);
	}

	/**
	 * Used by the categories and tiles, passing the id and name extras.
	 */
	private void startWithCate(Class<?> cls, String id, String name) {
		mIntent = new Intent(getActivity(), cls);
		mIntent.putExtra("id", id);
		mIntent.putExtra("name", name);
		startActivity(mIntent);
	}

	/**
	 * 限时抢购 and 限时特价
	 */
	private void getMiaoshaData() {
		IUpdateUI iu = new IUpdateUI() {
			@Override
			public void updata(Object allData) {
				QianggouBean bean = (QianggouBean) allData;
				if (!answered(bean)) {
					return;
				}
				if (bean.getData() == null || bean.getData().isEmpty()) {
					return;
				}
				// Only the first data group is used: its list feeds the flash-sale card and its
				// goods fill the grid below.
				mMiaoshaList = bean.getData().get(0).getList();
				// Stamped right after the list arrives, so the countdown can add the time passed
				// since then to the server time.
				mMiaoshaLoaded = SystemClock.elapsedRealtime();
				showMiaosha();
				final List<QianggouBean.QiangGouData.QianggouList> goods = bean.getData().get(0).getGoods();
				mGridGoods.setAdapter(new CommonAdapter<QianggouBean.QiangGouData.QianggouList>(getActivity(), goods,
						R.layout.item_home_pager_goods_list) {
					@Override
					public void convert(ViewHolder helper, QianggouBean.QiangGouData.QianggouList item) {
						helper.setImageByUrl(R.id.item_home_pager_iv, item.getImg(), getActivity());
						helper.setText(R.id.item_home_pager_tv_name, item.getTitle());
						helper.setText(R.id.item_home_pager_tv_price, "￥" + item.getPrice());
						helper.setText(R.id.item_home_pager_tv_num, "已售出" + item.getNum() + "件");
					}
				});
				mGridGoods.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// goods is final, so the click handler reads the same list the grid shows.
						startHaiTaoInfo(goods.get(position).getId());
					}
				});
			}
		};
		new GetDataAsync(getActivity(), iu, true, RequestBaseMap.getNocanData()).doThread(EFaceType.URL_MIAOSHA_LIST);
	}

	/**
	 * The first flash-sale item (the server lists them by end) with the countdown to its start, or
	 * to its end once it runs. With none, the card is hidden. When the timer removes an ended item,
	 * the card goes on to the next one.
	 */
	private void showMiaosha() {
		// Cancelled first so only one countdown drives the card, also when this runs again from a
		// timer's onFinish.
		if (mTimer != null) {
			mTimer.cancel();
		}
		if (mMiaoshaList == null || mMiaoshaList.isEmpty()) {
			mLayoutMs.setVisibility(View.GONE);
			return;
		}
		mLayoutMs.setVisibility(View.VISIBLE);
		QianggouBean.QiangGouData.QianggouList item = mMiaoshaList.get(0);
		mTextTitle.setText(item.getTitle());
		mTextNewPrice.setText("￥" + item.getPrice());
		mTextOldPrice.setText("￥" + item.getOld_price());
		ImageLoad.loadImage(mImgMs, item.getImg(), getActivity());
		long begin = Long.parseLong(item.getBegin());
		// Example: a server time of 1000 with 30 500 ms passed since loading gives now = 1030,
		// because integer division drops the part second. A begin, time or end that is not a
		// number makes parseLong throw NumberFormatException.
		long now = Long.parseLong(item.getTime()) + (SystemClock.elapsedRealtime() - mMiaoshaLoaded) / 1000;
		long end = Long.parseLong(item.getEnd());
		// If begin is still ahead the timer counts to the start; otherwise, including begin equal
		// to now, it counts to the end.
		String isBegin = begin > now ? "begin" : "end";
		mTextBeginOrEnd.setText(begin > now ? "距离开始:" : "距离结束:");
		mTimer = new HomeHourMinMiaoUtil(Utils.panduanTime(begin, now, end), 1000, mTextHour, mTextMin, mTextSec,
				mLayoutMs, 0, mMiaoshaList, isBegin) {
			@Override
			public void onFinish() {
				// The count is taken before super.onFinish, so a smaller list afterwards shows
				// that an item was removed and the next one should take the card.
				int left = mMiaoshaList.size();
				super.onFinish();
				if (mMiaoshaList.size() < left) {
					showMiaosha();
				}
			}
		};
		mTimer.start();
	}

	private void startHaiTaoInfo(String id) {
		mIntent = new Intent(getActivity(), HaiTaoSaleInfoActivity.class);
		// Appending "" turns a null id into the text "null" rather than passing null.
		mIntent.putExtra("HaiTaiId", id + "");
		startActivity(mIntent);
	}

	/**
	 * 邀请红包
	 */
	private void getYqhbData() {
		IUpdateUI iu = new IUpdateUI() {
			@Override
			public void updata(Object allData) {
				BannerBean bean = (BannerBean) allData;
				if (!answered(bean)) {
					return;
				}
				if (bean.getData() == null || bean.getData().isEmpty()) {
					return;
				}
				// Only the first entry is used; its image fills the view and its click opens the
				// banner details.
				mYqhb = bean.getData().get(0);
				ImageLoad.loadImage(mImgYqhb, mYqhb.getImg(), getActivity(), R.drawable.home_yqhb_icon);
			}
		};
		new GetDataAsync(getActivity(), iu, true, RequestBaseMap.getNocanData()).doThread(EFaceType.URL_ACTIVITY_IMG);
	}

	/**
	 * The tiles all start TopTieWithCateActivity and differ only in the cate id and title passed.
	 */
	@OnClick({ R.id.ll_httm, R.id.rl_tsh, R.id.ll_essc, R.id.ll_fcwr, R.id.ll_fwcz, R.id.ll_lxb, R.id.ms_rl,
			R.id.h_iv_yqhb })
	private void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_httm:// 海淘特卖
			startWithCate(HaiTaoSaleActivity.class, CATE_HTTM, "海淘特卖");
			break;
		case R.id.rl_tsh:// 淘实惠: 活动
			mIntent = new Intent(getActivity(), ActiveListActivity.class);
			startActivity(mIntent);
			break;
		case R.id.ll_essc:
			startWithCate(TopTieWithCateActivity.class, CATE_ESSC, "二手市场");
			break;
		case R.id.ll_fcwr:
			startWithCate(TopTieWithCateActivity.class, CATE_FCWR, "非诚勿扰");
			break;
		case R.id.ll_fwcz:
			startWithCate(TopTieWithCateActivity.class, CATE_FWCZ, "房屋出租");
			break;
		case R.id.ll_lxb:
			startWithCate(TopTieWithCateActivity.class, CATE_LXB, "聊下吧");
			break;
		case R.id.ms_rl:// 抢购
			// Opens the item the card shows, index 0, and does nothing before the list has loaded.
			if (mMiaoshaList != null && !mMiaoshaList.isEmpty()) {
				startHaiTaoInfo(mMiaoshaList.get(0).getId());
			}
			break;
		case R.id.h_iv_yqhb:
			if (mYqhb != null) {
				startBannerDetails(mYqhb);
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 获取个人信息: the unread count on the badge, as MineFragment does.
	 */
	private void getPersonalData() {
		IUpdateUI iu = new IUpdateUI() {
			@Override
			public void updata(Object allData) {
				// Unlike the other requests, a missing or failed reply passes silently here.
				if (allData == null) {
					return;
				}
				PersonalBean bean = (PersonalBean) allData;
				if (!bean.isSuccess() || bean.getData() == null || bean.getData().isEmpty()) {
					return;
				}
				String count = bean.getData().get(0).getCount();
				// A count of "0" or an empty count hides the badge; any other value must be an
				// integer, or parseInt throws NumberFormatException.
				if (!count.equals("0") && !count.equals("")) {
					numView.setVisibility(View.VISIBLE);
					numView.setText(count);
					// The count is also stored in the shared static UrlConstants.TOTAL_COUNT.
					UrlConstants.TOTAL_COUNT = Integer.parseInt(count);
				} else {
					numView.setVisibility(View.GONE);
					UrlConstants.TOTAL_COUNT = 0;
				}
			}
		};
		new GetDataAsync(getActivity(), iu, true,
				RequestBaseMap.getPersonalData(UserInfoUtils.getUser(getActivity()))).doThread(EFaceType.URL_PERSONAL);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Only while the home tab is the current one; the flash sale comes with fresh times.
		YesOrNoLoadingOnstart.INDEX = YesOrNoLoadingOnstart.INDEX_ID == 0;
		if (YesOrNoLoadingOnstart.INDEX) {
			getMiaoshaData();
			if (!TextUtils.isEmpty(UserInfoUtils.getUser(getActivity()))) {
				getPersonalData();
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stops the countdown while the screen is hidden; onStart can reload the list, and
		// showMiaosha then starts a fresh timer.
		if (mTimer != null) {
			mTimer.cancel();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics page tracking: this onPageStart pairs with the onPageEnd in onPause under the
		// same name.
		MobclickAgent.onPageStart("MainScreen");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}
}
