/*
 * Holds one process-wide Baidu LocationClient and the latest location in static fields.
 * startLocation creates and starts the client once and records the handler to notify.
 * BaiduLocationListener feeds each result into onLocationReceived, which stores the coordinates
 * and sends the handler an empty message 0. stopLocation stops and drops the client.
 */
package com.ixdevo.mach.android.util;

import android.os.Handler;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ixdevo.mach.android.yibaofu.MyApplication;

import java.text.DecimalFormat;

public class LocationHelper {

	private static String locationText = "";

	/**
	 * Longitude and latitude stay -1.0 until the first result arrives and keep their last values
	 * after stopLocation, which does not reset them.
	 */
	private static double longitude = -1.0D;

	private static double latitude = -1.0D;

	private static BDLocation lastLocation = null;

	private static Handler handler = null;

	private static BaiduLocationListener listener = new BaiduLocationListener();

	public static LocationClient locationClient = null;

	public static void stopLocation() {
		if (locationClient != null) {
			locationClient.stop();
			locationClient = null;
			lastLocation = null;
		}
	}

	public static void startLocation(MyApplication app, Handler handler) {
		if (app.mapManager == null) {
			app.initBaiduMap();
		}
		// The client is built only once; repeated calls just replace the handler.
		if (locationClient == null) {
			locationClient = new LocationClient(app);
			locationClient.registerLocationListener(listener);
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);
			option.setPriority(1);
			option.setCoorType("gcj02");
			locationClient.setLocOption(option);

			locationClient.start();
		}
		LocationHelper.handler = handler;
	}

	public static double getLongitude() {
		return longitude;
	}

	static void onLocationReceived(BDLocation location) {
		lastLocation = location;
		longitude = location.getLongitude();
		latitude = location.getLatitude();
		locationText = "x=" + longitude + "&y=" + latitude;

		if (handler != null) {
			handler.sendEmptyMessage(0);
		}
	}

	public static double getLatitude() {
		return latitude;
	}

	public static String getLongitudeText() {
		// Prints up to six decimals without trailing zeros, e.g. 116.40 gives "116.4" and the
		// initial -1.0 gives "-1".
		return new java.text.DecimalFormat("0.######").format(longitude);
	}

	public static String getLatitudeText() {
		return new java.text.DecimalFormat("0.######").format(latitude);
	}

	public static double longitudeSentinel = Double.MIN_VALUE;

	public static double latitudeSentinel = Double.MIN_VALUE;

}
