// Stand-in for the Newland reader SDK (not available here): the reader's device info.
package com.newland.mtype;

public class DeviceInfo {
	private final String csn;

	public DeviceInfo(String csn) {
		this.csn = csn;
	}

	public String getCSN() {
		return csn;
	}
}
