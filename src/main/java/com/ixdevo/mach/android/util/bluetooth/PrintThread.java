/*
 * Runs BluetoothPrinter.doPrint off the caller's thread and sends what 0 on success or 1 on
 * failure to printHandler, read when the result is ready.
 */
package com.ixdevo.mach.android.util.bluetooth;

import android.os.Message;

class PrintThread extends Thread {
	
	public PrintThread(){
	}
	
	@Override
	public void run() {
		boolean success = BluetoothPrinter.doPrint();
		Message msg = null;
		if (success) {
			msg = new Message();
			msg.what = 0;
			if(BluetoothPrinter.printHandler!=null){
				BluetoothPrinter.printHandler.sendMessage(msg);
			}
		} else {
			msg = new Message();
			msg.what = 1;
			if(BluetoothPrinter.printHandler!=null){
				BluetoothPrinter.printHandler.sendMessage(msg);
			}
		}
	}
}
