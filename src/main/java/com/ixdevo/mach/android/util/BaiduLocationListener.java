/*
 * Forwards each non-null location result from the Baidu location client to LocationHelper; POI
 * callbacks are accepted and ignored.
 */
package com.ixdevo.mach.android.util;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

public class BaiduLocationListener implements BDLocationListener {
	@Override
	public void onReceiveLocation(BDLocation location) {
		if (location == null) {
			return;
		}
		LocationHelper.onLocationReceived(location);
	}

	@Override
	public void onReceivePoi(BDLocation poiLocation) {
	}
}
