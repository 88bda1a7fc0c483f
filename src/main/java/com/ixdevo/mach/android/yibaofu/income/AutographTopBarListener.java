/*
 * Top-bar listener for the signing screen: the left button opens the cancel-confirmation dialog,
 * and the right button does nothing.
 */
package com.ixdevo.mach.android.yibaofu.income;

import com.ixdevo.mach.android.widget.topBar.TopBarListener;

class AutographTopBarListener implements TopBarListener {
	final IncomeInputAutographActivity activity;
	AutographTopBarListener(IncomeInputAutographActivity activity){
		this.activity = activity;
	}

	@Override
	public void onLeftClick() {
		activity.showCancelConfirm();
	}

	@Override
	public void onRightClick() {
	}

}
