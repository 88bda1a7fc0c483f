// Stand-in for the Baidu location SDK's BDLocation: a fix read from stubs/devices.properties.
package com.baidu.location;

public class BDLocation {
	private final double latitude;
	private final double longitude;

	/**
	 * Package-private here; the Baidu class's constructors are public.
	 */
	BDLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** The stand-in's fix is exact: no error radius. */
	public float getRadius() {
		return 0F;
	}

	/** The stand-in's phone does not move: no heading. */
	public float getDerect() {
		return 0F;
	}
}
