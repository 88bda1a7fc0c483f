/*
 * Runs the printer status query once, then clears BluetoothPrinter.statusThread and marks itself
 * finished. Its interrupt also closes the shared socket so that a blocked status read ends.
 */
package com.ixdevo.mach.android.util.bluetooth;

import java.io.IOException;

class StatusThread extends Thread{
	
	private boolean finished = false;

	/**
	 * Polls in 1 ms steps and returns only after run has finished.
	 */
	public void waitForFinish(){
		while(!finished){
			try{
				Thread.sleep(1);
			}catch(Exception ex){}
		}
	}
	@Override
	public void interrupt() {
		
		try {
			
			synchronized (BluetoothPrinter.socketLock) {
			
				if(BluetoothPrinter.socket!=null){
					BluetoothPrinter.socket.close();
					BluetoothPrinter.socket=null;
				}
			
			}
			
		} catch (IOException e2) {
			return;
		} finally {
			// Runs even after the return in the catch, so connected is cleared and the thread is
			// interrupted when close throws.
			BluetoothPrinter.connected = false;
			super.interrupt();
		}
	}


	@Override
	public void run() {
		
		if(BluetoothPrinter.printMode.equals("1")) BluetoothPrinter.queryPrinterStatus();
		
		BluetoothPrinter.statusThread = null;

		finished = true;
	}
}
