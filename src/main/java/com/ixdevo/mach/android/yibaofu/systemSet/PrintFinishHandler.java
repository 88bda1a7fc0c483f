/*
 * Closes the print settings activity when any message arrives, but only while the static
 * printerEnabled flag is set; it reaches the activity through its owning ConnectedHandler.
 */
package com.ixdevo.mach.android.yibaofu.systemSet;

import android.os.Handler;
import android.os.Message;

class PrintFinishHandler extends Handler {
	final ConnectedHandler owner;
	
	PrintFinishHandler(ConnectedHandler owner)
	{
		super();
		this.owner = owner;
	}
	
	@Override
	public void handleMessage(Message message) 
	{		
		if (SystemSetPrintMainActivity.printerEnabled)
		{
			owner.activity._this.finish();
		}
    }

}
