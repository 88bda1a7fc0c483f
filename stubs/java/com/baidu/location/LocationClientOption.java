// Stand-in for the Baidu location SDK's LocationClientOption. The stand-in's fix is the same for
// every option (GPS, priority, coordinate type), so the options are only taken.
package com.baidu.location;

public class LocationClientOption {
	public void setOpenGps(boolean openGps) {
	}

	public void setPriority(int priority) {
	}

	public void setCoorType(String coorType) {
	}
}
