// Stand-in for the Baidu map SDK's CoordinateConver: GCJ-02 to BD-09 by the published formula.
package com.baidu.mapapi.utils;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class CoordinateConver {
	public static GeoPoint fromGcjToBaidu(GeoPoint point) {
		double x = point.getLongitudeE6() / 1E6, y = point.getLatitudeE6() / 1E6, k = Math.PI * 3000.0 / 180.0;
		double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * k);
		double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * k);
		return new GeoPoint((int) ((z * Math.sin(theta) + 0.006) * 1E6), (int) ((z * Math.cos(theta) + 0.0065) * 1E6));
	}
}
