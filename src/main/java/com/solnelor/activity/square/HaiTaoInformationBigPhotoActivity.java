/*
 * Shows the images of one HaiTao item full-screen in a paging carousel with dot indicators, and
 * closes when an image is tapped. The item arrives as a serialized HaiTaoInfoBean under the "bb"
 * extra, and only the images of its first data entry are shown. Pages wrap through the image list
 * by position modulo its size. A Runnable posted every ten seconds moves the pager one page on
 * through the Handler; the page change then reaches onPageSelected, which updates the dots and
 * posts the Runnable again.
 */
package com.solnelor.activity.square;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solnelor.base.BaseActivity;
import com.solnelor.bean.HaiTaoInfoBean;
import com.solnelor.utils.SetWidthAndeHeightUtils;
import com.solnelor.utils.http.downlodeimage.ImageLoad;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.umeng.analytics.MobclickAgent;
import com.quavofen.R;

import java.util.List;

//海淘大图
@ContentView(R.layout.activity_goodsinformationbigphoto)
public class HaiTaoInformationBigPhotoActivity extends BaseActivity implements ViewPager.OnPageChangeListener{
	@ViewInject(R.id.big_goods_header_pager)
	private ViewPager mViewPager;
	@ViewInject(R.id.big_goods_viewGroup)
	private ViewGroup mGroup;
	/**
	 * One dot per image; the selected one uses lunbo_one, the rest lunbo_two.
	 */
	private ImageView[] tips;
	private Runnable viewpagerRunnable;
	private Context mContext;
	private List<HaiTaoInfoBean.HaiTaoInfoData> haiTaoInfoDatas=null;
	private HaiTaoInfoBean haiTaoInfoBean=null;
	private List<HaiTaoInfoBean.HaiTaoInfoData.HaiTaoInfoImgData> haiTaoInfoImgData=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		mContext =this;
		initView();
		loadBanner();
	}
	private void initView() {
		mViewPager.setOnPageChangeListener(this);
		haiTaoInfoBean = (HaiTaoInfoBean) getIntent().getExtras().getSerializable("bb");
		haiTaoInfoImgData = haiTaoInfoBean.getData().get(0).getProjects_img();
	}
	
	class MyPagerAdapter extends PagerAdapter {

		// 获取要滑动的控件的数量
		@Override
		public int getCount() {
			// Integer.MAX_VALUE shifted right by the image count: with three images that is
			// 268435455 pages, enough to keep swiping forward while instantiateItem wraps the
			// index.
			return Integer.MAX_VALUE>>haiTaoInfoImgData.size();
		}

		// 来判断显示的是否是同一张图片，这里我们将两个参数相比较返回即可
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		// 当要显示的图片可以进行缓存的时候，会调用这个方法进行显示图片的初始化，我们将要显示的ImageView加入到ViewGroup中，然后作为返回值返回即可
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(mContext);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Position modulo the list size picks the image, so with three images page 7 shows
			// image 1.
			ImageLoad.loadImage(imageView, haiTaoInfoImgData.get(
					position % haiTaoInfoImgData.size()).getUrl(), HaiTaoInformationBigPhotoActivity.this);
			
			
			container.addView(imageView);
			// Tapping any page closes the viewer.
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			return imageView;
		}

		// 销毁预加载以外的图片,当再次进入当前界面的时候会重新走instantiateItem重新进行UI初始化
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
	
		}

	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// The size check avoids a modulo by zero when the item has no images.
		if(haiTaoInfoImgData.size()>0){
			setImageBackground(position % haiTaoInfoImgData.size());
		}
		// Removing before reposting keeps a single pending advance, so a manual swipe restarts the
		// ten-second wait instead of adding a second timer.
		handler.removeCallbacks(viewpagerRunnable);
		handler.postDelayed(viewpagerRunnable, 10*1000);
	}
	
	private void loadBanner() {
		initViewPager(haiTaoInfoImgData.size());
			
	}
	
	// 初始化viewpager
		private void initViewPager(int num) {
			// 动态加载圆点指示器
			tips = new ImageView[num];
			for (int i = 0; i < tips.length; i++) {
				ImageView imageView = new ImageView(mContext);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.WRAP_CONTENT,  LinearLayout.LayoutParams.WRAP_CONTENT);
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

			mViewPager.setAdapter(new MyPagerAdapter());
			SetWidthAndeHeightUtils.setViewPager(this,mViewPager, 3, 2);
			// Starting at item 0 matches the first dot being drawn as selected.
			mViewPager.setCurrentItem(0);
			initRunnable();
			mViewPager.setOnPageChangeListener(this);
		}

		@SuppressLint("HandlerLeak")
		private Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// msg.what carries the page index the Runnable asked for.
				mViewPager.setCurrentItem(msg.what);
			}
		};

		protected void initRunnable() {
			viewpagerRunnable = new Runnable() {
				@Override
				public void run() {
					// The Runnable does not post itself again; the page change it causes triggers
					// onPageSelected, which reposts it.
					int cur = mViewPager.getCurrentItem();
					cur = cur + 1;
					handler.sendEmptyMessage(cur);
				}
			};
			handler.postDelayed(viewpagerRunnable, 10 * 1000);// 每隔时间轮播
		}

		private void setImageBackground(int selectItems) {
			for (int i = 0; i < tips.length; i++) {
				if (i == selectItems) {
					tips[i].setBackgroundResource(R.drawable.lunbo_one);
				} else {
					tips[i].setBackgroundResource(R.drawable.lunbo_two);
				}
			}
		}
		
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// The carousel reposts itself; it stops with the screen.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
