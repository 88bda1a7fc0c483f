/*
 * Handles the reprint prompt. What 1 reads the print type and Bluetooth MAC from settings, shows a
 * cancelable progress dialog and starts printing the current transaction and user. The result goes
 * to getPrintStatueHandler.
 */
package com.ixdevo.mach.android.yibaofu;

import android.os.Handler;
import android.os.Message;

import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.util.bluetooth.BluetoothPrinter;

class PrintHandler extends Handler {

		final PrintResultHandler parent;

		PrintHandler(PrintResultHandler handler) {
			parent = handler;
		}

		@Override
		public void handleMessage(Message message) {
			// Both 0 and any value other than 1 do nothing; the early return only makes the 0 case
			// explicit.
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
