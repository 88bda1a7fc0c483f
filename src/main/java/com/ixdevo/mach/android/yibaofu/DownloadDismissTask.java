/*
 * Closes the download progress dialog, clears the field, then calls installApk; progressDialog
 * must not be null when this runs.
 */
package com.ixdevo.mach.android.yibaofu;

class DownloadDismissTask implements Runnable {

	final WelcomeActivity activity;

	DownloadDismissTask(WelcomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.progressDialog.cancel();
		activity.progressDialog = null;
		activity.installApk();
	}
}
