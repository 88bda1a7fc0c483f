/*
 * Consumes every key on the mandatory-update dialog by returning true, so Back can't just dismiss
 * it. A Back key-down exits the app through PaymentUtils.exitApp, and the matching key-up is
 * swallowed.
 */
package com.ixdevo.mach.android.yibaofu;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.ixdevo.mach.android.util.PaymentUtils;

class MustUpdateKeyListener implements DialogInterface.OnKeyListener {

	final VersionCheckHandler parent;

	MustUpdateKeyListener(VersionCheckHandler handler) {
		parent = handler;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			PaymentUtils.exitApp(parent.activity.activity,
					parent.activity.device, parent.activity.deviceIndex);
		}
		return true;
	}
}
