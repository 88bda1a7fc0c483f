/*
 * Handles the ok button of MessageInputDialog: it dismisses the dialog, then sends what 1 with the
 * trimmed input text as obj, which is null when the layout has no edit text; no handler means no
 * message.
 */
package com.ixdevo.mach.android.widget;

import android.os.Message;
import android.view.View;

class MessageInputOkListener implements android.view.View.OnClickListener {
	final MessageInputDialog dialog;

	MessageInputOkListener(MessageInputDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		
		if (dialog.handler != null) {
			Message message = new Message();

			message.what = 1;
			if (dialog.inputText != null) {
				message.obj = dialog.inputText.getText().toString().trim();
			}
			dialog.handler.sendMessage(message);
		}
	}

}
