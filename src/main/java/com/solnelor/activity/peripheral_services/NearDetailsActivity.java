/*
 * Loads the service providers of one category, whose id comes from the launching intent, and shows
 * them two ways: as a list below a map and as one marker each on the map. A successful response
 * flows through getNetData into showData, which binds the list, and into list_mark, which
 * drawMarkers pairs with the response by index. Tapping a row or a marker opens
 * NearDetailsNextActivity with the chosen id and the whole list. The call button opens a dialog
 * that reports the call and then opens the dialer. The activity is also the map's location source,
 * starting fixes in activate and stopping them in deactivate, and it forwards each lifecycle step
 * to the MapView.
 */
package com.solnelor.activity.peripheral_services;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.AMap.OnMapLoadedListener;
import com.amap.api.maps2d.AMap.OnMapTouchListener;
import com.amap.api.maps2d.AMap.OnMarkerClickListener;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.LocationSource.OnLocationChangedListener;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.solnelor.base.BaseActivity;
import com.solnelor.bean.ShopListBean;
import com.solnelor.bean.ShopListBean.Data;
import com.solnelor.bean.SuccessMsgBean;
import com.solnelor.utils.LogToast;
import com.solnelor.utils.MyListView;
import com.solnelor.utils.Utils;
import com.solnelor.utils.adapter.CommonAdapter;
import com.solnelor.utils.adapter.ViewHolder;
import com.solnelor.utils.http.IUpdateUI;
import com.solnelor.utils.http.operation.EFaceType;
import com.solnelor.utils.http.operation.GetDataAsync;
import com.solnelor.utils.http.operation.RequestBaseMap;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.quavofen.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 周边详情：上方为高德地图（可定位并显示自己的位置，标记出服务者），下方为服务者列表
 */
@ContentView(R.layout.activity_near_details_layout)
public class NearDetailsActivity extends BaseActivity implements
		OnMapLoadedListener, AMapLocationListener, OnMarkerClickListener,
		LocationSource {

	/**
	 * These fields are filled from the layout by annotation injection, and they are read only
	 * after super.onCreate has run.
	 */
	@ViewInject(R.id.near_details_map)
	private MapView mMapView;
	@ViewInject(R.id.near_details_listview)
	private MyListView mListView;
	@ViewInject(R.id.zgq_title_text)
	private TextView mTextTitle;
	@ViewInject(R.id.near_v)
	private ScrollView mScoll;

	/**
	 * Stays null until the first non-empty response reaches initMap, which uses the null check to
	 * set the zoom and touch handling only once.
	 */
	private AMap aMap = null;
	/**
	 * Holds the latest provider response; drawMarkers and onMarkerClick read its data list.
	 */
	private ShopListBean mListBean;
	private CommonAdapter<Data> mAdapter;
	private Intent mIntent;
	private String mFenleiId;
	private LocationManagerProxy mAMapLocationManager;
	/**
	 * Coordinates kept parallel to mListBean's data, so index i in both refers to the same
	 * provider.
	 */
	private List<LatLng> list_mark;
	private SuccessMsgBean mAddBean;
	private Dialog mDialog;
	/**
	 * Supplied by the map in activate and cleared in deactivate; while it is null, location fixes
	 * are dropped.
	 */
	private LocationSource.OnLocationChangedListener mListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The MapView has to receive onCreate with the saved state before getMap is called in
		// initMap.
		mMapView.onCreate(savedInstanceState);
		initView();
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		mTextTitle.setText("周边详情");
		list_mark = new ArrayList<LatLng>();
		// Category id sent with the list request; it is null if the extra is absent.
		mFenleiId = getIntent().getStringExtra("id");
		Utils.setMapHeight(this, mMapView, 5);
		getNetData();
	}

	@OnClick({ R.id.zgq_title_back_btn })
	private void onClickView(View view) {
		switch (view.getId()) {

		case R.id.zgq_title_back_btn:
			finish();
			break;
		}
	}

	/**
	 * 网络数据请求
	 */
	private void getNetData() {
		IUpdateUI ui = new IUpdateUI() {

			@Override
			public void updata(Object allData) {
				// A null result is treated as a network failure, and the request is sent again
				// after 3 seconds while the screen is open.
				if (allData == null) {
					LogToast.toast(getApplicationContext(), "网络不给力,自动加载中···");
					reloadLater(new Runnable() {
						@Override
						public void run() {
							getNetData();
						}
					});
				} else {
					mListBean = (ShopListBean) allData;
					// On failure only the message is shown. A successful but empty list draws
					// nothing and leaves the map uninitialised.
					if (!mListBean.isSuccess()) {
						LogToast.toast(getApplicationContext(),
								mListBean.getMsg());
					} else if (mListBean.getData() != null
							&& !mListBean.getData().isEmpty()) {
						showData(mListBean.getData());
						// Cleared before refilling so that a reload, such as the one after a call
						// is reported, does not leave stale points out of step with the new data.
						list_mark.clear();
						for (int i = 0; i < mListBean.getData().size(); i++) {
							// The strings are parsed as decimals, so a malformed value throws
							// NumberFormatException. LatLng takes latitude first, which is why lat
							// and lng swap order on the next lines.
							double lng = Double.parseDouble(mListBean.getData()
									.get(i).getLng());
							double lat = Double.parseDouble(mListBean.getData()
									.get(i).getLat());
							LatLng latLng = new LatLng(lat, lng);
							list_mark.add(latLng);
						}
						// Runs on every successful load; the map setup inside happens once, but
						// the markers are redrawn each time.
						initMap();
					}
				}
			}
		};
		GetDataAsync async = new GetDataAsync(this, ui, false,
				RequestBaseMap.getServerListData(mFenleiId));
		async.doThread(EFaceType.URL_NEAR_SERVER_LIST);
	}

	/**
	 * 网络数据请求—请求接口添加通话次数
	 */
	private void getAddCallData(String id) {
		IUpdateUI ui = new IUpdateUI() {

			@Override
			public void updata(Object allData) {
				if (allData == null) {
					LogToast.toast(getApplicationContext(), "网络不给力");
				} else {
					mAddBean = (SuccessMsgBean) allData;
					if (!mAddBean.isSuccess()) {
						LogToast.toast(getApplicationContext(),
								mAddBean.getMsg());
					} else {
						// Reloading the list refreshes the "拨打N次" count on the rows, and showData
						// builds a new adapter.
						getNetData();
					}
				}
			}
		};
		GetDataAsync async = new GetDataAsync(this, ui, false,
				RequestBaseMap.getAddCallData(id));
		async.doThread(EFaceType.URL_ADD_CALL);
	}

	/**
	 * 绑定数据到view
	 * 
	 * @param list
	 */
	private void showData(final List<Data> list) {
		mAdapter = new CommonAdapter<Data>(this, list,
				R.layout.item_near_details_list_layout) {

			@Override
			public void convert(ViewHolder helper, final Data item) {
				LinearLayout layout = (LinearLayout) helper.getView(R.id.call_phone_ll);
				// Titles longer than 13 characters are cut; a 20-character title shows its first
				// 13 characters followed by "...".
				if (item.getTitle().length() > 13) {
					helper.setText(R.id.item_tv_name,
							item.getTitle().substring(0, 13) + "...");
				} else {
					helper.setText(R.id.item_tv_name, item.getTitle());
				}
				helper.setText(R.id.item_tv_address, "地址:" + item.getAddress());
				helper.setText(R.id.item_tv_phone, item.getPhone());
				helper.setText(R.id.item_tv_num, "拨打" + item.getNum() + "次");
				// The listener is set on every bind, so a recycled row always dials the phone and
				// id of the item it currently shows.
				layout.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialogCallphone(item.getPhone(), item.getId());
					}
				});
			}
		};
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mIntent = new Intent(NearDetailsActivity.this,
						NearDetailsNextActivity.class);
				// The string id must be numeric, or parseInt throws. The full list travels with it
				// so the next screen has every provider.
				mIntent.putExtra("id", Integer.parseInt(list.get(position)
						.getId()));
				mIntent.putExtra("list", (Serializable) list);
				startActivity(mIntent);
			}
		});
	}

	@Override
	public boolean onMarkerClick(Marker arg0) {
		log("arg0.getId():" + arg0.getTitle());
		// Marker titles carry provider ids as strings, set in drawMarkers. If no title matches, id
		// stays 0; if several match, the last one wins.
		int id = 0;
		for (int i = 0; i < mListBean.getData().size(); i++) {
			if (arg0.getTitle().equals(mListBean.getData().get(i).getId())) {
				id = Integer.parseInt(mListBean.getData().get(i).getId());
			}
		}
		log("哈哈：" + id);
		mIntent = new Intent(this, NearDetailsNextActivity.class);
		mIntent.putExtra("id", id);
		mIntent.putExtra("list", (Serializable) mListBean.getData());
		startActivity(mIntent);
		// Returning true consumes the tap, so the map's default marker handling does not run.
		return true;
	}

	@Override
	public void onMapLoaded() {
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// No dialogs are built through the activity's managed-dialog mechanism; the call dialog is
		// created directly in dialogCallphone.
		return null;
	}

	/**
	 * 初始化地图，设置缩放和触摸处理
	 */
	private void initMap() {
		if (aMap == null) {
			aMap = mMapView.getMap();
			// Zoom level 9 is applied once, when the map is first obtained.
			aMap.moveCamera(CameraUpdateFactory.zoomTo(9));
			aMap.setOnMapTouchListener(new OnMapTouchListener() {

				@Override
				public void onTouch(MotionEvent arg0) {

					// On touch down the ScrollView may still intercept, but on every later event
					// it is told not to, so a drag that starts on the map pans the map instead of
					// scrolling the page.
					if (arg0.getAction() == MotionEvent.ACTION_DOWN) {
						mScoll.requestDisallowInterceptTouchEvent(false);
					} else {
						mScoll.requestDisallowInterceptTouchEvent(true);
					}
				}
			});
		}
		setUpMap();
	}

	/**
	 * 地图标记设置
	 */
	private void setUpMap() {
		aMap.setOnMapLoadedListener(this);// 设置loaded监听
		aMap.setOnMarkerClickListener(this);
		aMap.setLocationSource(this);
		aMap.getUiSettings().setMyLocationButtonEnabled(true);
		aMap.setMyLocationEnabled(true);// 可触发定位并显示当前的位置
		addMarkersToMap();// 往地图上添加标记
	}

	/**
	 * 往地图上添加标记
	 */
	private void addMarkersToMap() {
		drawMarkers();
	}

	/**
	 * 绘图标记
	 */
	public void drawMarkers() {
		// Clears the previous markers so that a reload does not stack duplicate markers.
		aMap.clear();
		// Assumes list_mark has the same size as the data list, which getNetData guarantees by
		// filling both from the same response.
		for (int i = 0; i < mListBean.getData().size(); i++) {
			log("下标：" + i);
			Marker marker = aMap.addMarker(new MarkerOptions()
					.position(list_mark.get(i))
					.title(String.valueOf(mListBean.getData().get(i).getId())).draggable(true));
			marker.setIcon(BitmapDescriptorFactory
					.fromResource(R.drawable.bottom2_red));
		}
	}

	@Override
	public void activate(OnLocationChangedListener listener) {
		mListener = listener;
		// The manager is built only once; a later activate call while it exists only replaces the
		// listener.
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy.getInstance(this);
			// 混合定位中包含gps定位
			mAMapLocationManager.setGpsEnable(true);
			// Uses the "lbs" provider with a minimum time of -1, which this SDK treats as a single
			// fix, and a minimum distance of 10 metres, with this activity receiving the updates.
			mAMapLocationManager.requestLocationUpdates(
					"lbs", -1, 10, this);

		}
	}

	@Override
	public void deactivate() {
		// The listener is cleared first so that a fix arriving during teardown is not passed to
		// the map.
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destory();
		}
		// Reset so that the next activate creates a new manager.
		mAMapLocationManager = null;
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onLocationChanged(AMapLocation aLocation) {
		// Fixes are forwarded to the map only while it holds an active listener.
		if (mListener != null) {
			mListener.onLocationChanged(aLocation);
			aLocation.getLatitude();
			aLocation.getLongitude();
		}
	}

	@Override
	public void onLocationChanged(Location location) {

	}

	/**
	 * 方法必须重写 融合行为需要持有地图地生命周期
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		mMapView.onResume();
	}

	/**
	 * 方法必须重写 融合行为需要持有地图地生命周期
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		mMapView.onPause();
		// Stops location updates whenever the screen is paused.
		deactivate();
	}

	/**
	 * 方法必须重写 融合行为需要持有地图地生命周期
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	/**
	 * 方法必须重写 融合行为需要持有地图地生命周期
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}

	/**
	 * 拨打电话dialog书写
	 * 
	 * @param mobile
	 *            电话
	 * @param id
	 *            id
	 */
	private void dialogCallphone(final String mobile, final String id) {
		View layout = LayoutInflater.from(this).inflate(
				R.layout.dialog_call_phone_layout, null);
		TextView textPhone = (TextView) layout
				.findViewById(R.id.dialog_tv_mobile);
		TextView textCancel = (TextView) layout
				.findViewById(R.id.dialog_tv_cancel);
		TextView textCall = (TextView) layout.findViewById(R.id.dialog_tv_call);
		textPhone.setText("电话：" + mobile);
		mDialog = new Dialog(this);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.show();
		Utils.setDialogCallPhone(mDialog, this);
		mDialog.setContentView(layout);
		mDialog.setCancelable(true);

		textCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		textCall.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mDialog.dismiss();
				TelephonyManager mTelephonyManagerCall = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				// If the SIM is not ready, the call is neither reported nor opened in the dialer.
				if (mTelephonyManagerCall.getSimState() != TelephonyManager.SIM_STATE_READY) {
					LogToast.toast(getApplicationContext(),
							"请确认sim卡是否插入或者sim卡暂时不可用");
				} else {
					// The call is reported before the dialer opens. ACTION_DIAL only fills in the
					// number, and the user still has to place the call.
					getAddCallData(id);
					// 打开拨号页面
					Intent intent = new Intent(Intent.ACTION_DIAL);
					// The number is wrapped in a "tel:" URI so that the dialer receives it as the
					// data to dial.
					Uri data = Uri.parse("tel:" + mobile);
					intent.setData(data);
					startActivity(intent);
				}
			}
		});
	}
}
