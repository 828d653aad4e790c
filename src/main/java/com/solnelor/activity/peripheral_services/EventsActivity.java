/*
 * Lets the user pick one point on an AMap 2D map and hands its coordinates back to the caller.
 * onMapClick stores the latest tapped point in mLatLng and places a single marker there. The title
 * bar's right button reads that field, so a result can only be returned after at least one tap.
 * Each lifecycle callback of the activity is passed on to the MapView.
 */
package com.solnelor.activity.peripheral_services;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quavofen.R;
import com.solnelor.base.BaseActivity;

/**
 * 地图选位置: a tap on the map marks the point; "确定" returns RESULT_OK with the double extras
 * "lat" and "lng" of the marked point.
 */
@ContentView(R.layout.activity_events_layout)
public class EventsActivity extends BaseActivity implements AMap.OnMapClickListener {
	@ViewInject(R.id.zgq_title_text)
	private TextView mTextTitle;
	@ViewInject(R.id.zgq_title_right)
	private TextView mTextSure;
	@ViewInject(R.id.map)
	private MapView mMapView;
	private AMap aMap;
	private Marker mMarker;
	private LatLng mLatLng;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The MapView gets its own onCreate with the saved state before getMap is called; the
		// later lifecycle overrides forward the rest of its callbacks.
		mMapView.onCreate(savedInstanceState);
		aMap = mMapView.getMap();
		aMap.setOnMapClickListener(this);
		mTextTitle.setText("地图选位置");
		mTextSure.setText("确定");
		mTextSure.setVisibility(View.VISIBLE);
	}

	@Override
	public void onMapClick(LatLng latLng) {
		mLatLng = latLng;
		// There is only ever one marker: the first tap creates it and later taps move it, so the
		// marker always shows the point that 确定 would return.
		if (mMarker == null) {
			mMarker = aMap.addMarker(new MarkerOptions().position(latLng)
					.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED)));
		} else {
			mMarker.setPosition(latLng);
		}
	}

	@OnClick({R.id.zgq_title_back_btn, R.id.zgq_title_right})
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.zgq_title_back_btn:
			finish();
			break;
		case R.id.zgq_title_right:
			// With no tap yet there is no point to return, so the screen stays open and the caller
			// receives no result.
			if (mLatLng == null) {
				toast("请在地图上点选位置");
				break;
			}
			Intent intent = new Intent();
			intent.putExtra("lat", mLatLng.latitude);
			intent.putExtra("lng", mLatLng.longitude);
			// MyCreateGoodsActivity starts this screen with request code 111 and reads "lat" and
			// "lng" back from this Intent.
			setResult(RESULT_OK, intent);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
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
}
