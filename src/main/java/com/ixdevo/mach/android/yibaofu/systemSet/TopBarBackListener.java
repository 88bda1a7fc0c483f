/*
 * Routes the top bar's left button on the printer settings screen through exitIfNoPrinter; the
 * right button does nothing.
 */
package com.ixdevo.mach.android.yibaofu.systemSet;

import com.ixdevo.mach.android.widget.topBar.TopBarListener;

class TopBarBackListener implements TopBarListener {
	final SystemSetPrintMainActivity activity;

	TopBarBackListener(SystemSetPrintMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLeftClick() {
		activity.exitIfNoPrinter();
	}

	@Override
	public void onRightClick() {
	}
}
