/*
 * Shows one location, passed in by the launching Intent, on an AMap 2D map and turns it into a
 * readable address. initView reads the "lat", "lng" and "name" extras into fields. init then adds
 * a red marker titled with the name and starts an asynchronous reverse-geocode request behind a
 * progress dialog. onRegeocodeSearched closes the dialog, centres the camera on the point at zoom
 * 15, moves the marker there and toasts the address. Each activity lifecycle callback is passed on
 * to the MapView, and Umeng session timing is recorded on resume and pause.
 */
package com.solnelor.activity.square;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.solnelor.base.BaseActivity;
import com.solnelor.utils.AMapUtil;
import com.solnelor.utils.LogToast;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;
import com.quavofen.R;

/**
 * 地图详情
 */
@ContentView(R.layout.activity_dressmapinfo)
public class DressMapInfoActivity extends BaseActivity implements GeocodeSearch.OnGeocodeSearchListener {
	@ViewInject(R.id.fml_title_text)
    private TextView mTitle;
	@ViewInject(R.id.map)
	private MapView mapView;
	/**
	 * Fetched once from mapView in init; the null check there stops a second marker from being
	 * added if init runs again.
	 */
	private AMap aMap = null;
	private Marker mMarker = null;
	private LatLng latLng = null;
	
	private GeocodeSearch geocoderSearch;//地理编码，地址--经纬度
	private String addressName;
	/**
	 * Built from the Intent extras in initView; getAddress and the reverse-geocode callback both
	 * read it, so it must be set before init runs.
	 */
	private LatLonPoint latLonPoint = null;//经纬度
	private ProgressDialog progDialog = null;//设置查询过程的dialog 
	private String name = null;
	private double lat ;
	private double lng ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The MapView must receive onCreate with the saved state before init calls getMap on it.
		mapView.onCreate(savedInstanceState);// 此方法必须重写
		// initView must run first: init uses name as the marker title and latLonPoint for the
		// query, and both are filled in there.
		initView();
		init();
	}
	
	/**
	 * 初始化AMap对象
	 */
	private void inita() {
		if (aMap == null) {
			aMap = mapView.getMap();
			mMarker = aMap.addMarker(new MarkerOptions()
			.anchor(0.5f,0.5f)
			.position(latLng)
			.icon(BitmapDescriptorFactory
					.defaultMarker(BitmapDescriptorFactory.HUE_RED))
			.title("你猜猜"));
			mMarker.showInfoWindow();
		}
	}
	/**
	 * 初始化AMap对象
	 */
	private void init() {
		if (aMap == null) {
			aMap = mapView.getMap();
			mMarker = aMap.addMarker(new MarkerOptions()
			.anchor(0.5f,0.5f)
			.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))
			.title(name));
			mMarker.showInfoWindow();
		}
		// This activity is the listener, so the results of both geocode kinds arrive in the
		// callbacks below.
		geocoderSearch = new GeocodeSearch(this);
     	geocoderSearch.setOnGeocodeSearchListener(this);
     	progDialog = new ProgressDialog(this);
     	// Only starts the lookup; the marker and camera move later, in onRegeocodeSearched.
     	getAddress(latLonPoint);
	}
	/**
	 * 变量初始化
	 */
	private void initView() {
		mTitle.setText("地图详情");
		Intent intent = getIntent();
		// A missing extra yields 0, so without "lat" and "lng" the query is sent for latitude 0,
		// longitude 0.
		lat = intent.getDoubleExtra("lat", 0);
		lng = intent.getDoubleExtra("lng", 0);
		// Null if the extra is absent; it is used only as the marker title.
		name = intent.getStringExtra("name");
		log("地图经纬度"+lat+"   "+lng);
		progDialog = new ProgressDialog(this);
		latLonPoint = new LatLonPoint(lat, lng);
		latLng = new LatLng(39.908650, 116.397510);//北京
		geocoderSearch = new GeocodeSearch(this);
	    geocoderSearch.setOnGeocodeSearchListener(this);
	}
	
	@OnClick({R.id.fml_title_back_btn })
    private void onClick(View v) {
        switch (v.getId()) {
		case R.id.fml_title_back_btn:
			finish();
			break;

		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);// 统计时长
		mapView.onResume();// 必须重写
	
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);// 统计时长
		mapView.onPause();// 必须重写
	
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);// 必须重写
	
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();// 必须重写
	}
	
	/**
	 * 地理编码查询回调
	 */
	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		// Dismissed first so the dialog closes on every outcome, success or error.
		dismissDialog();
		if (rCode == 0) {
			if (result != null && result.getGeocodeAddressList() != null
					&& result.getGeocodeAddressList().size() > 0) {
				// Only the first match is used; the camera and the marker both move to its point.
				GeocodeAddress address = result.getGeocodeAddressList().get(0);
				aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
						AMapUtil.convertToLatLng(address.getLatLonPoint()), 15));
				mMarker.setPosition(AMapUtil.convertToLatLng(address
						.getLatLonPoint()));
				addressName = "经纬度值:" + address.getLatLonPoint() + "\n位置描述:"
						+ address.getFormatAddress();
				LogToast.toast(this, addressName);
			} else {
				LogToast.toast(this,getString(R.string.no_result));
			}
		} else if (rCode == 27) {
			// Code 27 is shown as the network-error message and 32 as the key-error message; any
			// other nonzero code is appended to the generic error text.
			LogToast.toast(this,getString(R.string.error_network));
		} else if (rCode == 32) {
			LogToast.toast(this,getString(R.string.error_key));
		} else {
			LogToast.toast(this,getString(R.string.error_other) + rCode);
		}
		
	}
	/**
	 * 逆地理编码回调
	 */
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		dismissDialog();
		if (rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				// Suffix "附近" means "nearby", so an address A is toasted as "A附近".
				addressName = result.getRegeocodeAddress().getFormatAddress()
						+ "附近";
				// Camera and marker use the requested point, not a point from the result, so the
				// marker stays on the Intent coordinates.
				aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
						AMapUtil.convertToLatLng(latLonPoint), 15));
				mMarker.setPosition(AMapUtil.convertToLatLng(latLonPoint));
				LogToast.toast(this,addressName);
			} else {
				LogToast.toast(this,getString(R.string.no_result));
			}
		} else if (rCode == 27) {
			LogToast.toast(this,getString(R.string.error_network));
		} else if (rCode == 32) {
			LogToast.toast(this,getString(R.string.error_key));
		} else {
			LogToast.toast(this,getString(R.string.error_other) + rCode);
		}
		
	}
	
	/**
	 * 响应逆地理编码
	 */
	public void getAddress(final LatLonPoint latLonPoint) {
		// Shown before the request is sent; each geocode callback dismisses it when the answer
		// comes back.
		showDialog();
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
				GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
		geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
	}
	
	/**
	 * 显示进度框
	 */
	public void showDialog() {
		progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progDialog.setIndeterminate(false);
		// Cancelable, so the user can close it early; the later dismiss in the callback still
		// runs.
		progDialog.setCancelable(true);
		progDialog.setMessage("正在获取地址");
		progDialog.show();
	}
	/**
	 * 隐藏进度框
	 */
	public void dismissDialog() {
			  if (progDialog != null) {
				  progDialog.dismiss();
		 }
	}
	
}
