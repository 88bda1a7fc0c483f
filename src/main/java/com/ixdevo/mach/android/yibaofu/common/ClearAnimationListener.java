/*
 * Clears the keypad layout's animation as soon as it ends, without changing the keypad's
 * visibility; the start and repeat callbacks do nothing.
 */
package com.ixdevo.mach.android.yibaofu.common;

import android.view.animation.Animation;

class ClearAnimationListener implements Animation.AnimationListener {

	final CommonReadPasswordActivity activity;

	ClearAnimationListener(CommonReadPasswordActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.keyPadLayout.clearAnimation();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
