/*
 * Watches, on each message it receives, for a Bluetooth-connected card reader whose PIN pad is
 * still not ready 15 seconds after the activity's resumeTime. When that happens, it replaces any
 * open plug or message dialog with a two-button choice dialog. The dialog reports the button back
 * through a ChoiceDialogResultHandler that holds this handler. The shared dialogShown flag stops
 * the dialog from being rebuilt on later messages until that result handler clears the flag.
 */
package com.ixdevo.mach.android.yibaofu.common;

import android.os.Handler;
import android.os.Message;

import com.ixdevo.mach.android.util.CardReaderThread;
import com.ixdevo.mach.android.widget.popup.LoadingDialog;
import com.ixdevo.mach.android.widget.MessageInputDialog;
import com.ixdevo.mach.android.yibaofu.R;

class BluetoothChoiceHandler extends Handler {

	final ReadCardAndPasswordActivity activity;

	BluetoothChoiceHandler(ReadCardAndPasswordActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		CardReaderThread.isDeviceConnected();
		boolean pwdReady = CardReaderThread.isPwdReady();
		long startTime = activity.resumeTime;
		// Bluetooth readers (connect type 2) get a retry dialog after 15 seconds
		if (!pwdReady && System.currentTimeMillis() - startTime > 15000L && !activity.dialogShown
				&& CardReaderThread.getConnectType() == 2) {
			if (activity.plugDialog != null) {
				activity.plugDialog.dismiss();
				activity.plugDialog = null;
			}
			// Older dialogs are closed before the new one is built, so the choice dialog does not
			// stack on top of them.
			LoadingDialog.dismissAll();
			if (activity.messageDialog != null) {
				activity.messageDialog.dismiss();
				activity.messageDialog = null;
			}
			activity.messageDialog = new MessageInputDialog(activity,
					R.layout.choose_dialog_with_title,
					new ChoiceDialogResultHandler(this), "\u63d0\u793a", null,
					"\u60a8\u4f7f\u7528\u7684\u5237\u5361\u5668\u8fde\u63a5\u65b9\u5f0f\uff1a\u84dd\u7259\u8fde\u63a5\n1\u3001\u8bf7\u786e\u8ba4\u5237\u5361\u5668\u662f\u5426\u4e3a\u84dd\u7259\u7248\uff1b\n2\u3001\u8bf7\u786e\u8ba4\u5237\u5361\u5668\u7535\u6e90\u5f00\u5173\u5df2\u6253\u5f00\uff1b\n3\u3001\u8bf7\u786e\u8ba4\u5237\u5361\u5668\u5728\u60a8\u624b\u673a\u8fb9\u4e0a\u3002",
					"\u91cd\u8bd5", "\u8fd4\u56de");
			activity.messageDialog.setLeftAligned(true);
			activity.messageDialog.show();
			activity.messageDialog.setCanceledOnTouchOutside(false);
			// The flag is set only after the dialog is shown, so later messages skip this block
			// until ChoiceDialogResultHandler resets it.
			activity.dialogShown = true;
		}
	}
}
