/*
 * Top bar actions for the game store input screen: the left button opens ApplicationCenterActivity
 * through the activity's startActivity helper, and the right button does nothing.
 */
package com.ixdevo.mach.android.yibaofu.application;

import com.ixdevo.mach.android.widget.topBar.TopBarListener;

class GameStoreTopBarListener implements TopBarListener {

	final InputFangTeGameStoreInfoActivity activity;
	
	GameStoreTopBarListener(InputFangTeGameStoreInfoActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onLeftClick() {
		activity.startActivity(ApplicationCenterActivity.class);
	}

	@Override
	public void onRightClick() {
		
	}

}
