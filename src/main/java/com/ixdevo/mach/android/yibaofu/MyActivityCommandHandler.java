package com.ixdevo.mach.android.yibaofu;

import android.os.Handler;
import android.os.Message;

import com.ixdevo.mach.android.util.ApiResponse;

/**
 * Hands every DeviceCallThread reply to the activity's handleCommand. The message-count and
 * push-info replies are stored first, so handleCommand already sees the new counts.
 */
class MyActivityCommandHandler extends Handler {

	final MyActivity activity;

	MyActivityCommandHandler(MyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// msg.obj must be an ApiResponse; any other object throws ClassCastException here.
		ApiResponse response = (ApiResponse) msg.obj;
		if (response.equalsTag("queryTuituiMsgCount")) {
			activity.handleQueryTuituiMsgCountCommand(response);
		} else if (response.equalsTag("queryUserPushInfo")) {
			activity.handleQueryUserPushInfoCommand(response);
		}
		// Runs for every tag, the two above included, after their counts are stored.
		activity.handleCommand(response);
	}
}
