/*
 * Touch listener for the confirm hint text that hides it on any touch and returns false, so the
 * event is not consumed and normal touch handling still runs.
 */
package com.ixdevo.mach.android.yibaofu.income;

import android.view.MotionEvent;
import android.view.View;

class AutographTouchListener implements View.OnTouchListener {
	final IncomeInputAutographActivity activity;
	
	AutographTouchListener(IncomeInputAutographActivity activity){
		this.activity = activity;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Any action hides the hint, including down, move and up.
		activity.confirmTextView.setVisibility(View.GONE);
		return false;
	}
}
