/*
 * Handles the button chosen in the choice dialog. It clears dialogShown and restarts the 15-second
 * window from now. Then, unless message.what is 1, it leaves the screen: through
 * PaymentUtils.exitApp for call types 1 and 2, or by finishing the activity otherwise.
 */
package com.ixdevo.mach.android.yibaofu.common;

import android.os.Handler;
import android.os.Message;

import com.ixdevo.mach.android.util.PaymentUtils;

class ChoiceDialogResultHandler extends Handler {

	final BluetoothChoiceHandler choiceHandler;

	ChoiceDialogResultHandler(BluetoothChoiceHandler choiceHandler) {
		super();
		this.choiceHandler = choiceHandler;
	}

	@Override
	public void handleMessage(Message message) {
		int choice = message.what;
		choiceHandler.activity.dialogShown = false;
		choiceHandler.activity.resumeTime = System.currentTimeMillis();
		if (choice != 1) {
			if (choiceHandler.activity.device.callType == 1 || choiceHandler.activity.device.callType == 2) {
				PaymentUtils.exitApp(choiceHandler.activity._this, choiceHandler.activity.device, choiceHandler.activity.deviceIndex);
			} else {
				choiceHandler.activity._this.finish();
			}
		}
	}
}
