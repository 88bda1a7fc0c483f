/*
 * Handles the top bar's left button on the connect-type screen. It cancels the result and
 * disconnects Bluetooth, then opens MachBindLeposDeviceListActivity when flowMode is 2, or
 * finishes the screen otherwise. The right button does nothing.
 */
package com.ixdevo.mach.android.yibaofu.systemSet;

import android.app.Activity;

import com.ixdevo.mach.android.widget.topBar.TopBarListener;
import com.ixdevo.mach.android.yibaofu.MyActivity;
import com.ixdevo.mach.android.yibaofu.mach.MachBindLeposDeviceListActivity;

class ConnectTypeBackListener implements TopBarListener {
	final ChooseConnectTypeActivity activity;

	ConnectTypeBackListener(ChooseConnectTypeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLeftClick() {
		// Both branches set RESULT_CANCELED and disconnect first; they differ only in where the
		// user goes next.
		if(ChooseConnectTypeActivity.flowMode == 2){
			activity.setResult(Activity.RESULT_CANCELED);
			//先关闭连接
			activity.manageBlutoothConnection(MyActivity.BLUTOOTH_CONNECT_DISCONNECT, null);
			activity.startActivity(MachBindLeposDeviceListActivity.class);
		}
		else{
			activity.setResult(Activity.RESULT_CANCELED);
			//先关闭连接，再结束activity
			activity.manageBlutoothConnection(MyActivity.BLUTOOTH_CONNECT_DISCONNECT, null);
			activity._this.finish();
		}
		
	}

	@Override
	public void onRightClick() {
	}
}
