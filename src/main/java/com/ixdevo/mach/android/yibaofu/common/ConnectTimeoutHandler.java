package com.ixdevo.mach.android.yibaofu.common;

import android.os.Handler;
import android.os.Message;

import com.ixdevo.mach.android.util.CardReaderThread;
import com.ixdevo.mach.android.widget.popup.LoadingDialog;
import com.ixdevo.mach.android.widget.MessageInputDialog;
import com.ixdevo.mach.android.yibaofu.R;

class ConnectTimeoutHandler extends Handler {

	final ReadCardAndPasswordActivity activity;

	ConnectTimeoutHandler(ReadCardAndPasswordActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		// Both readings are taken once, so the checks below see one consistent snapshot.
		boolean connected = CardReaderThread.isDeviceConnected();
		boolean pwdReady = CardReaderThread.isPwdReady();
		long reportTime = CardReaderThread.getAmount();
		long startTime;
		// The timeout runs from whichever came later, the resume or the reader's plug-in time. With
		// resume at 10000 and last report at 40000, the dialog can appear after 100000.
		if (activity.resumeTime > reportTime) {
			startTime = activity.resumeTime;
		} else {
			startTime = reportTime;
		}
		// Report failure after a minute without a response for connect types 1 and 3
		if (!pwdReady && connected && reportTime != 0L && System.currentTimeMillis() - startTime > 60000L && !activity.dialogShown
				&& (CardReaderThread.getConnectType() == 1 || CardReaderThread
						.getConnectType() == 3)) {
			// Other dialogs are cleared first, so the failure dialog is the only one shown.
			if (activity.plugDialog != null) {
				activity.plugDialog.dismiss();
				activity.plugDialog = null;
			}
			LoadingDialog.dismissAll();
			if (activity.messageDialog != null) {
				activity.messageDialog.dismiss();
				activity.messageDialog = null;
			}
			// Passing this lets the result handler reach the activity.
			activity.messageDialog = new MessageInputDialog(activity._this,
					R.layout.device_connected_fail, new ConnectFailDialogHandler(this),
					"\u63d0\u793a", "\u672a\u80fd\u8bc6\u522b\u5237\u5361\u5668",
					null, null, null);
			activity.messageDialog.show();
			activity.messageDialog.setCanceledOnTouchOutside(false);
			// Blocks repeat dialogs until ConnectFailDialogHandler clears the flag.
			activity.dialogShown = true;
		}
	}
}
