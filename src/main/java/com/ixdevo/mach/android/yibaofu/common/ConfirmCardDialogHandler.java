/*
 * While a reader is connected, each message closes any open plug, loading or message dialog and
 * shows a read-card confirmation dialog built only from its layout. It then replaces the
 * activity's countdown thread with a new one that reports to plugStateHandler.
 */
package com.ixdevo.mach.android.yibaofu.common;

import android.os.Handler;
import android.os.Message;

import com.ixdevo.mach.android.util.CardReaderThread;
import com.ixdevo.mach.android.util.CountdownThread;
import com.ixdevo.mach.android.widget.popup.LoadingDialog;
import com.ixdevo.mach.android.widget.MessageInputDialog;
import com.ixdevo.mach.android.yibaofu.R;

class ConfirmCardDialogHandler extends Handler {

	final ReadCardAndPasswordActivity activity;

	ConfirmCardDialogHandler(ReadCardAndPasswordActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		if (CardReaderThread.isDeviceConnected()) {
			if (activity.plugDialog != null) {
				activity.plugDialog.dismiss();
				activity.plugDialog = null;
			}
			LoadingDialog.dismissAll();
			if (activity.messageDialog != null) {
				activity.messageDialog.dismiss();
				activity.messageDialog = null;
			}
			activity.messageDialog = new MessageInputDialog(activity,
					R.layout.device_confirm_read_card, null, null, null, null,
					null, null);
			activity.messageDialog.show();
			if (activity.cardReader != null) {
				activity.cardReader.stopCountdown();
				// The old thread is stopped and waited for before the field is cleared and
				// reassigned, so it is not left running beside the new one.
				activity.cardReader.awaitFinish();
				activity.cardReader = null;
			}
			activity.cardReader = new CountdownThread(2, activity.plugStateHandler);
			activity.cardReader.start();
		}
	}
}
