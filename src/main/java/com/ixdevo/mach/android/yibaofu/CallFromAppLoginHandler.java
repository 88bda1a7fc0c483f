package com.ixdevo.mach.android.yibaofu;

import android.os.Handler;
import android.os.Message;

import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.yibaofu.common.ReadCardAndPasswordActivity;

/**
 * The same amount was just paid by card: what 1 pays again, any other choice returns to the
 * calling app.
 */
class CallFromAppLoginHandler extends Handler {

	final CallFromAppUserLogin activity;

	CallFromAppLoginHandler(CallFromAppUserLogin activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			activity.startActivity(ReadCardAndPasswordActivity.class, 20);
		} else {
			// Every what other than 1 exits through PaymentUtils.exitApp, passing the activity's
			// device and deviceIndex.
			PaymentUtils.exitApp(activity, activity.device, activity.deviceIndex);
		}
	}
}
