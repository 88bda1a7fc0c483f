package com.ixdevo.mach.android.yibaofu.common;

import android.os.Message;

import java.util.TimerTask;

/**
 * Sends the current count as message.obj to cardProgressHandler on each timer tick.
 */
class CountdownTask extends TimerTask {

	int count;
	final ReadCardAndPasswordActivity activity;

	CountdownTask(ReadCardAndPasswordActivity activity) {
		super();
		this.activity = activity;
		// The decrement comes before the send, so the first message carries 2, not 3.
		count = 3;
	}

	@Override
	public void run() {
		if (activity.cardProgressHandler != null) {
			// Counts 3, 2, 1, 0 and then starts over
			count--;
			if (count < 0) {
				count = 3;
			}
			Message message = new Message();
			message.obj = Integer.valueOf(count);
			activity.cardProgressHandler.sendMessage(message);
		}
	}
}
