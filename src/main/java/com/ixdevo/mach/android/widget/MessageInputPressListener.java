/*
 * Handles a click on the dialog's clickable text line: it dismisses MessageInputDialog and sends
 * what 3 without any payload, or sends nothing when no handler is set.
 */
package com.ixdevo.mach.android.widget;

import android.os.Message;
import android.view.View;

class MessageInputPressListener implements android.view.View.OnClickListener {
	final MessageInputDialog dialog;
	
	MessageInputPressListener(MessageInputDialog dialog) {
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
