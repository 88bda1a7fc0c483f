/*
 * Shows the not-connected loading dialog over the content view and stores it in dialogManager.
 * While the activity is paused, it calls LoadingDialog.dismissAll instead of showing anything.
 */
package com.ixdevo.mach.android.yibaofu.common;

import com.ixdevo.mach.android.widget.popup.LoadingDialog;
import com.ixdevo.mach.android.yibaofu.R;

class ShowNotConnectedDialogRunnable implements Runnable {

	final ReadCardAndPasswordActivity activity;

	ShowNotConnectedDialogRunnable(ReadCardAndPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.paused) {
			LoadingDialog.dismissAll();
		}
		else {
			activity.dialogManager = new LoadingDialog(activity.context,
					R.layout.device_not_connected, activity.contentView);
			activity.dialogManager.show();
		}
	}
}
