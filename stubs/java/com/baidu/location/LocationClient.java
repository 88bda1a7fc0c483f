// Stand-in for the Baidu location SDK's LocationClient: start() delivers one fix, the place named by
// location.latitude/location.longitude in stubs/devices.properties, to the registered listeners on
// the main looper (the listeners update views).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import standin.Settings;

public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler main = new Handler(Looper.getMainLooper());

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		final BDLocation fix = new BDLocation(Double.parseDouble(Settings.get("location.latitude")),
				Double.parseDouble(Settings.get("location.longitude")));
		main.post(new Runnable() {
			public void run() {
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(fix);
				}
			}
		});
	}

	public void stop() {
		main.removeCallbacksAndMessages(null);
	}
}
