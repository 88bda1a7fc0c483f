/*
 * Either binds the connected card reader's pinpad id to the logged-in user through a background
 * device call, or drops the reader link and resets the device list. Message code 1 takes the bind
 * path, and any other code takes the reset path.
 */
package com.ixdevo.mach.android.yibaofu.systemSet;

import android.os.Handler;
import android.os.Message;

import com.ixdevo.mach.android.util.CardReaderThread;
import com.ixdevo.mach.android.util.DeviceCallThread;
import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.yibaofu.R;
import com.ixdevo.mach.android.yibaofu.bean.BlutoothStatueBean;

class BindDeviceHandler extends Handler{
	final ChooseConnectTypeActivity activity;
	private final BlutoothStatueBean statusBean;
	BindDeviceHandler(ChooseConnectTypeActivity activity,BlutoothStatueBean statusBean){
		super();
		this.activity = activity;
		this.statusBean = statusBean;
	}

	@Override
	public void handleMessage(Message msg) {
		int nType = msg.what;
		if(nType == 1){
			// The progress dialog cannot be cancelled while the bind call runs on
			// DeviceCallThread.
			PaymentUtils.showNonCancelableProgress(
					activity._this, 
					activity.getString(R.string.deal_with_title), 
					activity.getString(R.string.deal_with_content));
			//绑定该蓝牙mac对应的pinid
			new DeviceCallThread(
					activity.device, 
					activity.commHandler,
					"machBindLeposDevice", 
					activity.myApplication.getUserInfo().getUserName(), 
					activity.myApplication.getUserInfo().getSessionId(), 
					statusBean.getPinpadid()).start();
		}
		else{
			// Clearing bindSuccess and connecting to an empty address drops the reader link before
			// the selection is cleared and the list redrawn.
			ChooseConnectTypeActivity.bindSuccess = false;
			CardReaderThread.connectBluetooth("");
			activity.selectedIndex = -1;
			activity.refreshDeviceList();
		}
	}
}
