/*
 * Starts a new connection attempt for the selected device, first cancelling any running
 * ConnectThread and waiting for it to exit.
 */
package com.ixdevo.mach.android.yibaofu.systemSet;

class StartConnectThread extends Thread{
	final ChooseConnectTypeActivity activity;
	StartConnectThread(ChooseConnectTypeActivity activity){
		super();
		this.activity = activity;
	}
	@Override
	public void run() {
		try{
			// Waiting for the old thread to exit before replacing it keeps two attempts from using
			// the reader at once.
			if(activity.connectThread != null){
				activity.connectThread.cancel();
				activity.connectThread.waitForExit();
				activity.connectThread = null;
			}
			activity.connectThread = new ConnectThread(activity,activity.selectedIndex);
			activity.connectThread.start();
		}
		catch(Exception ex){
			ex.printStackTrace();
		}
	}
}
