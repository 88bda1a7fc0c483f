// Stand-in for the Newland reader SDK (not available here): hands out the one device manager.
package com.newland.me;

public class ConnUtils {
	private static final DeviceManager manager = new SimulatedReader();

	public static DeviceManager getDeviceManager() {
		return manager;
	}
}
