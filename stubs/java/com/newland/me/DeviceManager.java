// Stand-in for the Newland reader SDK (not available here): the connection to one reader.
package com.newland.me;

import android.content.Context;

import com.newland.mtype.ConnectionCloseEvent;
import com.newland.mtype.Device;
import com.newland.mtype.conn.DeviceConnParams;
import com.newland.mtype.event.DeviceEventListener;

import java.io.IOException;

public interface DeviceManager {
	void init(Context context, String driverName, DeviceConnParams params, DeviceEventListener<ConnectionCloseEvent> listener);

	void connect() throws IOException;

	void disconnect();

	/** Null while not connected. */
	Device getDevice();

	DeviceConnState getDeviceConnState();

	enum DeviceConnState {
		DISCONNECTED, CONNECTING, CONNECTED
	}
}
