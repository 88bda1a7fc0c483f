/*
 * For message code 1, builds a spinner-style progress dialog with the download title and text,
 * stores it on the activity, then asks the activity to download the app package from a fixed
 * address; any other code is ignored.
 */
package com.ixdevo.mach.android.yibaofu.mach;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;

import com.ixdevo.mach.android.yibaofu.R;

class ApkDownloadHandler extends Handler {
	private final MachInfoActivity activity;
	
	ApkDownloadHandler(MachInfoActivity act){
		activity = act;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch(msg.what) {		
		case 1:
			// The dialog is only built and stored here, not shown; DismissProgressRunnable later
			// cancels it through this same field and sets it back to null.
			activity.progressDialog = new ProgressDialog(activity._this);
			
			activity.progressDialog.setTitle(activity.getResources().getString(R.string.download_title));
			activity.progressDialog.setMessage(activity.getResources().getString(R.string.download_content));
			activity.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			activity.downloadApk("http://www.vendor.example/download/yibaofu.apk");
			break;
		}
	}

}
