/*
 * Handler that, on any message, sets ChooseConnectTypeActivity.flowMode to 1 and opens that
 * activity from the income input screen.
 */
package com.ixdevo.mach.android.yibaofu.income;

import android.os.Handler;
import android.os.Message;

import com.ixdevo.mach.android.yibaofu.systemSet.ChooseConnectTypeActivity;

class InputChooseConnectTypeHandler extends Handler {
	final IncomeInputActivity activity;
	InputChooseConnectTypeHandler(IncomeInputActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		// The static flowMode is set before the start so the new activity sees it.
		ChooseConnectTypeActivity.flowMode = 1;
        activity.startActivity(ChooseConnectTypeActivity.class);
	}
}
