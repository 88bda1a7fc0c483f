/*
 * Top bar listener for the help center: the left button delegates to the activity's handleBack,
 * and the right button has no action.
 */
package com.ixdevo.mach.android.yibaofu.mach;

import com.ixdevo.mach.android.widget.topBar.TopBarListener;

class HelpCenterTopBarListener implements TopBarListener {
	private final HelpCenterActivity activity;
	
	HelpCenterTopBarListener(HelpCenterActivity act){
		activity = act;
	}
	
	@Override
	public void onLeftClick() {
		activity.handleBack();
	}

	@Override
	public void onRightClick() {
		
	}

}
