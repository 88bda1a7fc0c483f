// Stand-in for the Newland reader SDK (not available here): the listener of reader events.
package com.newland.mtype.event;

import android.os.Handler;

public interface DeviceEventListener<T extends DeviceEvent> {
	Handler getUIHandler();

	void onEvent(T event, Handler handler);
}
