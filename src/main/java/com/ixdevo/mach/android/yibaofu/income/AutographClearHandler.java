/*
 * Handler that, on any message, wipes the signature pad of its IncomeInputAutographActivity and
 * shows the confirm hint text again so the customer can sign afresh.
 */
package com.ixdevo.mach.android.yibaofu.income;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class AutographClearHandler extends Handler {
	final IncomeInputAutographActivity activity;
	AutographClearHandler(IncomeInputAutographActivity activity){
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.autographView.clear();
		activity.confirmTextView.setVisibility(View.VISIBLE);
	}

}
