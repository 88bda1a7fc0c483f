// Stand-in for the Baidu map SDK's BMapManager: there is no map engine and no key check, so init
// always succeeds and reports nothing to the listener.
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	public BMapManager(Context context) {
	}

	public boolean init(String key, MKGeneralListener listener) {
		return true;
	}

	public void destroy() {
	}
}
