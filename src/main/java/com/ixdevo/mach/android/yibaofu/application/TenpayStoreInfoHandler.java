/*
 * Handles the result message from the confirmation dialog. On what 1 it closes the dialog, copies
 * the device's pay amount into the shared transaction info, sets the usage type and opens the card
 * and password screen. On what 3 it asks the user to check the details; any other value only
 * closes the dialog.
 */
package com.ixdevo.mach.android.yibaofu.application;

import android.os.Handler;
import android.os.Message;

import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.yibaofu.MyActivity;
import com.ixdevo.mach.android.yibaofu.common.ReadCardAndPasswordActivity;

class TenpayStoreInfoHandler extends Handler{

	final InputTenpayStoreInfoActivity activity;
	
	TenpayStoreInfoHandler(InputTenpayStoreInfoActivity activity){
		super();
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1){
			if (null != activity.confirmDialog){
				activity.confirmDialog.dismiss();
				// Clearing the field after dismiss lets the null check skip a second dismiss if
				// another message arrives.
				activity.confirmDialog = null;
			}

			activity.myApplication.getTransactionInfo().setPayAmount(activity.device.getPayAmount());
			// The usage type is a static field, so it has to be set before the next screen starts
			// and reads it.
			MyActivity.USAGE_TYPE = MyActivity.USAGE_TYPE_APPLICATION_TRANSACTION;
			activity.startActivity(ReadCardAndPasswordActivity.class);
		}
		else if (msg.what == 3){
			PaymentUtils.showMessageDialog(activity._this, "请先核对以上信息准确无误!");
		}
		else{
			if (null != activity.confirmDialog){
				activity.confirmDialog.dismiss();
				activity.confirmDialog = null;
			}
		}
	}
	
}
