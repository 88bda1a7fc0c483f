/*
 * Sends the return choice of ApplicationConfirmDialog to its handler: what 0 when the read
 * checkbox is checked, what 2 when it is unchecked or absent, and nothing without a handler; the
 * dialog is not dismissed here.
 */
package com.ixdevo.mach.android.widget;

import android.os.Message;
import android.view.View;

class ApplicationConfirmReturnListener implements android.view.View.OnClickListener {
	final ApplicationConfirmDialog dialog;

	ApplicationConfirmReturnListener(ApplicationConfirmDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (dialog.handler != null && dialog.readCheckBox != null && dialog.readCheckBox.isChecked()) {
			Message message = new Message();
			message.what = 0;
			
			dialog.handler.sendMessage(message);
		} else if (dialog.handler != null) {
			Message message = new Message();
			message.what = 2;
			
			// Only reached when a handler has been set.
			dialog.handler.sendMessage(message);
		}
	}
}
