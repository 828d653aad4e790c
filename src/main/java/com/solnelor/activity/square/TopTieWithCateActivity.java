/*
 * Shows the posts of one category as swipeable tabs: a fixed first tab for the whole category,
 * then one tab per subcategory fetched from the server. onCreate reads the category id and name
 * from the launching Intent, seeds the title list with the first tab, then requests the
 * subcategory list. Only a successful response appends the subcategory names and builds the
 * fragments and pager. Tab position i above zero matches fenLeiDatas entry i - 1, a mapping that
 * initTextView, the create button and the search button all rely on.
 */
package com.solnelor.activity.square;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solnelor.activity.login.LoginActivity;
import com.solnelor.base.BaseActivity;
import com.solnelor.bean.WaiMaiListZiLei;
import com.solnelor.custom.views.PagerSlidingTabStrip;
import com.solnelor.utils.http.IUpdateUI;
import com.solnelor.utils.http.NetUtils;
import com.solnelor.utils.http.operation.EFaceTypeLIU;
import com.solnelor.utils.http.operation.GetDataAsyncLIU;
import com.solnelor.utils.http.operation.RequestBaseMapFENG;
import com.solnelor.utils.userinfo.UserInfoUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.quavofen.R;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_tie_cate)
public class TopTieWithCateActivity extends BaseActivity {
	@ViewInject(R.id.back)
	private ImageView mBackView;
	@ViewInject(R.id.create)
	private ImageView mCreatView;
	@ViewInject(R.id.title)
	private TextView mTitleView;

	@ViewInject(R.id.tabs)
	private PagerSlidingTabStrip tabs;
	@ViewInject(R.id.content_pager)
	private ViewPager pager;
	/**
	 * One fragment per tab, created only after the subcategory list arrives; until then it is
	 * null.
	 */
	private List<Fragment> fragments;
	@ViewInject(R.id.search)
	private ImageView mSearchView;
	/**
	 * These stay empty strings if getIntent returns null, but an Intent that lacks the "id" or
	 * "name" extra sets them to null.
	 */
	private String cate_id = "";
	private String name = "";
	/**
	 * Index 0 is added by ininView; the rest are subcategory names in server order.
	 */
	private List<String> mListTitle = new ArrayList<String>();
	private List<WaiMaiListZiLei.WaiMaiListFenLeiData> fenLeiDatas = new ArrayList<WaiMaiListZiLei.WaiMaiListFenLeiData>();

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		Intent intent = getIntent();
		if (null != intent) {
			cate_id = intent.getStringExtra("id");
			name = intent.getStringExtra("name");

		}
		// ininView must run before the response is handled, so that the first tab title sits at
		// index 0 ahead of the subcategory names.
		ininView();
		initHttp();
	}

	private void initHttp() {
		if (!NetUtils.isConnected(this)) {
			toast("网络未连接...");
		} else {
			GetDataAsyncLIU gs = new GetDataAsyncLIU(
					TopTieWithCateActivity.this, new IUpdateUI() {
						@Override
						public void updata(Object allData) {
							if (allData == null) {
								toast("网络不给力");
							} else if (allData instanceof WaiMaiListZiLei) {
								WaiMaiListZiLei mWaiMaiZiLeiBean = (WaiMaiListZiLei) allData;
								if (null != mWaiMaiZiLeiBean.getData()
										&& mWaiMaiZiLeiBean.getSuccess()) {
									// The response list is kept so that later code can map tab i
									// to entry i - 1.
									fenLeiDatas = mWaiMaiZiLeiBean.getData();
									for (int i = 0; i < mWaiMaiZiLeiBean
											.getData().size(); i++) {
										mListTitle
												.add((mWaiMaiZiLeiBean
														.getData().get(i))
														.getName());
									}
									// The pages are built here rather than in onCreate because
									// their number depends on the subcategory list; on no
									// connection or any failed response the pager gets no adapter.
									initTextView();

								} else {
									toast("获取数据失败");
								}
							} else {
								toast("获取数据格式不对");
							}
						}
					}, true, RequestBaseMapFENG.getWaiMaiListZiLei(cate_id));
			gs.doThread(EFaceTypeLIU.URL_GET_FIRST_LIST);
		}
	}

	protected void initTextView() {
		fragments = new ArrayList<Fragment>();
		for (int i = 0; i < mListTitle.size(); i++) {
			Fragment fragment = new TopTieFragmnet();
			Bundle bundle = new Bundle();
			// Tab 0 shows the whole category, so it gets the parent id; tab 2, for example, gets
			// the id of fenLeiDatas index 1.
			if (i == 0) {
				bundle.putString("cate_id", cate_id);
			} else {
				bundle.putString("cate_id", fenLeiDatas.get(i - 1).getId() + "");
			}
			bundle.putInt("index", i);
			fragment.setArguments(bundle);
			fragments.add(fragment);
		}
		// The adapter reads fragments and mListTitle, which have equal sizes at this point.
		pager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));
		tabs.setViewPager(pager);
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

	private void ininView() {
		mTitleView.setText(name);
		mCreatView.setVisibility(View.VISIBLE);
		mSearchView.setVisibility(View.VISIBLE);
		mListTitle.add("全部");
	}

	@OnClick({ R.id.back, R.id.create, R.id.search })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.create:
			int tabIndex = pager.getCurrentItem();
			// An empty stored user is treated as logged out, so the login screen opens instead.
			if (UserInfoUtils.getUser(this).equals("")) {
				StartIntent(LoginActivity.class);
			} else {

				Intent createIntent = new Intent(this, CreateTieActivity.class);
				if (tabIndex == 0) {
					createIntent.putExtra("cate_id", cate_id);
					createIntent.putExtra("name", name);
				} else {
					createIntent.putExtra("cate_id",
							fenLeiDatas.get(tabIndex - 1).getId() + "");
					// For a subcategory tab the name is the parent and child names joined by a
					// hyphen.
					createIntent.putExtra("name", name + "-"
							+ fenLeiDatas.get(tabIndex - 1).getName());
				}
				startActivity(createIntent);
			}
			break;
		case R.id.search:
			Intent intent = new Intent(this, SearchActivity.class);
			int index = pager.getCurrentItem();
			if (index == 0) {
				intent.putExtra("cate_id", cate_id);
			} else {
				intent.putExtra("cate_id", fenLeiDatas.get(index - 1).getId());
			}
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Serves the prebuilt fragments by position and takes its count and titles from mListTitle, so
	 * it is attached only after initTextView has filled both lists.
	 */
	class MyPagerAdapter extends FragmentPagerAdapter {
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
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
