package com.ixdevo.mach.android.yibaofu.common;

import android.os.Message;

import java.util.TimerTask;

/**
 * Posts an empty message to connectTimeoutHandler on each tick. Nothing is sent while that handler is
 * null.
 */
class SendMessageTask extends TimerTask {

	final ReadCardAndPasswordActivity activity;

	SendMessageTask(ReadCardAndPasswordActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.connectTimeoutHandler != null) {
			Message message = new Message();
			activity.connectTimeoutHandler.sendMessage(message);
		}
	}
}
