/*
 * On what 1, sets the static printerEnabled flag before starting SystemSetPrintMainActivity with
 * argument 0, so the flag is already set when that screen starts; other values are ignored.
 */
package com.ixdevo.mach.android.yibaofu;

import android.os.Handler;
import android.os.Message;

import com.ixdevo.mach.android.yibaofu.systemSet.SystemSetPrintMainActivity;

class SystemSetPrintHandler extends Handler {

	final MyActivity activity;

	SystemSetPrintHandler(MyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == 1) {
			SystemSetPrintMainActivity.printerEnabled = true;
			activity.startActivity(SystemSetPrintMainActivity.class, 0);
		}
	}
}
