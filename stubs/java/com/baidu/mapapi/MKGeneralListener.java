// Stand-in for the Baidu map SDK's MKGeneralListener.
package com.baidu.mapapi;

public interface MKGeneralListener {
	void onGetNetworkState(int state);

	void onGetPermissionState(int state);
}
