// Stand-in for the Newland reader SDK (not available here): a reader reached over Bluetooth at an address.
package com.newland.mtypex.bluetooth;

import com.newland.mtype.conn.DeviceConnParams;

public class BlueToothV100ConnParams implements DeviceConnParams {
	private final String btAddr;

	public BlueToothV100ConnParams(String btAddr) {
		this.btAddr = btAddr;
	}

	public String getBtAddr() {
		return btAddr;
	}
}
