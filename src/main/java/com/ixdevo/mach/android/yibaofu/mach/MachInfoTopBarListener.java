/*
 * Top bar listener for the merchant info screen: the right button asks the activity to confirm
 * logout, and the left button does nothing.
 */
package com.ixdevo.mach.android.yibaofu.mach;

import com.ixdevo.mach.android.widget.topBar.TopBarListener;

class MachInfoTopBarListener implements TopBarListener {
	private final MachInfoActivity activity;
	
	MachInfoTopBarListener(MachInfoActivity act){
		activity = act;
	}
	
	@Override
	public void onLeftClick() {


	}

	@Override
	public void onRightClick() {
		activity.confirmLogout();
	}

}
