/*
 * Shuts down the shared card reader thread from a background thread in this order: it asks any
 * card read to stop, stops the reader loop, then blocks until that loop has finished.
 */
package com.ixdevo.mach.android.yibaofu.systemSet;

import com.ixdevo.mach.android.util.CardReaderThread;

class CloseDeviceThread extends Thread{
	final ChooseConnectTypeActivity activity;
	CloseDeviceThread(ChooseConnectTypeActivity activity){
		super();
		this.activity = activity;
	}
	@Override
	public void run() {
		CardReaderThread.requestReadCardDown();
		CardReaderThread.stopRunning();
		CardReaderThread.waitForFinish();
	}
}
