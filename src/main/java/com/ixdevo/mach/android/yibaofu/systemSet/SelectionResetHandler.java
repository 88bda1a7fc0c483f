/*
 * Resets the selected device index to -1 and redraws the device list for every message; code 1 and
 * other codes take the same refresh.
 */
package com.ixdevo.mach.android.yibaofu.systemSet;

import android.os.Handler;
import android.os.Message;

class SelectionResetHandler extends Handler{
	final ChooseConnectTypeActivity activity;
	SelectionResetHandler(ChooseConnectTypeActivity activity){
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
