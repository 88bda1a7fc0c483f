/*
 * Dismisses the share dialog when its OK button is clicked, then sends message code 3 to the
 * dialog's handler if it has one.
 */
package com.ixdevo.mach.android.widget.dialog2;

import android.os.Message;
import android.view.View;

class ShareOkListener implements View.OnClickListener {

	final ShareChooseDialog dialog;

	ShareOkListener(ShareChooseDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		if (dialog.handler != null) {
			Message message = new Message();
			message.what = 3;
			dialog.handler.sendMessage(message);
		}
	}

}
