/*
 * Handler that hides the activity's confirm hint text on any message; the signing activity passes
 * it to its AutographView through setHandler.
 */
package com.ixdevo.mach.android.yibaofu.income;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class AutographHintHideHandler extends Handler {
	final IncomeInputAutographActivity activity;
	AutographHintHideHandler(IncomeInputAutographActivity activity){
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message message){
		activity.confirmTextView.setVisibility(View.GONE);
	}
}
