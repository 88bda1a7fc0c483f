/*
 * Leaves the read-card screen on any message, ignoring its content. Call types 1 and 2 go through
 * PaymentUtils.exitApp with the device and its index; every other call type just finishes the
 * activity.
 */
package com.ixdevo.mach.android.yibaofu.common;

import android.os.Handler;
import android.os.Message;

import com.ixdevo.mach.android.util.PaymentUtils;

class DeviceCheckHandler extends Handler {

	final ReadCardAndPasswordActivity activity;

	DeviceCheckHandler(ReadCardAndPasswordActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		if (activity.device.callType == 1 || activity.device.callType == 2) {
			PaymentUtils.exitApp(activity._this, activity.device, activity.deviceIndex);
		} else {
			activity._this.finish();
		}
	}
}
