/*
 * Receives map status callbacks through the application singleton. Network states 2 and 3 each
 * show a different long toast on the application context, and other states do nothing. Permission
 * state 300 sets mapPermissionGranted to false; other permission states leave it unchanged.
 */
package com.ixdevo.mach.android.yibaofu;

import android.widget.Toast;

import com.baidu.mapapi.MKGeneralListener;

public class MapErrorListener implements MKGeneralListener {

	@Override
	public void onGetNetworkState(int state) {
		if (state == 2) {
			Toast.makeText(
					MyApplication.getInstance().getApplicationContext(),
					"\u60A8\u7684\u7F51\u7EDC\u51FA\u9519\u5566\uFF01", Toast.LENGTH_LONG).show();
		} else if (state == 3) {
			Toast.makeText(
					MyApplication.getInstance().getApplicationContext(),
					"\u8F93\u5165\u6B63\u786E\u7684\u68C0\u7D22\u6761\u4EF6\uFF01", Toast.LENGTH_LONG)
					.show();
		}
	}

	@Override
	public void onGetPermissionState(int state) {
		if (state == 300) {
			MyApplication.getInstance().mapPermissionGranted = false;
		}
	}
}
