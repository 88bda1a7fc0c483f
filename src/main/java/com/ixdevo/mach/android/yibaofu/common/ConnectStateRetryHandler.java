/*
 * Handles a two-way choice the same way: it clears dialogShown and resets resumeTime, which
 * restarts the timeout windows measured from it. A value of 1 opens ChooseConnectTypeActivity;
 * anything else exits through PaymentUtils.exitApp.
 */
package com.ixdevo.mach.android.yibaofu.common;

import android.os.Handler;
import android.os.Message;

import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.yibaofu.systemSet.ChooseConnectTypeActivity;

class ConnectStateRetryHandler extends Handler {

	final ReadCardAndPasswordActivity activity;

	ConnectStateRetryHandler(ReadCardAndPasswordActivity activity) {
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
