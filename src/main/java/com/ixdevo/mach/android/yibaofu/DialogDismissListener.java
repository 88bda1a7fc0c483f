/*
 * Cancels the clicked dialog and sets the activity's alertDialog to null, so the activity no
 * longer holds that dialog.
 */
package com.ixdevo.mach.android.yibaofu;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {

	final MyActivity activity;

	DialogDismissListener(MyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		activity.alertDialog = null;
	}
}
