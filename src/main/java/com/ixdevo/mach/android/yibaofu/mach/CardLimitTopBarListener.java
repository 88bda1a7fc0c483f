/*
 * Top bar listener for the card limit screen: the left button finishes the activity through its
 * _this reference, and the right button does nothing.
 */
package com.ixdevo.mach.android.yibaofu.mach;

import com.ixdevo.mach.android.widget.topBar.TopBarListener;

class CardLimitTopBarListener implements TopBarListener {
	private final MachInfoCardLimitActivity activity;
	
	CardLimitTopBarListener(MachInfoCardLimitActivity act){
		activity = act;
	}
	
	@Override
	public void onLeftClick() {
		activity
			._this
			.finish();
	}

	@Override
	public void onRightClick() {
		
	}

}
