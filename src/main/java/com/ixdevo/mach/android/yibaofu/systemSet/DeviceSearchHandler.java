/*
 * Updates the connect-type screen during a Bluetooth search. The found devices arrive in msg.obj
 * and are filtered into activity.devices. Code 1 ends the search, restores the search button, and
 * either connects the selected device or refreshes the list. Any other code shows the search as
 * running.
 */
package com.ixdevo.mach.android.yibaofu.systemSet;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.ixdevo.mach.android.yibaofu.R;

class DeviceSearchHandler extends Handler{
	final ChooseConnectTypeActivity activity;
	DeviceSearchHandler(ChooseConnectTypeActivity activity){
		super();
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		int nType = msg.what;

		Log.d("LEE", "msg.what =" + nType);
		BluetoothDevice[] tempDevices = (BluetoothDevice[])msg.obj;

		activity.devices = activity.filterDevices(tempDevices);
		//搜索结束
		if(nType == 1){			
			activity.progressBar.setVisibility(View.GONE);
			activity.searchButton.setText("开始蓝牙搜索");
			activity.searchButton.setBackgroundResource(R.drawable.common_blue_bt_selector);
			activity.searchButton.setClickable(true);

			//此处开始刷新列表
			if(activity.selectedIndex>=0)
				activity.connectDevice(activity.selectedIndex);
			else activity.refreshDeviceList();
		}
		else{
			activity.searchButton.setText("正在搜索...");

			activity.searchButton.setBackgroundResource(R.drawable.common_grey_bt);
			// The button stays unclickable until a code 1 message ends the search.
			activity.searchButton.setClickable(false);
			activity.progressBar.setVisibility(View.VISIBLE);
			activity.refreshDeviceList();
		}

	}
}
