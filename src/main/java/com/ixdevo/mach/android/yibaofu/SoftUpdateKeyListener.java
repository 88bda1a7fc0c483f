/*
 * Consumes every key on the optional-update dialog. A Back key-down skips the update and starts
 * the login call on a DeviceCallThread, which matches declining through DownloadPromptHandler.
 */
package com.ixdevo.mach.android.yibaofu;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.ixdevo.mach.android.util.DeviceCallThread;

class SoftUpdateKeyListener implements DialogInterface.OnKeyListener {

	final VersionCheckHandler parent;

	SoftUpdateKeyListener(VersionCheckHandler handler) {
		parent = handler;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			(new DeviceCallThread(parent.activity.device,
					parent.activity.handler, "login", parent.activity.getApplication())).start();
		}
		return true;
	}
}
