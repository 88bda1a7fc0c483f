/*
 * Sends the user back to amount input on any message except what 4, which is ignored. The activity
 * reference is kept only to start that screen.
 */
package com.ixdevo.mach.android.yibaofu.wechatPay;

import android.os.Handler;
import android.os.Message;

import com.ixdevo.mach.android.yibaofu.income.IncomeInputActivity;

class IncomeInputHandler extends Handler {
	final IncomeWechatPayOkConfirmActivity activity;

	IncomeInputHandler(IncomeWechatPayOkConfirmActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != 4) {
			activity.startActivity(IncomeInputActivity.class);
		}
	}
}
