/*
 * Opens ApplicationCenterActivity through the read-card activity's startActivity helper whenever a
 * message arrives, whatever its what or obj.
 */
package com.ixdevo.mach.android.yibaofu.common;

import android.os.Handler;
import android.os.Message;

import com.ixdevo.mach.android.yibaofu.application.ApplicationCenterActivity;

class OpenAppCenterFromCardHandler extends Handler {

	final ReadCardAndPasswordActivity activity;

	OpenAppCenterFromCardHandler(ReadCardAndPasswordActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
        activity.startActivity(ApplicationCenterActivity.class);
	}
}
