package com.ixdevo.mach.android.yibaofu;

import android.os.Handler;
import android.os.Message;

/**
 * Closes the send-ticket screen once the "sent" dialog is confirmed.
 */
class BaseSendTicketHandler extends Handler {

	final BaseSendTicketActivity activity;

	BaseSendTicketHandler(BaseSendTicketActivity activity) {
		this.activity = activity;
	}

	/**
	 * Any message closes the screen; neither what nor obj is read.
	 */
	@Override
	public void handleMessage(Message msg) {
		activity.finish();
	}
}
