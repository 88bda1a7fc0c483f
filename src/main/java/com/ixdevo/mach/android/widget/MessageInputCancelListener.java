/*
 * Handles the return button of MessageInputDialog: it dismisses the dialog, then sends what 0 with
 * the trimmed input text as obj, or with a null obj when the layout has no edit text; nothing is
 * sent without a handler.
 */
package com.ixdevo.mach.android.widget;

import android.os.Message;
import android.view.View;

class MessageInputCancelListener implements android.view.View.OnClickListener {
	final MessageInputDialog dialog;

	MessageInputCancelListener(MessageInputDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
		
		if (dialog.handler != null) {
			Message message = new Message();

			message.what = 0;
			if (dialog.inputText != null) {
				message.obj = dialog.inputText.getText().toString().trim();
			}
			dialog.handler.sendMessage(message);
		}
	}

}
