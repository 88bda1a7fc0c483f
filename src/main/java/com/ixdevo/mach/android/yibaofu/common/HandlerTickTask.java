package com.ixdevo.mach.android.yibaofu.common;

import android.os.Message;

import java.util.TimerTask;

/**
 * Posts an empty message to bluetoothChoiceHandler on each tick; none while that handler is null.
 */
class HandlerTickTask extends TimerTask {

	final ReadCardAndPasswordActivity activity;

	HandlerTickTask(ReadCardAndPasswordActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.bluetoothChoiceHandler != null) {
			Message message = new Message();
			activity.bluetoothChoiceHandler.sendMessage(message);
		}
	}
}
