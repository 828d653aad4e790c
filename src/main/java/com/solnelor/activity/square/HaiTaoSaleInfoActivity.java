/*
 * Shows one cross-border sale item fetched by the id passed in the launching intent, and lets the
 * user pick a quantity and go on to the purchase screen. onCreate reads the id, then the async
 * request's callback stores the returned bean, fills the title, price and countdown, builds the
 * image carousel and loads the HTML detail into the WebView. The carousel, the dot indicators and
 * the buy button all read the first entry of the returned data list. A Handler and a Runnable
 * advance the carousel every ten seconds, and each page change re-arms that timer.
 */
package com.solnelor.activity.square;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.solnelor.activity.login.LoginActivity;
import com.solnelor.base.BaseActivity;
import com.solnelor.bean.HaiTaoInfoBean;
import com.solnelor.utils.DayHourMinMiaoUtil;
import com.solnelor.utils.LogToast;
import com.solnelor.utils.ManagerActivityUtils;
import com.solnelor.utils.SetWidthAndeHeightUtils;
import com.solnelor.utils.Utils;
import com.solnelor.utils.http.IUpdateUI;
import com.solnelor.utils.http.downlodeimage.ImageLoad;
import com.solnelor.utils.http.operation.EFaceTypeFENG;
import com.solnelor.utils.http.operation.GetDataAsyncFENG;
import com.solnelor.utils.http.operation.RequestBaseMapFENG;
import com.solnelor.utils.userinfo.UserInfoUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.quavofen.R;

import java.util.List;

/**
 * 海淘信息销售界面
 */
@ContentView(R.layout.activity_haitaoinfo)
public class HaiTaoSaleInfoActivity extends BaseActivity implements
		RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {

	@ViewInject(R.id.fml_title_text)
	private TextView mTitle;

	/**
	 * Minus control; its text turns grey whenever the quantity is at its floor of 1 and black once
	 * it can be decreased again.
	 */
	@ViewInject(R.id.haitaoinfo_jian)
	private TextView mJian;
	@ViewInject(R.id.haitaoinfo_number)
	private EditText mBuyNumber;

	@ViewInject(R.id.haitaoinfo_title)
	private TextView mHaiTaoTitle;

	@ViewInject(R.id.haitaoinfo_price)
	private TextView mPrice;

	@ViewInject(R.id.haitaoinfo_time)
	private TextView mTime;

	@ViewInject(R.id.haitaoinfo_goumaiss)
	private Button mButton1;

	@ViewInject(R.id.haitaoinfo_goumai)
	private Button mButton;

	/**
	 * 图片加载
	 */
	@ViewInject(R.id.haitaoinfo_goods_header_pager)
	private ViewPager mPager;
	/**
	 * Container for the dot indicators that initViewPager creates, one per image.
	 */
	@ViewInject(R.id.haitaoinfo_goods_viewGroup)
	private ViewGroup mGroup;
	private Context mContext;
	/**
	 * Dot indicators indexed like the image list; setImageBackground highlights the one at the
	 * current image index.
	 */
	private ImageView[] tips;

	/**
	 * 图文详情
	 */
	@ViewInject(R.id.haitaoinfo_webview)
	private WebView mWebView;

	/**
	 * Scratch value for the quantity parsed from the input box by the plus and minus handlers.
	 */
	private int number = 0;

	/**
	 * 页面头部轮换
	 */
	private Runnable viewpagerRunnable;
	/**
	 * 海淘专区详情id
	 */
	private String HaiTaoInfoId = null;
	/**
	 * 海淘详情数据
	 */
	private HaiTaoInfoBean mHaiTaoInfoBean = null;
	/**
	 * Image list of the first data entry, kept so instantiateItem can pick an image by position
	 * modulo its size.
	 */
	private List<HaiTaoInfoBean.HaiTaoInfoData.HaiTaoInfoImgData> haiTaoInfoImgData = null;

	private List<HaiTaoInfoBean.HaiTaoInfoData> mHaiTaoInfoData = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		ManagerActivityUtils.getInstance().addActivity(this);
		initView();
		// The request needs HaiTaoInfoId, which initView reads from the intent, so initView must
		// run first.
		initHttp();
	}

	@SuppressWarnings("deprecation")
	private void initHttpWeb() {
		mWebView.setWebViewClient(new myWebViewClient());
		mWebView.getSettings().supportZoom();
		mWebView.getSettings().setUseWideViewPort(true);
		// Runs only from the success callback, after mHaiTaoInfoData has been set, because the
		// page id comes from its first entry.
		mWebView.loadUrl("http://community.example/?c=productapi&a=content&id="
				+ mHaiTaoInfoData.get(0).getId());
	}

	private void initView() {
		mTitle.setText("详情");
		// A missing extra leaves the id null, and that null is passed to the request builder.
		HaiTaoInfoId = getIntent().getStringExtra("HaiTaiId");
		mJian.setTextColor(Color.rgb(175, 175, 175));
		mBuyNumber.addTextChangedListener(textWatcher);
	}

	/**
	 * 获取数据
	 */
	private void initHttp() {
		GetDataAsyncFENG getDataAsync = new GetDataAsyncFENG(this,
				new IUpdateUI() {
					public void updata(Object allData) {
						// A null result is shown as a network failure; a result of another type or
						// with success false gets its own message.
						if (allData == null) {
							toast("网络不给力");
						} else {
							if (!(allData instanceof HaiTaoInfoBean)) {
								toast("获取数据格式不对");
								return;
							}
							mHaiTaoInfoBean = (HaiTaoInfoBean) allData;
							if (mHaiTaoInfoBean != null
									&& mHaiTaoInfoBean.getSuccess()) {
								// The data list must be stored before initTextView and initHttpWeb
								// run, since both index element 0 of it.
								mHaiTaoInfoData = mHaiTaoInfoBean.getData();
								haiTaoInfoImgData = mHaiTaoInfoBean.getData()
										.get(0).getProjects_img();
								initTextView();
								initHttpWeb();
							} else {
								toast("获取数据失败");
							}
						}
					}
				}, false, RequestBaseMapFENG.getHaiTaoInfo(HaiTaoInfoId));
		getDataAsync.doThread(EFaceTypeFENG.URL_GET_HAITAOINFO);
	}

	protected void initTextView() {
		mHaiTaoTitle.setText(mHaiTaoInfoData.get(0).getTitle());
		mPrice.setText(mHaiTaoInfoData.get(0).getPrice() + "");
		// All three times arrive as numeric strings and are compared as longs; begin and end are
		// checked against the server's current time, not the device clock.
		long beginTime = Long.parseLong(mHaiTaoInfoData.get(0).getBegin());
		long nowTime = Long.parseLong(mHaiTaoInfoData.get(0).getTime());
		long endTime = Long.parseLong(mHaiTaoInfoData.get(0).getEnd());
		long countdown = Utils.panduanTime(beginTime, nowTime, endTime);
		// Before begin, the countdown label reads "距离开始:" and the first button is shown; after
		// end, the fixed "抢购已结束" text is shown and no timer starts; otherwise the countdown runs
		// towards the end. Both buttons are handed to the timer object.
		if (beginTime > nowTime) {
			LogToast.log("抢购未开始");
			mButton1.setVisibility(View.VISIBLE);
			new DayHourMinMiaoUtil(countdown, 1000, beginTime, nowTime,
					endTime, mTime, "距离开始:", mButton1, mButton).start();
		} else if (nowTime > endTime) {
			LogToast.log("抢购已结束");
			mTime.setText("抢购已结束");
			mButton1.setVisibility(View.VISIBLE);
		} else {
			LogToast.log("抢购正在进行");
			new DayHourMinMiaoUtil(countdown, 1000, beginTime, nowTime,
					endTime, mTime, "距离结束:", mButton1, mButton).start();
		}

		loadBanner();
	}

	@OnClick({ R.id.fml_title_back_btn, R.id.haitaoinfo_jian,
			R.id.haitaoinfo_jia, R.id.haitaoinfo_goumai })
	private void oonClick(View v) {
		switch (v.getId()) {
		case R.id.fml_title_back_btn:
			finish();
			break;
		// Empty input resets to 1. At 1 the value stays put with a warning; otherwise it drops by
		// one and greys the minus control on reaching 1, so 3 becomes 2 with the control still
		// black, and 2 becomes 1 and greys it.
		case R.id.haitaoinfo_jian:// 减
			if (TextUtils.isEmpty(mBuyNumber.getText().toString().trim())) {
				LogToast.toast(mContext, "购买数量不能为空");
				mBuyNumber.setText("1");
				mJian.setTextColor(Color.rgb(175, 175, 175));
			} else {
				number = Integer.parseInt(mBuyNumber.getText().toString()
						.trim());
				if (number == 1) {
					LogToast.toast(mContext, "购买数量不能少于1");
					mJian.setTextColor(Color.rgb(175, 175, 175));
				} else {
					number--;
					mBuyNumber.setText(String.valueOf(number));
					if (number == 1) {
						mJian.setTextColor(Color.rgb(175, 175, 175));
					}
				}
			}
			break;
		// Increment has no upper bound; empty input is reset to 1 instead of being incremented.
		case R.id.haitaoinfo_jia:// 加
			if (TextUtils.isEmpty(mBuyNumber.getText().toString().trim())) {
				mBuyNumber.setText("1");
				mJian.setTextColor(Color.rgb(175, 175, 175));
			} else {
				mJian.setTextColor(Color.rgb(0, 0, 0));
				number = Integer.parseInt(mBuyNumber.getText().toString()
						.trim());
				number++;
				mBuyNumber.setText(String.valueOf(number));
			}
			break;
		case R.id.haitaoinfo_goumai:// 购买
			// The first five characters of the countdown label decide the state: "距离开始:" and
			// "抢购已结束" are each five characters long, so either one disables the buy button, and
			// any other label allows buying.
			String prefix = mTime.getText().toString().trim().substring(0, 5);
			if (prefix.equals("距离开始:")) {
				mButton.setEnabled(false);
			} else if (prefix.equals("抢购已结束")) {
				mButton.setEnabled(false);
			} else {// 购买
				// When the stored user is empty, the login screen opens instead of the purchase
				// screen.
				if (UserInfoUtils.getUser(mContext).equals("")) {// 没登录
					mIntent(LoginActivity.class);
				} else {
					if (mBuyNumber.getText().toString().trim().equals("")) {
						toast("最少购买1件");
					} else {
						Intent intent = new Intent(mContext,
								SnapUpActivity.class);
						intent.putExtra("id",
								mHaiTaoInfoData.get(0).getId() + "");
						intent.putExtra("title", mHaiTaoTitle.getText()
								.toString().trim());
						intent.putExtra("number", mBuyNumber.getText()
								.toString().trim());
						intent.putExtra("price", mPrice.getText().toString()
								.trim());
						// An empty postage field is sent as "0", so the purchase screen always
						// receives a value for it.
						intent.putExtra("postage",
								mHaiTaoInfoBean.getData().get(0).getPostage()
										.equals("") ? "0" : mHaiTaoInfoBean
										.getData().get(0).getPostage());
						startActivity(intent);
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 轮播图片数据
	 */
	@SuppressWarnings("deprecation")
	private void loadBanner() {
		// The dot count is the number of images in the first data entry, so with no images no
		// indicators are created.
		initViewPager(mHaiTaoInfoData.get(0).getProjects_img().size());
	}

	/*
	 * viewPager
	 */
	private void initViewPager(int num) {
		// Builds one dot per image and marks dot 0 as selected, matching page 0 set below.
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
		mPager.setAdapter(new MyPagerAdapter());
		SetWidthAndeHeightUtils.setViewPager(this, mPager, 3, 2);
		mPager.setCurrentItem(0);
		// The first timed advance is queued before the page listener is attached, and later
		// advances are re-queued by onPageSelected.
		initRunnable();
		mPager.setOnPageChangeListener(this);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			mPager.setCurrentItem(msg.what);
		};
	};

	protected void initRunnable() {
		viewpagerRunnable = new Runnable() {
			public void run() {
				int index = mPager.getCurrentItem() + 1;
				handler.sendEmptyMessage(index);
			}
		};
		// Posts the runnable once, ten seconds out. The runnable does not re-post itself: the next
		// run is queued when the resulting page change reaches onPageSelected.
		handler.postDelayed(viewpagerRunnable, 10 * 1000);
	}

	class MyPagerAdapter extends PagerAdapter {

		/**
		 * With one image or none there is a single page; with more, the count is Integer.MAX_VALUE
		 * shifted right by the image count. For 3 images that gives 2147483647 >> 3 = 268435455
		 * pages, which lets the carousel keep advancing while position modulo the size picks the
		 * image.
		 */
		public int getCount() {
			return mHaiTaoInfoData.get(0).getProjects_img().size() <= 1 ? 1
					: Integer.MAX_VALUE
							>> mHaiTaoInfoData.get(0).getProjects_img().size();
		}

		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		public Object instantiateItem(ViewGroup container, int position) {
			log("轮播图片position" + position);
			ImageView imageView = new ImageView(mContext);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// With an empty image list, the placeholder drawable is shown instead of a loaded
			// image.
			if (haiTaoInfoImgData.size() == 0) {
				imageView.setImageDrawable(getResources().getDrawable(
						R.drawable.none));
			} else {
				// Page 7 with 3 images loads image 7 % 3 = 1, the second URL.
				ImageLoad.loadImage(
						imageView,
						haiTaoInfoImgData.get(
								position
										% mHaiTaoInfoData.get(0)
												.getProjects_img().size())
								.getUrl(), mContext, R.drawable.none);
			}
			container.addView(imageView);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the large-photo screen with the whole bean serialized under "bb", but
					// only when the first entry has images.
					if (mHaiTaoInfoBean.getData().get(0).getProjects_img() != null
							&& !mHaiTaoInfoBean.getData().get(0)
									.getProjects_img().isEmpty()) {
						Intent intent = new Intent(
								HaiTaoSaleInfoActivity.this,
								HaiTaoInformationBigPhotoActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("bb", mHaiTaoInfoBean);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			});
			return imageView;
		}
	}

	public void onCheckedChanged(RadioGroup group, int checkedId) {
	}

	public void onPageScrollStateChanged(int state) {
	}

	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	public void onPageSelected(int position) {
		// Maps the page index back to an image index the same way instantiateItem does, so the
		// highlighted dot matches the image shown.
		if (mHaiTaoInfoData.get(0).getProjects_img().size() > 0) {
			setImageBackground(position
					% mHaiTaoInfoData.get(0).getProjects_img().size());
		}
		// Removing the pending run before posting again means swipes and auto-advances restart the
		// ten-second wait, and at most one advance is ever queued.
		handler.removeCallbacks(viewpagerRunnable);
		handler.postDelayed(viewpagerRunnable, 10 * 1000);
	}

	/**
	 * 设置选中的tip的背景
	 * 
	 * @param selectItems
	 */
	@SuppressWarnings("deprecation")
	private void setImageBackground(int selectItems) {
		for (int i = 0; i < tips.length; i++) {
			if (i == selectItems) {
				tips[i].setBackgroundResource(R.drawable.lunbo_one);
			} else {
				tips[i].setBackgroundResource(R.drawable.lunbo_two);
			}
		}
	}

	class myWebViewClient extends WebViewClient {
		/**
		 * Loads every link inside this WebView instead of handing it to another app.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts the analytics session, which onPause ends.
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

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// If the entry starts with 0, it is replaced by "1", so "05" becomes "1". The setText
			// fires this watcher again, and on that second pass the leading digit is 1, so the
			// loop stops.
			String text = mBuyNumber.getText().toString().trim();
			if (text != null && !"".equals(text)) {
				String firstDigit = text.substring(0, 1);
				if (Integer.parseInt(firstDigit) == 0) {
					LogToast.toast(mContext, "购买数量不能少于1");
					mBuyNumber.setText("1");
					mJian.setTextColor(Color.rgb(175, 175, 175));
				} else {
					mJian.setTextColor(Color.rgb(0, 0, 0));

				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};
}
