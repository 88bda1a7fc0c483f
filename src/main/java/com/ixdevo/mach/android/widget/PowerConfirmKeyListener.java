/*
 * Turns a back key press on PowerConfirmDialog into what 4 when the read checkbox is checked and
 * what 5 otherwise, counting only the down action so each press sends one message.
 */
package com.ixdevo.mach.android.widget;

import android.content.DialogInterface;
import android.os.Message;
import android.view.KeyEvent;

class PowerConfirmKeyListener implements DialogInterface.OnKeyListener {
	final PowerConfirmDialog dialog;
	
	PowerConfirmKeyListener(PowerConfirmDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (this.dialog.handler != null && this.dialog.readCheckBox != null
					&& this.dialog.readCheckBox.isChecked()) {
				Message message = new Message();
				message.what = 4;

				this.dialog.handler.sendMessage(message);
			} else {
				Message message = new Message();
				message.what = 5;

				// The message is only sent when a handler is set.
				if (this.dialog.handler != null) {
					this.dialog.handler.sendMessage(message);
				}
			}
		}
		// Returning false leaves the key unconsumed, so the dialog's default back handling still
		// runs after the message is sent.
		return false;
	}

}
