/*
 * Shows a paged list of entries fetched for one canshu value. The first page loads lazily once the
 * views exist and the fragment is visible. Pull-to-refresh starts again at page 1, and the
 * load-more callback bumps page and appends the results. Each row shows a shortened title, image,
 * content, call count, hours and a badge that depends on is_top. Its phone icon places a call and
 * then reports it, and a successful report reloads page 1. Tapping a row opens WaiMaiInfoActivity
 * with a label built from name and the tab title at index. shopList, page and commonAdapter are
 * shared by the first load, the refresh and append paths, and the adapter.
 */
package com.solnelor.activity.square;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;

import com.solnelor.base.BaseFragment;
import com.solnelor.bean.SuccessMsgBean;
import com.solnelor.bean.WaiMaiBean;
import com.solnelor.bean.WaiMaiBean.WaiMaiData;
import com.solnelor.utils.AutoListView;
import com.solnelor.utils.AutoListView.OnLoadListener;
import com.solnelor.utils.HelpeSharePreferences;
import com.solnelor.utils.LogToast;
import com.solnelor.utils.NLPullRefreshView;
import com.solnelor.utils.NLPullRefreshView.RefreshListener;
import com.solnelor.utils.adapter.CommonAdapter;
import com.solnelor.utils.adapter.ViewHolder;
import com.solnelor.utils.http.IUpdateUI;
import com.solnelor.utils.http.NetUtils;
import com.solnelor.utils.http.operation.EFaceType;
import com.solnelor.utils.http.operation.EFaceTypeFENG;
import com.solnelor.utils.http.operation.GetDataAsync;
import com.solnelor.utils.http.operation.GetDataAsyncFENG;
import com.solnelor.utils.http.operation.RequestBaseMap;
import com.solnelor.utils.http.operation.RequestBaseMapFENG;
import com.umeng.analytics.MobclickAgent;
import com.quavofen.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists entries for one canshu value, with pull-to-refresh and page-by-page loading. The
 * constructor takes its arguments directly, hence the lint suppression; onCreate keeps them in the
 * arguments Bundle, from which a fragment the system recreates (no-arg constructor) reads them
 * back. index and canshu come from the arguments Bundle.
 */
@SuppressLint("ValidFragment")
public class PhotoGraFragment extends BaseFragment implements RefreshListener {

	// 列表请求参数
	private String canshu;
	private boolean mHasLoadedOnce;
	/**
	 * Cached after the first inflate, so onCreateView returns the same hierarchy each time the
	 * fragment's view is rebuilt.
	 */
	private View view;
	private NLPullRefreshView mRefresh;
	private AutoListView mListView;
	/**
	 * Set true by initCommonAdapter. After that, lazyLoad sends no further request.
	 */
	private boolean isLoading = false;
	/**
	 * Null until the first successful load builds it. The append path in getNetData calls it
	 * directly.
	 */
	private CommonAdapter<WaiMaiData> commonAdapter = null;
	/**
	 * Backing data for the adapter. The first load and each refresh replace it; load-more appends
	 * to it.
	 */
	private List<WaiMaiData> shopList = new ArrayList<WaiMaiData>();
	// index区别
	private int index;
	/**
	 * Set once onCreateView has found the list and refresh views. lazyLoad waits for this flag.
	 */
	private boolean isPrepared;
	// 标题item数据
	private List<String> mListTitle = new ArrayList<String>();
	/**
	 * Stays null when the system builds the fragment with the no-arg constructor. onCreate uses
	 * that to decide whether to restore or save the arguments.
	 */
	private String name = null;
	// 分页页码
	private int page = 1;

	// 请求类型：FRIST为加载更多（追加数据），其他为刷新
	private final int FRIST = 1;
	private final int NO_FRIST = 2;

	/**
	 * Keeps the tab titles and display name. onCreate then copies them into the arguments Bundle
	 * so they survive recreation.
	 */
	PhotoGraFragment(List<String> mListTitle, String name) {
		this.mListTitle = mListTitle;
		this.name = name;
	}

	public PhotoGraFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no arguments, index stays 0 and canshu stays null.
		Bundle bundle = getArguments();
		if (bundle != null) {
			index = bundle.getInt("index");
			canshu = bundle.getString("canshu");
			// A null name means the no-arg constructor ran, so titles and name are read back from
			// the Bundle. Otherwise the values passed in are written into it for later recreation.
			if (name == null) {
				mListTitle = bundle.getStringArrayList("titles");
				name = bundle.getString("name");
			} else {
				// Copied into a new ArrayList because putStringArrayList accepts only an
				// ArrayList.
				bundle.putStringArrayList("titles", new ArrayList<String>(mListTitle));
				bundle.putString("name", name);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Views are found and listeners attached only on the first call; later calls reuse the
		// cached view.
		if (view == null) {
			LogToast.log("index   view == null" + index);
			view = inflater.inflate(R.layout.fragment_photo_gra, container,
					false);
			// 找到listView
			mListView = (AutoListView) view.findViewById(R.id.fra_photo_gar);
			// 找到下拉刷新控件
			mRefresh = (NLPullRefreshView) view.findViewById(R.id.refresh_root);
			isPrepared = true;
			// Called here because isPrepared has just become true and mListView, which the
			// response callback uses, is already assigned.
			lazyLoad();
			// 刷新监听
			mRefresh.setRefreshListener(this);
			// 加载更多监听
			mListView.setOnLoadListener(new OnLoadListener() {
				@Override
				public void onLoad() {
					// page is increased before the request, so it asks for the next page. After
					// page 1 has loaded, load-more requests "2".
					page++;
					getNetData(FRIST);
				}
			});
		}
		// A view can have only one parent. The cached view is detached from its old container
		// before it is returned, or adding it to the new container would throw.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	@Override
	protected void lazyLoad() {
		// The request goes out only when the views are ready, the fragment is visible and nothing
		// has loaded yet. isLoading also blocks it once an adapter has been built.
		if (isPrepared && isVisible && !mHasLoadedOnce) {
			if (!isLoading) {
				if (!NetUtils.isConnected(getActivity())) {
					LogToast.toast(getActivity(), "网络未连接...");
				} else {
					GetDataAsyncFENG gs = new GetDataAsyncFENG(getActivity(),
							new IUpdateUI() {
								@Override
								public void updata(Object allData) {
									if (allData == null) {
										LogToast.toast(getActivity(), "网络不给力");
									} else {
										if (!(allData instanceof WaiMaiBean)) {
											LogToast.toast(getActivity(),
													"获取数据格式不对");
											return;
										}
										WaiMaiBean mWaiMaiBean = (WaiMaiBean) allData;
										if (mWaiMaiBean != null
												&& mWaiMaiBean.getSuccess()) {
											LogToast.log("获取外卖订餐列表数据成功"
													+ mWaiMaiBean);
											// Replaces the list with this page's data, which the
											// new adapter below wraps.
											shopList = mWaiMaiBean.getData();
											mListView.onLoadComplete();
											// Passes the size of the returned page to the list.
											mListView.setResultSize(mWaiMaiBean
													.getData().size());
											initCommonAdapter();
										} else {
											LogToast.toast(getActivity(),
													"获取数据失败");
										}
									}
								}
							}, false, RequestBaseMapFENG.getWaiMaiList(
							canshu, page + ""));
					gs.doThread(EFaceTypeFENG.URL_GET_WAIMAILIST);
				}
			}
		}
	}

	// 刷新数据
	private void getNetData(int index) {
		// The index parameter shadows the field index. FRIST (1) appends the new page; any other
		// value replaces the list, and onRefresh and getAddCallData both pass 0.
		if (!NetUtils.isConnected(getActivity())) {
			LogToast.toast(getActivity(), "网络未连接...");
		} else {
			GetDataAsyncFENG gs = new GetDataAsyncFENG(getActivity(),
					new IUpdateUI() {
						@Override
						public void updata(Object allData) {
							// Called before any check, so the pull indicator stops on every
							// response, including a null or failed one.
							mRefresh.finishRefresh();
							if (allData == null) {
								LogToast.toast(getActivity(), "网络不给力");
							} else {
								if (!(allData instanceof WaiMaiBean)) {
									return;
								}

								WaiMaiBean mWaiMaiBean = (WaiMaiBean) allData;
								if (mWaiMaiBean != null
										&& mWaiMaiBean.getSuccess()) {
									if (mWaiMaiBean.getData() != null
											&& !mWaiMaiBean.getData().isEmpty()) {
										// Append path: the existing adapter keeps the same list
										// object, so notifyDataSetChanged is enough.
										if (index == FRIST) {
											shopList.addAll(mWaiMaiBean
													.getData());
											mListView.onLoadComplete();
											mListView.setResultSize(mWaiMaiBean
													.getData().size());
											commonAdapter
													.notifyDataSetChanged();
											// Scrolls to the first newly added row. With 10 rows
											// shown and 10 added, the count becomes 20 and the
											// selection is 20 − 10 = 10.
											mListView
													.setSelection(commonAdapter
															.getCount()
															- mWaiMaiBean
																	.getData()
																	.size());
										} else {
											// Replace path: the field now points to a new list
											// object, so a new adapter is built for it.
											shopList.clear();
											shopList = mWaiMaiBean.getData();
											mListView.onLoadComplete();
											mListView.setResultSize(mWaiMaiBean
													.getData().size());
											initCommonAdapter();
										}
									} else {
										// For an empty page the list is left unchanged, and only
										// the load completion and result size are reported.
										mListView.onLoadComplete();
										mListView.setResultSize(mWaiMaiBean
												.getData().size());
									}

								}
							}
						}
					}, true, RequestBaseMapFENG.getWaiMaiList(canshu,
							page + ""));
			gs.doThread(EFaceTypeFENG.URL_GET_WAIMAILIST);
		}
	}

	private void initCommonAdapter() {
		// Marks the first load as done, so lazyLoad will not fetch again.
		isLoading = true;
		LogToast.log("长度" + shopList.size());
		mListView.setDivider(null);
		commonAdapter = new CommonAdapter<WaiMaiData>(getActivity(), shopList,
				R.layout.item_photo_gar) {
			@Override
			public void convert(ViewHolder helper, final WaiMaiData item) {
				// Titles longer than 5 characters are cut to 5 plus "...", so "ABCDEFG" shows as
				// "ABCDE...". An empty title leaves the view's text as it was.
				if (!item.getTitle().isEmpty()) {
					if (item.getTitle().length() > 5) {
						helper.setText(R.id.item_photo_name, item.getTitle()
								.substring(0, 5) + "...");
					} else {
						helper.setText(R.id.item_photo_name, item.getTitle());
					}
				}
				helper.setImageByUrl(R.id.item_photo_header, item.getImg(),
						getActivity());
				helper.setText(R.id.item_photo_jianjie, item.getContent());
				// Shows the stored call count as "拨打N次".
				helper.setText(R.id.item_photo_phone_number, "拨打"
						+ item.getNum() + "次");
				helper.setText(R.id.item_photo_time, item.getBegin()
						+ ":00" + "—" + item.getEnd() + ":00");
				ImageView imageView = (ImageView) helper.getConvertView()
						.findViewById(R.id.item_photo_phone);
				ImageView imgRz = (ImageView) helper.getConvertView()
						.findViewById(R.id.item_photo_rz);
				// is_top is compared as the string "1". The badge is hidden for "1" and shown for
				// any other value.
				if (item.getIs_top().equals(1 + "")) {
					imgRz.setVisibility(View.GONE);
				} else {
					imgRz.setVisibility(View.VISIBLE);
				}
				imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						TelephonyManager mTelephonyManager = (TelephonyManager) getActivity()
								.getSystemService(
										Context.TELEPHONY_SERVICE); // 取得相关系统服务
						// A call is placed only when the SIM is ready; otherwise a toast asks the
						// user to check the card.
						if (mTelephonyManager.getSimState() != TelephonyManager.SIM_STATE_READY) {
							LogToast.toast(getActivity(),
									"请确认sim卡是否插入或者sim卡暂时不可用");
						} else {
							// ACTION_CALL dials at once instead of opening the dialer, which needs
							// the CALL_PHONE permission.
							Intent intent = new Intent(Intent.ACTION_CALL);
							Uri data = Uri.parse("tel:" + item.getPhone());
							intent.setData(data);
							startActivity(intent);
							// The call is reported right after the call intent is started, not
							// when the call ends.
							getAddCallData(item.getId() + "");
						}
					}
				});

			}
		};
		mListView.setAdapter(commonAdapter);
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(),
						WaiMaiInfoActivity.class);
				// index is saved to preferences and read straight back to build the label. At 0
				// the label is name alone; otherwise it is name, "—", then mListTitle at that
				// index. With name "A", index 2 and titles[2] "B", the label is "A—B".
				HelpeSharePreferences.saveIndex(getActivity(), index + "");
				if ("0".equals(HelpeSharePreferences.getIndex(getActivity()))) {
					intent.putExtra("index", name);
				} else {
					intent.putExtra("index", name
							+ "—"
							+ mListTitle.get(Integer
									.parseInt(HelpeSharePreferences
											.getIndex(getActivity()))));
				}
				// Besides the combined label, the plain name and canshu are passed separately.
				intent.putExtra("indexs", name);
				intent.putExtra("canshu", canshu);
				// position indexes shopList, which is the list the current adapter was built on.
				intent.putExtra("id", shopList.get(position).getId() + "");
				startActivity(intent);
			}
		});
	}

	// 拨打电话成功之后加1
	private void getAddCallData(String id) {
		// On a successful report, page goes back to 1 and the list is reloaded in replace mode, so
		// the new call count appears.
		IUpdateUI ui = new IUpdateUI() {
			@Override
			public void updata(Object allData) {
				if (allData == null) {
					LogToast.toast(getActivity(), "网络不给力");
				} else {
					SuccessMsgBean mAddBean = (SuccessMsgBean) allData;
					if (!mAddBean.isSuccess()) {
						LogToast.toast(getActivity(), mAddBean.getMsg());
					} else {
						page = 1;
						getNetData(0);
					}
				}
			}
		};
		// The report goes through GetDataAsync, RequestBaseMap and EFaceType rather than the FENG
		// variants used by the list requests.
		GetDataAsync async = new GetDataAsync(getActivity(), ui, false,
				RequestBaseMap.getAddCallData(id));
		async.doThread(EFaceType.URL_ADD_CALL);
	}

	/**
	 * 下拉刷新
	 * 
	 * @param view
	 */
	@Override
	public void onRefresh(NLPullRefreshView view) {
		// Resetting to page 1 makes a later load-more continue from page 2.
		page = 1;
		getNetData(0);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Page timing is recorded under the name "MainScreen", which onPause closes with the same
		// name.
		MobclickAgent.onPageStart("MainScreen"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}
}
