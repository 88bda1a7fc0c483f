/*
 * Sends the return choice of PowerConfirmDialog: what 0 when the read checkbox exists and is
 * checked, what 2 otherwise, and nothing without a handler; the dialog stays open for the handler
 * to close.
 */
package com.ixdevo.mach.android.widget;

import android.os.Message;
import android.view.View;

class PowerConfirmReturnListener implements android.view.View.OnClickListener {
	final PowerConfirmDialog dialog;
	
	PowerConfirmReturnListener(PowerConfirmDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (dialog.handler != null && dialog.readCheckBox != null && dialog.readCheckBox.isChecked()) {
			Message message = new Message();
			message.what = 0;

			dialog.handler.sendMessage(message);
		} else {
			Message message = new Message();
			message.what = 2;

			// Sent only when a handler is set.
			if (dialog.handler != null) {
				dialog.handler.sendMessage(message);
			}
		}
	}
}
