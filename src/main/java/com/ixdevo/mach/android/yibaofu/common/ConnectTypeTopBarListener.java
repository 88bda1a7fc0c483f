/*
 * Top-bar buttons for the read-card screen. The left button exits through PaymentUtils.exitApp
 * whatever the call type, and the right button opens ChooseConnectTypeActivity.
 */
package com.ixdevo.mach.android.yibaofu.common;

import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.widget.topBar.TopBarListener;
import com.ixdevo.mach.android.yibaofu.systemSet.ChooseConnectTypeActivity;

class ConnectTypeTopBarListener implements TopBarListener {

	final ReadCardAndPasswordActivity activity;

	ConnectTypeTopBarListener(ReadCardAndPasswordActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onLeftClick() {
		PaymentUtils.exitApp(activity._this, activity.device, activity.deviceIndex);
	}

	@Override
	public void onRightClick() {
		activity.startActivity(ChooseConnectTypeActivity.class);
	}
}
