/*
 * Top bar callbacks for the registration screen: the left button finishes the activity, and the
 * right button takes no action.
 */
package com.ixdevo.mach.android.yibaofu.user;

import com.ixdevo.mach.android.widget.topBar.TopBarListener;

final class UserRegsterTopBarListener implements TopBarListener{

	UserRegsterTopBarListener(UserRegsterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLeftClick() {
		activity._this.finish();
	}

	@Override
	public void onRightClick() {
		
	}

	final UserRegsterActivity activity;

}
