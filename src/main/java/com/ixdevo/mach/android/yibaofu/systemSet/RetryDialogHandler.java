/*
 * Acts on the answer to the connect-failure dialog. Answer 1 calls connectDevice on the current
 * selection, then starts StartConnectThread to retry the connection. Any other answer clears the
 * selection and redraws the list.
 */
package com.ixdevo.mach.android.yibaofu.systemSet;

import android.os.Handler;
import android.os.Message;

class RetryDialogHandler extends Handler{
	final ConnectFailHandler parentHandler;
	RetryDialogHandler(ConnectFailHandler parentHandler){
		super();
		this.parentHandler = parentHandler;
	}
	@Override
	public void handleMessage(Message msg) {
		int yesOrNo = msg.what;
		if(yesOrNo==1){
			parentHandler.activity.connectDevice(parentHandler.activity.selectedIndex);
			new StartConnectThread(parentHandler.activity).start();
		}else{
			parentHandler.activity.selectedIndex = -1;
			parentHandler.activity.refreshDeviceList();
		}
	}
}
