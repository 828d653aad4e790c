/*
 * Shows one nearby shop out of a list passed in the intent, and draws every shop in that list as a
 * marker on an AMap 2D map. The int "id" extra picks the shop whose title, address, phone and
 * count fill the text views. That shop's marker is blue and every other marker is red. Tapping a
 * marker redraws all markers with the tapped shop highlighted and swaps the details. mShopId and
 * num hold the shop now shown, and are read by the shop-detail button and the call dialog. A
 * confirmed call with a ready SIM posts a call record, and num goes up when the server accepts it.
 */
package com.solnelor.activity.peripheral_services;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.LocationSource;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.solnelor.base.BaseActivity;
import com.solnelor.bean.ShopListBean;
import com.solnelor.bean.SuccessMsgBean;
import com.solnelor.utils.LogToast;
import com.solnelor.utils.Utils;
import com.solnelor.utils.http.IUpdateUI;
import com.solnelor.utils.http.operation.EFaceType;
import com.solnelor.utils.http.operation.GetDataAsync;
import com.solnelor.utils.http.operation.RequestBaseMap;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.quavofen.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 周边--附近服务--详情
 *
 */
@ContentView(R.layout.activity_near_details_next_layout)
public class NearDetailsNextActivity extends BaseActivity implements AMap.OnMapLoadedListener,
AMapLocationListener, AMap.OnMarkerClickListener, LocationSource {
	private Intent mIntent;
	/**
	 * Shops from the intent's "list" extra; index i here matches index i in list_mark, and each
	 * marker's title is the id of the shop at that index.
	 */
	private List<ShopListBean.Data> list_m;// 存marker下标+id(标题)的list
	/**
	 * Filled by initLatLng in the same order as list_m, from each shop's lat and lng strings.
	 */
	private List<LatLng> list_mark;// 存经纬度的list
	@ViewInject(R.id.zgq_title_text)
	private TextView mTextTitle;
	@ViewInject(R.id.near_details_title)
	private TextView mTitle;
	@ViewInject(R.id.near_details_address)
	private TextView mAddress;
	@ViewInject(R.id.near_details_phone)
	private TextView mPhone;
	@ViewInject(R.id.near_details_num)
	private TextView mCount;
	@ViewInject(R.id.near_details_map)
	private MapView mMapView;
	private AMap aMap = null;
	/**
	 * Id from the intent's "id" extra, 0 if absent; drawMarkers compares it with each shop id
	 * parsed as an int to pick the blue marker.
	 */
	private int mId;
	private LocationSource.OnLocationChangedListener mListener;
	private LocationManagerProxy mAMapLocationManager;
	/**
	 * String id of the shop now shown; read by the shop-details button and passed to the call
	 * dialog.
	 */
	private String mShopId;
	/**
	 * Call count of the shop now shown, re-read from mCount after each selection and raised by one
	 * when the server accepts a call record.
	 */
	private int num;
	private Dialog mDialog;

	@Override
	protected Dialog onCreateDialog(int id) {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The MapView gets onCreate with the saved state before initView calls getMap on it.
		mMapView.onCreate(savedInstanceState);

		initView();
	}

	/**
	 * 初始化
	 */
	private void initView() {
		mTextTitle.setText("周边详情");
		mId = getIntent().getIntExtra("id", 0);
		list_m = (List<ShopListBean.Data>) getIntent().getSerializableExtra(
				"list");
		list_mark = new ArrayList<LatLng>();
		Utils.setMapHeight(NearDetailsNextActivity.this, mMapView, 6);
		// Needs list_m from above; builds list_mark, then draws all markers with mId highlighted,
		// before the text views are filled.
		initLatLng();// 初始化地图
		for (int i = 0; i < list_m.size(); i++) {
			// The int id is compared as a string with each shop id; if no shop matches, the views
			// keep their layout text and mShopId stays null.
			if (String.valueOf(mId).equals(list_m.get(i).getId())) {
				// 获取初始marker(标题)
				if (list_m.get(i).getTitle().length() > 13) {
					mTitle.setText(list_m.get(i).getTitle().substring(0, 13)
							+ "...");
				} else {
					mTitle.setText(list_m.get(i).getTitle());
				}
				mAddress.setText("地址:" + list_m.get(i).getAddress());
				mPhone.setText(list_m.get(i).getPhone());
				mCount.setText(list_m.get(i).getNum());
				mShopId = list_m.get(i).getId();
			}
		}
		// num starts from the count shown for the matched shop, so a call adds to that value.
		num = Integer.parseInt(mCount.getText().toString());
	}

	// -----------------------点击事件 ---------------------//
	@OnClick({ R.id.zgq_title_back_btn, R.id.next_rl, R.id.call_phone_ll })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.zgq_title_back_btn:
			finish();
			break;

		case R.id.next_rl:// 店铺详情
			mIntent = new Intent(NearDetailsNextActivity.this,
					ShopDetailsActivity.class);
			// Passes the string id of the shop now shown, which changes when a marker is tapped.
			mIntent.putExtra("id", mShopId);
			startActivity(mIntent);
			break;

		case R.id.call_phone_ll:// 打电话
			dialogCallphone(mPhone.getText().toString(), mShopId);
			break;
		default:
			break;
		}
	}

	/**
	 * 初始化地图---纬度
	 */
	private void initLatLng() {
		for (int i = 0; i < list_m.size(); i++) {
			// Coordinates arrive as strings; LatLng takes latitude first, then longitude.
			double lng = Double.parseDouble(list_m.get(i).getLng());
			double lat = Double.parseDouble(list_m.get(i).getLat());
			LatLng latLng = new LatLng(lat, lng);
			list_mark.add(latLng);
		}
		// Runs only after list_mark is complete, because drawMarkers reads list_mark by the same
		// index as list_m.
		initMap();
	}

	/**
	 * 拨打电话计数
	 */
	private void getAddCallData(String id) {
		// A null result shows the network toast, a failed bean shows the server's message, and
		// success raises num, so a count of 7 becomes 8.
		IUpdateUI update = new IUpdateUI() {
			@Override
			public void updata(Object allData) {
				if (allData == null) {
					LogToast.toast(getApplicationContext(), "网络不给力");
					return;
				} else {
					SuccessMsgBean mAddBean = (SuccessMsgBean) allData;
					
					
					if (!mAddBean.isSuccess()) {
						LogToast.toast(getApplicationContext(),
								mAddBean.getMsg());
					} else {
						num = num + 1;
						mCount.setText(num + "");
					}
				}
			}
		};
		// The request is built from the shop id and sent to the URL_ADD_CALL endpoint, and its
		// result is handed to update above.
		GetDataAsync task = new GetDataAsync(NearDetailsNextActivity.this, update, false, RequestBaseMap.getAddCallData(id));
		task.doThread(EFaceType.URL_ADD_CALL);
	}

	/**
	 * 点击标签 获取ID,划入地图
	 */
	@Override
	public boolean onMarkerClick(Marker arg0) {
		log("arg0.getId():" + arg0.getTitle());
		String id = "";
		// Marker titles hold shop ids, set in drawMarkers, so the tapped marker is found by
		// comparing its title with each id.
		for (int i = 0; i < list_m.size(); i++) {
			if (arg0.getTitle().equals(list_m.get(i).getId())) {
				id = list_m.get(i).getId();
				mShopId = id;
				mTitle.setText(list_m.get(i).getTitle());
				mAddress.setText("地址:" + list_m.get(i).getAddress());
				mPhone.setText(list_m.get(i).getPhone());
				mCount.setText(list_m.get(i).getNum());
				// Same 13-character cut as initView, and it replaces the full title set a few
				// lines up.
				if (list_m.get(i).getTitle().length()>13) {
					mTitle.setText(list_m.get(i).getTitle().substring(0,13)+"...");
				}else{
					mTitle.setText(list_m.get(i).getTitle());
				}
			}
		}
		// num is re-read so that a later call adds to the newly shown shop's count.
		num = Integer.parseInt(mCount.getText().toString());
		log("哈哈：" + id);
		// Clearing removes every marker so all can be redrawn, with the tapped id, parsed as an
		// int, turned blue.
		aMap.clear();
		addMarkersToMap(Integer.parseInt(id));

		// Returning true tells AMap that the tap was handled here.
		return true;
	}

	/**
	 * 加载地图
	 */
	private void initMap() {
		// Only the first call fetches the map and sets zoom level 9.
		if (aMap == null) {
			aMap = mMapView.getMap();
			aMap.moveCamera(CameraUpdateFactory.zoomTo((float) 9));
		}
		setUpMap();
	}

	private void setUpMap() {
		aMap.setOnMapLoadedListener(this);// 设置地图加载成功的监听器
		aMap.setOnMarkerClickListener(this);// 在地图上点击marker监听
		// The activity serves as the location source, and setMyLocationEnabled makes the map call
		// activate on it.
		aMap.setLocationSource(this);
		aMap.getUiSettings().setMyLocationButtonEnabled(true);
		aMap.setMyLocationEnabled(true);
		addMarkersToMap(mId);// 往地图上添加marker
	}

	private void addMarkersToMap(int index) {
		drawMarkers(index);// 自定义Marker覆盖物
	}

	/**
	 * marker生成规则
	 */
	public void drawMarkers(int index) {
		// Each shop gets one marker at list_mark.get(i), titled with its id; with ids "3", "5",
		// "8" and index 5, the colours are red, blue, red.
		for (int i = 0; i < list_m.size(); i++) {
			// 获取对应ID
			log("下标：" + i + "index+" + index);
			if (Integer.parseInt(list_m.get(i).getId()) == index) {
				aMap.addMarker(
						new MarkerOptions()
								.position(list_mark.get(i))
								.title(list_m.get(i).getId() + "")
								.draggable(true)).setIcon(
						BitmapDescriptorFactory
								.fromResource(R.drawable.bottom2_blue));
			} else {
				aMap.addMarker(
						new MarkerOptions()
								.position(list_mark.get(i))
								.title(list_m.get(i).getId() + "")
								.draggable(true)).setIcon(
						BitmapDescriptorFactory
								.fromResource(R.drawable.bottom2_red));
			}

		}
	}

	@Override
	public void onMapLoaded() {
	}

	@Override
	public void activate(OnLocationChangedListener listener) {
		// Kept so that onLocationChanged can pass fixes to the map's location dot.
		mListener = listener;
		if (mAMapLocationManager == null) {
			mAMapLocationManager = LocationManagerProxy
					.getInstance(NearDetailsNextActivity.this);
			// 此方法为每隔固定时间会发起一次定位请求，为了减少电量消耗或网络流量消耗，
			// 注意设置合适的定位时间的间隔，并且在合适时间调用removeUpdates()方法来取消定位请求
			// 在定位结束后，在合适的生命周期调用destroy()方法
			// 其中如果间隔时间为-1，则定位只定一次
			mAMapLocationManager.setGpsEnable(true);
			// The manager is created only while the field is null, so repeated activate calls do
			// not request twice; this activity receives the fixes.
			mAMapLocationManager.requestLocationUpdates(
					"lbs", -1, 10, this);
		}
	}

	@Override
	public void deactivate() {
		// Clearing the listener first makes later fixes be ignored, and nulling the manager lets
		// the next activate build a new one.
		mListener = null;
		if (mAMapLocationManager != null) {
			mAMapLocationManager.removeUpdates(this);
			mAMapLocationManager.destory();
		}
		mAMapLocationManager = null;
	}

	@Override
	public void onProviderDisabled(String arg0) {
	}

	@Override
	public void onProviderEnabled(String arg0) {
	}

	@Override
	public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
	}

	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Fixes that arrive after deactivate are dropped here.
		if (mListener != null) {
			mListener.onLocationChanged(amapLocation);// 显示系统小蓝点
			double geoLat = amapLocation.getLatitude();
			double geoLng = amapLocation.getLongitude();
		}
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		mMapView.onPause();
		// Location updates are released on every pause, and the manager field is null afterwards.
		deactivate();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMapView.onDestroy();
	}

	/**
	 * 拨打电话
	 * 
	 * @param mobile
	 * @param id
	 */
	@SuppressLint("InflateParams") 
	private void dialogCallphone(final String mobile, final String id) {
		// The dialog body is inflated without a parent, then set as the dialog's content after
		// show.
		View view = LayoutInflater.from(NearDetailsNextActivity.this).inflate(
				R.layout.dialog_call_phone_layout, null);
		TextView tv_mobile = (TextView) view.findViewById(R.id.dialog_tv_mobile);
		TextView tv_cancel = (TextView) view.findViewById(R.id.dialog_tv_cancel);
		TextView tv_call = (TextView) view.findViewById(R.id.dialog_tv_call);
		tv_mobile.setText("电话：" + mobile);

		mDialog = new Dialog(NearDetailsNextActivity.this);
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialog.show();
		Utils.setDialogCallPhone(mDialog, NearDetailsNextActivity.this);
		mDialog.setContentView(view);
		mDialog.setCancelable(true);

		tv_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});
		tv_call.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mDialog.dismiss();
				
				TelephonyManager mTelephonyManagerCall = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
				// The count is posted and the dialer opened only when the SIM state is READY;
				// otherwise only the toast shows.
				if (mTelephonyManagerCall.getSimState() == mTelephonyManagerCall.SIM_STATE_READY) {// 判断sim卡是否可用
					getAddCallData(id);
					// ACTION_DIAL opens the dialer with the number filled in, so the count is
					// posted before the user places the call.
					Intent mIntent_Call = new Intent(Intent.ACTION_DIAL);
					Uri data = Uri.parse("tel:" + mobile);
					mIntent_Call.setData(data);
					startActivity(mIntent_Call);
				} else {
					LogToast.toast(getApplicationContext(),
							"请确认sim卡是否插入或者sim卡暂时不可用");
				}
			}
		});
	}
}
