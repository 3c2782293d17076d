/*
 * Centers a Baidu MapView on the latitude and longitude passed as intent extras; a missing extra
 * defaults to 0. initData relies on initView having already set mMapView.
 */
package com.zalvirio.app.ui;

import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.zalvirio.app.R;

/**
 * 导航：在地图上显示 latitude/longitude 给出的地点
 */
public class NavigationActivity extends BaseActionBarActivity {

	private MapView mMapView;

	@Override
	public int getLayoutResID() {
		return R.layout.map_layout;
	}

	@Override
	public boolean isShowBack() {
		return true;
	}

	@Override
	public void initView() {
		setTitle("导航");
		mMapView = (MapView) findViewById(R.id.bmapView);
	}

	@Override
	public void initListener() {
	}

	@Override
	public void initData() {
		double latitude = getIntent().getDoubleExtra("latitude", 0);
		double longitude = getIntent().getDoubleExtra("longitude", 0);
		// GeoPoint takes integer microdegrees, so each value is scaled by 1e6 and truncated; for
		// example, latitude 30.5 becomes 30500000.
		mMapView.getController().setCenter(
				new GeoPoint((int) (latitude * 1e6), (int) (longitude * 1e6)));
	}
}
