/*
 * Handles the answer to the mandatory-update prompt. What 1 builds the same spinner download
 * dialog as the optional path and starts the download task. Any other value exits the app through
 * PaymentUtils.exitApp with the activity's device and index, so declining never reaches login.
 */
package com.ixdevo.mach.android.yibaofu;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import com.ixdevo.mach.android.util.PaymentUtils;

class MustUpdateHandler extends Handler {

	final VersionCheckHandler parent;

	MustUpdateHandler(VersionCheckHandler handler) {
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
			parent.activity.runTask("http://www.pos-vendor.example/download/app.apk");
		} else {
			PaymentUtils.exitApp(parent.activity.activity,
					parent.activity.device, parent.activity.deviceIndex);
		}
	}
}
