// Stand-in for the map SDK's MapController: the point the map shows.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {

	private final MapView view;
	private GeoPoint center;

	MapController(MapView view) {
		this.view = view;
	}

	public void setCenter(GeoPoint center) {
		this.center = center;
		view.invalidate();
	}

	public GeoPoint getCenter() {
		return center;
	}
}
