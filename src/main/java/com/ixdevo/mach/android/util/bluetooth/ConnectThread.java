/*
 * Runs BluetoothPrinter.connect off the caller's thread and sends what 0 on success or 1 on
 * failure to connectHandler, read when sending.
 */
package com.ixdevo.mach.android.util.bluetooth;

import android.os.Message;

class ConnectThread extends Thread {
	
	public ConnectThread(){
	}
	
	@Override
	public void run() {
		boolean connectSucc = BluetoothPrinter.connect();
		Message msg = null;
		if (connectSucc) {
			msg = new Message();
			msg.what = 0;
			if(BluetoothPrinter.connectHandler!=null) BluetoothPrinter.connectHandler.sendMessage(msg);
		} else {
			msg = new Message();
			msg.what = 1;
			if(BluetoothPrinter.connectHandler!=null) BluetoothPrinter.connectHandler.sendMessage(msg);
		}
	}
}
