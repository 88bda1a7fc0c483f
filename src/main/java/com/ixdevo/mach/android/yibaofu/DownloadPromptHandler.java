/*
 * Handles the answer to the optional-update prompt. What 1 builds a spinner progress dialog with
 * the download title and text, then starts the download task. Any other value skips the update and
 * starts a login call on a DeviceCallThread, whose result comes back through the activity's
 * handler.
 */
package com.ixdevo.mach.android.yibaofu;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import com.ixdevo.mach.android.util.DeviceCallThread;

class DownloadPromptHandler extends Handler {

	final VersionCheckHandler parent;

	DownloadPromptHandler(VersionCheckHandler handler) {
		parent = handler;
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == 1) {
			parent.activity.progressDialog = new ProgressDialog(parent.activity);
			parent.activity.progressDialog.setTitle(parent.activity.getResources()
					.getString(R.string.download_title));
			parent.activity.progressDialog.setMessage(parent.activity.getResources()
					.getString(R.string.download_content));
			parent.activity.progressDialog
					.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			// The APK URL is fixed here, and the same URL is used on the mandatory-update path.
			parent.activity.runTask("http://www.pos-vendor.example/download/app.apk");
		} else {
			(new DeviceCallThread(parent.activity.device,
					parent.activity.handler, "login", parent.activity.getApplication())).start();
		}
	}
}
