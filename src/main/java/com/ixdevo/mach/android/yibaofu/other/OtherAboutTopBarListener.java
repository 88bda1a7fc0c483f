/*
 * Handles top-bar clicks for the about screen: the left button finishes the owning activity
 * through its _this reference, and the right button does nothing.
 */
package com.ixdevo.mach.android.yibaofu.other;

import com.ixdevo.mach.android.widget.topBar.TopBarListener;

class OtherAboutTopBarListener implements TopBarListener {
	final OtherAboutActivity activity;

	OtherAboutTopBarListener(OtherAboutActivity activity) {
		this.activity = activity;
	}

	public void onLeftClick() {
		this.activity._this.finish();
	}

	public void onRightClick() {

	}
}
