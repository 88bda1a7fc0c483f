/*
 * The left top-bar button disconnects the card reader and then finishes the activity, without
 * going through PaymentUtils.exitApp; the right button does nothing.
 */
package com.ixdevo.mach.android.yibaofu.common;

import com.ixdevo.mach.android.util.CardReaderThread;
import com.ixdevo.mach.android.widget.topBar.TopBarListener;

class ExitTopBarListener implements TopBarListener {

	final ReadCardAndPasswordActivity activity;

	ExitTopBarListener(ReadCardAndPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLeftClick() {
		CardReaderThread.disconnectDevice();
		activity._this.finish();
	}

	@Override
	public void onRightClick() {
	}
}
