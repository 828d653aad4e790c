/*
 * Shows one takeout category as swipeable tabs: a fixed home tab for the whole category plus one
 * PhotoGraFragment tab per subcategory returned by the server. initView reads the category id and
 * name from the launching Intent and adds the home tab title. initHttp then requests the
 * subcategory list and, on success, appends the names and builds the fragments and pager. The
 * click handler gets the selected tab through a shared-preferences index: each click stores the
 * pager position and the create and search branches read it back. A stored position i above zero
 * maps to fenLeiDatas entry i - 1.
 */
package com.solnelor.activity.square;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.solnelor.activity.login.LoginActivity;
import com.solnelor.base.BaseActivity;
import com.solnelor.bean.WaiMaiListZiLei;
import com.solnelor.custom.views.PagerSlidingTabStrip;
import com.solnelor.utils.HelpeSharePreferences;
import com.solnelor.utils.LogToast;
import com.solnelor.utils.ZoomOutPageTransformer;
import com.solnelor.utils.http.IUpdateUI;
import com.solnelor.utils.http.NetUtils;
import com.solnelor.utils.http.operation.EFaceTypeFENG;
import com.solnelor.utils.http.operation.GetDataAsyncFENG;
import com.solnelor.utils.http.operation.RequestBaseMapFENG;
import com.solnelor.utils.userinfo.UserInfoUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.quavofen.R;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_waimai)
public class WaiMaiActivity extends BaseActivity {
	@ViewInject(R.id.fml_waimaititle_text)
	private TextView mTitle;
	@ViewInject(R.id.tabs)
	private PagerSlidingTabStrip tabs;
	@ViewInject(R.id.content_pager)
	private ViewPager pager;
	/**
	 * One fragment per tab; this is null until a successful subcategory response arrives.
	 */
	private List<Fragment> fragments;
	private Context mContext;
	/**
	 * The home tab title comes first from initView, followed by the subcategory names in server
	 * order.
	 */
	private List<String> mListTitle = new ArrayList<String>();
	/**
	 * Holds the last non-empty index the create branch read back from preferences; it starts as
	 * "0".
	 */
	private String index = "0";
	/**
	 * Comes from the "id" extra; it is the request parameter and the id used for the home tab,
	 * create and search.
	 */
	private String mCate_id = null;
	private String mTitles = null;
	private List<WaiMaiListZiLei.WaiMaiListFenLeiData> fenLeiDatas = new ArrayList<WaiMaiListZiLei.WaiMaiListFenLeiData>();

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		mContext = this;
		// Create and search read the selected tab from this stored value, which a click stores
		// from the pager. "0" makes them use mCate_id.
		HelpeSharePreferences.saveIndex(mContext, "0");
		initView();
		initHttp();

	}

	private void initHttp() {
		if (!NetUtils.isConnected(this)) {
			toast("网络未连接...");
		} else {
			GetDataAsyncFENG gs = new GetDataAsyncFENG(WaiMaiActivity.this,
					new IUpdateUI() {
						@Override
						public void updata(Object allData) {
							if (allData == null) {
								toast("网络不给力");
							} else if (allData instanceof WaiMaiListZiLei) {
								WaiMaiListZiLei mWaiMaiZiLeiBean = (WaiMaiListZiLei) allData;
								if (null != mWaiMaiZiLeiBean.getData()
										&& mWaiMaiZiLeiBean.getSuccess()) {
									// Kept so that a tab or stored index i can be mapped to entry
									// i - 1.
									fenLeiDatas = mWaiMaiZiLeiBean.getData();
									log("获取外卖分类下子类订餐列表数据成功"
											+ mWaiMaiZiLeiBean);
									for (int i = 0; i < mWaiMaiZiLeiBean
											.getData().size(); i++) {
										mListTitle
												.add((mWaiMaiZiLeiBean
														.getData().get(i))
														.getName());
									}
									// The pages are built only after a successful response, since
									// their number depends on it; on a failure the pager stays
									// empty.
									initTextView();
								} else {
									toast("获取数据失败");
								}
							} else {
								toast("获取数据格式不对");
							}
						}
					}, false, RequestBaseMapFENG.getWaiMaiListZiLei(mCate_id));
			gs.doThread(EFaceTypeFENG.URL_GET_WAIMAILISTZILEI);
		}
	}

	protected void initTextView() {
		fragments = new ArrayList<Fragment>();
		for (int i = 0; i < mListTitle.size(); i++) {
			// Each fragment also receives the full title list and the shown category name, so
			// initView must have set the title before this runs.
			Fragment fragment = new PhotoGraFragment(mListTitle, mTitle
					.getText().toString().trim());
			Bundle bundle = new Bundle();
			// The home tab gets the parent id under "canshu"; any other tab i gets subcategory i -
			// 1, so tab 3 uses fenLeiDatas index 2.
			if (i == 0) {
				bundle.putString("canshu", mCate_id);
			} else {
				bundle.putString("canshu", fenLeiDatas.get(i - 1).getId() + "");
			}
			bundle.putInt("index", i);
			fragment.setArguments(bundle);
			fragments.add(fragment);

		}
		pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		tabs.setViewPager(pager);
		// Passing true to ViewPager.setPageTransformer draws the pages in reverse order while the
		// zoom-out transformer runs.
		pager.setPageTransformer(true, new ZoomOutPageTransformer());// 设置页面切换效果

		// 设置Tab是自动填充满屏幕的
		tabs.setDividerColor(getResources().getColor(R.color.transparent));
		tabs.setIndicatorColor(getResources().getColor(
				R.color.tab_sele_text_color));
		tabs.setIndicatorHeight(4);
		tabs.setShouldExpand(true);
		tabs.setTabBackground(R.drawable.background_tab);
		tabs.setUnderlineHeight(2);
		tabs.setSelectedTextColor(getResources().getColor(
				R.color.tab_sele_text_color));

	}

	private void initView() {

		Intent intent = getIntent();
		// These are read before initHttp, which sends mCate_id as the request parameter.
		mCate_id = intent.getStringExtra("id");
		mTitles = intent.getStringExtra("name");

		// Added first so that the home tab stays at position 0 ahead of the appended subcategory
		// names.
		mListTitle.add("栏目首页");
		mTitle.setText(mTitles);
	}

	/**
	 * Serves the prebuilt fragments by position and takes its count and titles from mListTitle; it
	 * is created only after both lists are filled, so their sizes match.
	 */
	class MyPagerAdapter extends FragmentPagerAdapter {
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			LogToast.log("arg0" + position);
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return mListTitle.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return mListTitle.get(position);
		}
	}

	@OnClick({ R.id.fml_waimaititle_back_btn, R.id.fml_waimaititle_search,
			R.id.fml_waimaititle_chaungjian })
	private void oonClick(View v) {
		// This runs before the switch so that both branches read the current position; position 2,
		// for example, is stored as "2".
		HelpeSharePreferences.saveIndex(mContext, pager.getCurrentItem() + "");
		switch (v.getId()) {
		case R.id.fml_waimaititle_back_btn:
			finish();
			break;
		case R.id.fml_waimaititle_chaungjian:
			// An empty stored user counts as logged out and opens the login screen.
			if (UserInfoUtils.getUser(mContext).equals("")) {
				mIntent(LoginActivity.class);
			} else {
				Intent intent = new Intent(this, MyCreateGoodsActivity.class);
				if (!TextUtils.isEmpty(HelpeSharePreferences.getIndex(mContext))) {
					index = HelpeSharePreferences.getIndex(mContext);

				}

				// On the home tab the plain title and parent id are sent. Otherwise the stored
				// index is parsed and reduced by one, so "2" selects entry 1, and the title
				// becomes the parent and child names joined by a dash.
				if ("0".equals(HelpeSharePreferences.getIndex(mContext))) {
					intent.putExtra("index", mTitle.getText().toString().trim());
					intent.putExtra("canshu", mCate_id);
				} else {
					intent.putExtra("index",
							mTitle.getText().toString().trim()
									+ "—"
									+ fenLeiDatas.get(
											Integer.parseInt(HelpeSharePreferences.getIndex(mContext)) - 1)
											.getName());
					intent.putExtra("canshu", fenLeiDatas.get(
							Integer.parseInt(HelpeSharePreferences.getIndex(mContext)) - 1).getId()
							+ "");
				}
				startActivity(intent);
			}
			break;
		case R.id.fml_waimaititle_search:
			Intent searchIntent = new Intent(mContext, SearchWaiMaiAcitvity.class);
			// This uses the same mapping as the create branch: "0" selects the parent id, and any
			// other stored index n selects fenLeiDatas entry n - 1.
			if ("0".equals(HelpeSharePreferences.getIndex(mContext))) {
				searchIntent.putExtra("canshu", mCate_id);
			} else {
				searchIntent.putExtra("canshu", fenLeiDatas.get(
						Integer.parseInt(HelpeSharePreferences.getIndex(mContext)) - 1).getId()
						+ "");
			}

			// The shown category title is passed on whichever tab is selected.
			searchIntent.putExtra("name", mTitle.getText().toString().trim());
			startActivity(searchIntent);
			break;
		default:
			break;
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

}
