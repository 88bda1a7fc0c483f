/*
 * Shows the result of a printer connection on SystemSetPrintMainActivity. Code 0 marks the stored
 * "bluetoothmac" device as connected in the list, records "bluetoothopened" as true and shows a
 * success dialog. Any other code clears both settings, shows a failure message and redraws the
 * list with no device marked.
 */
package com.ixdevo.mach.android.yibaofu.systemSet;

import android.os.Handler;
import android.os.Message;

import com.ixdevo.mach.android.util.PaymentUtils;

class ConnectedHandler extends Handler{
	final SystemSetPrintMainActivity activity;
	ConnectedHandler(SystemSetPrintMainActivity activity){
		super();
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) 
	{
		int index = msg.what;		
		if (index == 0){
			PaymentUtils.cancelDialog();
			String newAddress = activity.settingsForNormal.getString("bluetoothmac", "");
			activity.updateDeviceList(newAddress, false);
			activity.settingsForNormal.edit().putBoolean("bluetoothopened", true).commit();
			PaymentUtils.showMessageDialogWithHandler
			(activity.context, "连接该设备成功！", new PrintFinishHandler(this));
		}else{
			activity.settingsForNormal.edit().putBoolean("bluetoothopened", false).commit();
			activity.settingsForNormal.edit().putString("bluetoothmac", "").commit();
			PaymentUtils.cancelDialog();
			PaymentUtils.showMessageDialog(activity.context, "连接该设备失败！");
			activity.updateDeviceList("", false);
		}
	}		
}
