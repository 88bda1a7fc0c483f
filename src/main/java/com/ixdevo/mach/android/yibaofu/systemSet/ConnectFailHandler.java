/*
 * Handles a connection result in which msg.obj holds the reader's return code and msg.what holds
 * the device index. A non-zero code shows a retry dialog, and its answer goes to
 * RetryDialogHandler. A zero code either redraws the list or queries pinpad info.
 */
package com.ixdevo.mach.android.yibaofu.systemSet;

import android.os.Handler;
import android.os.Message;

import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.widget.MessageInputDialog;
import com.ixdevo.mach.android.yibaofu.R;

class ConnectFailHandler extends Handler{
	final ChooseConnectTypeActivity activity;
	ConnectFailHandler(ChooseConnectTypeActivity activity){
		super();
		this.activity = activity;
	}
	@Override
	public void handleMessage(Message msg) {
		// Closes the connecting progress dialog whatever the outcome.
		PaymentUtils.cancelDialog();
		
		Object objNum = msg.obj;
		// msg.obj must hold an Integer, and a null or any other type throws here.
		int nRet = ((Integer)objNum).intValue();
		int nType = msg.what;
		if(nRet!=0){
			activity.refreshDeviceList();
			// Any earlier dialog is dismissed and dropped before the new one is created.
			if(activity.dialog != null)
			{
				activity.dialog.dismiss();
				activity.dialog = null;
			}
			activity.dialog = new MessageInputDialog(activity._this, 
					R.layout.choose_dialog_with_title, new RetryDialogHandler(this),  
					"提示", null, "1.连接失败，请再次连接；\n" +
							"2.如多次连接失败，请联系代理商或恒信客服。"
							, "重试", "返回");
			activity.dialog.setLeftAligned(true);
			activity.dialog.show();
		}
		else{
			// An index at or past the end of devices, for example 5 with 5 devices, cannot be
			// queried, so the list is only redrawn.
			if(nType>=activity.devices.length){
				activity.refreshDeviceList();
			}
			else{
				activity.queryPinpadInfo();
			}
		}
	}


}
