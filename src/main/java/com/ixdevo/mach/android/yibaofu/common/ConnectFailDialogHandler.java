/*
 * Handles the choice made in the connect-failure dialog that ConnectTimeoutHandler opens. It
 * clears dialogShown so that handler may show the dialog again. For any choice other than 3, it
 * exits through PaymentUtils.exitApp for call types 1 and 2, or finishes the activity otherwise.
 */
package com.ixdevo.mach.android.yibaofu.common;

import android.os.Handler;
import android.os.Message;

import com.ixdevo.mach.android.util.PaymentUtils;

class ConnectFailDialogHandler extends Handler {

	final ConnectTimeoutHandler timeoutHandler;

	ConnectFailDialogHandler(ConnectTimeoutHandler timeoutHandler) {
		super();
		this.timeoutHandler = timeoutHandler;
	}

	@Override
	public void handleMessage(Message message) {
		int choice = message.what;
		timeoutHandler.activity.dialogShown = false;
		if (choice != 3) {
			if (timeoutHandler.activity.device.callType == 1 || timeoutHandler.activity.device.callType == 2) {
				PaymentUtils.exitApp(timeoutHandler.activity._this, timeoutHandler.activity.device, timeoutHandler.activity.deviceIndex);
			} else {
				timeoutHandler.activity._this.finish();
			}
		}
	}
}
