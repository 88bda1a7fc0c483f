/*
 * Opens ApplicationCenterActivity through the password activity's startActivity helper on every
 * message, ignoring the message's content.
 */
package com.ixdevo.mach.android.yibaofu.common;

import android.os.Handler;
import android.os.Message;

import com.ixdevo.mach.android.yibaofu.application.ApplicationCenterActivity;

class OpenAppCenterHandler extends Handler {

	final CommonReadPasswordActivity activity;

	OpenAppCenterHandler(CommonReadPasswordActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
    	activity.startActivity(ApplicationCenterActivity.class);
	}
}
