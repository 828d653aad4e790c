/*
 * Lets the user post a comment, with text, emoji and photos, on the shop whose id comes in the
 * intent "id" extra, and shows that shop's paged comment list. onCreate reads the id, requests
 * page 1 and builds the emoji pager. The send button joins the picked photos into one
 * comma-separated string, posts it with the adapter's reply id, and on success clears the form and
 * reloads from page 1. Photos come from the camera or a picker activity into listAll and are drawn
 * in a one-row grid. The field page is shared by load-more, retries and reloads, and mAdapter is
 * replaced on every first-page load.
 */
package com.solnelor.activity.peripheral_services;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solnelor.base.BaseActivity;
import com.solnelor.bean.PinglunListBean;
import com.solnelor.bean.SuccessMsgBean;
import com.solnelor.utils.AutoListView;
import com.solnelor.utils.LogToast;
import com.solnelor.utils.Utils;
import com.solnelor.utils.ZgqFinalUtils;
import com.solnelor.utils.adapter.FaceAdapter;
import com.solnelor.utils.headportrait.localimage.BitmapUtils;
import com.solnelor.utils.http.IUpdateUI;
import com.solnelor.utils.http.operation.EFaceType;
import com.solnelor.utils.http.operation.GetDataAsync;
import com.solnelor.utils.http.operation.RequestBaseMap;
import com.solnelor.utils.userinfo.UserInfoUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.bramerel.MainTwoActivity;
import com.bramerel.adapter.MyOneAdapter;
import com.umeng.analytics.MobclickAgent;
import com.quavofen.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 评论店铺界面
 */
@ContentView(R.layout.activity_evaluation_shop_layout)
public class EvaluationShopActivity extends BaseActivity {

	@ViewInject(R.id.pingjia_et_content)
	private EditText mEditContent;
	@ViewInject(R.id.pinglun_list)
	private AutoListView mListView;
	@ViewInject(R.id.pinglun_ll_tupian)
	private LinearLayout mLayoutTupian;
	@ViewInject(R.id.noScrollgridview)
	private GridView mGridView;

	/**
	 * ViewPage和表情
	 */
	@ViewInject(R.id.ll_bxx)
	private LinearLayout mLayoutBxx;
	@ViewInject(R.id.face_pager)
	private ViewPager mPager;

	/**
	 * Serves the prebuilt emoji grids held in lv.
	 */
	private myPageAdapter mPageAdapter;

	/**
	 * Null until showData runs; sending and later-page handling both depend on it.
	 */
	private EvaluationAdapter mAdapter;

	@ViewInject(R.id.zgq_title_text)
	private TextView mTextTitle;
	private Intent mIntent;
	/**
	 * Photos waiting to be sent, shown in mGridView and emptied by allClear.
	 */
	private List<Bitmap> listAll;
	private String mShopId;
	private SuccessMsgBean mHuifuBean;
	private PinglunListBean mListBean;
	private List<PinglunListBean.Data> mList;
	/**
	 * Comma-joined encoded photos, rebuilt from index 0 on each send and reset to empty after a
	 * successful post.
	 */
	private String mBitmapIO = "";

	/**
	 * One-based page of the comment list to request next; load-more increments it, and refreshes
	 * set it back to FRIST.
	 */
	private int page = 1;
	/**
	 * FRIST and NO_FRIST serve as flags for both arguments of getPinglunListData, where first
	 * tells a fresh load from load-more.
	 */
	private final int FRIST = 1;
	private final int NO_FRIST = 2;

	private MyOneAdapter myOneAdapter;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		initView();
		// initView must run first because the request uses mShopId.
		getPinglunListData(FRIST, FRIST);
		initViewPage();
	}

	private List<View> lv = new ArrayList<View>();

	private void initViewPage() {
		// Four emoji pages; getGridView offsets each page's items by 24.
		for (int i = 0; i < 4; i++) {
			lv.add(getGridView(i));
		}
		mPageAdapter = new myPageAdapter();
		mPager.setAdapter(mPageAdapter);
	}

	private void initView() {
		mTextTitle.setText("评论");
		mShopId = getIntent().getStringExtra("id");
		listAll = new ArrayList<Bitmap>();
		mList = new ArrayList<PinglunListBean.Data>();
		mListView.setOnLoadListener(new AutoListView.OnLoadListener() {

			@Override
			public void onLoad() {

				// Incremented before the request, so a failed load-more retries the same page
				// number.
				page++;
				getPinglunListData(FRIST, NO_FRIST);
			}
		});
	}

	@OnClick({ R.id.zgq_title_back_btn, R.id.pingjia_ib_xiangji,
			R.id.pingjia_ib_xiangce, R.id.pingjia_ib_add,
			R.id.pingjia_ib_biaoqing, R.id.pingjia_tv })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.zgq_title_back_btn:

			hideKeyboard();
			finish();
			break;
		case R.id.pingjia_ib_add:
			// The add button toggles the photo area and always swaps the emoji pager for the
			// mLayoutBxx panel.
			if (mLayoutTupian.getVisibility() == View.VISIBLE) {
				mLayoutTupian.setVisibility(View.GONE);
			} else {
				mLayoutTupian.setVisibility(View.VISIBLE);
			}
			hideKeyboard();
			mPager.setVisibility(View.GONE);
			mLayoutBxx.setVisibility(View.VISIBLE);
			break;
		case R.id.pingjia_ib_biaoqing:
			hideKeyboard();
			mLayoutBxx.setVisibility(View.GONE);
			mPager.setVisibility(View.VISIBLE);
			break;
		case R.id.pingjia_ib_xiangji:
			hideKeyboard();
			mIntent = new Intent("android.media.action.IMAGE_CAPTURE");
			startActivityForResult(mIntent, 666);
			break;
		case R.id.pingjia_ib_xiangce:
			hideKeyboard();
			mIntent = new Intent(this, MainTwoActivity.class);
			// Tells the picker how many of 8 slots are left, e.g. 3 photos already picked gives 5.
			mIntent.putExtra("num", 8 - listAll.size());
			startActivityForResult(mIntent, 100);
			break;
		case R.id.pingjia_tv:
			// Sending needs the list's adapter (the reply target), so a tap before the first
			// page has loaded does nothing.
			if (mAdapter == null) {
				break;
			}
			ZgqFinalUtils.EVALUATION = true;
			hideKeyboard();
			if ((listAll == null || listAll.isEmpty())
					&& TextUtils.isEmpty(mEditContent.getText().toString())) {
				LogToast.toast(getApplicationContext(), "内容和图片不能同时为空");
				break;
			}
			// Two photos give "first,second", each part being what BitmapUtils.sendPhoto returns.
			for (int i = 0; i < listAll.size(); i++) {

				if (i == 0) {
					mBitmapIO = BitmapUtils.sendPhoto(listAll.get(i));
				} else {
					mBitmapIO = mBitmapIO + ","
							+ BitmapUtils.sendPhoto(listAll.get(i));
				}
			}
			getPinglunData();
			break;
		default:
			break;
		}
	}

	/**
	 * 网络访问回复数据
	 */
	private void getPinglunData() {
		IUpdateUI iUpdateUI = new IUpdateUI() {

			@Override
			public void updata(Object allData) {
				mPager.setVisibility(View.GONE);
				mLayoutBxx.setVisibility(View.VISIBLE);
				// A null reply keeps the typed text and photos for another try, then reloads the
				// list from page 1.
				if (allData == null) {
					LogToast.toast(getApplicationContext(), "网络不给力,自动加载中···");
					page = FRIST;
					getPinglunListData(FRIST, FRIST);
					return;
				}
				mHuifuBean = (SuccessMsgBean) allData;
				if (!mHuifuBean.isSuccess()) {
					LogToast.toast(getApplicationContext(),
							mHuifuBean.getMsg());
				} else {
					LogToast.toast(getApplicationContext(),
							mHuifuBean.getMsg());
					allClear();
					page = FRIST;
					getPinglunListData(FRIST, FRIST);
				}
			}
		};
		// mAdapter is created only in showData; onClick sends nothing before the first list page
		// has loaded.
		GetDataAsync getDataAsync = new GetDataAsync(this, iUpdateUI, false,
				RequestBaseMap.getHuifuData(UserInfoUtils.getUser(this),
						mAdapter.getHuifuId(), mShopId,
						mEditContent.getText().toString(), mBitmapIO));
		getDataAsync.doThread(EFaceType.URL_PINGLUN_SHOP);
	}

	/**
	 * 网络请求评论列表
	 */
	private void getPinglunListData(final int index, final int first) {
		IUpdateUI iUpdateUI = new IUpdateUI() {

			@Override
			public void updata(Object allData) {
				// A null response is retried after 3 seconds while the screen is open. A failed
				// later page is requested again with the same page number, because page was
				// already incremented. A failed first load shows a toast before retrying.
				if (allData == null) {
					if (first == NO_FRIST) {
						if (index == FRIST) {
							reloadLater(new Runnable() {
								@Override
								public void run() {
									getPinglunListData(FRIST, NO_FRIST);
								}
							});
						}
					} else {
						LogToast.toast(getApplicationContext(), "网络不给力,自动加载中···");
						reloadLater(new Runnable() {
							@Override
							public void run() {
								getPinglunListData(FRIST, FRIST);
							}
						});
					}
					return;
				}
				// A failed response only shows its message; later-page state is left as it was.
				mListBean = (PinglunListBean) allData;
				if (!mListBean.isSuccess()) {
					LogToast.toast(getApplicationContext(),
							mListBean.getMsg());
				} else if (mListBean.getData() == null
						|| mListBean.getData().isEmpty()) {
					if (first == FRIST) {
						showData(new ArrayList<PinglunListBean.Data>());
					} else {
						mListView.onLoadComplete();
						// The ternary yields 0 for a null data list, which setResultSize then
						// receives.
						mListView.setResultSize(mListBean.getData() == null ? 0
								: mListBean.getData().size());
						mAdapter.notifyDataSetChanged();
					}
				} else {
					// Rows are appended first; for a first load the list is then cleared and
					// refilled so it holds only page 1, and for later pages the appended rows are
					// what notifyDataSetChanged shows.
					mList.addAll(mListBean.getData());
					if (first == FRIST) {
						mList.clear();
						mList.addAll(mListBean.getData());
						showData(mList);
					} else {
						mListView.onLoadComplete();
						mListView.setResultSize(mListBean.getData().size());
						mAdapter.notifyDataSetChanged();
						// Scrolls to the first new row: with 30 rows after adding 10, this selects
						// position 20.
						mListView.setSelection(mAdapter.getCount()
								- mListBean.getData().size());
					}
				}
			}
		};
		// The page-1 request and later-page requests differ only in the boolean passed to
		// GetDataAsync.
		if (page == FRIST) {
			GetDataAsync getDataAsync = new GetDataAsync(this, iUpdateUI, false,
					RequestBaseMap.getHuifuListData(mShopId, page + ""));
			getDataAsync.doThread(EFaceType.URL_PINGLUN_LIST);
		} else {
			GetDataAsync getDataAsync = new GetDataAsync(this, iUpdateUI, true,
					RequestBaseMap.getHuifuListData(mShopId, page + ""));
			getDataAsync.doThread(EFaceType.URL_PINGLUN_LIST);
		}
	}

	/**
	 * 将网络请求的数据遍历并显示
	 * 
	 * @param list
	 *            网络请求的数据集合
	 */
	private void showData(List<PinglunListBean.Data> list) {
		// A new adapter is built on each first load and gets the EditText as well as the rows.
		mAdapter = new EvaluationAdapter(this, EvaluationShopActivity.this,
				list, mEditContent);
		mListView.setAdapter(mAdapter);
		// Jumps back to the top and ends any load-more indicator for the fresh list.
		mListView.setSelection(0);
		mListView.onLoadComplete();
		mListView.setResultSize(list.size());
	}

	/**
	 * 处理相册和相机返回的图片
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cancelled results with no data are ignored, and super.onActivityResult is then skipped
		// too.
		if (data != null) {
			// The picker is recognised by its result code 100, not by request code 100.
			if (resultCode == 100) {
				List<String> list = (ArrayList<String>) data.getExtras().get(
						"data");

				List<Bitmap> lists = new ArrayList<Bitmap>();

				for (int i = 0; i < list.size(); i++) {
					// Each returned path is decoded via BitmapUtils.convertToBitmap with 200 and
					// 200.
					lists.add(BitmapUtils.convertToBitmap(list.get(i), 200, 200));
				}
				listAll.addAll(lists);
				myOneAdapter = new MyOneAdapter(this, listAll);
				mGridView.setAdapter(myOneAdapter);
				Utils.setGridViewWidth(mGridView);
				// One column per photo keeps all thumbnails in a single row sized by
				// Utils.setGridViewWidth.
				mGridView.setNumColumns(myOneAdapter.getCount());
			} else if (requestCode == 666

			) {
				// 处理系统相机返回的数据
				if (!Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					LogToast.log("sd card unmount");
					return;
				}

				DateFormat df = new DateFormat();
				String name = df.format("yyyyMMdd_hhmmss",
						Calendar.getInstance(Locale.CHINA)) + ".png";
				// Without an output uri the camera intent returns a small thumbnail bitmap in the
				// "data" extra, and that thumbnail is what gets sent.
				Bitmap photo = (Bitmap) data.getExtras().get("data");
				listAll.add(photo);
				myOneAdapter = new MyOneAdapter(this, listAll);
				mGridView.setAdapter(myOneAdapter);
				Utils.setGridViewWidth(mGridView);
				mGridView.setNumColumns(myOneAdapter.getCount());
			}

			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 隐藏软键盘
	 */
	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Runs only after a successful post, so the next send starts from an empty form, no photos and
	 * an empty mBitmapIO.
	 */
	private void allClear() {
		listAll.clear();
		mLayoutTupian.setVisibility(View.GONE);
		mEditContent.setText("");
		mEditContent.setHint("评论 店铺:");
		mBitmapIO = "";
		// Sets the adapter's reply id to "0", the value the next post will send.
		mAdapter.setHuifuId("0");
		// Null until the first photo result arrives.
		if (myOneAdapter != null) {
			myOneAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Pages are the prebuilt views in lv; the same View is added and removed, and serves as the
	 * page key, so isViewFromObject compares identity.
	 */
	class myPageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return lv.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(lv.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(lv.get(position));
			return lv.get(position);
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Umeng analytics session, opened here and closed in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 生成第i页的表情网格
	 * 
	 * @param i
	 *            表情页序号
	 * @return 表情网格
	 */
	private View getGridView(final int i) {
		// Eight columns per emoji page.
		GridView gv = new GridView(this);
		gv.setNumColumns(8);
		gv.setBackgroundColor(Color.TRANSPARENT);
		gv.setCacheColorHint(0);
		gv.setHorizontalSpacing(3);
		gv.setVerticalSpacing(10);
		gv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
		gv.setGravity(Gravity.CENTER);
		gv.setAdapter(new FaceAdapter(EvaluationShopActivity.this, i));
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Maps a grid cell to a global emoji index, e.g. page 2, cell 5 gives 2 * 24 + 5 =
				// 53, used for both the symbol and the image.
				int pos = (position + (i * 24));
				String s = FaceAdapter.map.get(pos);
				Insert(s, pos);
			}
		});
		return gv;
	}

	/**
	 * 插入表情
	 * 
	 * @param s
	 *            表情符号
	 * @param position
	 *            表情序号
	 */
	private void Insert(String s, int position) {
		SpannableString spString = new SpannableString(s);
		// 根据序号取出对应的表情图片
		Drawable drawable = getResources().getDrawable(
				FaceAdapter.emotions[position]);// FaceAdapter.emotions是一个图片id的数组
		// ImageSpan draws the drawable at its bounds, so they are set explicitly to 40 by 40
		// pixels.
		drawable.setBounds(0, 0, 40, 40);
		ImageSpan span = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
		// 用这个span替换掉表情符号的字符
		spString.setSpan(span, 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Insertion happens at the selection start, so selected text is kept and the emoji goes
		// before it.
		int cursor = mEditContent.getSelectionStart();
		// 在光标位置插入表情
		mEditContent.getText().insert(cursor, spString);
	}
}
