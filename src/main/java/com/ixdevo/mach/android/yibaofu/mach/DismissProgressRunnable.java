/*
 * Cancels the activity's progress dialog and clears the field so later code finds no dialog, then
 * calls installApk.
 */
package com.ixdevo.mach.android.yibaofu.mach;

class DismissProgressRunnable implements Runnable {
	private final MachInfoActivity activity;
	
	DismissProgressRunnable(MachInfoActivity act){
		activity = act;
	}
	
	@Override
	public void run() {
		activity.progressDialog.cancel();
		activity.progressDialog = null;
		
		activity.installApk();
	}

}
