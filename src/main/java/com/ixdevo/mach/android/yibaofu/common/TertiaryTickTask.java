package com.ixdevo.mach.android.yibaofu.common;

import android.os.Message;

import java.util.TimerTask;

/**
 * Posts an empty message to deviceFinishHandler on each tick. Nothing is sent while that handler
 * is null.
 */
class TertiaryTickTask extends TimerTask {

	final ReadCardAndPasswordActivity activity;

	TertiaryTickTask(ReadCardAndPasswordActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.deviceFinishHandler != null) {
			Message message = new Message();
			activity.deviceFinishHandler.sendMessage(message);
		}
	}
}
