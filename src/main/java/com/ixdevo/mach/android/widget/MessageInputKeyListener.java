/*
 * Reports a back key press on MessageInputDialog as what 4, once per press since only the down
 * action counts; returning false leaves the key unconsumed, so the dialog's own back handling
 * still runs.
 */
package com.ixdevo.mach.android.widget;

import android.content.DialogInterface;
import android.os.Message;
import android.view.KeyEvent;

class MessageInputKeyListener implements DialogInterface.OnKeyListener {
	final MessageInputDialog dialog;
	
	MessageInputKeyListener(MessageInputDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			Message message = new Message();
			message.what = 4;
			if (this.dialog.handler != null) {
				this.dialog.handler.sendMessage(message);
			}
		}
		return false;
	}
}
