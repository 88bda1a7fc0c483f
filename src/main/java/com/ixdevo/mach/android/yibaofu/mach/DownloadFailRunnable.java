package com.ixdevo.mach.android.yibaofu.mach;

import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.yibaofu.R;

/**
 * Runs when the update download failed: closes the download progress and shows the failure; the
 * incomplete package is not installed.
 */
class DownloadFailRunnable implements Runnable {
	private final MachInfoActivity activity;
	
	DownloadFailRunnable(MachInfoActivity act){
		activity = act;
	}
	
	@Override
	public void run() {
		activity.progressDialog.cancel();
		activity.progressDialog = null;
		
		PaymentUtils.showMessageDialog(activity, activity.getResources().getString(R.string.net_connect_fail));
	}

}
