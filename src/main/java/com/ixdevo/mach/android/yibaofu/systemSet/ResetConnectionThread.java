/*
 * Resets the reader connection in the background and starts a fresh device search. It stops the
 * shared card reader thread and waits for it, saves connect type 2, and clears the password-ready
 * flag. It then disconnects Bluetooth, empties the saved device statuses and the bind flag, and
 * lists devices with activity.searchHandler receiving the results.
 */
package com.ixdevo.mach.android.yibaofu.systemSet;

import com.ixdevo.mach.android.util.CardReaderThread;
import com.ixdevo.mach.android.util.bluetooth.BluetoothPrinter;
import com.ixdevo.mach.android.yibaofu.MyActivity;

class ResetConnectionThread extends Thread{
	final ChooseConnectTypeActivity activity;
	ResetConnectionThread(ChooseConnectTypeActivity activity){
		super();
		this.activity = activity;
	}
	@Override
	public void run() {
		CardReaderThread.requestReadCardDown();

		CardReaderThread.stopRunning();
		CardReaderThread.waitForFinish();
		activity.settingsForNormal.edit().putInt("selectconnecttype", 2).commit();
		CardReaderThread.setPwdReady(false);

		activity.manageBlutoothConnection(MyActivity.BLUTOOTH_CONNECT_DISCONNECT, null);

		activity.bluetoothStatusMap.clear();
		//清空列表并重新刷新
		activity.resultsReady = false;
		ChooseConnectTypeActivity.bindSuccess = false;
		BluetoothPrinter.listDevices(activity._this, true, activity.searchHandler);
	}
}
