/*
 * A touch while the keypad is hidden reshuffles the digits and refreshes the key backgrounds
 * before making the keypad visible and animating it in, so each showing gets a fresh digit order.
 * Touches are always consumed, even while the keypad is already shown.
 */
package com.ixdevo.mach.android.yibaofu.common;

import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

class ShowOnTouchListener implements View.OnTouchListener {

	final CommonReadPasswordActivity activity;

	ShowOnTouchListener(CommonReadPasswordActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (activity.keyPadLayout.getVisibility() == View.GONE) {
			activity.shuffleDigits();
			activity.refreshKeyBackgrounds();
			activity.keyPadLayout.setVisibility(View.VISIBLE);
			// The show animation is skipped on this model
			if (!"GT-I9300".equals(Build.MODEL)) {
				activity.keyPadLayout.startAnimation(activity.showAnimation);
			}
		}
		return true;
	}
}
