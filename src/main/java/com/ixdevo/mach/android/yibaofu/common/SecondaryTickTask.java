package com.ixdevo.mach.android.yibaofu.common;

import android.os.Message;

import java.util.TimerTask;

/**
 * Posts an empty message to confirmCardDialogHandler on each tick. Nothing is sent while that handler
 * is null.
 */
class SecondaryTickTask extends TimerTask {

	final ReadCardAndPasswordActivity activity;

	SecondaryTickTask(ReadCardAndPasswordActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.confirmCardDialogHandler != null) {
			Message message = new Message();
			activity.confirmCardDialogHandler.sendMessage(message);
		}
	}
}
