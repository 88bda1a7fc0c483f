/*
 * Shows a Baidu map with the device's own location overlay and one marker for a place passed in
 * the starting intent. onCreate reads the coordinates and name from the extras, configures the
 * LocationClient and both overlays, and refreshes the map once. onResume and onPause start and
 * stop the location client together with the MapView, and saved instance state is also forwarded
 * to the MapView.
 */
package com.ixdevo.mach.android.yibaofu.common;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.location.LocationListener;
import android.os.Bundle;
import android.view.Window;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationOverlay;
import com.baidu.mapapi.utils.CoordinateConver;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.ixdevo.mach.android.yibaofu.MyApplication;
import com.ixdevo.mach.android.yibaofu.R;

public class LocationOverlay extends Activity {
    private LocationClient baiduLocalClient;

    private LocationReceiver baiduLocationListener = new LocationReceiver(this);
    private String placeName, placeDesc;
    MyLocationOverlay myLocationOverlay = null;
    LocationData locationData = null;
    MyLocationOverlay locationOverlay = null;
    boolean locationEnabled = true;
	LocationItemOverlay markerOverlay = null;

    /**
     * This field is static, so every instance shares it and each onCreate replaces it.
     */
    static MapView mapView = null;
	double longitude;
	double latitude;

    LocationListener locationListener = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mapview);
        // Extras "x" and "y" are the longitude and latitude and default to -1 when absent. For
        // example, x = 116.404 and y = 39.915 become GeoPoint(39915000, 116404000), with latitude
        // first, after scaling and truncating to int.
        Bundle bundle = getIntent().getExtras();
        longitude = bundle.getDouble("x", -1);
        latitude = bundle.getDouble("y", -1);
        placeName = bundle.getString("name");
        placeDesc = bundle.getString("desc");



        MyApplication app = (MyApplication) this.getApplication();
        // The application's Baidu map manager is set up only when it does not exist yet.
        if (app.mapManager == null) {
            app.initBaiduMap();
        }

        baiduLocalClient = new LocationClient(this);
        baiduLocalClient.registerLocationListener(baiduLocationListener);
        mapView = (MapView) findViewById(R.id.bmapView);
        // The client is asked to use GPS and to report results in bd09ll coordinates.
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setCoorType("bd09ll");
        baiduLocalClient.setLocOption(option);

        mapView.getController().setZoom(14);
        mapView.getController().enableClick(true);

        locationOverlay = new MyLocationOverlay(mapView);
        locationData = new LocationData();
        locationOverlay.setData(locationData);
        mapView.getOverlays().add(locationOverlay);
        locationOverlay.enableCompass();

        Drawable drawable = this.getResources().getDrawable(
                R.drawable.iconmarka);
        // Bounds are set to the drawable's intrinsic size because a drawable with unset bounds
        // draws at zero size.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight());
        //经纬度需要乘以1E6转化单位


        GeoPoint point = new GeoPoint((int)(latitude * 1E6), (int)(longitude * 1E6));
        CoordinateConver.fromGcjToBaidu(point);
        markerOverlay = new LocationItemOverlay(this, drawable, this, point, placeName);

        mapView.getOverlays().add(markerOverlay);

        // Redraws the map so that the two overlays just added appear.
        mapView.refresh();


    }


    @Override
    protected void onPause() {
            mapView.onPause();
            // The location client runs only between onResume and onPause, and it is stopped here
            // before the superclass call.
            baiduLocalClient.stop();
            super.onPause();
    }

    @Override
			protected void onRestoreInstanceState(Bundle savedInstanceState) {
            super.onRestoreInstanceState(savedInstanceState);
            mapView.onRestoreInstanceState(savedInstanceState);
    }

    @Override
			protected void onResume() {
            mapView.onResume();
            baiduLocalClient.start();
            super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            mapView.onSaveInstanceState(outState);
    }
}
