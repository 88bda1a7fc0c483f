/*
 * A handler bound to the merchant info activity whose handleMessage body is empty, so every
 * message is ignored.
 */
package com.ixdevo.mach.android.yibaofu.mach;

import android.os.Handler;
import android.os.Message;

class MachInfoHandler extends Handler {
	private final MachInfoActivity activity;
	
	MachInfoHandler(MachInfoActivity act){
		activity = act;
	}
	
	@Override
	public void handleMessage(Message msg) {	
	}

}
