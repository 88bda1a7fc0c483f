/*
 * Receives location fixes from the Baidu location client and pushes them into the shared
 * LocationOverlay. The fix's latitude, longitude, radius and direction go into locationData for
 * the location marker. The static map view is then animated, given zoom controls and refreshed. A
 * null fix is ignored.
 */
package com.ixdevo.mach.android.yibaofu.common;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.platform.comapi.basestruct.GeoPoint;

public class LocationReceiver implements BDLocationListener {

	final LocationOverlay overlay;

	public LocationReceiver(LocationOverlay overlay) {
		super();
		this.overlay = overlay;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		if (location == null) {
			return;
		} else {
			// GeoPoint takes integer microdegrees, so 39.5 becomes 39500000; the centre comes from
			// overlay.latitude and overlay.longitude, not from the received fix.
			int latitudeE6 = (int) (overlay.latitude * 1E06);
			int longitudeE6 = (int) (overlay.longitude * 1E06);
			GeoPoint point = new GeoPoint(latitudeE6, longitudeE6);
			overlay.locationData.latitude = location.getLatitude();
			overlay.locationData.longitude = location.getLongitude();
			overlay.locationData.direction = 2.0F;
			overlay.locationData.accuracy = location.getRadius();
			overlay.locationData.direction = location.getDerect();
			overlay.locationOverlay.setData(overlay.locationData);
			LocationOverlay.mapView.getController().animateTo(point);
			LocationOverlay.mapView.displayZoomControls(true);
			LocationOverlay.mapView.refresh();
			return;
		}
	}

	@Override
	public void onReceivePoi(BDLocation location) {
	}
}
