/*
 * Sends the ok choice of PowerConfirmDialog: what 1 when the read checkbox exists and is checked,
 * what 3 otherwise, and nothing without a handler; the dialog is left open.
 */
package com.ixdevo.mach.android.widget;

import android.os.Message;
import android.view.View;

class PowerConfirmOkListener implements android.view.View.OnClickListener {
	final PowerConfirmDialog dialog;
	
	PowerConfirmOkListener(PowerConfirmDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (dialog.handler != null && dialog.readCheckBox != null && dialog.readCheckBox.isChecked()) {
			Message message = new Message();
			message.what = 1;

			dialog.handler.sendMessage(message);
		} else if (dialog.handler != null) {
			Message message = new Message();
			message.what = 3;

			dialog.handler.sendMessage(message);
		}
	}
}
