/*
 * Handles the confirm dialog's result for the Alipay code store screen by msg.what. For 1 it
 * closes the dialog, copies the device pay amount into the transaction info, sets
 * MyActivity.USAGE_TYPE to application transaction and starts ReadCardAndPasswordActivity. For 3
 * it shows a prompt and keeps the dialog. For anything else it closes the dialog.
 */
package com.ixdevo.mach.android.yibaofu.application;

import android.os.Handler;
import android.os.Message;

import com.ixdevo.mach.android.util.PaymentUtils;
import com.ixdevo.mach.android.yibaofu.MyActivity;
import com.ixdevo.mach.android.yibaofu.common.ReadCardAndPasswordActivity;

class InputAlipayCodeStoreResultHandler extends Handler {

	final InputAlipayCodeStoreInfoActivity context;
	
	InputAlipayCodeStoreResultHandler ( InputAlipayCodeStoreInfoActivity activity ) {
		context = activity;
	}
	
	public void handleMessage(Message msg) {
		
		// 判断确认
		if ( msg.what == 1 ) {
			
			// Nulling the field after dismiss means a later message finds no dialog and skips the
			// dismiss.
			if ( context.confirmDialog != null ) {
				context.confirmDialog.dismiss();
				context.confirmDialog = null;
			}
			
			// 记录交易金额
			context.myApplication.getTransactionInfo().setPayAmount(context.device.getPayAmount());
			
			MyActivity.USAGE_TYPE = MyActivity.USAGE_TYPE_APPLICATION_TRANSACTION;
			
			context.startActivity(ReadCardAndPasswordActivity.class);
			
		} else if ( msg.what == 3 ) {
			
			PaymentUtils.showMessageDialog(context._this,"请先核对以上信息准确无误!");
			
		} else {
			if ( context.confirmDialog != null ) {
				context.confirmDialog.dismiss();
				context.confirmDialog = null;
			}
		}
	}// end handleMessage(Message msg)
	
	
}
