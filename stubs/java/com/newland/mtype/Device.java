// Stand-in for the Newland reader SDK (not available here): a connected reader and its modules.
package com.newland.mtype;

import com.newland.mtype.conn.DeviceConnParams;

public interface Device {
	Object getStandardModule(ModuleType type);

	Object getExModule(String name);

	DeviceInfo getDeviceInfo();

	void reset();

	void setBundle(DeviceConnParams bundle);
}
