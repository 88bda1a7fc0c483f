/*
 * Acts on the outcome of a reader connection. Code 1 marks the bind as done, stores the selected
 * device's address under "ME30BlutoothDeviceMac" and opens the next screen. Any other code clears
 * the selection and redraws the list.
 */
package com.ixdevo.mach.android.yibaofu.systemSet;

import android.os.Handler;
import android.os.Message;

import com.ixdevo.mach.android.util.CardReaderThread;
import com.ixdevo.mach.android.yibaofu.common.ReadCardAndPasswordActivity;
import com.ixdevo.mach.android.yibaofu.income.IncomeInputActivity;

class ConnectResultHandler extends Handler{
	final ChooseConnectTypeActivity activity;
	ConnectResultHandler(ChooseConnectTypeActivity activity){
		super();
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		
		int nType = msg.what;
		if(nType == 1){
			ChooseConnectTypeActivity.bindSuccess = true;
			//设置连接的设备的信息
			String address = activity.devices[activity.selectedIndex].getAddress();
			if(address != null && !address.equals("")){
				activity.settingsForNormal.edit().putString("ME30BlutoothDeviceMac", address).commit();
			}
			
			// A callType of 1 or 2 leads to ReadCardAndPasswordActivity, and every other value
			// leads to IncomeInputActivity.
			if(activity.device.callType != 1 && activity.device.callType != 2){
				activity.startActivity(IncomeInputActivity.class);
			}else{
				//跳到密码输入框				
				activity.startActivity(ReadCardAndPasswordActivity.class);
			}
		}
		else{
			// When connectState is 2, the reader link and bindSuccess are left as they are;
			// otherwise both are reset.
			if(ChooseConnectTypeActivity.connectState != 2){
				ChooseConnectTypeActivity.bindSuccess = false;
				CardReaderThread.connectBluetooth("");
			}
				

			activity.selectedIndex = -1;
			//此处开始刷新列表
			activity.refreshDeviceList();
		}
	}
}
