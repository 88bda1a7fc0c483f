/*
 * Sends the ok choice of ApplicationConfirmDialog to its handler: what 1 when the read checkbox is
 * checked, what 3 when it is unchecked or absent, and nothing when there is no handler; the dialog
 * stays open.
 */
package com.ixdevo.mach.android.widget;

import android.os.Message;
import android.view.View;

class ApplicationConfirmOkListener implements android.view.View.OnClickListener {
	final ApplicationConfirmDialog dialog;

	ApplicationConfirmOkListener(ApplicationConfirmDialog dialog) {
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
			
			// The handler is only used here when it is set.
			dialog.handler.sendMessage(message);
		}
	}
}
