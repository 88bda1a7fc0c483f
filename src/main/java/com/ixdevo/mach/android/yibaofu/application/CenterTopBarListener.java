package com.ixdevo.mach.android.yibaofu.application;

import com.ixdevo.mach.android.widget.topBar.TopBarListener;

/**
 * Top bar for the application center. Left closes the screen, right opens its order history.
 */
class CenterTopBarListener implements TopBarListener {

	final ApplicationCenterActivity activity;
	
	CenterTopBarListener(ApplicationCenterActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onLeftClick() {
		activity._this.finish();
	}

	@Override
	public void onRightClick() {
		activity.startActivity(ApplicationOrderActivity.class);
	}

}
