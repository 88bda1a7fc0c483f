// Stand-in for the Newland reader SDK (not available here): the SDK's logger factory.
package com.newland.mtype.log;

public class DeviceLoggerFactory {
	public static DeviceLogger getLogger(Class<?> type) {
		return new DeviceLogger(type.getSimpleName());
	}
}
