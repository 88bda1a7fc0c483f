// Stand-in for the Baidu map SDK's MyLocationOverlay: holds the own position shown on a MapView.
package com.baidu.mapapi.map;

public class MyLocationOverlay extends Overlay {
	private final MapView mapView;
	private LocationData data;
	private boolean compass;

	public MyLocationOverlay(MapView mapView) {
		this.mapView = mapView;
	}

	public void setData(LocationData data) {
		this.data = data;
		mapView.invalidate();
	}

	public void enableCompass() {
		compass = true;
	}
}
