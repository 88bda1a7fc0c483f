/*
 * Top-bar listener for the signature review screen: the left button asks ConfirmAutographActivity
 * to show its cancel dialog, and the right button does nothing.
 */
package com.ixdevo.mach.android.yibaofu.income;

import com.ixdevo.mach.android.widget.topBar.TopBarListener;

class ConfirmAutographTopBarListener implements TopBarListener {
	final ConfirmAutographActivity activity;
	ConfirmAutographTopBarListener(ConfirmAutographActivity activity){
		this.activity = activity;
	}

	@Override
	public void onLeftClick() {
		activity.showCancelConfirmDialog();
	}

	@Override
	public void onRightClick() {
	
	}

}
