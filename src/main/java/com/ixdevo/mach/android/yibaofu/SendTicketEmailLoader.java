package com.ixdevo.mach.android.yibaofu;

/**
 * Fills the e-mail field with the address the last ticket was sent to.
 */
class SendTicketEmailLoader implements Runnable {

	final BaseSendTicketActivity activity;

	SendTicketEmailLoader(BaseSendTicketActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The field is left empty when no address has been saved under sendTicketEmail.
		activity.emailInput.setText(activity.settingsForNormal.getString("sendTicketEmail", ""));
	}
}
