/*
 * Clears the device selection and refreshes the device list on any message; code 1 and other codes
 * are handled the same way.
 */
package com.ixdevo.mach.android.yibaofu.systemSet;

import android.os.Handler;
import android.os.Message;

class StateResetHandler extends Handler{
	final ChooseConnectTypeActivity activity;
	StateResetHandler(ChooseConnectTypeActivity activity){
		super();
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		int nType = msg.what;
		activity.selectedIndex = -1;
		if(nType == 1){			
			//此处开始刷新列表
			activity.refreshDeviceList();
		}
		else{
			activity.refreshDeviceList();
		}
	}
}
