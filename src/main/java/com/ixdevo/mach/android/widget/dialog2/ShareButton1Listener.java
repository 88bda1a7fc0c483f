/*
 * Dismisses the share dialog when its first button is clicked, then sends message code 1 to the
 * dialog's handler if it has one.
 */
package com.ixdevo.mach.android.widget.dialog2;

import android.os.Message;
import android.view.View;

class ShareButton1Listener implements android.view.View.OnClickListener {

	final ShareChooseDialog dialog;

	ShareButton1Listener(ShareChooseDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		if (dialog.handler != null) {
			Message message = new Message();
			message.what = 1;
			dialog.handler.sendMessage(message);
		}
	}

}
