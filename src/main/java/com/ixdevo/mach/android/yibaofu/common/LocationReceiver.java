package com.ixdevo.mach.android.yibaofu.common;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.platform.comapi.basestruct.GeoPoint;

/**
 * Moves the map overlay to each location fix it receives.
 */
public class LocationReceiver implements BDLocationListener {

	final LocationOverlay overlay;

	public LocationReceiver(LocationOverlay locationoverlay) {
		super();
		overlay = locationoverlay;
	}

	@Override
	public void onReceiveLocation(BDLocation bdlocation) {
		// A null fix is ignored and leaves the overlay unchanged.
		if (bdlocation == null) {
			return;
		} else {
			// Degrees are scaled to integer microdegrees for GeoPoint. For example, 22.5 becomes
			// 22500000.
			int i = (int) (overlay.latitude * 1E06);
			int j = (int) (overlay.longitude * 1E06);
			GeoPoint geopoint = new GeoPoint(i, j);
			overlay.locationData.latitude = bdlocation.getLatitude();
			overlay.locationData.longitude = bdlocation.getLongitude();
			overlay.locationData.direction = 2.0F;
			overlay.locationData.accuracy = bdlocation.getRadius();
			overlay.locationData.direction = bdlocation.getDerect();
			overlay.locationOverlay.setData(overlay.locationData);
			// The map animates to the point built from the overlay's stored latitude and
			// longitude.
			LocationOverlay.mapView.getController().animateTo(geopoint);
			LocationOverlay.mapView.displayZoomControls(true);
			LocationOverlay.mapView.refresh();
			return;
		}
	}

	@Override
	public void onReceivePoi(BDLocation bdlocation) {
	}
}
