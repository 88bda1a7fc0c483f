/*
 * Acts on the answer after a print: what 1 opens IncomeInputActivity, and what 0 reprints the
 * current transaction over Bluetooth; any other value is ignored.
 */
package com.ixdevo.mach.android.yibaofu;

import android.os.Handler;
import android.os.Message;

import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.util.bluetooth.BluetoothPrinter;
import com.ixdevo.mach.android.yibaofu.income.IncomeInputActivity;

class IncomeInputHandler extends Handler {

	final PrintResultHandler parent;

	IncomeInputHandler(PrintResultHandler handler) {
		parent = handler;
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == 1) {
			parent.activity.startActivity(IncomeInputActivity.class);
		} else if (message.what == 0) {
			// The static printMode defaults to "1" and the MAC to empty when unset; both are read
			// fresh on each reprint.
			BluetoothPrinter.printMode = parent.activity.settingsForNormal.getString(
					"selectprinttype", "1");
			String macString = parent.activity.settingsForNormal.getString(
					"bluetoothmac", "");
			// The cancelable progress dialog is shown before printing starts; the result goes to
			// getPrintStatueHandler.
			PaymentUtils.showCancelableProgress(parent.activity._this, parent.activity.getString(R.string.print_title), parent.activity.getString(R.string.print_content));
			BluetoothPrinter.startPrinting(parent.activity.myApplication.getTransactionInfo(), parent.activity.myApplication.getUserInfo(), macString, parent.activity._this,
					parent.activity.getPrintStatueHandler);
		}
	}
}
