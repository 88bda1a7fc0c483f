/*
 * Sends message what=1 to the dialog's handler without dismissing; the handler must be non-null.
 */
package com.ixdevo.mach.android.widget.dialog;

import android.os.Message;
import android.view.View;

class ListReturnClickListener implements android.view.View.OnClickListener {

	ListReturnClickListener(ListChoiceDialog dialog) {
		this.dialog = dialog;
	}

	final ListChoiceDialog dialog;
	public void onClick(View v) {
		Message msg = new Message();
		msg.what = 1;
		dialog.handler.sendMessage(msg);
	}
}
