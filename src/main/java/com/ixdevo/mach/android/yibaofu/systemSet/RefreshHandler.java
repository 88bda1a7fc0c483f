/*
 * Starts a pinpad info query on ChooseConnectTypeActivity when msg.what is 1, and ignores other
 * codes.
 */
package com.ixdevo.mach.android.yibaofu.systemSet;

import android.os.Handler;
import android.os.Message;

class RefreshHandler extends Handler{
	final ChooseConnectTypeActivity activity;
	RefreshHandler(ChooseConnectTypeActivity activity){
		super();
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		if(msg.what == 1){
			activity.queryPinpadInfo();
		}
	}

}
