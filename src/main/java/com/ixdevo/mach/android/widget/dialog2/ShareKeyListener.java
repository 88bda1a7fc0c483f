/*
 * When the back key goes down, sends message code 0 to the share dialog's handler if it has one,
 * and returns false so the dialog still handles the key itself.
 */
package com.ixdevo.mach.android.widget.dialog2;

import android.content.DialogInterface;
import android.os.Message;
import android.view.KeyEvent;

class ShareKeyListener implements android.content.DialogInterface.OnKeyListener {

	final ShareChooseDialog dialog;

	ShareKeyListener(ShareChooseDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			Message message = new Message();
			message.what = 0;
			if (dialog.handler != null) {
				dialog.handler.sendMessage(message);
			}
		}

		return false;
	}

}
