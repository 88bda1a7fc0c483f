/*
 * Handles a two-way choice. It clears dialogShown and restarts resumeTime, then opens
 * ChooseConnectTypeActivity when message.what is 1. Any other value exits through
 * PaymentUtils.exitApp whatever the call type.
 */
package com.ixdevo.mach.android.yibaofu.common;

import android.os.Handler;
import android.os.Message;

import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.yibaofu.systemSet.ChooseConnectTypeActivity;

class ConnectStateHandler extends Handler {

	final ReadCardAndPasswordActivity activity;

	ConnectStateHandler(ReadCardAndPasswordActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		int choice = message.what;
		activity.dialogShown = false;
		activity.resumeTime = System.currentTimeMillis();
		if (choice == 1) {
			activity.startActivity(ChooseConnectTypeActivity.class);
		} else {
			PaymentUtils.exitApp(activity._this, activity.device, activity.deviceIndex);
		}
	}
}
