/*
 * When the back key goes down, sends message what=4 to the dialog's handler. It then returns
 * false, so the dialog's own back-key handling still runs.
 */
package com.ixdevo.mach.android.widget.dialog;

import android.content.DialogInterface;
import android.os.Message;
import android.view.KeyEvent;

class AlipayKeyListener implements android.content.DialogInterface.OnKeyListener {

	AlipayKeyListener(AlipayChoiceDialog dialog) {
		this.dialog = dialog;
	}

	final AlipayChoiceDialog dialog;
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Checking only ACTION_DOWN makes one key press send one message rather than two.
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
