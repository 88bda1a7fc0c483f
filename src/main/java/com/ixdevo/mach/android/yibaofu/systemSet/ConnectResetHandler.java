/*
 * Clears the device selection and redraws the device list whenever a message arrives; code 1 and
 * any other code lead to the same refresh.
 */
package com.ixdevo.mach.android.yibaofu.systemSet;

import android.os.Handler;
import android.os.Message;

class ConnectResetHandler extends Handler{
	final ChooseConnectTypeActivity activity;
	ConnectResetHandler(ChooseConnectTypeActivity activity){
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
