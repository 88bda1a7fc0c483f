/*
 * Handles the retry-print prompt. What 1 reloads the print type and MAC from settings, shows a
 * cancelable progress dialog and prints the current transaction again. Every other value,
 * including 0, is ignored.
 */
package com.ixdevo.mach.android.yibaofu;

import android.os.Handler;
import android.os.Message;

import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.util.bluetooth.BluetoothPrinter;

class PrintRetryHandler extends Handler {

	final PrintResultHandler parent;

	PrintRetryHandler(PrintResultHandler handler) {
		parent = handler;
	}

	@Override
	public void handleMessage(Message message) {
		// Returning on 0 is the same as falling through, because only 1 acts.
		if (message.what == 0) {
			return;
		}
		if (message.what == 1) {
			BluetoothPrinter.printMode = parent.activity.settingsForNormal.getString(
					"selectprinttype", "1");
			String macString = parent.activity.settingsForNormal.getString(
					"bluetoothmac", "");
			PaymentUtils.showCancelableProgress(parent.activity._this, parent.activity.getString(R.string.print_title), parent.activity.getString(R.string.print_content));
			BluetoothPrinter.startPrinting(parent.activity.myApplication.getTransactionInfo(), parent.activity.myApplication.getUserInfo(), macString, parent.activity._this,
					parent.activity.getPrintStatueHandler);
		}
	}
}
