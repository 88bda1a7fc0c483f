// Stand-in for the Baidu map SDK's MapController: keeps the zoom and centre of its MapView.
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	private final MapView mapView;
	private float zoom;
	private GeoPoint center;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setZoom(float zoom) {
		this.zoom = zoom;
		mapView.invalidate();
	}

	public void enableClick(boolean enabled) {
		mapView.setClickable(enabled);
	}

	public void animateTo(GeoPoint point) {
		center = point;
		mapView.invalidate();
	}
}
