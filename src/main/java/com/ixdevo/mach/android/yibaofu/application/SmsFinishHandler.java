/*
 * Finishes the SMS store screen on any message, whatever its what code or payload.
 */
package com.ixdevo.mach.android.yibaofu.application;

import android.os.Handler;
import android.os.Message;

/**
 * 终止页面消息
 */
class SmsFinishHandler extends Handler {

	final InputSmsStoreInfoActivity activity;

	SmsFinishHandler(InputSmsStoreInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity._this.finish();
	}
}
