package com.ixdevo.mach.android.widget;

import android.os.Message;
import android.view.View;

/**
 * Sends 0 when the checkbox is ticked and 2 otherwise, mirroring the OK listener.
 */
class ApplicationConfirmReturnListener implements android.view.View.OnClickListener {
	final ApplicationConfirmDialog dialog;

	ApplicationConfirmReturnListener(ApplicationConfirmDialog dialog1) {
		dialog = dialog1;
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
			
			// The handler is dereferenced here even when it is null.
			dialog.handler.sendMessage(message);
		}
	}
}
