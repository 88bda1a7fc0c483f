package com.ixdevo.mach.android.yibaofu;

import com.ixdevo.mach.android.util.PaymentUtils;

/**
 * Runs when the download or the package check failed: closes the download progress and shows the
 * failure, whose dialog closes the app, as a failed version check does.
 */
class DownloadFailTask implements Runnable {

	final WelcomeActivity activity;

	DownloadFailTask(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.progressDialog.cancel();
		activity.progressDialog = null;
		PaymentUtils.showMessageDialogAndClose(activity, activity.getResources().getString(R.string.net_connect_fail),
				activity.activity, activity.device, activity.deviceIndex);
	}
}
