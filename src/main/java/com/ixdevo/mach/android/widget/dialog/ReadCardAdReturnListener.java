/*
 * Dismisses the dialog on the return button and, if a handler was given, sends it message what=0
 * with no payload.
 */
package com.ixdevo.mach.android.widget.dialog;

import android.os.Message;
import android.view.View;

class ReadCardAdReturnListener implements android.view.View.OnClickListener {

	ReadCardAdReturnListener(ReadCardAdDialog dialog) {
		this.dialog = dialog;
	}

	final ReadCardAdDialog dialog;
	public void onClick(View v) {
		dialog.dismiss();
		if (dialog.handler != null) {
			Message msg = new Message();
			msg.what = 0;
			dialog.handler.sendMessage(msg);
		}
	}
}
