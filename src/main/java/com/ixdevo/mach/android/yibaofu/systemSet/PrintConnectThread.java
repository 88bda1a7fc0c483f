/*
 * Runs on a background thread: it asks the card reader to stop and waits for it to finish, drops
 * any Bluetooth connection, then starts a printer device search whose results are posted to the
 * activity's search handler.
 */
package com.ixdevo.mach.android.yibaofu.systemSet;

import com.ixdevo.mach.android.util.CardReaderThread;
import com.ixdevo.mach.android.util.bluetooth.BluetoothPrinter;
import com.ixdevo.mach.android.yibaofu.MyActivity;

class PrintConnectThread extends Thread {
	final SystemSetPrintMainActivity activity;
	
	PrintConnectThread(SystemSetPrintMainActivity activity)
	{
		super();
		this.activity = activity;
	}
	
	@Override
	public void run()
	{
		CardReaderThread.requestReadCardDown();
		CardReaderThread.stopRunning();
		// The wait happens before the disconnect and the search, so both only start after the
		// reader thread has finished.
		CardReaderThread.waitForFinish();
		
		activity.manageBlutoothConnection(MyActivity.BLUTOOTH_CONNECT_DISCONNECT, null);
		
		BluetoothPrinter.listDevices(activity._this, true, activity.searchHandler);
	}

}
