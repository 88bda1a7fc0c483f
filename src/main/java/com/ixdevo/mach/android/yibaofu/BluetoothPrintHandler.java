/*
 * Handles every message the same way, whatever its what. It reads the print type and the saved
 * Bluetooth MAC from the normal settings, then starts printing the current transaction and user.
 * The result goes to the activity's print status handler, and no progress dialog is shown first.
 */
package com.ixdevo.mach.android.yibaofu;

import android.os.Handler;
import android.os.Message;

import com.ixdevo.mach.android.util.bluetooth.BluetoothPrinter;

class BluetoothPrintHandler extends Handler {

	final MyActivity activity;

	BluetoothPrintHandler(MyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		BluetoothPrinter.printMode = activity.settingsForNormal.getString(
				"selectprinttype", "1");
		String macString = activity.settingsForNormal.getString("bluetoothmac", "");
		BluetoothPrinter.startPrinting(activity.myApplication.getTransactionInfo(), activity.myApplication.getUserInfo(), macString, activity._this, activity.getPrintStatueHandler);
	}
}
