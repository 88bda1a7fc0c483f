/*
 * Before a draw pass, resets the activity's progress value to 0 while its loading flag is false,
 * then sets the flag so the reset runs once until something clears it.
 */
package com.ixdevo.mach.android.yibaofu.mach;

import android.view.ViewTreeObserver;

class CardLimitPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
	private final MachInfoCardLimitActivity activity;
	
	CardLimitPreDrawListener(MachInfoCardLimitActivity act){
		activity = act;
	}
	
	@Override
	public boolean onPreDraw() {
		if(!activity.loading){
			activity.setProgressValue(0);
			activity.loading = true;
		}
		// Returning true lets the current draw go ahead.
		return true;
	}

}
