package com.ixdevo.mach.android.yibaofu.common;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the keypad once the hide animation ends.
 */
class HideAnimationListener implements Animation.AnimationListener {

	final CommonReadPasswordActivity activity;

	HideAnimationListener(CommonReadPasswordActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Hiding only at the end lets the animation play on a visible view.
		activity.keyPadLayout.setVisibility(View.GONE);
		activity.keyPadLayout.clearAnimation();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
