/*
 * Handler that, on any message, sets ChooseConnectTypeActivity.flowMode to 1 and opens that
 * activity through the owning IncomeInputQueryHandler's activity.
 */
package com.ixdevo.mach.android.yibaofu.income;

import android.os.Handler;
import android.os.Message;

import com.ixdevo.mach.android.yibaofu.systemSet.ChooseConnectTypeActivity;

class ChooseConnectTypeHandler extends Handler {
	final IncomeInputQueryHandler owner;
	ChooseConnectTypeHandler(IncomeInputQueryHandler owner) {
		this.owner = owner;
	}
	@Override
	public void handleMessage(Message msg) {
		// The static flowMode is set before the start so the new activity sees it.
		ChooseConnectTypeActivity.flowMode = 1;
		owner.activity.startActivity(ChooseConnectTypeActivity.class);						
	}
}
