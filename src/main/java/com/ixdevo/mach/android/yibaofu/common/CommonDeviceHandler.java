package com.ixdevo.mach.android.yibaofu.common;

import android.os.Handler;
import android.os.Message;

import com.ixdevo.mach.android.util.CardReaderThread;
import com.ixdevo.mach.android.util.PaymentUtils;

/**
 * Routes a device message: what 1 re-points the reader callbacks, any other value leaves this
 * screen.
 */
class CommonDeviceHandler extends Handler {

	final DeviceEventHandler eventHandler;

	CommonDeviceHandler(DeviceEventHandler eventHandler) {
		super();
		this.eventHandler = eventHandler;
	}

	@Override
	public void handleMessage(Message message) {
		
		if (message.what == 1) {
			
			// Card and password events both go to the same handler, so that handler must tell
			// the two apart itself.
			CardReaderThread.setCardHandler(eventHandler.activity.handler);
			CardReaderThread.setPwdHandler(eventHandler.activity.handler);
		
		} else if (eventHandler.activity.device.callType == 1 || eventHandler.activity.device.callType == 2) {
			
			// Call types 1 and 2 leave through PaymentUtils.exitApp; every other call type only
			// finishes the activity.
			PaymentUtils.exitApp(eventHandler.activity._this, eventHandler.activity.device, eventHandler.activity.deviceIndex);
		
		} else {
			
			eventHandler.activity._this.finish();
		
		}
	}
}
