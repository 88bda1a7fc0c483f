/*
 * Turns numbered messages into actions on the payment confirmation screen: 1 prints, 2 opens the
 * ticket-sending screen, 3 shows the transaction's location on a map, and 6 leaves the screen; any
 * other value is ignored.
 */
package com.ixdevo.mach.android.yibaofu.wechatPay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ixdevo.mach.android.yibaofu.MyActivity;
import com.ixdevo.mach.android.yibaofu.application.ApplicationCenterActivity;
import com.ixdevo.mach.android.yibaofu.common.LocationOverlay;
import com.ixdevo.mach.android.yibaofu.income.IncomeInputActivity;
import com.ixdevo.mach.android.yibaofu.income.IncomeSendTicketActivity;

class IncomeConfirmHandler extends Handler {
	final IncomeWechatPayOkConfirmActivity activity;

	IncomeConfirmHandler(IncomeWechatPayOkConfirmActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		int what = msg.what;

		if (what == 1) {
			activity.doPrint();
		} else if (what == 2) {
			activity.startActivity(IncomeSendTicketActivity.class);
		} else if (what == 3) {
			try {
				// Longitude becomes x and latitude y. A null or non-numeric value throws
				// NumberFormatException, which is caught below, so no map opens.
				double x = Double
						.parseDouble(activity.myApplication.getTransactionInfo().getLongitude());
				double y = Double
						.parseDouble(activity.myApplication.getTransactionInfo().getLatitude());

				Intent intent = new Intent();
				Bundle bundle = new Bundle();

				// Name and description are empty strings, so the overlay gets only the
				// coordinates.
				bundle.putString("name", "");
				bundle.putString("desc", "");
				bundle.putDouble("x", x);
				bundle.putDouble("y", y);

				intent.setClass(activity._this,
						LocationOverlay.class);
				intent.putExtras(bundle);
				activity.startActivity(intent);
			} catch (Exception e) {

				e.printStackTrace();
			}
		} else if (what == 6) {
			// Flows started as application transactions, such as the opening order in
			// WechatPayOpenActivity, return to the application center; all others return to amount
			// input.
			if (MyActivity.USAGE_TYPE == MyActivity.USAGE_TYPE_APPLICATION_TRANSACTION) {
				activity.startActivity(ApplicationCenterActivity.class);
			} else {
				activity.startActivity(IncomeInputActivity.class);
			}
		}
	}
}
